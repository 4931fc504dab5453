/*
 * Represents a block of type code 70 whose body is empty in both directions.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Record with type code 70 and no payload.
 */
public final class EmptyRecord extends SerializableBlock {

    public EmptyRecord() {
        typeCode = 70;
    }

    /**
     * Writes no bytes, matching readBody, which consumes none.
     */
    public final void writeBody(DataOutputStream out) throws IOException {
    }

    public final void readBody(DataInputStream in) throws IOException {
    }

}
