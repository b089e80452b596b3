// Stand-in for libGDX 0.9 ParticleEmitter: reads an emitter from the particle editor's effect format and runs its delay, duration, emission and particle lives over time; drawing draws nothing.
package com.badlogic.gdx.graphics.g2d;

import java.util.Map;
import java.util.Random;

public class ParticleEmitter
{
	static final Random random = new Random();

	/** A value that may be switched off. */
	public static class ParticleValue
	{
		boolean active;
		boolean alwaysActive;

		void setAlwaysActive(boolean alwaysActive)
		{
			this.alwaysActive = alwaysActive;
		}

		boolean isActive()
		{
			return alwaysActive || active;
		}

		void load(Map<String, String> values)
		{
			active = alwaysActive || Boolean.parseBoolean(values.get("active"));
		}

		void set(ParticleValue value)
		{
			active = value.active;
			alwaysActive = value.alwaysActive;
		}
	}

	/** A value picked at random between lowMin and lowMax. */
	public static class RangedNumericValue extends ParticleValue
	{
		float lowMin, lowMax;

		float newLowValue()
		{
			return lowMin + (lowMax - lowMin) * random.nextFloat();
		}

		void load(Map<String, String> values)
		{
			super.load(values);
			if (!active) return;
			lowMin = floatOf(values, "lowMin");
			lowMax = floatOf(values, "lowMax");
		}

		void set(RangedNumericValue value)
		{
			super.set(value);
			lowMin = value.lowMin;
			lowMax = value.lowMax;
		}
	}

	/** A ranged value whose high end is scaled along a timeline over the emitter's duration. */
	public static class ScaledNumericValue extends RangedNumericValue
	{
		float[] scaling = { 1 };
		float[] timeline = { 0 };
		float highMin, highMax;
		boolean relative;

		float newHighValue()
		{
			return highMin + (highMax - highMin) * random.nextFloat();
		}

		public void setHigh(float value)
		{
			highMin = value;
			highMax = value;
		}

		public float getHighMax()
		{
			return highMax;
		}

		boolean isRelative()
		{
			return relative;
		}

		/** The timeline's scale at a percent (0 to 1) of the duration. */
		float getScale(float percent)
		{
			int endIndex = -1;
			for (int i = 1; i < timeline.length; i++)
			{
				if (timeline[i] > percent)
				{
					endIndex = i;
					break;
				}
			}
			if (endIndex == -1) return scaling[timeline.length - 1];
			int startIndex = endIndex - 1;
			float startValue = scaling[startIndex];
			float startTime = timeline[startIndex];
			return startValue + (scaling[endIndex] - startValue) * ((percent - startTime) / (timeline[endIndex] - startTime));
		}

		void load(Map<String, String> values)
		{
			super.load(values);
			if (!active) return;
			highMin = floatOf(values, "highMin");
			highMax = floatOf(values, "highMax");
			relative = Boolean.parseBoolean(values.get("relative"));
			int scalingCount = (int)floatOf(values, "scalingCount");
			int timelineCount = (int)floatOf(values, "timelineCount");
			if (scalingCount > 0 && timelineCount == scalingCount)
			{
				scaling = new float[scalingCount];
				timeline = new float[timelineCount];
				for (int i = 0; i < scalingCount; i++)
				{
					scaling[i] = floatOf(values, "scaling" + i);
					timeline[i] = floatOf(values, "timeline" + i);
				}
			}
		}

		void set(ScaledNumericValue value)
		{
			super.set(value);
			highMin = value.highMin;
			highMax = value.highMax;
			relative = value.relative;
			scaling = value.scaling.clone();
			timeline = value.timeline.clone();
		}
	}

	static float floatOf(Map<String, String> values, String key)
	{
		String value = values.get(key);
		return value == null || value.length() == 0 ? 0 : Float.parseFloat(value);
	}

