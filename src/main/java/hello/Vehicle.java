/*
 * Holds the shared state and behaviour of every kart: position, heading, speed, lap timing,
 * rendering and binary persistence. tick updates the optional smoke particles and then calls the
 * subclass update. addTime adds to lapTime; completeLap adds it to totalTime, records a new best
 * lap, broadcasts a LapTimeRecord in mode 4, and then resets lapTime and counts the lap.
 * writeState and readState must keep the same field order, because subclasses call them inside
 * save and load.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Base class for movable vehicles (karts, AI karts) with 3D transforms,
 * lap timing, a drop shadow, optional smoke particles and state serialization.
 */
public abstract class Vehicle {

    Transform transform = new Transform();
    public int modelVariant = 0;
    public int slot = -1;
    protected float lateralOffset = 0.5F;
    float heading = 0.0F;
    public float speed = 0.0F;
    float[] position = new float[3];
    float minSpeed = 0.0F;
    float brakeRate = -1.0F;
    public byte lapCount = 0;
    /**
     * The large starting value lets the first completed lap become the best lap.
     */
    long bestLapTime = 600000L;
    long lapTime;
    long totalTime;
    public int points;
    public int segment = 0;
    /**
     * The starting value of 1 matches the lap check in AiKart, which counts a lap when the index
     * steps to 1.
     */
    public int waypointIndex = 1;
    public float distanceSquared = 0.0F;
    private String name = "";
    /**
     * One static mesh is shared by all vehicles. loadShadow fills it, and render draws it when
     * shadows are on.
     */
    public static Mesh shadowMesh = null;
    private static Texture2D shadowTexture = null;
    private ParticleSystem smoke = null;
    private float[] cameraPosition = new float[3];

    public abstract void update(float dt);

    public final long getTotalTime() {
        // The total includes the lap still in progress.
        return totalTime + lapTime;
    }

    public Vehicle() {
        // smoke exists only when smokes are enabled. tick and render test the same flag before
        // using it.
        if (Midlet.smokesEnabled) {
            smoke = new ParticleSystem(GameCanvas.smokeParticle, 10);
        }
    }

    public final void tick(float dt) {
        if (OptionsMenu.gfxOn && Midlet.smokesEnabled) {
            smoke.update(dt, transform);
        }
        update(dt);
    }

    public final void setName(String s) {
        name = s;
    }

    public final String getName() {
        return name;
    }

    public final float getLateralOffset() {
        return lateralOffset;
    }

    public static final void loadShadow() {
        try {
            Image image = Image.createImage("/kart_shadow.png");
            Image2D image2D = new Image2D(Image2D.RGBA, image);
            shadowTexture = new Texture2D(image2D);
            shadowMesh = createShadowMesh((short) 2, (short) 2, shadowTexture);
        } catch (IOException e) {
        }
    }

    /**
     * Builds a flat quad at y = 0 as one 4-vertex triangle strip, with each corner mapped to a 0/1
     * texture coordinate. With (2, 2) it spans 4 by 4 units. Blending uses alpha. Depth testing
     * and depth writing are off, and culling is disabled so the quad draws from either side. The
     * scope is set to 1.
     */
    public static final Mesh createShadowMesh(short halfX, short halfZ, Texture2D texture) {
        VertexBuffer vertexBuffer = new VertexBuffer();
        vertexBuffer.setDefaultColor(0xFF606060);

        short[] posData = new short[]{
            (short) -halfX, 0, halfZ,
            (short) -halfX, 0, (short) -halfZ,
            halfX, 0, halfZ,
            halfX, 0, (short) -halfZ
        };
        VertexArray posArray = new VertexArray(posData.length / 3, 3, 2);
        posArray.set(0, posData.length / 3, posData);
        vertexBuffer.setPositions(posArray, 1.0F, null);

        byte[] uvData = new byte[]{0, 0, 0, 1, 1, 0, 1, 1};
        VertexArray uvArray = new VertexArray(uvData.length / 2, 2, 1);
        uvArray.set(0, uvData.length / 2, uvData);
        vertexBuffer.setTexCoords(0, uvArray, 1.0F, null);

        TriangleStripArray stripArray = new TriangleStripArray(0, new int[]{4});
        Appearance appearance = new Appearance();
        PolygonMode polyMode = new PolygonMode();
        polyMode.setCulling(PolygonMode.CULL_NONE);
        polyMode.setPerspectiveCorrectionEnable(true);
        CompositingMode compositingMode = new CompositingMode();
        compositingMode.setBlending(CompositingMode.ALPHA);
        compositingMode.setDepthWriteEnable(false);
        compositingMode.setDepthTestEnable(false);
        appearance.setCompositingMode(compositingMode);
        appearance.setPolygonMode(polyMode);
        appearance.setTexture(0, texture);
        Mesh mesh = new Mesh(vertexBuffer, new IndexBuffer[]{stripArray}, new Appearance[]{appearance});
        mesh.setScope(1);
        return mesh;
    }

