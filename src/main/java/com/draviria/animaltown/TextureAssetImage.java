/*
 * Draws a texture asset that may load lazily, showing a fallback asset while the actual asset has
 * failed and retrying the load on an interval. act records the frame delta. draw then runs
 * checkBackedAsset to choose which asset backs the image, advances the animation frame for sprite
 * assets, and shifts and flips the region only for the duration of the draw. Touches on
 * transparent pixels are rejected, with the x coordinate mirrored when the image is flipped.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.UiAsset;

public class TextureAssetImage extends Image {
	protected GameAssetManager.TextureAsset asset;
	/**
	 * The asset actually being shown, which is either asset or a fallback. It is set only through
	 * setBackedAsset once that asset is loaded.
	 */
	protected GameAssetManager.TextureAsset backedAsset;
	public String fileName;
	public Integer regionHeight;
	public Integer regionWidth;
	protected boolean isFlipped = false;
	private boolean isFirstLoad = true;
	protected boolean tryLoadingActualAsset = false;
	public float skewX = 0;
	public float skewY = 0;

	protected boolean isAnimation = false;
	public boolean isAnimating = false;
	private float offsetY = 0;
	private float offsetX = 0;
	protected long ASSET_REFRESH_INTERVAL = 20;
	/**
	 * Starts above the interval, so the first failure triggers a reload immediately.
	 */
	protected float timeSinceLastRefreshTry = ASSET_REFRESH_INTERVAL + 1;
	private float lastActDelta = 0;
	public TextureAssetImage() {
	}

	public TextureAssetImage(UiAsset uiasset) {
		this(uiasset.getAsset());
		width = uiasset.getWidth();
		height = uiasset.getHeight();
	}

	public TextureAssetImage(GameAssetManager.TextureAsset actualAsset) {
		this(actualAsset, null, true);
	}

	public TextureAssetImage(GameAssetManager.TextureAsset actualAsset, GameAssetManager.TextureAsset fallbackAsset, boolean tryLoadingActualAsset) {
		this(actualAsset, fallbackAsset, tryLoadingActualAsset, Scaling.stretch, 1, null);
	}

	private GameAssetManager.TextureAsset fallbackAsset;

	public TextureAssetImage(GameAssetManager.TextureAsset actualAsset, GameAssetManager.TextureAsset fallbackAsset, boolean tryLoadingActualAsset, Scaling scaling, int align, String name) {
		super(actualAsset.getTextureRegion(), scaling, align, name);
		// setBackedAsset succeeds here only if the asset is already loaded; otherwise
		// checkBackedAsset attaches it on a later draw.
		setAsset(actualAsset);
		this.width = this.asset.width;
		this.height = this.asset.height;
		setBackedAsset(asset);
		this.fallbackAsset = fallbackAsset;
		this.tryLoadingActualAsset = tryLoadingActualAsset;
	}

	public void flip() {
		isFlipped = !isFlipped;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		boolean touchDown = super.touchDown(x, y, pointer);
		return touchDown && !isTransparent((int) x, (int) y);
	}

	public boolean isTransparent(int x, int y) {
		if (backedAsset != null) {
			// Mirrors x when flipped: with a width of 100, a touch at x 10 is checked at 90.
			return isFlipped ? backedAsset.isTransparent(backedAsset.getWidth() - x, y) : backedAsset.isTransparent(x, y);
		}
		return false;
	}

	public void pause() {
		isAnimating = false;
	}

	public void resume() {
		// Animation stays off while the game stage is in edit mode.
		isAnimating = !KiwiGame.gameStage.editMode;
	}

	public void start() {
		isAnimating = true;
	}

	protected boolean setBackedAsset(GameAssetManager.TextureAsset newBackedAsset) {
		// Rejects null, unchanged or unloaded assets, so callers can retry every frame; the return
		// value tells whether the switch happened.
		if (newBackedAsset != null && backedAsset != newBackedAsset && newBackedAsset.isLoaded()) {
			backedAsset = newBackedAsset;
			isAnimation = backedAsset instanceof SpriteAsset;
			if (isAnimation) {
				setAlign(8);
			}
			// Only sprite assets animate, so static assets leave isAnimating false.
			isAnimating = isAnimation;
			loadAsset();
			return true;
		}
		return false;
	}

	public void delete() {
		remove();
	}

	public void setAsset(GameAssetManager.TextureAsset newAsset) {
		if (asset == null || !asset.equals(newAsset)) {
			asset = newAsset;
			fileName = asset.getPath();
		}
	}

	public GameAssetManager.TextureAsset getAsset() {
		return asset;
	}

	/**
	 * Takes the region and size from the backed asset and resets the vertical frame offset;
	 * backedAsset must be non-null.
	 */
	public void loadAsset() {
		float width = this.width;
		setRegion(backedAsset.getTextureRegion());
		this.width = backedAsset.width;
		this.height = backedAsset.height;
		super.validate();

		offsetY = 0;
	}

	@Override
	public void act(float delta) {
		lastActDelta = delta;
		super.act(delta);

	}

	/**
	 * offsetY is the trimmed space left by atlas packing: originalHeight 100, offsetY 10 and
	 * packedHeight 60 give 30. When the image is flipped, offsetX is taken from the opposite side.
	 */
	private void setAnimationRegion(float delta) {
		if (isAnimation && isAnimating) {
			TextureAtlas.AtlasRegion aRegion = (TextureAtlas.AtlasRegion) ((SpriteAsset) backedAsset).getNextFrame(delta);
			if(aRegion!= null){
				offsetY = aRegion.originalHeight - aRegion.offsetY - aRegion.packedHeight;
				offsetX = isFlipped ? aRegion.originalWidth - aRegion.offsetX - aRegion.packedWidth : aRegion.offsetX;
				height = aRegion.packedHeight;
				// Frames of a low-res asset are scaled by Config.RES_SCALE so they match full-res
				// dimensions.
				float scale = asset.hasLowResAsset() ? Config.RES_SCALE : 1f;
				offsetY *= scale;
				offsetX *= scale;
				height *= scale;
				setRegion(aRegion);
			}

		}
	}

	public void checkBackedAsset(float delta) {
		// Lazy load mechanism. Even though the asset was initialized in the constructor, there is a chance it might not have been loaded.

		if (isFirstLoad) {
			if (!asset.isLoaded()) {
				asset.reload();
			}
			isFirstLoad = false;
		}

		// On failure, whatever is currently shown becomes the fallback, so the image keeps that
		// picture while it waits.
		if (asset.hasFailed()) {
			if (backedAsset != null) {
				this.fallbackAsset = backedAsset;
			}
			if (backedAsset == fallbackAsset) {
				if (tryLoadingActualAsset) {
					// Accumulates draw deltas and reloads once more than 20 units have passed,
					// then resets the timer.
					if (timeSinceLastRefreshTry > ASSET_REFRESH_INTERVAL) {
						asset.reload();
						timeSinceLastRefreshTry = 0;
					} else {
						timeSinceLastRefreshTry += delta;
					}

				}
			} else {
				if (fallbackAsset != null) {
					setBackedAsset(fallbackAsset);
				}
			}
		} else {
			// Reached once asset is no longer failed, including after unLoad has cleared
			// backedAsset; the switch happens only after the reload finishes.
			if (backedAsset != asset) { // Only when the actual asset is reloaded.
				setBackedAsset(asset);
			}
		}

	}

	public void drawSprite(Sprite spriteRegion, SpriteBatch batch, float parentAlpha) {
		// Sprite vertices are in local space with five floats per corner, so indices 0, 5, 10 and
		// 15 hold x and the next index holds y. They are moved to actor space for the draw and
		// moved back afterwards.
		float[] vertices = spriteRegion.getVertices();

		vertices[0] += this.x; vertices[1] += this.y;
		vertices[5] += this.x; vertices[6] += this.y;
		vertices[10] += this.x; vertices[11] += this.y;
		vertices[15] += this.x; vertices[16] += this.y;
		
		validate();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		spriteRegion.draw(batch);
		vertices[0] -= this.x; vertices[1] -= this.y;
		vertices[5] -= this.x; vertices[6] -= this.y;
		vertices[10] -= this.x; vertices[11] -= this.y;
		vertices[15] -= this.x; vertices[16] -= this.y;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		checkBackedAsset(lastActDelta);
		boolean flip = isFlipped;
		if (backedAsset != null && backedAsset.isLoaded()) {
			setAnimationRegion(lastActDelta);
			final TextureRegion region = getRegion();

			// A non-sprite region that differs from the backed asset's region is stale, so the
			// region is reloaded instead of drawn.
			if (region != null && (region instanceof Sprite || backedAsset.getTextureRegion() == null || backedAsset.getTextureRegion() == region)) {
				region.getTexture();

				validate();
				// The offsets and flip are applied only around the draw and then undone, because
				// flip toggles state and x/y are the actor's real position.
				this.y += offsetY;
				this.x += offsetX;
				region.flip(flip, false);
				if (region instanceof Sprite) {
					drawSprite((Sprite)region, batch, parentAlpha);
				}
				else {
					super.draw(batch, parentAlpha);
				}
				region.flip(flip, false);
				this.x -= offsetX;
				this.y -= offsetY;
			} else {
				loadAsset();
			}
		}
	}

	@Override
	public void layout() {
		// Sizes the image from its region only when no width has been set and a low-res asset is
		// in use: a 50x40 region with a RES_SCALE of 2 becomes 100x80.
		if ((asset.hasLowResAsset() || (fallbackAsset != null && fallbackAsset.hasLowResAsset()))
				&& (this.height == 0 || asset instanceof SpriteAsset) && this.width == 0) {
			float imgWidth;
			float imgHeight;

			if (getPatch() != null) {
				imgWidth = getPatch().getTotalWidth();
				imgHeight = getPatch().getTotalHeight();
			} else {

				if (getRegion() == null) {
					return;
				}
				imgWidth = getRegion().getRegionWidth();

				imgHeight = getRegion().getRegionHeight();
			}
			this.setScaling(Scaling.stretch);
			if (this.height == 0) {
				this.height = Config.RES_SCALE * imgHeight;
			}
			this.width = Config.RES_SCALE * imgWidth;
		}

		super.layout();
	}

	public void setRegionHeight(int h) {
		regionHeight = h;
	}

	public void setRegionWidth(int w) {
		regionWidth = w;
	}

	public void setTextureFile(String string) {
		// intentionally does nothing
	}

	/**
	 * Uses fileName, regionWidth and regionHeight, so these must be set first. Only asset is
	 * replaced; checkBackedAsset switches the display on a later draw.
	 */
	public void setLoadTextureAsset(boolean checkTransparency) {
		GameAssetManager.TextureAsset tAsset = GameAssetManager.TextureAsset.get(fileName, checkTransparency);
		tAsset.setRegion(regionWidth, regionHeight);
		setAsset(tAsset);
	}

	public void fade() {
		// Fades to half alpha over 0.05 seconds.
		action(FadeTo.$(0.5f, 0.05f));
	}

	public void fadeIn() {
		action(FadeIn.$(0.05f));
	}

	/**
	 * Only animation assets are unloaded. Clearing backedAsset lets checkBackedAsset attach asset
	 * again on the next draw.
	 */
	public void unLoad() {
		if (this.backedAsset != null) {
			if(isAnimation ){
				this.backedAsset.unload();
			}
		}
		this.backedAsset = null;
		setRegion(null);

	}

	public boolean isFallBackAssetActive() {
		return backedAsset == fallbackAsset;
	}

}
