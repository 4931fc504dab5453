/*
 * A serializable block with type code 66 that carries a level index, a lap count and parallel
 * lists of name and value strings. writeBody writes the two ints, the pair count, then alternating
 * name and value strings, and readBody reads them back in that order. names and values must be the
 * same length when writing.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class RankingRecord extends SerializableBlock {
	
	public int levelIndex;
	public int laps;
	public Vector names;
	public Vector values;
	
	public RankingRecord() {
		typeCode = 66;
	}
	
	public final void writeBody(DataOutputStream stream) throws IOException {
		stream.writeInt(levelIndex);
		stream.writeInt(laps);
		
		stream.writeInt(names.size());
		for (int i = 0; i < names.size(); i++) {
			stream.writeUTF((String)names.elementAt(i));
			stream.writeUTF((String)values.elementAt(i));
		}
	}
	
	public final void readBody(DataInputStream stream) throws IOException {
		levelIndex = stream.readInt();
		laps = stream.readInt();
		int count = stream.readInt();
		names = new Vector();
		values = new Vector();
		for (int i = 0; i < count; i++) {
			String nameStr = stream.readUTF();
			names.addElement(nameStr);
			String valStr = stream.readUTF();
			values.addElement(valStr);
		}
	}
}
