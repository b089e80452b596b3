/*
 * Wraps a scene2d Table so that it is drawn only once every texture it depends on has finished
 * loading, and routes clicks on its named child widgets to one IClickListener. Textures become
 * required through setBackground, the add helpers and the add and addActor overrides. Each act
 * clears assetsLoaded and runs checkRequiredAssets, which drops failed textures; on the first pass
 * where all are loaded, it re-applies the background patch, resizes button cells and invalidates
 * the layout. draw is skipped while anything is still loading, and click maps the clicked cell's
 * name to a WidgetId, plays its sound, tells the listener and reports a quest activity.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.sound.SoundManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the ClickListener of itself and of every button its helpers create, so all their
 * clicks arrive in click(Actor, float, float).
 */
public class Container extends Table implements ClickListener, LazyLoader{
	/**
	 * Kept separately from visible; only setHidden, activate and deactivate change it.
	 */
	protected boolean hidden = false;
	private UiAsset backgroundAsset;
	private IClickListener listener = null;
	/**
	 * Textures that must be loaded before draw runs. setRequiredAsset keeps them free of
	 * duplicates, and an entry whose load failed is removed so it stops holding drawing back.
	 */
	private List<GameAssetManager.TextureAsset> requiredAssets = new ArrayList<>();
	private List<TextureAssetImage> requiredImages= new ArrayList<>();
	/**
	 * True only when the latest checkRequiredAssets found every required texture loaded; act
	 * resets it each frame.
	 */
	public boolean assetsLoaded = false;
	/**
	 * Marks that the one-off layout pass after loading has run. It is cleared whenever the
	 * required lists are added to, the background changes or clear runs, so the pass repeats.
	 */
	public boolean layoutDoneWithAssetsLoaded = false;
	/**
	 * -1 means flip has not yet recorded the background's unflipped U coordinate.
	 */
	private float unflippedU = -1;
	/**
	 * Null unless a WidgetId constructor is used; tap passes it to the tap listener as is.
	 */
	protected WidgetId widgetId;
	/**
	 * Setting it through setTapListener also clears listener, after which click() no longer
	 * forwards anything.
	 */
	private IClickListener tapListener = null;

	public Container() {}
	
	/**
	 * Only sets the size fields; no background, required texture or click listener is registered.
	 */
	public Container(int _width, int _height){
		width = _width;
		height = _height;
	}

	/**
	 * Registers this container as its own click listener, so clicks on it reach click().
	 */
	public Container(UiAsset backgroundAsset) {
		setClickListener(this);
		setBackground(backgroundAsset);
	}

	/**
	 * The WidgetId's name becomes the Table name, which click() falls back to when the clicked
	 * actor has no cell.
	 */
	public Container(WidgetId widgetId) {
		super(widgetId.getName());
		this.widgetId = widgetId;
	}
	
	/**
	 * Runs the WidgetId constructor first so the name is set before the background and listener.
	 */
	public Container(UiAsset backgroundAsset, WidgetId widgetId) {
		this(widgetId);
		setClickListener(this);
		setBackground(backgroundAsset);
	}

	@Override
	public void clear() {
		assetsLoaded = false;
		layoutDoneWithAssetsLoaded = false;
		super.clear();
	}
	
	/**
	 * Adds each asset only once, but resets the flags even when nothing new was added, so the
	 * post-load layout runs again on the next act.
	 */
	public void setRequiredAsset(GameAssetManager.TextureAsset... assets) {
		for (int i = 0; i < assets.length; i++) {
			if (!requiredAssets.contains(assets[i])) {
				requiredAssets.add(assets[i]);
			}
		}
		reLayoutAssets();
	}
	
	/**
	 * Same rule for a single image, matched with contains.
	 */
	public void setRequiredImage(TextureAssetImage image) {
		if (!requiredImages.contains(image)) {
			requiredImages.add(image);
		}
		reLayoutAssets();
	}

