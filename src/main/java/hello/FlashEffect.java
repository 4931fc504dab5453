/*
 * Animates one fading sprite puff for a ParticleSystem, reading the owner's intensity as its
 * lifetime. spawn copies a base transform, offsets it, scales it randomly and sets life and rising
 * speed. Each update then lowers life, fades alpha, grows the sprite and lifts it, clearing active
 * once life drops below zero. render draws the sprite with the current transform.
 */
package hello;

import java.util.Random;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;

public final class FlashEffect
{
	public boolean active;
	private Transform transform;
	private float life;
	private Sprite3D sprite;
	private float speed;

	private static Random random = new Random();
	private ParticleSystem owner = null;

	public FlashEffect(ParticleSystem ownerParticleSystem)
	{
		active = false;
		owner = ownerParticleSystem;

		transform = new Transform();
		life = 0.0f;
		sprite = null;
		speed = 0.0f;

		CompositingMode mode;
		mode = new CompositingMode();
		mode.setBlending(CompositingMode.ALPHA);
		mode.setDepthTestEnable(false);
		mode.setDepthWriteEnable(false);

		Appearance app = new Appearance();
		app.setCompositingMode(mode);

		sprite = new Sprite3D(true, GameCanvas.smokeParticle, app);
		sprite.setAlphaFactor(0.5f);
	}

	public void render(Graphics3D g)
	{
		g.render(sprite, this.transform);
	}

	public void update(float dt)
	{
		life -= dt;

		if (life < 0) active = false;

		// Alpha is the share of lifetime left: with intensity 2 and life 0.5, alpha is 0.25.
		float alpha = life/owner.intensity;

		if (alpha < 0) alpha = 0.0f;
		if (alpha > 1.0f) alpha = 1.0f;

		sprite.setAlphaFactor(alpha);

		// Growth compounds per call, not per second: after three updates the size is about 1.73
		// times the spawn size.
		transform.postScale(1.2f, 1.2f, 1.2f);
		transform.postTranslate(0.0f, speed*dt*10.0f, 0.0f);
	}

	public void spawn(Transform transform)
	{
		active = true;
		this.transform.set(transform);

		// The offset lies in [-0.2, 0.2), so the spawn scale lies in [0.4, 0.8).
		float scale = random.nextFloat()*0.4f - 0.2f;

		this.transform.postTranslate(0.3f, 0.05f, 0.0f);
		this.transform.postScale(0.6f + scale, 0.6f + scale, 0.6f + scale);

		scale = random.nextFloat()*0.2f - 0.1f;

		// Rising speed lies in [0.1, 0.3).
		speed = 0.2f + scale;

		life = owner.intensity;
	}

}
