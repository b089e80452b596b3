// Stand-in for libGDX 0.9 TextureAtlas: reads a texture packer pack file (pages and named regions) and gives its regions.
package com.badlogic.gdx.graphics.g2d;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Only lists and finds regions; libGDX's TextureAtlas also builds sprites and nine patches from
 * them (createSprite, createPatch) and can be constructed straight from a pack file.
 */
public class TextureAtlas implements Disposable
{
	/** The pages and regions listed in a pack file. */
	public static class TextureAtlasData
	{
		public static class Page
		{
			public final FileHandle textureFile;
			public Texture texture;
			public final boolean useMipMaps;
			public final Format format;
			public final TextureFilter minFilter;
			public final TextureFilter magFilter;
			public final TextureWrap uWrap;
			public final TextureWrap vWrap;

			public Page(FileHandle handle, boolean useMipMaps, Format format, TextureFilter minFilter, TextureFilter magFilter, TextureWrap uWrap, TextureWrap vWrap)
			{
				this.textureFile = handle;
				this.useMipMaps = useMipMaps;
				this.format = format;
				this.minFilter = minFilter;
				this.magFilter = magFilter;
				this.uWrap = uWrap;
				this.vWrap = vWrap;
			}
		}

		public static class Region
		{
			public Page page;
			public int index = -1;
			public String name;
			public float offsetX;
			public float offsetY;
			public int originalWidth;
			public int originalHeight;
			public boolean rotate;
			public int left;
			public int top;
			public int width;
			public int height;
			public boolean flip;
		}

		final Array<Page> pages = new Array<Page>();
		final Array<Region> regions = new Array<Region>();

