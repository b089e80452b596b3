/*
 * Holds textures that cover a rectangular span of map tiles, recorded as tilesX by tilesY and
 * copied onto the low-res asset when one exists. A static table preloads the border and obstructed
 * tile images for spans from 1x1 to 3x3, indexed [tilesX - 1][tilesY - 1], with null for the 1x3
 * and 3x1 spans that have no image. The tile pixel size is read lazily from the base border tile
 * and cached. initialize marks that base tile through setAsBlockingAsset.
 */
package com.draviria.animaltown.assets;

import com.draviria.animaltown.Config;

public class TiledAsset extends GameAssetManager.TextureAsset {

	public static TiledAsset	BASE_BORDER_TILE;
	public static TiledAsset	WATER_BORDER_TILE;
	public static TiledAsset[][]	BASE_BORDER_TILES;
	public static TiledAsset[][]	BASE_OBSTRUCTED_TILES;
	/**
	 * Zero means not yet read, so a base tile that still reports 0 makes the getters read it again
	 * on the next call.
	 */
	private static int			tileWidth					= 0;
	private static int			tileHeight					= 0;
	static {
		BASE_BORDER_TILE = new TiledAsset(Config.BGS_FOLDER + "bgTile_h.png", 1, 1);
		// Water borders share the very same instance as the base border, not a copy.
		WATER_BORDER_TILE = BASE_BORDER_TILE;
		// Row is tilesX - 1 and column is tilesY - 1, so BASE_BORDER_TILES[1][2] is the 2x3 tile;
		// [0][2] and [2][0] are null.
		BASE_BORDER_TILES = new TiledAsset[][]{{new TiledAsset(Config.BGS_FOLDER + "bgTile_free1x1.png", 1, 1), new TiledAsset(Config.BGS_FOLDER + "bgTile_free1x2.png", 1, 2), null},
												{new TiledAsset(Config.BGS_FOLDER + "bgTile_free2x1.png", 2, 1), new TiledAsset(Config.BGS_FOLDER + "bgTile_free2x2.png", 2, 2), new TiledAsset(Config.BGS_FOLDER + "bgTile_free2x3.png", 2, 3)},
												{null, new TiledAsset(Config.BGS_FOLDER + "bgTile_free3x2.png", 3, 2), new TiledAsset(Config.BGS_FOLDER + "bgTile_free3x3.png", 3, 3)}};
		BASE_OBSTRUCTED_TILES = new TiledAsset[][]{{new TiledAsset(Config.BGS_FOLDER + "bgTile_obstructed1x1.png", 1, 1), new TiledAsset(Config.BGS_FOLDER + "bgTile_obstructed1x2.png", 1, 2), null},
												   {new TiledAsset(Config.BGS_FOLDER + "bgTile_obstructed2x1.png", 2, 1), new TiledAsset(Config.BGS_FOLDER + "bgTile_obstructed2x2.png", 2, 2), new TiledAsset(Config.BGS_FOLDER + "bgTile_obstructed2x3.png", 2, 3)},
												   {null, new TiledAsset(Config.BGS_FOLDER + "bgTile_obstructed3x2.png", 3, 2), new TiledAsset(Config.BGS_FOLDER + "bgTile_obstructed3x3.png", 3, 3)}};
	}

	public int					tilesX;
	public int					tilesY;

	public TiledAsset() {
		super();
		autoCalculateDimensions = true;
	}

	protected TiledAsset(String filePath, int tilesX, int tilesY, int originX, int originY, int width, int height, boolean checkTransparency) {
		super(filePath, originX, originY, width, height, checkTransparency);
		this.tilesX = tilesX;
		this.tilesY = tilesY;
		// The low-res copy must report the same span so layout does not change when the full
		// texture replaces it.
		if (hasLowResAsset()) {
			TiledAsset lowResAsset = (TiledAsset) getLowResAsset();
			lowResAsset.tilesX = tilesX;
			lowResAsset.tilesY = tilesY;
		}
	}

	protected TiledAsset(String filePath, int tilesX, int tilesY, int originX, int originY, int width, int height) {
		// Overloads without the flag default checkTransparency to true.
		this(filePath, tilesX, tilesY, originX, originY, width, height, true);
	}

	protected TiledAsset(String filePath, int tilesX, int tilesY, boolean checkTransparency) {
		super(filePath, checkTransparency);
		this.tilesX = tilesX;
		this.tilesY = tilesY;
		if (hasLowResAsset()) {
			TiledAsset lowResAsset = (TiledAsset) getLowResAsset();
			lowResAsset.tilesX = tilesX;
			lowResAsset.tilesY = tilesY;
		}
	}

	protected TiledAsset(String filePath, int tilesX, int tilesY) {
		this(filePath, tilesX, tilesY, true);
	}

	public static int getTileWidth() {
		if (tileWidth == 0) {
			tileWidth = BASE_BORDER_TILE.getWidth();
		}
		return tileWidth;
	}

	public static int getTileHeight() {
		if (tileHeight == 0) {
			tileHeight = BASE_BORDER_TILE.getHeight();
		}
		return tileHeight;
	}

	public static void initialize() {
		BASE_BORDER_TILE.setAsBlockingAsset();
	}

	public static TiledAsset get(String filePath, int tilesX, int tilesY) {
		return new TiledAsset(filePath, tilesX, tilesY);
	}
}
