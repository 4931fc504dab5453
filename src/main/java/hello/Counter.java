/*
 * Serializable block carrying one int counter, tagged with type code 67 and stored as a single
 * four-byte value.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Counter extends SerializableBlock {

    public int counter;

    public Counter() {
        this.typeCode = 67;
    }

    public final void writeBody(DataOutputStream out) throws IOException {
        out.writeInt(this.counter);
    }

    public final void readBody(DataInputStream in) throws IOException {
        this.counter = in.readInt();
    }
}