	/**
	 * Removing does not reset the flags, so no new layout pass follows; from the next act on,
	 * drawing simply stops waiting for this asset.
	 */
	public void unsetRequiredAsset(GameAssetManager.TextureAsset asset) {
		requiredAssets.remove(asset);
	}

	public void unSetRequiredImage(TextureAssetImage image) {
		requiredImages.remove(image);
	}

	/**
	 * Mirrors horizontally only the first non-null region of the background nine-patch, and relies
	 * on getBackgroundPatch() returning a patch.
	 */
	public void flip(boolean flip) {
		TextureRegion backgroundRegion = null;
		TextureRegion[] patches = getBackgroundPatch().getPatches();
		for (int i = 0; i < patches.length; i++) {
			if (patches[i] != null) {
				backgroundRegion = patches[i];
				break;
			}
		}
		if (backgroundRegion != null) {
			// First call: record the unflipped U, then flip once so the test below can undo it.
			// Trace flip(false): U0 is stored, flip swaps U and U2, currentU now differs from U0,
			// so the region is flipped back; with flip(true) it stays flipped.
			if (unflippedU < 0) {
				unflippedU = backgroundRegion.getU();
				backgroundRegion.flip(true, false);
			}
			float currentU = backgroundRegion.getU();
			// Flip again only when the current state differs from the one asked for: flipped was
			// asked but U still equals the unflipped value, or unflipped was asked but U has
			// changed.
			if (flip && unflippedU == currentU || !flip && unflippedU != currentU) {
				backgroundRegion.flip(true, false);
			}
		}
	}

	/**
	 * Swaps the old background's entry in requiredAssets for the new one and sizes both the fields
	 * and the Table's own width and height to the asset, truncated to int. The argument must not
	 * be null. The final setRequiredAsset also resets the load flags.
	 */
	public void setBackground(UiAsset backgroundAsset) {
		if (this.backgroundAsset != null) {
			requiredAssets.remove(this.backgroundAsset.getAsset());
		}
		this.backgroundAsset = backgroundAsset;
		width = this.backgroundAsset.getWidth();
		width((int)width);
		height = this.backgroundAsset.getHeight();
		height((int)height);
		setRequiredAsset(backgroundAsset.getAsset());
	}

	/**
	 * Forces the next checkRequiredAssets to re-evaluate and repeat the one-off layout pass.
	 */
	private void reLayoutAssets() {
		assetsLoaded = false;
		layoutDoneWithAssetsLoaded = false;
	}

	/**
	 * Returns true for a loaded asset and also for a failed one, which it drops from
	 * requiredAssets so it cannot block drawing forever; only an asset still loading gives false.
	 */
	private boolean checkRequiredAsset(GameAssetManager.TextureAsset tAsset) {
		boolean loaded = true;
		if (!tAsset.isLoaded()) {
			if (tAsset.hasFailed()) {
				if (Config.DEBUG) {
					Gdx.app.debug(getClass().getSimpleName(), "Required Asset Failed, removing from list : " + tAsset);
				}
				requiredAssets.remove(tAsset);
			} else {
				loaded = false;
			}
		}
		return loaded;
	}
	
	/**
	 * An image with no asset counts as loaded; otherwise it follows the checkRequiredAsset rules,
	 * dropping a failed image from requiredImages.
	 */
	private boolean checkRequiredImage(TextureAssetImage tImage) {
		boolean loaded = true;
		if (tImage.getAsset() != null && !tImage.getAsset().isLoaded()) {
			if (tImage.getAsset().hasFailed()) {
				if (Config.DEBUG) {
					Gdx.app.debug(getClass().getSimpleName(), "Required Image Asset Failed, removing from list : " + tImage.getAsset());
				}
				requiredImages.remove(tImage);
			} else {
				loaded = false;
			}
		}
		return loaded;
	}