	private final RangedNumericValue delayValue = new RangedNumericValue();
	private final RangedNumericValue durationValue = new RangedNumericValue();
	private final ScaledNumericValue emissionValue = new ScaledNumericValue();
	private final ScaledNumericValue lifeValue = new ScaledNumericValue();
	private final ScaledNumericValue lifeOffsetValue = new ScaledNumericValue();

	private String imagePath;
	private Sprite sprite;
	private int minParticleCount, maxParticleCount = 4;
	private boolean continuous, additive = true;
	private boolean flipX, flipY;
	private float x, y;

	/** Remaining life in ms of each live particle. */
	private float[] particleLife;
	private int activeCount;
	private float accumulator;
	private boolean firstUpdate;
	private float delay, delayTimer;
	private float duration = 1, durationTimer;
	private int emission, emissionDiff;
	private float emissionDelta;
	private int life, lifeDiff;
	private int lifeOffset, lifeOffsetDiff;

	public ParticleEmitter()
	{
		durationValue.setAlwaysActive(true);
		emissionValue.setAlwaysActive(true);
		lifeValue.setAlwaysActive(true);
		setMaxParticleCount(maxParticleCount);
	}

	public ParticleEmitter(ParticleEmitter emitter)
	{
		this();
		sprite = emitter.sprite;
		imagePath = emitter.imagePath;
		setMaxParticleCount(emitter.maxParticleCount);
		minParticleCount = emitter.minParticleCount;
		delayValue.set(emitter.delayValue);
		durationValue.set(emitter.durationValue);
		emissionValue.set(emitter.emissionValue);
		lifeValue.set(emitter.lifeValue);
		lifeOffsetValue.set(emitter.lifeOffsetValue);
		continuous = emitter.continuous;
		additive = emitter.additive;
		flipX = emitter.flipX;
		flipY = emitter.flipY;
	}

	/** Reads one emitter from its sections ("Delay", "Duration", "Count", "Emission", "Life", "Life Offset", "Options"...). */
	void load(Map<String, Map<String, String>> sections)
	{
		if (sections.containsKey("Delay")) delayValue.load(sections.get("Delay"));
		if (sections.containsKey("Duration")) durationValue.load(sections.get("Duration"));
		Map<String, String> count = sections.get("Count");
		if (count != null)
		{
			minParticleCount = (int)floatOf(count, "min");
			setMaxParticleCount((int)floatOf(count, "max"));
		}
		if (sections.containsKey("Emission")) emissionValue.load(sections.get("Emission"));
		if (sections.containsKey("Life")) lifeValue.load(sections.get("Life"));
		if (sections.containsKey("Life Offset")) lifeOffsetValue.load(sections.get("Life Offset"));
		Map<String, String> options = sections.get("Options");
		if (options != null)
		{
			continuous = Boolean.parseBoolean(options.get("continuous"));
			additive = Boolean.parseBoolean(options.get("additive"));
		}
	}

	public void setMaxParticleCount(int maxParticleCount)
	{
		this.maxParticleCount = maxParticleCount;
		float[] lives = new float[maxParticleCount];
		if (particleLife != null) System.arraycopy(particleLife, 0, lives, 0, Math.min(activeCount, maxParticleCount));
		activeCount = Math.min(activeCount, maxParticleCount);
		particleLife = lives;
	}

	public int getMaxParticleCount()
	{
		return maxParticleCount;
	}

	/**
	 * New particles get only a life; libGDX also sets each one's spawn position, velocity, angle,
	 * size and colour from the emitter's other values.
	 */
	private void addParticles(int count)
	{
		count = Math.min(count, maxParticleCount - activeCount);
		float percent = durationTimer / duration;
		for (int i = 0; i < count; i++)
		{
			float particleLife = life + lifeDiff * lifeValue.getScale(percent);
			if (lifeOffsetValue.isActive()) particleLife -= lifeOffset + lifeOffsetDiff * lifeOffsetValue.getScale(percent);
			this.particleLife[activeCount++] = particleLife;
		}
	}

