/*
 * Loads the game's 3D assets from M3G files and keeps them in static tables. loadLevel reads one
 * level's object set and stores each node it finds, with an integer type, under a fixed name, so
 * later name lookups work across every loaded level. loadResources first builds the track boundary
 * lists, then loads all three levels, then fills the kart body and wheel arrays. buildBoundaries
 * turns marker nodes in five groups into left and right point lists.
 */
package hello;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

public final class Levels {

    /**
     * Filled by loadLevel. Entries build up across levels because each level uses its own set of
     * names while reusing node ids from 700 upward.
     */
    public static Hashtable nodesByName = new Hashtable();

    public static Hashtable typesByName = new Hashtable();

    /**
     * loadResources fills this from ids 700 to 703 and kartWheels from 704 to 707, then swaps
     * slots 1 and 2; an id that is not found leaves null.
     */
    public static Node[] kartBodies = new Node[4];

    public static Node[] kartWheels = new Node[4];

    /**
     * buildBoundaries rebuilds this as one Vector of Boundary per group, in group order 502, 501,
     * 503, 504, 500; rightBoundaries matches it index for index.
     */
    public static Vector leftBoundaries = new Vector();

    public static Vector rightBoundaries = new Vector();

    /**
     * Each level's names, node ids and types are parallel arrays: entry i in all three describes
     * the same object, and loadLevel's loop counts match the array lengths.
     */
    private static String[] level1Names = { "AA_L2_W2_LONG1", "AA_L2_W2_LONG_OPONY1", "AA_L2_TRACK6", "AA_L2_TRACK7", "AA_L2_TRACK_SMALL", "AA_L2_TURN2", "AA_L2_TURN1", "AA_L2_TURN_BANDY1", "AA_L2_TURN_OPONY1", "AA_L2_W2_LONG_BANDY2", "AA_L2_W2_LONG_BANDY3", "AA_L2_W2_LONG_BANDY4", "AA_L2_W2_LONG_BUDYNEK2", "AA_L2_W2_LONG_BUDYNEK4", "AA_L2_W2_LONG_START", "AA_L2_W2_LONG_START2", "AA_L2_W2_LONG_OPONY_N2", "AA_L2_TURN_OPONY", "AA_L2_TURN_BANDY", "AA_L2_TURN_BANDY2", "AA_L2_TRACK9_ES_DRZEWA", "AA_L2_TRACK9_ES_BANDY", "AA_L2_TRACK_SMALL_MOST2", "AA_L2_TRACK_SMALL_MOST1" };

    private static int[] level1Ids = { 700, 701, 702, 703, 704, 705, 706, 707, 708, 709, 710, 711, 712, 713, 714, 715, 716, 717, 718, 719, 720, 721, 722, 723 };

    private static int[] level1Types = { 1, 1, 3, 3, 2, 4, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4, 4, 3, 3, 2, 2 };

    private static String[] level2Names = { "AA_L3_W2_LONG_OPONY1", "AA_L3_TRACK_SMALL", "AA_L3_W2_LONG_BUDYNEK2", "AA_L3_W2_LONG_OPONY_N2", "AA_L3_TRACK9_ES_BANDY", "AA_L3_TRACK_SMALL_MOST2", "AA_L3_W2_LONG_BANDY2", "AA_L3_TURN_OPONY2", "AA_L3_W2_LONG_BANDY4", "AA_L3_W2_LONG_START", "AA_L3_W2_LONG_START2", "AA_L3_W2_LONG_BUDYNEK4", "AA_L3_TURN_OPONY", "AA_L3_TURN_BANDY2" };

    private static int[] level2Ids = { 700, 701, 702, 703, 704, 705, 706, 707, 708, 709, 710, 711, 712, 713 };

    private static int[] level2Types = { 1, 2, 1, 1, 3, 2, 1, 0, 1, 1, 1, 1, 4, 4 };

    private static String[] level3Names = { "AA_TRACK_START_L2", "AA_TRACK_BRIDGE1_L2", "AA_TRACK_BANNER2_L2", "AA_TURN1_L2", "AA_TRACK6_L2", "AA_TRACK_BANNER1_L2", "AA_TRACK_SHORT1_L2", "AA_LONG1_L2", "AA_TURN2_L2", "AA_CITY1_L2", "AA_CITY2_L2", "AA_CITY3_L2", "AA_CITY4_L2" };

    private static int[] level3Ids = { 700, 701, 702, 703, 704, 705, 706, 707, 708, 709, 710, 711, 712 };

    private static int[] level3Types = { 1, 1, 1, 0, 3, 1, 2, 1, 4, 1, 1, 1, 1 };

    /**
     * World units by which left markers shift toward negative z and right markers toward positive
     * z.
     */
    private static float boundaryOffset = 0.7f;

