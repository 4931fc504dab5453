/*
 * Stores one byte under type code 32, writing it after the base record's data and reading it back
 * after readValues, in that same order.
 */
package hello;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteRecord extends Persistable {

    public ByteRecord() {
        typeCode = 32;
    }
    public ByteRecord(byte value) {
        typeCode = 32;
        this.value = value;
    }

    public final void save(OutputStream outputStream) throws IOException {
        super.save(outputStream);
        outputStream.write(value);

    }

    public final void load(InputStream inputStream) throws IOException {
        readValues(inputStream);
        // At end of stream read returns -1, so value becomes -1 rather than failing.
        value = (byte) inputStream.read();

    }
    byte value;
}