	/** Advances the emitter by delta seconds. */
	private void update(float delta)
	{
		accumulator += Math.min(delta * 1000, 250);
		if (accumulator < 1) return;
		int deltaMillis = (int)accumulator;
		accumulator -= deltaMillis;

		for (int i = activeCount - 1; i >= 0; i--)
		{
			particleLife[i] -= deltaMillis;
			if (particleLife[i] <= 0) particleLife[i] = particleLife[--activeCount];
		}

		if (delayTimer < delay)
		{
			delayTimer += deltaMillis;
			return;
		}
		if (firstUpdate)
		{
			firstUpdate = false;
			addParticles(1);
		}
		boolean done = false;
		if (durationTimer < duration) durationTimer += deltaMillis;
		else if (!continuous) done = true;
		else restart();
		if (done) return;

		emissionDelta += deltaMillis;
		float emissionTime = emission + emissionDiff * emissionValue.getScale(durationTimer / duration);
		if (emissionTime > 0)
		{
			emissionTime = 1000 / emissionTime;
			if (emissionDelta >= emissionTime)
			{
				int emitCount = (int)(emissionDelta / emissionTime);
				emissionDelta -= emitCount * emissionTime;
				emissionDelta %= emissionTime;
				addParticles(emitCount);
			}
		}
		if (activeCount < minParticleCount) addParticles(minParticleCount - activeCount);
	}

	/**
	 * Advances time but draws nothing, unlike libGDX, which also moves the live particles and
	 * draws them to the batch.
	 */
	public void draw(SpriteBatch spriteBatch, float delta)
	{
		update(delta);
	}

	/**
	 * Empty in this stub; libGDX draws every live particle here.
	 */
	public void draw(SpriteBatch spriteBatch)
	{
	}

	public void start()
	{
		firstUpdate = true;
		restart();
	}

	public void reset()
	{
		emissionDelta = 0;
		durationTimer = duration;
		activeCount = 0;
		start();
	}

	private void restart()
	{
		delay = delayValue.isActive() ? delayValue.newLowValue() : 0;
		delayTimer = 0;
		durationTimer -= duration;
		duration = Math.max(1, durationValue.newLowValue());
		emission = (int)emissionValue.newLowValue();
		emissionDiff = (int)emissionValue.newHighValue();
		if (!emissionValue.isRelative()) emissionDiff -= emission;
		life = (int)lifeValue.newLowValue();
		lifeDiff = (int)lifeValue.newHighValue();
		if (!lifeValue.isRelative()) lifeDiff -= life;
		lifeOffset = lifeOffsetValue.isActive() ? (int)lifeOffsetValue.newLowValue() : 0;
		lifeOffsetDiff = (int)lifeOffsetValue.newHighValue();
		if (!lifeOffsetValue.isRelative()) lifeOffsetDiff -= lifeOffset;
	}

	public boolean isComplete()
	{
		if (delayTimer < delay) return false;
		return durationTimer >= duration && activeCount == 0;
	}

	public float getPercentComplete()
	{
		if (delayTimer < delay) return 0;
		return Math.min(1, durationTimer / duration);
	}

	public ScaledNumericValue getEmission()
	{
		return emissionValue;
	}

	public ScaledNumericValue getLife()
	{
		return lifeValue;
	}

	/**
	 * Stored only; libGDX also uses the position as the spawn point of new particles.
	 */
	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void setContinuous(boolean continuous)
	{
		this.continuous = continuous;
	}

	public void setAdditive(boolean additive)
	{
		this.additive = additive;
	}

	/**
	 * The flip flags, additive and the sprite are stored and copied but never read here; libGDX
	 * uses them when drawing.
	 */
	public void setFlip(boolean flipX, boolean flipY)
	{
		this.flipX = flipX;
		this.flipY = flipY;
	}

	void setSprite(Sprite sprite)
	{
		this.sprite = sprite;
	}

	String getImagePath()
	{
		return imagePath;
	}

	void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}
}
