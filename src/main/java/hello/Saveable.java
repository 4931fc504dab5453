/*
 * Declares an object that reports an int type and saves and loads itself through streams.
 */
package hello;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Saveable {

    public int getType();

    public void save(OutputStream out) throws IOException;

    public void load(InputStream in) throws IOException;
}
