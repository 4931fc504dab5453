/*
 * Loads a localized string table from a resource and keeps only the values of one language.
 * readTable reads the key list, then one entry per language holding a name, one value per key and
 * a list of extra ASCII strings. Entries other than the requested index are skipped by length.
 * lookup finds a key by linear search and returns the value at the same position. Values are
 * converted to BitmapFont glyph indices through Midlet.gameFont while loading, so that font must
 * exist first and the strings can be drawn without further mapping.
 */
package hello;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class StringTable {
    private int[] keyIds = null;
    private int stringCount;
    private int[] keyFlags = null;
    private int entryCount;
    private String[] entries;
    private Vector values;
    private Vector extraValues;
    private Vector keys;
    /**
     * Updated only after a successful load, so a failed load keeps the previous language.
     */
    public static int currentLanguage = -1;

    public final int getEntryCount() {
        return entryCount;
    }

    /**
     * Shared scratch buffers, grown when a longer string arrives and never shrunk.
     */
    private static char[] charBuf = new char[512];
    private static byte[] byteBuf = new byte[512];
    private static byte[] rawBuf = new byte[1024];

    public static final StringTable load(String fileName, int language) {
        StringTable stringTable = new StringTable();

        try {
            InputStream inputStream =
                    Midlet.getInstance().getClass().getResourceAsStream(fileName);
            DataInputStream dataStream = new DataInputStream(inputStream);
            stringTable.readTable(dataStream, language);
            dataStream.close();
            currentLanguage = language;
        } catch (Exception ex) {
            stringTable = null;
        }

        return stringTable;
    }

    public final String lookup(int language, String key) {
        String result = null;

        // Compares against every key in file order; the first equal key wins, and its position
        // indexes values.
        for (int i = 0; i < keys.size(); i++) {
            String str = (String)keys.elementAt(i);
            if (str.compareTo(key) == 0) {
                result = (String)values.elementAt(i);
                return result;
            }
        }

        if (result == null) {
            // A missing key yields this marker string rather than null.
            result = "NO_STRING_FOUND";
        }

        return result;
    }

    private final void readTable(DataInputStream dataStream, int language) throws IOException {
        stringCount = dataStream.readInt();
        keyIds = new int[stringCount];
        keys = new Vector();
        keyFlags = new int[stringCount];

        for (int i = 0; i < stringCount; i++) {
            keyIds[i] = dataStream.readInt();
            keys.addElement(readAscii(dataStream));
            keyFlags[i] = dataStream.readInt();
        }

        entryCount = dataStream.readInt();
        entries = new String[entryCount];
        values = null;
        extraValues = null;

        for (int i = 0; i < entryCount; i++) {
            String name = readUnicodeBytes(dataStream);
            entries[i] = name;
            // The language argument is an entry index, so 0 selects the first entry in the file;
            // the values vector is created only for that entry.
            if (language == i) {
                values = new Vector();
            }

            for (int j = 0; j < stringCount; j++) {
                if (language == i) {
                    String value = readMappedString(dataStream);

                    values.addElement(value);
                } else {
                    skipWideString(dataStream);
                }
            }

            // Each entry ends with its own count of extra strings, which is read even when the
            // entry is skipped.
            int extraCount = dataStream.readInt();
            if (language == i) {
                extraValues = new Vector();
            }
            for (int k = 0; k < extraCount; k++) {
                if (language == i) {
                    String extraValue = readAscii(dataStream);
                    extraValues.addElement(extraValue);
                } else {
                    skipString(dataStream);
                }
            }
        }
    }

    public static final String readAscii(DataInputStream dataStream) throws IOException {
        int count = dataStream.readInt();
        if (count > byteBuf.length) {
            byteBuf = new byte[count];
        }

        dataStream.readFully(byteBuf, 0, count);

        return new String(byteBuf, 0, count);
    }

    public static final String readUnicodeBytes(DataInputStream dataInputStream) throws IOException {
        int length = dataInputStream.readInt();
        // Both buffers are replaced together because rawBuf must hold two bytes per character.
        if (length > byteBuf.length || length * 2 > rawBuf.length) {
            byteBuf = new byte[length];
            rawBuf = new byte[length * 2];
        }

        dataInputStream.readFully(rawBuf, 0, length * 2);

        for (int i = 0; i < length; i += 1) {
            // Keeps only the second byte of each big-endian 16-bit unit, so bytes 00 41 become
            // 0x41; anything above one byte is lost.
            byteBuf[i] = rawBuf[i * 2 + 1];
        }

        return new String(byteBuf, 0, length);
    }

    public static final String readMappedString(DataInputStream dataStream) throws IOException {
        int length = dataStream.readInt();
        int index;
        if (length > charBuf.length) {
            charBuf = new char[length];
        }

        for (int i = 0; i < length; i += 1) {
            short s = dataStream.readShort();
            // Each 16-bit code is stored as its glyph index, and a code the font lacks becomes
            // char 0xFFFF.
            index = Midlet.gameFont.indexOf(s);
            charBuf[i] = (char)index;
        }

        return new String(charBuf, 0, length);
    }

    public static final void skipString(DataInputStream dataStream) throws IOException {
        int stringLength = dataStream.readInt();
        dataStream.skipBytes(stringLength);
    }

    public static final void skipWideString(DataInputStream dataStream) throws IOException {
        int length = dataStream.readInt();
        // Wide strings store two bytes per character, so the count is doubled.
        dataStream.skipBytes(length * 2);
    }
}
