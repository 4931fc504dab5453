/*
 * Message with type code 33 and one string; save writes the base fields then the text as UTF, and
 * load reads them in that order.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextPacket extends Persistable {
	public String text;
	
	public TextPacket() {
		typeCode = 33;
	}
	
	public final void save(OutputStream stream) throws IOException {
		super.save(stream);
		DataOutputStream dos = new DataOutputStream(stream);
		dos.writeUTF(text);
	}
	
	public final void load(InputStream stream) throws IOException {
		readValues(stream);
		DataInputStream dis = new DataInputStream(stream);
		text = dis.readUTF();
	}
}