		public TextureAtlasData(FileHandle packFile, FileHandle imagesDir, boolean flip)
		{
			try
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(packFile.read(), "UTF-8"), 64);
				try
				{
					parse(reader, imagesDir, flip);
				}
				finally
				{
					reader.close();
				}
			}
			catch (GdxRuntimeException ex)
			{
				throw ex;
			}
			catch (Exception ex)
			{
				throw new GdxRuntimeException("Error reading pack file: " + packFile, ex);
			}
		}

		private void parse(BufferedReader reader, FileHandle imagesDir, boolean flip) throws java.io.IOException
		{
			Page page = null;
			Map<String, String> values = new HashMap<String, String>();
			String line = reader.readLine();
			while (line != null)
			{
				if (line.trim().length() == 0)
				{
					page = null;
					line = reader.readLine();
					continue;
				}
				String name = line.trim();
				// key: value lines that belong to this page or region
				values.clear();
				while ((line = reader.readLine()) != null && line.indexOf(':') != -1 && line.trim().length() > 0)
				{
					int colon = line.indexOf(':');
					values.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
				if (page == null)
				{
					Format format = values.containsKey("format") ? Format.valueOf(values.get("format")) : Format.RGBA8888;
					TextureFilter min = TextureFilter.Nearest, mag = TextureFilter.Nearest;
					if (values.containsKey("filter"))
					{
						String[] filter = tuple(values.get("filter"));
						min = TextureFilter.valueOf(filter[0]);
						mag = TextureFilter.valueOf(filter.length > 1 ? filter[1] : filter[0]);
					}
					String direction = values.containsKey("repeat") ? values.get("repeat") : "none";
					TextureWrap repeatX = direction.contains("x") ? TextureWrap.Repeat : TextureWrap.ClampToEdge;
					TextureWrap repeatY = direction.contains("y") ? TextureWrap.Repeat : TextureWrap.ClampToEdge;
					boolean mipMaps = min != TextureFilter.Nearest && min != TextureFilter.Linear;
					page = new Page(imagesDir.child(name), mipMaps, format, min, mag, repeatX, repeatY);
					pages.add(page);
				}
				else
				{
					Region region = new Region();
					region.page = page;
					region.name = name;
					region.rotate = Boolean.valueOf(values.get("rotate"));
					int[] xy = ints(values.get("xy"));
					int[] size = ints(values.get("size"));
					region.left = xy[0];
					region.top = xy[1];
					region.width = size[0];
					region.height = size[1];
					int[] orig = values.containsKey("orig") ? ints(values.get("orig")) : size;
					region.originalWidth = orig[0];
					region.originalHeight = orig[1];
					int[] offset = values.containsKey("offset") ? ints(values.get("offset")) : new int[] { 0, 0 };
					region.offsetX = offset[0];
					region.offsetY = offset[1];
					if (values.containsKey("index")) region.index = Integer.parseInt(values.get("index"));
					region.flip = flip;
					regions.add(region);
				}
			}
		}

		private static String[] tuple(String value)
		{
			String[] parts = value.split(",");
			for (int i = 0; i < parts.length; i++)
				parts[i] = parts[i].trim();
			return parts;
		}

		private static int[] ints(String value)
		{
			if (value == null) throw new GdxRuntimeException("Invalid pack file: region without xy/size");
			String[] parts = tuple(value);
			int[] result = new int[parts.length];
			for (int i = 0; i < parts.length; i++)
				result[i] = Integer.parseInt(parts[i]);
			return result;
		}

		public Array<Page> getPages()
		{
			return pages;
		}

		public Array<Region> getRegions()
		{
			return regions;
		}
	}

	/** A region of a page, with the packing facts (whitespace stripped, original size, index). */
	public static class AtlasRegion extends TextureRegion
	{
		public int index;
		public String name;
		public float offsetX;
		public float offsetY;
		public int packedWidth;
		public int packedHeight;
		public int originalWidth;
		public int originalHeight;
		public boolean rotate;

		public AtlasRegion(Texture texture, int x, int y, int width, int height)
		{
			super(texture, x, y, width, height);
			originalWidth = width;
			originalHeight = height;
			packedWidth = width;
			packedHeight = height;
		}

		public AtlasRegion(AtlasRegion region)
		{
			setRegion(region);
			index = region.index;
			name = region.name;
			offsetX = region.offsetX;
			offsetY = region.offsetY;
			packedWidth = region.packedWidth;
			packedHeight = region.packedHeight;
			originalWidth = region.originalWidth;
			originalHeight = region.originalHeight;
			rotate = region.rotate;
		}

		/** Flips the region and its offsets. */
		public void flip(boolean x, boolean y)
		{
			super.flip(x, y);
			if (x) offsetX = originalWidth - offsetX - (rotate ? packedHeight : packedWidth);
			if (y) offsetY = originalHeight - offsetY - (rotate ? packedWidth : packedHeight);
		}
	}

	private final Set<Texture> textures = new HashSet<Texture>();
	private final List<AtlasRegion> regions = new ArrayList<AtlasRegion>();

	public TextureAtlas(TextureAtlasData data)
	{
		Map<TextureAtlasData.Page, Texture> pageToTexture = new HashMap<TextureAtlasData.Page, Texture>();
		for (TextureAtlasData.Page page : data.pages)
		{
			Texture texture = page.texture != null ? page.texture : new Texture(page.textureFile, page.format, page.useMipMaps);
			texture.setFilter(page.minFilter, page.magFilter);
			texture.setWrap(page.uWrap, page.vWrap);
			textures.add(texture);
			pageToTexture.put(page, texture);
		}
		for (TextureAtlasData.Region region : data.regions)
		{
			int width = region.width;
			int height = region.height;
			AtlasRegion atlasRegion = new AtlasRegion(pageToTexture.get(region.page), region.left, region.top, region.rotate ? height : width, region.rotate ? width : height);
			atlasRegion.index = region.index;
			atlasRegion.name = region.name;
			atlasRegion.offsetX = region.offsetX;
			atlasRegion.offsetY = region.offsetY;
			atlasRegion.originalHeight = region.originalHeight;
			atlasRegion.originalWidth = region.originalWidth;
			atlasRegion.rotate = region.rotate;
			atlasRegion.packedWidth = width;
			atlasRegion.packedHeight = height;
			if (region.flip) atlasRegion.flip(false, true);
			regions.add(atlasRegion);
		}
	}

	public List<AtlasRegion> getRegions()
	{
		return regions;
	}

	/** The first region with the name, or null. */
	public AtlasRegion findRegion(String name)
	{
		for (AtlasRegion region : regions)
			if (region.name.equals(name)) return region;
		return null;
	}

	/** Every region with the name, in index order. */
	public List<AtlasRegion> findRegions(String name)
	{
		List<AtlasRegion> matched = new ArrayList<AtlasRegion>();
		for (AtlasRegion region : regions)
			if (region.name.equals(name)) matched.add(new AtlasRegion(region));
		Collections.sort(matched, new Comparator<AtlasRegion>()
		{
			public int compare(AtlasRegion a, AtlasRegion b)
			{
				return a.index - b.index;
			}
		});
		return matched;
	}

	public Set<Texture> getTextures()
	{
		return textures;
	}

	public void dispose()
	{
		for (Texture texture : textures)
			texture.dispose();
		textures.clear();
	}
}