	/**
	 * Does nothing while assetsLoaded is true; act clears that flag first, so in practice the
	 * check runs every frame.
	 */
	public void checkRequiredAssets() {
		if (!assetsLoaded) {
			boolean tmpAssetsLoaded = true;
			int i;
			// Walks backwards because the check may remove the current entry, which must not shift
			// the indexes still to be visited. Once an entry is found still loading, the && skips
			// the checks of the rest, so their failures are only caught on a later pass.
			for (i = requiredAssets.size() - 1; i >= 0; i--) {
				if (tmpAssetsLoaded && checkRequiredAsset(requiredAssets.get(i))) {
					tmpAssetsLoaded = true;
				} else {
					tmpAssetsLoaded = false;
				}
			}
			// Images are checked the same way and are skipped entirely if an asset above was not
			// loaded.
			for (i = requiredImages.size() - 1; i >= 0; i--) {
				if (tmpAssetsLoaded && checkRequiredImage(requiredImages.get(i))) {
					tmpAssetsLoaded = true;
				} else {
					tmpAssetsLoaded = false;
				}
			}
			// Runs once per load. It re-applies the background as a patch, forces every Button
			// cell to its preferred size truncated to int, and invalidates the hierarchy so the
			// table lays out again.
			if(tmpAssetsLoaded && !layoutDoneWithAssetsLoaded) {
				if (Config.DEBUG) {
					Gdx.app.debug(this.getClass().getName(), "Name: " + name + "All assets loaded for " + this);
				}
				if (backgroundAsset != null) {
					// This is the patch overload of setBackground, not the UiAsset one above, so
					// requiredAssets and the flags are left alone.
					setBackground(backgroundAsset.getPatch());
				}
				List<Cell> cells = getCells();
				for (Cell<Actor> cell: cells) {
					Actor actor = cell.getWidget();
					if (actor instanceof Button) {
						Button button = (Button)actor;
						button.size((int) button.getPrefWidth(), (int) button.getPrefHeight());
					}
				}
				invalidateHierarchy();
				layoutDoneWithAssetsLoaded = true;
			}
			assetsLoaded = tmpAssetsLoaded;
		}
	}
	
	public boolean isDrawable() {
		return assetsLoaded;
	}

	/**
	 * Clearing assetsLoaded before the check makes the load state current each frame, so draw is
	 * stopped on any frame where a required texture reports not loaded.
	 */
	@Override
	public void act(float delta) {
		assetsLoaded = false;
		checkRequiredAssets();
		super.act(delta);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (isDrawable()) {
			super.draw(batch, parentAlpha);
		}
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	/**
	 * Hides, disables touch and sets hidden in one step; activate reverses all three and always
	 * returns true.
	 */
	public void deactivate(){
		visible = false;
		touchable = false;
		setHidden(true);
	}
	
	public boolean activate(){
		visible = true;
		touchable = true;
		setHidden(false);
		return true;
	}

	
	@Override
	public void click(Actor actor, float x, float y) {
		if (Config.DEBUG) {
			Gdx.app.debug(this.getClass().getName(),"Container's Actor " + actor + " clicked at " + x + ", " + y);
		}
		if (listener != null){
			Cell cell = getCell(actor);
			String name;
			if (cell != null) {
				name = cell.getName();
			} else {
				name = this.name;
			}
			if (name != null) {
				WidgetId id = WidgetId.getValue(name);
				SoundManager.play(id.getSoundName());
				listener.click(id);
				QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, id, WidgetActivity.CLICK);
			}
		}
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		boolean touchDown = super.touchDown(x, y, pointer);
		if (touchDown && isPressed && isTransparent((int)x, (int)y)){
			isPressed = false;
			touchDown = false;
		}
		return touchDown;
	}	
	
	/**
	 * Without a background, no point counts as transparent.
	 */
	public boolean isTransparent(int x, int y) {
		return  backgroundAsset == null ? false : backgroundAsset.getAsset().isTransparent(x, y);
	}

	public IClickListener getListener() {
		return listener;
	}
	
	/**
	 * Calls unfocus on the old listener before dropping it.
	 */
	public void removeListener() {
		if (listener != null) {
			listener.unfocus();
		}
		listener = null;
	}
	
