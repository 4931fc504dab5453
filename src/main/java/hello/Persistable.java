package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saved form is three bytes: type, valueA, valueB. Only the low 8 bits of typeCode are kept.
 * readValues reads just the two values, so the type byte must already be consumed.
 */
public abstract class Persistable implements Saveable
{
	int typeCode;

	/**
	 * @return the type code
	 */
	public final int getType()
	{
		return (typeCode);
	}
	
	byte valueA;
	byte valueB;

	/**
	 * Writes the type code followed by the two values, one byte each.
	 */
	public void save(OutputStream s) throws IOException
	{
		DataOutputStream ds;
		ds = new DataOutputStream(s);

		ds.writeByte(typeCode);

		ds.writeByte(valueA);
		ds.writeByte(valueB);
	}
	
	public abstract void load(InputStream is) throws IOException;

	/**
	 * Reads the two values, one byte each.
	 */
	public final void readValues(InputStream is) throws IOException
	{
		DataInputStream ds;
		ds = new DataInputStream(is);

		valueA = ds.readByte();
		valueB = ds.readByte();
	}
}