    public final void updateDistance() {
        // Measures the squared XZ distance to the centre point of the segment after the current
        // one, not the current one.
        int nextSegIdx = Level.trackData.graph.nextIndex(segment);
        Body body = Level.trackData.graph.getSegment(nextSegIdx);
        TrackPoint tp = Level.trackData.graph.getCenterPoint(body.id);
        float dx = position[0] - tp.position[0];
        float dz = position[2] - tp.position[2];
        distanceSquared = dx * dx + dz * dz;
    }

    public final float getHeading() {
        return heading;
    }

    public final void onRaceFinish() {
        completeLap();
    }

    public final void addTime(long t) {
        lapTime += t;
    }

    public final long getLapTime() {
        return lapTime;
    }

    public final long getBestLapTime() {
        return bestLapTime;
    }

    public final void completeLap() {
        totalTime += lapTime;
        if (lapTime < bestLapTime) {
            Midlet.bestResults.addResult(Level.levelIndex, name, lapTime);
            bestLapTime = lapTime;
        }
        // The time is put in the static LapTimeRecord.lapTime before the record is broadcast.
        if (GameModeMenu2.selectedMode == 4) {
            LapTimeRecord record = new LapTimeRecord();
            LapTimeRecord.lapTime = lapTime;
            Midlet.getInstance().getLink().broadcast(record);
        }
        lapTime = 0L;
        lapCount++;
    }

    public final void getPosition(float[] pos) {
        pos[0] = position[0];
        pos[1] = position[1];
        pos[2] = position[2];
    }

    public final void setPosition(float x, float y, float z) {
        position[0] = x;
        position[1] = y;
        position[2] = z;
    }

    public final void setMinSpeed(float s) {
        minSpeed = s;
    }

    public final void setBrakeRate(float b) {
        brakeRate = b;
    }

    public final void render(Graphics3D g3d) {
        // A vehicle on a segment that is not visible is drawn only in mode 4.
        if (Level.trackData.graph.isSegmentVisible(segment) || GameModeMenu2.selectedMode == 4) {
            transform.setIdentity();
            transform.postTranslate(position[0], position[1], position[2]);
            // The rotation runs opposite to the heading and is offset by 90 degrees, so heading 0
            // gives a -90 degree turn about Y.
            transform.postRotate(-90.0F - heading, 0.0F, 1.0F, 0.0F);
            if (OptionsMenu.gfxOn && Midlet.shadowsEnabled) {
                g3d.render(shadowMesh, transform);
            }
            boolean showBody = false;
            CameraController.getCameraPos(cameraPosition);
            float dx = position[0] - cameraPosition[0];
            float dz = position[2] - cameraPosition[2];
            float distSq = dx * dx + dz * dz;
            // 80 is a squared distance, about 8.9 units in XZ.
            if (distSq > 80.0F) {
                showBody = true;
            }
            // far from the camera uses the first model set, near uses the second
            if (showBody) {
                // modelVariant % 4 keeps the index inside the four model entries, so variant 5
                // uses entry 1.
                g3d.render(Levels.kartBodies[modelVariant % 4], transform);
            } else {
                g3d.render(Levels.kartWheels[modelVariant % 4], transform);
            }
            if (OptionsMenu.gfxOn && Midlet.smokesEnabled) {
                smoke.render(g3d);
            }
        }
    }

    public abstract void save(DataOutputStream out) throws IOException;

    public abstract void load(DataInputStream in) throws IOException;

    /**
     * readState reads these fields back in the same order, so a change to one method needs the
     * same change in the other.
     */
    public final void writeState(DataOutputStream out) throws IOException {
        out.writeFloat(heading);
        out.writeFloat(speed);
        out.writeFloat(minSpeed);
        out.writeFloat(position[0]);
        out.writeFloat(position[1]);
        out.writeFloat(position[2]);
        out.writeByte(lapCount);
        out.writeLong(bestLapTime);
        out.writeLong(lapTime);
        out.writeLong(totalTime);
        out.writeInt(segment);
        out.writeUTF(name);
        out.writeInt(points);
        out.writeInt(slot);
        out.writeInt(modelVariant);
    }

    public final void readState(DataInputStream in) throws IOException {
        heading = in.readFloat();
        speed = in.readFloat();
        minSpeed = in.readFloat();
        position[0] = in.readFloat();
        position[1] = in.readFloat();
        position[2] = in.readFloat();
        lapCount = in.readByte();
        bestLapTime = in.readLong();
        lapTime = in.readLong();
        totalTime = in.readLong();
        segment = in.readInt();
        name = in.readUTF();
        points = in.readInt();
        slot = in.readInt();
        modelVariant = in.readInt();
        modelVariant = modelVariant;
    }

}
