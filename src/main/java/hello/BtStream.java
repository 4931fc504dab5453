/*
 * Wraps a stream connection together with its input and output streams. It is built either from an
 * already open connection or by opening a URL through Connector, and both streams are opened in
 * the constructor. close then releases the output stream, the input stream and the connection, in
 * that order, ignoring I/O errors.
 */
package hello;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

public final class BtStream {
    public String           name;
    public  String           address;
    /**
     * Empty when built from an existing connection; otherwise the URL handed to Connector.open.
     */
    private String           url;
    private   StreamConnection connection;
    private InputStream      input;
    private OutputStream     output;

    public final InputStream getInput() {
        return this.input;
    }

    public final OutputStream getOutput() {
        return this.output;
    }

    /**
     * Uses a connection that is already open; address stays null on this path.
     */
    public BtStream(StreamConnection streamConnection,String s,String s1)
        throws IOException {
        this.name   = s1;
        this.url    = "";
        this.connection = streamConnection;
        this.openStreams();
    }

    public BtStream(String urlConnection,String s,String name,String address)
        throws IOException {
        this.name = name;
        this.url  = urlConnection;
        this.address = address;
        this.open();
    }

    private final void open() throws IOException {
        this.connection = (StreamConnection) Connector.open(this.url);
        this.openStreams();
    }

    /**
     * Any IOException from opening a stream leaves the constructor, so no half-built BtStream is
     * returned.
     */
    private final void openStreams() throws IOException {
        this.input  = ((InputConnection) this.connection)
            .openInputStream();
        this.output = ((OutputConnection) this.connection)
            .openOutputStream();
    }

    public final synchronized void close() {
        // Each close sits in its own try, so a failure on one stream does not stop the rest from
        // closing.
        try {
            this.output.close();
        } catch (IOException ioexception) {}

        try {
            this.input.close();
        } catch (IOException ioexception) {}

        try {
            if (this.connection != null) {
                this.connection.close();
                this.connection = null;
            }
        } catch (IOException ioexception) {}
    }

    /**
     * Follows InputStream.read: returns a byte from 0 to 255, or -1 at end of stream.
     */
    public final int read() throws IOException {
        return this.input.read();
    }
}
