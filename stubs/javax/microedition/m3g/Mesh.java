/* Stand-in for the JSR-184 (M3G) host API, which no package registry serves: only the members the game calls. */
package javax.microedition.m3g;

public class Mesh extends Node {
    VertexBuffer vertices;
    IndexBuffer[] submeshes;
    Appearance[] appearances;

    /**
     * Null vertices or submeshes are accepted here, unlike the JSR-184 Mesh, which throws
     * NullPointerException for them.
     */
    public Mesh(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances) {
        this.vertices = vertices;
        this.submeshes = submeshes;
        this.appearances = appearances;
    }

    public VertexBuffer getVertexBuffer() {
        return vertices;
    }

    /** Ray against every triangle of the submeshes (Moller-Trumbore). */
    boolean pick(int scope, float[] origin, float[] dir, RayIntersection ri) {
        boolean hit = false;
        for (int s = 0; s < submeshes.length; s++) {
            int[] tri = submeshes[s].triangles;
            for (int i = 0; i + 2 < tri.length; i += 3) {
                float[] a = vertices.position(tri[i]);
                float[] b = vertices.position(tri[i + 1]);
                float[] c = vertices.position(tri[i + 2]);
                float t = intersect(origin, dir, a, b, c);
                if (t >= 0 && t < ri.distance) {
                    ri.distance = t;
                    ri.intersected = this;
                    hit = true;
                }
            }
        }
        return hit;
    }

    private static float intersect(float[] o, float[] d, float[] a, float[] b, float[] c) {
        float e1x = b[0] - a[0], e1y = b[1] - a[1], e1z = b[2] - a[2];
        float e2x = c[0] - a[0], e2y = c[1] - a[1], e2z = c[2] - a[2];
        float px = d[1] * e2z - d[2] * e2y, py = d[2] * e2x - d[0] * e2z, pz = d[0] * e2y - d[1] * e2x;
        float det = e1x * px + e1y * py + e1z * pz;
        if (det == 0) {
            return -1;
        }
        float tx = o[0] - a[0], ty = o[1] - a[1], tz = o[2] - a[2];
        float u = (tx * px + ty * py + tz * pz) / det;
        float qx = ty * e1z - tz * e1y, qy = tz * e1x - tx * e1z, qz = tx * e1y - ty * e1x;
        float v = (d[0] * qx + d[1] * qy + d[2] * qz) / det;
        if (u < 0 || v < 0 || u + v > 1) {
            return -1;
        }
        return (e2x * qx + e2y * qy + e2z * qz) / det;
    }
}