	/**
	 * Ignored when the same listener is passed again; otherwise the old one is unfocused and the
	 * new one is focused, so the new value must not be null.
	 */
	public void setListener(IClickListener listener) {
		if (this.listener != listener) {
			removeListener();
			this.listener = listener;
			this.listener.focus();
		}
	}
	
	/**
	 * Zero pressed and unpressed offsets keep the image still when pressed, and no checked state
	 * is set. The button is registered under the WidgetId name so getCell(WidgetId) finds it, both
	 * textures become required, and the cell is sized to the up asset.
	 */
	public Cell<Button> addImageButton(UiAsset upButtonAsset, UiAsset downButtonAsset, WidgetId widgetId) {
		ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
		imageButtonStyle.up = upButtonAsset.getPatch();
		imageButtonStyle.down = downButtonAsset.getPatch();
		imageButtonStyle.checked = null;
		imageButtonStyle.pressedOffsetX = 0;
		imageButtonStyle.pressedOffsetY = 0;
		imageButtonStyle.unpressedOffsetX = 0;
		imageButtonStyle.unpressedOffsetY = 0;
		ImageButton imageButton = new ImageButton(imageButtonStyle, widgetId.getName());
		imageButton.setClickListener(this);
		register(widgetId.getName(), imageButton);
		setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset());
		return add(imageButton).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
	}
	
	/**
	 * Same as addImageButton, but with a checked patch and a DImageButton; all three textures
	 * become required.
	 */
	public Cell<Button> addDImageButton(UiAsset upButtonAsset, UiAsset downButtonAsset, UiAsset checkedButtonAsset, WidgetId widgetId) {
		ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
		imageButtonStyle.up = upButtonAsset.getPatch();
		imageButtonStyle.down = downButtonAsset.getPatch();
		imageButtonStyle.checked = checkedButtonAsset.getPatch();
		imageButtonStyle.pressedOffsetX = 0;
		imageButtonStyle.pressedOffsetY = 0;
		imageButtonStyle.unpressedOffsetX = 0;
		imageButtonStyle.unpressedOffsetY = 0;
		DImageButton imageButton = new DImageButton(imageButtonStyle, widgetId.getName());
		imageButton.setClickListener(this);
		register(widgetId.getName(), imageButton);
		setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset(), checkedButtonAsset.getAsset());
		return add(imageButton).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
	}
	
	/**
	 * Goes through the add override, which sizes the cell to the image and makes the image
	 * required.
	 */
	public Cell<TextureAssetImage> addImage(UiAsset imageAsset) {
		TextureAssetImage image = new TextureAssetImage(imageAsset.getAsset());
		return add(image);
	}
	
	/**
	 * The nested Container tracks its own background asset; this container's load check does not
	 * include it.
	 */
	public Cell<Table> addTextImage(UiAsset imageAsset, String text, Label.LabelStyle style) {
		Container table = new Container(imageAsset);
		Label label = new Label(text, style);
		table.add(label).center().expand();
		return add(table);
	}

	/**
	 * One asset serves as the up, down and checked background.
	 */
	public Cell<Button> addTextButton(UiAsset buttonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle style) {
		return addTextButton(buttonAsset, buttonAsset, widgetId, buttonLabel, style);
	}

	/**
	 * The up asset also serves as the checked background.
	 */
	public Cell<Button> addTextButton(UiAsset upButtonAsset, UiAsset downButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle style) {
		return addTextButton(upButtonAsset, downButtonAsset, upButtonAsset, widgetId, buttonLabel, style);
	}
	
	/**
	 * The passed style is cloned so that setting the patches leaves the caller's style untouched.
	 * Only up and down become required here, not the icon asset.
	 */
	public Cell<Button> addIconButton(UiAsset upButtonAsset, UiAsset downButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle passedStyle, UiAsset iconAsset, float changeIconX, float changeIconY) {
		TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(passedStyle);
		style.up = upButtonAsset.getPatch();
		style.down = downButtonAsset.getPatch();
		TextButton textButton = new IconButton(buttonLabel, style, widgetId.getName(), iconAsset, changeIconX, changeIconY);
		textButton.setClickListener(this);
		register(widgetId.getName(), textButton);
		setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset());
		return add(textButton).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
	}
	/**
	 * Clones the style the same way; the cell is sized to the up asset and all three textures
	 * become required.
	 */
	public Cell<Button> addTextButton(UiAsset upButtonAsset, UiAsset downButtonAsset, UiAsset checkedButtonAsset, WidgetId widgetId, String buttonLabel, TextButton.TextButtonStyle passedStyle) {
		TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(passedStyle);
		style.up = upButtonAsset.getPatch();
		style.down = downButtonAsset.getPatch();
		style.checked = checkedButtonAsset.getPatch();
		TextButton textButton = new TextButton(buttonLabel, style, widgetId.getName());
		textButton.setClickListener(this);
		register(widgetId.getName(), textButton);
		setRequiredAsset(upButtonAsset.getAsset(), downButtonAsset.getAsset(), checkedButtonAsset.getAsset());
		return add(textButton).width(upButtonAsset.getWidth()).height(upButtonAsset.getHeight());
	}

	public Cell<Label> addLabel(String labelText, Label.LabelStyle labelStyle) {
		Label label = new Label(labelText, labelStyle);
		label.setAlignment(4);
		return add(label);
	}
	
	/**
	 * The label gets the given listener directly; it is not registered under its name and is not
	 * given this container as click listener.
	 */
	public Cell<Label> addClickLabel(String labelText, Label.LabelStyle labelStyle, WidgetId widgetId, IClickListener listener) {
		ClickLabel label = new ClickLabel(labelText, labelStyle, widgetId.getName());
		label.setAlignment(4);
		label.setListener(listener);
		return add(label);
	}
	
	/**
	 * Registered under the WidgetId name so getCell(WidgetId) can find it.
	 */
	public Cell<Label> addLabel(String labelText, Label.LabelStyle labelStyle, WidgetId widgetId) {
		Label label = new Label(labelText, labelStyle, widgetId.getName());
		register(widgetId.getName(), label);
		return add(label);
	}

	
	/**
	 * Each named cell must hold a Button, and a name with no cell is skipped. Ignored cells are
	 * left out of the layout, so the hidden button gives up its space.
	 */
	public void shuffleButtons(String showButtonName, String hideButtonName) {
		Cell cell = getCell(showButtonName);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			button.visible = true;
			button.touchable = true;
			cell.ignore(false);
		}

		cell = getCell(hideButtonName);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			button.visible = false;
			button.touchable = false;
			cell.ignore(true);
		}

		invalidate();
	}
	
	/**
	 * Returns true only when a hidden button was made visible; a button already visible, or a
	 * missing cell, gives false and no relayout.
	 */
	public boolean showButton(WidgetId buttonWidgetId) {
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			Button button = (Button)cell.getWidget();
			if (!button.visible) {
				button.visible = true;
				button.touchable = true;
				cell.ignore(false);
				invalidate();
				return true;
			}		
		}
		return false;
	}
	
	/**
	 * Works like showButton in reverse: true only when a visible button was hidden, and ignore()
	 * drops its cell from the layout.
	 */
	public boolean hideButton(WidgetId buttonWidgetId) {
		boolean hidden = false;
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			Button button = (Button)cell.getWidget();
			if (button.visible) {
				button.visible = false;
				button.touchable = false;
				cell.ignore();
				invalidate();
				hidden = true;
			}		
		}
		return hidden;
	}

	public Cell getCell(WidgetId widgetId) {
		return getCell(widgetId.getName());
	}

	/**
	 * Leaves the button visible but untouchable and fades it to alpha 0.3 over 0.05 seconds;
	 * enableButton fades it back in over the same time.
	 */
	public void disableButton(WidgetId buttonWidgetId) {
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			Button button = (Button)cell.getWidget();
			button.touchable = false;
			button.action(FadeTo.$(0.3f, 0.05f));
		}
	}
	
	public void enableButton(WidgetId buttonWidgetId) {
		Cell cell = getCell(buttonWidgetId);
		if (cell != null) {
			Button button = (Button)cell.getWidget();
			button.touchable = true;
			button.action(FadeIn.$(0.05f));
		}
	}
	
	/**
	 * The point comes from the UI stage in stage coordinates, so this container's x and y are set
	 * in that space.
	 */
	public void attach(Actor actor, RelativePosition position){
		Vector2 point = KiwiGame.uiStage.toStageCoordinates(actor, position);
		setRelativePosition(point, position);
	}

	/**
	 * Uses the current width and height, so the size must be final first. Example with point (200,
	 * 100) and an 80x40 container: RIGHTCENTER and CENTER give (200, 80), LEFTCENTER gives (120,
	 * 80), BOTTOMCENTER gives (160, 60), and TOPCENTER or any other value gives (160, 100).
	 */
	private void setRelativePosition(Vector2 point, RelativePosition position) {
		switch (position) {
		case RIGHTCENTER :
			x = point.x;
			y = point.y - height/2;
			break;
		case LEFTCENTER :
			x = point.x - width;
			y = point.y - height/2;
			break;
		case BOTTOMCENTER :
			x = point.x - width/2;
			y = point.y - height;
			break;
		case CENTER :
			x = point.x;
			y = point.y - height/2;
			break;
		case TOPCENTER :
		default :
			x = point.x - width/2;
			y = point.y;
			break;
		} 
	}
	
	//Registers every TextureAssetImage among the children and nested groups so its asset is waited for
	public void setAllInitialRequiredImages() {
		List<Actor> actors = getActors();
		for(Actor actor : actors) {
			if(actor instanceof TextureAssetImage) {
				setRequiredImage((TextureAssetImage) actor);
			}
		}
		List<Group> childGroups = getGroups();
		for(Group group : childGroups) {
			addGroupAssets(group);
		}
	}

	@Override
	public void addActor(Actor actor) {
		if (actor instanceof TextureAssetImage) {
			setRequiredImage((TextureAssetImage)actor);
		}
		super.addActor(actor);
	}
	
	@Override
	public Cell add(Actor actor) {
		Cell cell = super.add(actor);
		if (actor instanceof TextureAssetImage) {
			cell.height((int)actor.height);
			cell.width((int)actor.width);
			setRequiredImage((TextureAssetImage)actor);
		}
		return cell;
	}
	
	/**
	 * Example: a 120x80 image at 0.5 and 0.25 gives a 60x20 cell, replacing the size that add set.
	 */
	public Cell add(TextureAssetImage image, float scaleX, float scaleY) {
		Cell cell = add(image).size((int)(image.width * scaleX), (int)(image.height * scaleY));
		return cell;
	}

	/**
	 * Depth-first; an actor that is both an image and a group is registered and then searched.
	 */
	private void addGroupAssets(Group group) {
		List<Actor> actors = group.getActors();
		for (Actor actor : actors) {
			if (actor instanceof TextureAssetImage) {
				setRequiredImage((TextureAssetImage) actor);
			}
			if (actor instanceof Group) {
				addGroupAssets((Group) actor);
			}
		}
	}
	
	/**
	 * Example: a 100x60 asset at scale 0.75 gives a 75x45 cell.
	 */
	public Cell<Image> addScaledImage(UiAsset uiAsset, float scale) {
		TextureAssetImage image = new TextureAssetImage(uiAsset);
		Cell<Image> cell = add(image).size((int)(image.width * scale), (int) (image.height * scale));
		return cell;
	}

	@Override
	public void lazyInitialize() {
		
	}
	
	/**
	 * Clears listener directly, without the unfocus call that removeListener would make.
	 */
	public void setTapListener(IClickListener _tapListener) {
		this.listener = null;
		this.tapListener = _tapListener;
	}
	
	/**
	 * setTapListener must have been called first. widgetId may be null; it is passed on as is, and
	 * only the sound is skipped then. The tap count is not used.
	 */
	public void tap(int count) {
		this.tapListener.click(widgetId);
		if (this.widgetId != null) {
			SoundManager.play(this.widgetId.getSoundName());
		}
	}
}
