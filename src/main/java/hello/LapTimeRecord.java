/*
 * Serializes the lap time as one big-endian long under type code 65. lapTime is static, so every
 * instance reads and writes the same shared value.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LapTimeRecord extends SerializableBlock {

    public LapTimeRecord() {
        typeCode = 65;
    }

    public final void writeBody(DataOutputStream outputStream) throws
            IOException {
        outputStream.writeLong(lapTime);
    }

    public final void readBody(DataInputStream inputStream) throws IOException {
        lapTime = inputStream.readLong();
    }
    public static long lapTime = 0;
}
