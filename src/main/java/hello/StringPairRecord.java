/*
 * Persists parallel vectors of string keys and values plus an optional byte array after the
 * inherited record fields, under type code 34; load reads the same layout back.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public final class StringPairRecord extends Persistable {
    Vector keys;      // String
    Vector values;    // String
    byte[] data;

    public StringPairRecord() {
        this.typeCode = 34;
        this.keys = new Vector();
        this.values = new Vector();
    }

    public StringPairRecord(Vector keys, Vector values, byte[] data) {
        this.typeCode = 34;
        this.keys = keys;
        this.values = values;
        this.data = data;
    }

    @Override
    public final void save(OutputStream out) throws IOException {
        super.save(out);
        DataOutputStream dataStream = new DataOutputStream(out);
        // keys.size() sets the count, so values must hold at least as many elements or elementAt
        // throws. For keys [a], values [b] and null data, the output is int 1, UTF a, UTF b, int
        // 0.
        dataStream.writeInt(this.keys.size());
        for (int i = 0; i < this.keys.size(); i++) {
            dataStream.writeUTF((String) this.keys.elementAt(i));
            dataStream.writeUTF((String) this.values.elementAt(i));
        }
        if (this.data == null) {
            dataStream.writeInt(0);
            return;
        }
        dataStream.writeInt(this.data.length);
        dataStream.write(this.data, 0, this.data.length);
    }

    @Override
    public final void load(InputStream in) throws IOException {
        readValues(in);
        DataInputStream dataStream = new DataInputStream(in);
        int count = dataStream.readInt();
        for (int i = 0; i < count; i++) {
            // Pairs are appended, so loading into a record that already has entries keeps the old
            // ones.
            this.keys.addElement(dataStream.readUTF());
            this.values.addElement(dataStream.readUTF());
        }
        int len = dataStream.readInt();
        // A zero length leaves data unchanged: null for a record built by the no-argument
        // constructor.
        if (len > 0) {
            this.data = new byte[len];
            in.read(this.data, 0, len);
        }
    }
}