    /**
     * Level numbers 0 to 2 each select a file; any other value loads nothing and still returns
     * true. Ids not found in the world are skipped, so those names get no entries. Any exception,
     * such as a failed load, returns false and keeps the entries already stored.
     */
    public static final boolean loadLevel(int lvl) {
        World world = null;
        try {
            switch(lvl) {
                case 0:
                    world = (World) Loader.load("/level1_objectsSet.m3g")[0];
                    for (int i = 0; i < 24; i++) {
                        Node n = (Node) world.find(level1Ids[i]);
                        if (n != null) {
                            nodesByName.put(level1Names[i], n);
                            typesByName.put(level1Names[i], new Integer(level1Types[i]));
                        }
                    }
                    break;
                case 1:
                    world = (World) Loader.load("/level2_objectsSet.m3g")[0];
                    for (int i = 0; i < 14; i++) {
                        Node n = (Node) world.find(level2Ids[i]);
                        if (n != null) {
                            nodesByName.put(level2Names[i], n);
                            typesByName.put(level2Names[i], new Integer(level2Types[i]));
                        }
                    }
                    break;
                case 2:
                    world = (World) Loader.load("/level3_objectsSet.m3g")[0];
                    for (int i = 0; i < 13; i++) {
                        Node n = (Node) world.find(level3Ids[i]);
                        if (n != null) {
                            nodesByName.put(level3Names[i], n);
                            typesByName.put(level3Names[i], new Integer(level3Types[i]));
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        } catch (Exception error) {
            return false;
        }
    }

    /**
     * Boundaries are built first, from bands.m3g. The level results are ignored, and a failure in
     * the kart file leaves the remaining slots null, so this always returns true.
     */
    public static final boolean loadResources() {
        buildBoundaries(null);
        try {
            loadLevel(0);
            loadLevel(1);
            loadLevel(2);
        } catch (Exception error) {
        }
        try {
            World world;
            world = (World) Loader.load("/karts.m3g")[0];
            for (int i = 0; i < 4; i++) {
                kartBodies[i] = (Node) world.find(700 + i);
            }
            for (int i = 0; i < 4; i++) {
                kartWheels[i] = (Node) world.find(704 + i);
            }
            // After the swap, slot 1 holds the nodes found at ids 702 and 706, and slot 2 holds
            // those at 701 and 705.
            Node swapNode = kartBodies[1];
            kartBodies[1] = kartBodies[2];
            kartBodies[2] = swapNode;
            swapNode = kartWheels[1];
            kartWheels[1] = kartWheels[2];
            kartWheels[2] = swapNode;
        } catch (Exception error2) {
        }
        return true;
    }

    public static final Node getNode(String name) {
        return (Node) nodesByName.get(name);
    }

    /**
     * Only names stored by loadLevel have a type; for any other name the map returns null and
     * unboxing it throws NullPointerException.
     */
    public static final int getType(String name) {
        return ((Integer) typesByName.get(name)).intValue();
    }

    /**
     * Passing null loads bands.m3g. If that load fails, world stays null, each collectBoundary
     * call catches the resulting exception, and five empty list pairs are still added.
     */
    public static final void buildBoundaries(World world) {
        if (world == null) {
            try {
                world = (World) Loader.load("/bands.m3g")[0];
            } catch (Exception e) {
            }
        }
        leftBoundaries = new Vector();
        rightBoundaries = new Vector();
        Vector left = new Vector();
        Vector right = new Vector();
        collectBoundary(world, 502, left, right);
        leftBoundaries.addElement(left);
        rightBoundaries.addElement(right);
        left = new Vector();
        right = new Vector();
        collectBoundary(world, 501, left, right);
        leftBoundaries.addElement(left);
        rightBoundaries.addElement(right);
        left = new Vector();
        right = new Vector();
        collectBoundary(world, 503, left, right);
        leftBoundaries.addElement(left);
        rightBoundaries.addElement(right);
        left = new Vector();
        right = new Vector();
        collectBoundary(world, 504, left, right);
        leftBoundaries.addElement(left);
        rightBoundaries.addElement(right);
        left = new Vector();
        right = new Vector();
        collectBoundary(world, 500, left, right);
        leftBoundaries.addElement(left);
        rightBoundaries.addElement(right);
    }

    /**
     * Reads child markers 300+i for the left side and 400+i for the right, starting at i = 0, and
     * places each point at its x and shifted z with y set to 0. The scan stops at the first index
     * missing either side, after adding the side that was found. With 300, 301 and 400 present, it
     * adds two left points and one right point. The translation buffer can be reused because each
     * Boundary receives float values, not the array.
     */
    private static final void collectBoundary(World world, int groupID, Vector leftList, Vector rightList) {
        try {
            Group group = (Group) world.find(groupID);
            float[] trans = new float[3];
            int i = 0;
            do {
                Node leftNode;
                Node rightNode;
                if ((leftNode = (Node) group.find(300 + i)) != null) {
                    leftNode.getTranslation(trans);
                    leftList.addElement(new Boundary(trans[0], 0.0f, trans[2] - boundaryOffset));
                }
                if ((rightNode = (Node) group.find(400 + i)) != null) {
                    rightNode.getTranslation(trans);
                    rightList.addElement(new Boundary(trans[0], 0.0f, trans[2] + boundaryOffset));
                }
                if (leftNode != null && rightNode != null) {
                    i++;
                    continue;
                }
                break;
            } while (true);
        } catch (Exception error) {
        }
    }
}
