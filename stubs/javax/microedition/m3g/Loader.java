/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
/*
 * Reads the M3G file format of the JSR-184 spec: the file identifier, then sections
 * (compression 0, lengths, objects, Adler-32 checksum), little-endian. It knows the object
 * types the game's files hold: Header, World, Group, Mesh, VertexArray, VertexBuffer and
 * TriangleStripArray. The root objects, those no other object refers to, are returned.
 */
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.zip.Adler32;

public class Loader {
    private static final byte[] IDENTIFIER = {(byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A};

    private byte[] data;
    private int pos;
    private final Vector objects = new Vector();
    private final Vector referenced = new Vector();

    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no resource " + name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return load(out.toByteArray(), 0);
    }

    public static Object3D[] load(byte[] data, int offset) throws IOException {
        Loader loader = new Loader();
        loader.data = data;
        loader.pos = offset;
        return loader.readFile();
    }

    private Object3D[] readFile() throws IOException {
        for (int i = 0; i < IDENTIFIER.length; i++) {
            if (data[pos++] != IDENTIFIER[i]) {
                throw new IOException("not an M3G file");
            }
        }
        objects.addElement(null);
        while (pos < data.length) {
            int start = pos;
            // Only uncompressed sections load here; the JSR-184 Loader also inflates
            // zlib-compressed sections, where this stub throws.
            if (readByte() != 0) {
                throw new IOException("compressed sections are not supported");
            }
            int total = readInt();
            readInt();
            int end = start + total - 4;
            while (pos < end) {
                int type = readByte();
                int length = readInt();
                int next = pos + length;
                objects.addElement(readObject(type));
                pos = next;
            }
            Adler32 sum = new Adler32();
            sum.update(data, start, end - start);
            if ((int) sum.getValue() != readInt()) {
                throw new IOException("bad section checksum");
            }
        }
        Vector roots = new Vector();
        for (int i = 1; i < objects.size(); i++) {
            Object o = objects.elementAt(i);
            if (o instanceof Object3D && !referenced.contains(o)) {
                roots.addElement(o);
            }
        }
        Object3D[] result = new Object3D[roots.size()];
        roots.copyInto(result);
        return result;
    }

    private Object readObject(int type) throws IOException {
        switch (type) {
        case 0:
            pos += 2 + 1 + 4 + 4;
            return readString();
        case 9:
            return readGroup(new Group());
        case 22: {
            World world = (World) readGroup(new World());
            // The active camera and background references are read but dropped, while the JSR-184
            // Loader sets them on the World.
            readRef();
            readRef();
            return world;
        }
        case 14: {
            Mesh mesh = new Mesh(null, null, null);
            readNode(mesh);
            mesh.vertices = (VertexBuffer) readRef();
            int count = readInt();
            mesh.submeshes = new IndexBuffer[count];
            mesh.appearances = new Appearance[count];
            for (int i = 0; i < count; i++) {
                mesh.submeshes[i] = (IndexBuffer) readRef();
                mesh.appearances[i] = (Appearance) readRef();
            }
            return mesh;
        }
        case 20: {
            int userID = readObject3D();
            int size = readByte();
            int comps = readByte();
            int encoding = readByte();
            int count = readShort();
            VertexArray va = new VertexArray(count, comps, size);
            short[] values = new short[count * comps];
            for (int i = 0; i < values.length; i++) {
                values[i] = (short) (size == 1 ? (byte) readByte() : readShort());
                if (encoding == 1 && i >= comps) {
                    values[i] += values[i - comps];
                }
            }
            va.set(0, count, values);
            va.setUserID(userID);
            return va;
        }
        case 21: {
            VertexBuffer vb = new VertexBuffer();
            vb.setUserID(readObject3D());
            vb.setDefaultColor(readInt());
            VertexArray positions = (VertexArray) readRef();
            float[] bias = {readFloat(), readFloat(), readFloat()};
            vb.setPositions(positions, readFloat(), bias);
            // Normal and colour arrays are read but not attached, and each texture coordinate
            // array is set with scale 1 and no bias after its stored bias and scale are skipped,
            // where the JSR-184 Loader applies all of them.
            readRef();
            readRef();
            int texCount = readInt();
            for (int i = 0; i < texCount; i++) {
                vb.setTexCoords(i, (VertexArray) readRef(), 1, null);
                pos += 16;
            }
            return vb;
        }
        case 11: {
            int userID = readObject3D();
            int encoding = readByte();
            int[] indices = null;
            int first = 0;
            if (encoding == 0) {
                first = readInt();
            } else if (encoding == 128) {
                indices = new int[readInt()];
                for (int i = 0; i < indices.length; i++) {
                    indices[i] = readInt();
                }
            } else {
                throw new IOException("index encoding " + encoding + " is not supported");
            }
            int[] lengths = new int[readInt()];
            for (int i = 0; i < lengths.length; i++) {
                lengths[i] = readInt();
            }
            TriangleStripArray ta = indices == null ? new TriangleStripArray(first, lengths) : new TriangleStripArray(indices, lengths);
            ta.setUserID(userID);
            return ta;
        }
        // Any type not listed above throws here, while the JSR-184 Loader reads every object type
        // of the format, such as cameras, lights, appearances and textures.
        default:
            throw new IOException("object type " + type + " is not supported");
        }
    }

    private Group readGroup(Group group) throws IOException {
        readNode(group);
        int count = readInt();
        for (int i = 0; i < count; i++) {
            group.addChild((Node) readRef());
        }
        return group;
    }

    private void readNode(Node node) throws IOException {
        node.setUserID(readObject3D());
        if (readByte() != 0) {
            node.setTranslation(readFloat(), readFloat(), readFloat());
            for (int i = 0; i < 3; i++) {
                node.scale[i] = readFloat();
            }
            node.angle = readFloat();
            for (int i = 0; i < 3; i++) {
                node.axis[i] = readFloat();
            }
        }
        if (readByte() != 0) {
            float[] m = new float[16];
            for (int i = 0; i < 16; i++) {
                m[i] = readFloat();
            }
            node.general.set(m);
        }
        node.renderingEnabled = readByte() != 0;
        node.pickingEnabled = readByte() != 0;
        node.alphaFactor = readByte() / 255f;
        node.scope = readInt();
        // The node's alignment data is skipped, where the JSR-184 Loader applies it to the node.
        if (readByte() != 0) {
            pos += 2;
            readRef();
            readRef();
        }
    }

    /** userID, animation tracks and user parameters; returns the userID. */
    private int readObject3D() throws IOException {
        int userID = readInt();
        int tracks = readInt();
        // Animation track references are skipped, so no animation is attached, unlike the JSR-184
        // Loader.
        pos += 4 * tracks;
        int params = readInt();
        for (int i = 0; i < params; i++) {
            readInt();
            pos += readInt();
        }
        return userID;
    }

    private Object readRef() throws IOException {
        int index = readInt();
        if (index < 0 || index >= objects.size()) {
            throw new IOException("bad object index " + index);
        }
        Object o = objects.elementAt(index);
        if (o != null) {
            referenced.addElement(o);
        }
        return o;
    }

    private String readString() {
        int start = pos;
        while (data[pos] != 0) {
            pos++;
        }
        return new String(data, start, pos++ - start);
    }

    private int readByte() {
        return data[pos++] & 0xFF;
    }

    private int readShort() {
        return readByte() | readByte() << 8;
    }

    private int readInt() {
        return readShort() | readShort() << 16;
    }

    private float readFloat() {
        return Float.intBitsToFloat(readInt());
    }
}
