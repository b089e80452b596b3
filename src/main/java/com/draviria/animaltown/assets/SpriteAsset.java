/*
 * Builds a looping frame animation from the regions of a packed sprite sheet and serves the frame
 * that matches the wall-clock time elapsed since the asset was created. setTextureRegions takes
 * the regions whose name matches the animation name, or every region in the atlas when none match,
 * and derives fps, frame size and the right edge of the trimmed frame from them. Until that
 * animation exists, getNextFrame forwards to the low-res asset, which is why the constructor
 * copies fps onto it. Static factories create new instances, except the loading sprite and the
 * per-color spinners, which are created once and then reused.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpriteAsset extends PackedAsset {

	private Animation	animation;
	/**
	 * Packed width plus offsetX of the first region, i.e. where the trimmed image ends inside the
	 * untrimmed frame: packedWidth 40 with offsetX 12 gives 52.
	 */
	private int			rightOffset	= 0;

	public SpriteAsset() {
		autoCalculateDimensions = true;
	}

	public SpriteAsset(String spriteSheetPath, String animationName, int originX, int originY, int fps, boolean checkTransparency) {
		super(spriteSheetPath, animationName, originX, originY, checkTransparency);
		this.fps = fps;
		this.startTime = Utility.getCurrentEpochTimeMillis();
		autoCalculateDimensions = true;
		// The low-res placeholder must animate at the same rate, since getNextFrame delegates to
		// it until the full animation is ready.
		if (this.hasLowResAsset()) {
			SpriteAsset lowResAsset = (SpriteAsset) getLowResAsset();
			lowResAsset.fps = fps;
		}
	}

	protected SpriteAsset(String lowResPath, int fps, boolean checkTransparency) {
		this(lowResPath, null, 0, 0, fps, checkTransparency);
		autoCalculateDimensions = true;
	}

	@Override
	public int getRightOffset() {
		return rightOffset;
	}

	@Override
	protected void setTextureRegions() {
		TextureAtlas textureAtlas = getTextureAtlas();
		List<TextureAtlas.AtlasRegion> regions = textureAtlas.findRegions(this.assetName);
		// No region carries the asset name, so each region in the atlas becomes a frame.
		if (regions.isEmpty()) {
			regions = textureAtlas.getRegions();
		}
		if (!regions.isEmpty()) {
			// With no fps given, the rate equals the frame count, so one loop lasts one second: 8
			// regions give fps 8 and 0.125 s per frame.
			if (fps <= 0) {
				fps = regions.size();
			}
			animation = new Animation(1f / (float) (fps), regions);
			// Width is the untrimmed original width, while height is the packed (trimmed) height.
			width = regions.get(0).originalWidth;
			height = regions.get(0).packedHeight;
			int pw = regions.get(0).packedWidth;
			float offsetX = regions.get(0).offsetX;
			rightOffset = (int) (pw + offsetX);
			// Once the real animation exists, the low-res placeholder is no longer needed.
			unloadLowResAsset();
		} else {
			Gdx.app.error(getClass().getName(), "Sprite regions are empty for " + fileName);
		}
	}

	private float stateTime = 0f;
	private long startTime = Utility.getCurrentEpochTimeMillis();
	
	/**
	 * Elapsed time is measured from startTime rather than accumulated from delta; delta is only
	 * passed on to the low-res asset. For example, 2500 ms elapsed gives 2.5 s, which at fps 4
	 * (0.25 s per frame) is frame 10, wrapped by the looping animation. The method returns null
	 * when there is neither an animation nor a low-res asset.
	 */
	public TextureRegion getNextFrame(float delta) {
		long currentTime = Utility.getCurrentEpochTimeMillis();
		stateTime = (currentTime - startTime) / 1000.0f;
		return animation != null ? animation.getKeyFrame(Math.abs(stateTime), true) : (hasLowResAsset() ? ((SpriteAsset) getLowResAsset()).getNextFrame(delta) : null);
	}

	private int fps = 0;
	private static SpriteAsset loadingAsset = null;
	/**
	 * Spinners are cached by color; the fps of the first request for a color sticks, and later
	 * calls with another fps get the cached instance.
	 */
	private static Map<Color, SpriteAsset> loadingSpinnerSpriteAssetMap = new HashMap<Color, SpriteAsset>();

	public static SpriteAsset getLoadingAsset() {
		if (loadingAsset == null) {
			loadingAsset = new SpriteAsset(getLoadingSpritePath(), null, 1, 1, 0, false);
		}
		return loadingAsset;
	}
	
	public static SpriteAsset getLoadingSpinnerAsset() {
		// Defaults to green at 6 fps.
		return getLoadingSpinnerAsset(Color.GREEN, 6);
	}

	public static SpriteAsset getLoadingSpinnerAsset(Color color) {
		// fps 0 makes the spinner show one frame per region per second.
		return getLoadingSpinnerAsset(color, 0);
	}
	
	public static SpriteAsset getLoadingSpinnerAsset(Color color, int fps) {
		if (!loadingSpinnerSpriteAssetMap.containsKey(color)) {
			loadingSpinnerSpriteAssetMap.put(color, new SpriteAsset(getLoadingSpinnerPath(color), null, 0, 0, fps, false));
		}
		return loadingSpinnerSpriteAssetMap.get(color);
	}

	private static String getLoadingSpinnerPath(Color color) {
		StringBuffer pathPrefix = new StringBuffer("misc");
		// Only GRAY selects the gray sheet; every other color maps to the green one.
		return color.equals(Color.GRAY) ? pathPrefix + "/loaderlogogray" : pathPrefix + "/loaderlogogreen";
	}

	public static SpriteAsset getLocationSwitchLoadingScreenAsset() {
		// A fresh asset on each call, built from the current location's pack file; nothing is
		// cached.
		return new SpriteAsset(Config.CURRENT_LOCATION.getLoadingScreenPackFileName(), 0, false);
	}
	
	public static String getLoadingSpritePath() {
		return Config.ASSET_FOLDER_DEFAULTS + "/helper_loading.txt";
	}
	
	public static SpriteAsset get(String spriteSheetPath, String animationPrefix, int originX, int originY, int fps, boolean checkTransparency) {
		return new SpriteAsset(spriteSheetPath, animationPrefix, originX, originY, fps, checkTransparency);
	}

	public static SpriteAsset get(SpriteAnimation spriteAnimation, int originX, int originY, boolean checkTransparency) {
		return new SpriteAsset(spriteAnimation.getSpritePath(), spriteAnimation.getName(), originX, originY, spriteAnimation.fps, checkTransparency);
	}

	public static SpriteAsset get(SpriteAnimation spriteAnimation, boolean checkTransparency) {
		return get(spriteAnimation, 0, 0, checkTransparency);
	}
}
