/*
 * Holds a car's position, heading, timestamp and speed under type code 64, and serializes them as
 * a 28-byte big-endian body: four floats, one long, then one more float.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CarState extends SerializableBlock  {

    public CarState() {
        typeCode = 64;
    }
    public float positionX;
    public float positionY;
    public float positionZ;
    public float heading;
    public long timestamp;
    public float speed;


    /**
     * The dir argument becomes heading, and typeCode is set to 64 as in the no-argument
     * constructor.
     */
    public CarState(float x, float y, float z, float dir, long timestamp,
                    float speed) {
        positionX = x;
        positionY = y;
        positionZ = z;
        this.speed = speed;
        this.timestamp = timestamp;
        heading = dir;
        typeCode = 64;
    }


    /**
     * The field order here must match readBody exactly, because the stream carries no names or
     * lengths.
     */
    public final void writeBody(DataOutputStream outputStream) throws
            IOException {

        outputStream.writeFloat(positionX);
        outputStream.writeFloat(positionY);
        outputStream.writeFloat(positionZ);
        outputStream.writeFloat(heading);
        outputStream.writeLong(timestamp);
        outputStream.writeFloat(speed);


    }

    public final void readBody(DataInputStream inputStream) throws IOException {


        // Each read throws EOFException if the stream ends before all 28 bytes arrive.
        positionX = inputStream.readFloat();
        positionY = inputStream.readFloat();
        positionZ = inputStream.readFloat();
        heading = inputStream.readFloat();
        timestamp = inputStream.readLong();
        speed = inputStream.readFloat();


    }

}
