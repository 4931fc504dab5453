/*
 * Reads a scene from a binary stream in a fixed order: a name, position, rotation and scale
 * triples, a string property table, model names resolved to nodes through Levels, and a RaceTrack.
 * The node vectors are static and reset on each load, so index lookups refer to the most recently
 * loaded scene. setSlotPosition gives fixed start-grid offsets for slots 0 to 7.
 */
package hello;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;

public final class SceneData {

    /**
     * Both are null until the first load, so getNode and getNodeName must not be called before it.
     */
    private static Vector nodeList = null;
    private static Vector nodeNames = null;
    public float[] position = new float[3];
    public float[] rotation = new float[3];
    public float[] scale = new float[3];
    public RaceTrack graph;
    public static final SceneData load(DataInputStream dis) throws IOException {
        nodeList = new Vector();
        nodeNames = new Vector();
        SceneData obj = null;
        (obj = new SceneData()).readFrom(dis);

        return obj;
    }

    public Hashtable properties = new Hashtable();

    public static final String readString(DataInputStream dis) throws
            IOException {
        // A string is an int byte count followed by the raw bytes, decoded with the platform
        // default charset; a negative count throws.
        byte str[] = new byte[dis.readInt()];
        dis.readFully(str, 0, str.length);
        String result = new String(str);
        str = null;
        return result;
    }

    public final void readFrom(DataInputStream dis) throws IOException {
        // The scene name is read only to move the stream past it.
        String sceneName = readString(dis);
        for (int i = 0; i < 3; i++) {
            position[i] = dis.readFloat();
        }
        for (int i = 0; i < 3; i++) {
            rotation[i] = dis.readFloat();
        }
        for (int i = 0; i < 3; i++) {
            scale[i] = dis.readFloat();
        }
        int propsCount = dis.readInt();
        for (int i = 0; i < propsCount; i++) {
            String key = readString(dis);
            String value = readString(dis);
            properties.put(key, value);
        }

        int nodeCount = dis.readInt();
        for (int i = 0; i < nodeCount; i++) {
            String name = readString(dis);
            nodeList.addElement(loadModel(name));
            // Each name must contain a dot; the text before the first dot is both the node key and
            // the stored name, e.g. "kart.m3g" gives "kart", and a name with no dot throws.
            nodeNames.addElement(name.substring(0, name.indexOf('.')));
        }

        graph = RaceTrack.load(dis);
    }


    public static final Node findNode(String name) {
        return Levels.getNode(name);
    }

    /**
     * The byte index limits lookups to the first 128 nodes.
     */
    public static final Node getNode(byte index) {
        return (Node) nodeList.elementAt(index);
    }

    public static final String getNodeName(byte index) {
        return (String) nodeNames.elementAt(index);
    }

    public final void render(Graphics3D g3d) {
        graph.render(g3d);
    }

    private static final Object3D loadModel(String name) {
        return Levels.getNode(name.substring(0, name.indexOf('.')));
    }

    public final void setSlotPosition(float[] out, int slot) {

        // Eight slots in four rows of two: out[0] steps through -6, -2, 2, 6, out[1] alternates -2
        // and 2, and out[2] alternates 0.7 and 0.3; any other slot leaves out unchanged.
        switch (slot) {
        case 0:
            out[0] = -6;out[1] = -2;
            out[2] = 0.7f;
            break;

        case 1:
            out[0] = -6;out[1] = 2;
            out[2] = 0.3f;
            break;
        case 2:
            out[0] = -2;out[1] = -2;
            out[2] = 0.7f;
            break;
        case 3:

            out[0] = -2;out[1] = 2;
            out[2] = 0.3f;
            break;
        case 4:

            out[0] = 2;out[1] = -2;
            out[2] = 0.7f;
            break;
        case 5:

            out[0] = 2;out[1] = 2;
            out[2] = 0.3f;
            break;
        case 6:

            out[0] = 6;out[1] = -2;
            out[2] = 0.7f;
            break;
        case 7:
            out[0] = 6;out[1] = 2;
            out[2] = 0.3f;
            break;
        default:

            break;
        }
    }
}
