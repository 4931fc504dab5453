/*
 * Frames a subclass-written body as a length-prefixed block after the inherited record fields.
 * save has the subclass write its body into memory, then emits the inherited part, an int length
 * and the bytes. load reads back in that same order and gives readBody a stream holding only those
 * bytes.
 */
package hello;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SerializableBlock extends Persistable {
    private byte[] data;  // Raw data buffer

    public abstract void writeBody(DataOutputStream out) throws IOException;

    public abstract void readBody(DataInputStream in) throws IOException;

    @Override
    public final void save(OutputStream out) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        writeBody(dos);
        // Buffering first means the length is known before any body byte reaches out; an empty
        // body is written as length 0.
        this.data = baos.toByteArray();
        super.save(out);
        DataOutputStream dataStream = new DataOutputStream(out);
        dataStream.writeInt(this.data.length);
        dataStream.write(this.data, 0, this.data.length);
    }

    @Override
    public final void load(InputStream in) throws IOException {
        // readValues sits where save called super.save, so the two must stay in step or the length
        // int is read from the wrong place.
        readValues(in);
        DataInputStream dataStream = new DataInputStream(in);
        int length = dataStream.readInt();
        this.data = new byte[length];
        dataStream.read(this.data, 0, this.data.length);
        ByteArrayInputStream bais = new ByteArrayInputStream(this.data);
        DataInputStream dis = new DataInputStream(bais);
        readBody(dis);
    }
}
