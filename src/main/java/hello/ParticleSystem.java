/*
 * Keeps a fixed pool of FlashEffect particles, created up front, and recycles them. Each update
 * first advances the active particles, then activates inactive ones at the given transform, at a
 * rate of particleCount per unit of delta. Only active particles are rendered.
 */
package hello;

import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Transform;

public final class ParticleSystem {
    private Vector particles;
    private Appearance appearance;
    public float intensity;
    public int particleCount;

    public ParticleSystem(Image2D texture, int capacity) {
        particles = new Vector();
        appearance = new Appearance();
        intensity = 0.3f;
        particleCount = 10;

        CompositingMode mode = new CompositingMode();

        mode.setBlending(CompositingMode.ALPHA);
        appearance.setCompositingMode(mode);

        for (int i = 0; i < capacity; ++i) {
            FlashEffect p = new FlashEffect(this);

            particles.addElement(p);
        }
    }

    public final void update(float delta, Transform fitmentTransform) {
        updateAll(delta);

        // Truncated on each call, so short frames spawn nothing and no fraction carries over:
        // delta 0.25 with a count of 10 gives 2, and delta 0.05 gives 0.
        int numToSpawn = (int)(delta * particleCount);

        spawn(numToSpawn, fitmentTransform);
    }

    private final void updateAll(float delta) {
        for (int i = 0; i < particles.size(); ++i) {
            FlashEffect p = (FlashEffect)particles.elementAt(i);

            if (p.active) {
                p.update(delta);
            }
        }
    }

    private final void spawn(int count, Transform fitmentTransform) {
        // Takes inactive particles in pool order; if fewer are free than requested, the remainder
        // is dropped.
        for (int i = 0; i < particles.size() && count > 0; ++i) {
            FlashEffect p = (FlashEffect)particles.elementAt(i);

            if (!p.active) {
                p.spawn(fitmentTransform);

                count--;
            }
        }
    }

    public final void render(Graphics3D g3d) {
        for (int i = 0; i < particles.size(); ++i) {
            FlashEffect p = (FlashEffect)particles.elementAt(i);

            if (p.active) {
                p.render(g3d);
            }
        }
    }
}
