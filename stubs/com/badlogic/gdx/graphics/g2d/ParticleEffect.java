// Stand-in for libGDX 0.9 ParticleEffect: the emitters of an effect file with their images; it runs them over time and draws nothing.
package com.badlogic.gdx.graphics.g2d;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class ParticleEffect
{
	private final Array<ParticleEmitter> emitters;

	public ParticleEffect()
	{
		emitters = new Array<ParticleEmitter>();
	}

	public ParticleEffect(ParticleEffect effect)
	{
		emitters = new Array<ParticleEmitter>();
		for (int i = 0; i < effect.emitters.size; i++)
			emitters.add(new ParticleEmitter(effect.emitters.get(i)));
	}

	public void start()
	{
		for (int i = 0; i < emitters.size; i++)
			emitters.get(i).start();
	}

	public void draw(SpriteBatch spriteBatch)
	{
		for (int i = 0; i < emitters.size; i++)
			emitters.get(i).draw(spriteBatch);
	}

	/**
	 * Only advances the emitters' timers, because ParticleEmitter draws nothing here; libGDX also
	 * draws each emitter's particles with the batch.
	 */
	public void draw(SpriteBatch spriteBatch, float delta)
	{
		for (int i = 0; i < emitters.size; i++)
			emitters.get(i).draw(spriteBatch, delta);
	}

	public boolean isComplete()
	{
		for (int i = 0; i < emitters.size; i++)
			if (!emitters.get(i).isComplete()) return false;
		return true;
	}

	public void setPosition(float x, float y)
	{
		for (int i = 0; i < emitters.size; i++)
			emitters.get(i).setPosition(x, y);
	}

	public Array<ParticleEmitter> getEmitters()
	{
		return emitters;
	}

	public void load(FileHandle effectFile, FileHandle imagesDir)
	{
		loadEmitters(effectFile);
		loadEmitterImages(imagesDir);
	}

	/**
	 * Reads the emitters: each is a name line followed by "- Section -" headers with "key: value" lines;
	 * the "- Image Path -" section holds the image file name on its own line.
	 */
	private void loadEmitters(FileHandle effectFile)
	{
		emitters.clear();
		List<String> lines = new ArrayList<String>();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(effectFile.read(), "UTF-8"), 512);
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
					lines.add(line);
			}
			finally
			{
				reader.close();
			}
		}
		catch (Exception ex)
		{
			throw new GdxRuntimeException("Error loading effect: " + effectFile, ex);
		}
		for (int i = 0; i < lines.size(); i++)
		{
			if (!isSection(lines.get(i), "Delay") || i == 0) continue;
			String name = lines.get(i - 1).trim();
			Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();
			String imagePath = null;
			int j = i;
			while (j < lines.size())
			{
				String header = lines.get(j).trim();
				if (!header.startsWith("- ") || !header.endsWith("-")) break;
				String section = header.substring(2, header.length() - 1).trim();
				if (section.equals("Delay") && j != i) break;
				j++;
				if (section.equals("Image Path"))
				{
					if (j < lines.size()) imagePath = lines.get(j++).trim();
					continue;
				}
				Map<String, String> values = new HashMap<String, String>();
				while (j < lines.size() && lines.get(j).indexOf(':') != -1 && !lines.get(j).trim().startsWith("- "))
				{
					String line = lines.get(j++);
					int colon = line.indexOf(':');
					values.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
				sections.put(section, values);
			}
			ParticleEmitter emitter = new ParticleEmitter();
			try
			{
				emitter.load(sections);
			}
			catch (NumberFormatException ex)
			{
				throw new GdxRuntimeException("Error parsing emitter '" + name + "' of effect: " + effectFile, ex);
			}
			emitter.setImagePath(imagePath);
			emitters.add(emitter);
			i = j - 1;
		}
	}

	private static boolean isSection(String line, String name)
	{
		line = line.trim();
		return line.startsWith("- ") && line.endsWith("-") && line.substring(2, line.length() - 1).trim().equals(name);
	}

	private void loadEmitterImages(FileHandle imagesDir)
	{
		for (int i = 0; i < emitters.size; i++)
		{
			ParticleEmitter emitter = emitters.get(i);
			String imagePath = emitter.getImagePath();
			if (imagePath == null || imagePath.length() == 0) continue;
			String imageName = new File(imagePath.replace('\\', '/')).getName();
			emitter.setSprite(new Sprite(loadTexture(imagesDir.child(imageName))));
		}
	}

	protected Texture loadTexture(FileHandle file)
	{
		return new Texture(file);
	}
}
