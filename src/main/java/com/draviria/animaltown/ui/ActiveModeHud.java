/*
 * Builds the in-game bottom HUD as a HudBase table and routes its button clicks. The constructor
 * fixes the order: first the main row of name plate, resource buttons, coolness and helper plates,
 * market button and menu toggle; then the hidden menu column; then the counts from User and
 * Helper. Clicks return through click, which closes the column for every button except its toggle
 * and then opens the market, popups, edit mode or storage. updateResources and updateHelper must
 * be called again whenever counts change, because the labels keep only the text last set.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

/**
 * Bottom bar of the running game: the level name plate with its XP bar, the resource counts (each
 * opening its page of the shop), coolness and free helpers, the market button and the toggle for
 * the menu column (verticalHUD) with storage, edit, social, news, settings and the way back from
 * another location.
 */
public class ActiveModeHud extends HudBase implements IClickListener {
	/**
	 * The order here is the left-to-right order of the resource buttons. Each entry is mapped to
	 * its location variant before use, both when building and when updating.
	 */
	private static final DbResource.Resource[] HUD_RESOURCES = {DbResource.Resource.SILVER, DbResource.Resource.GOLD,
		DbResource.Resource.CRYSTAL, DbResource.Resource.BINOCULARS};

	/**
	 * Needed by initializeVerticalHud for the news button style, so it is assigned before the
	 * builders run.
	 */
	Skin skin;
	/**
	 * Public, so holders of the HUD can reach its level badge and XP bar.
	 */
	public NamePlate namePlate;
	/**
	 * Its position comes from this bar's x, y, width and height in setVerticalHudOpen, not from
	 * table layout.
	 */
	public VerticalContainer verticalHUD;
	Button verticalToggleButton;
	Label happinessLabel, helperLabel;

	public ActiveModeHud(int width, int height, Skin skin) {
		super(width, height);

		this.skin = skin;
		// Placed at the configured origin before any child is added.
		x = Config.HUD_BASE_X;
		y = Config.HUD_BASE_Y;
		left();
		setListener(this);
		// Must run before initializeVerticalHud, whose closing setVerticalHudOpen call reads
		// verticalToggleButton's style and would fail on null. The counts come last, once every
		// label exists.
		initializeButtons();
		initializeVerticalHud();
		updateResources();
		updateHelper();
	}

	/**
	 * The cell of each resource is named by this id: XP is the name plate, HAPPINESS the coolness
	 * plate, the others their resource button.
	 */
	public static WidgetId getResourceButton(DbResource.Resource res) {
		switch (res) {
		case XP:
			return WidgetId.XP;
		case HAPPINESS:
			return WidgetId.HAPPINESS;
		default:
			// Other resources are found by name: an absolute name N gives the WidgetId that
			// WidgetId.getValue returns for "N_button".
			return WidgetId.getValue(res.getAbsoluteName() + "_button");
		}
	}

	private void initializeButtons() {
		Label.LabelStyle labelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
		TextButton.TextButtonStyle resourceStyle = skin.getStyle(Config.SKIN_HUD_RESOURCE, TextButton.TextButtonStyle.class);

		namePlate = new NamePlate(labelStyle);
		// Registered under the XP widget name, so lookups for XP find the plate.
		register(WidgetId.XP.getName(), namePlate);
		add(namePlate).left();

		for (DbResource.Resource resource : HUD_RESOURCES) {
			// Buttons are made for the location variant, so updateResources must map the same way
			// to find these cells.
			DbResource.Resource res = resource.getLocationResource();
			// The text starts empty and is filled by updateResources.
			addTextButton(res.getHudAsset(UiAsset.UiAssetType.ACTIVATED), res.getHudAsset(UiAsset.UiAssetType.HIGHLIGHTED),
					getResourceButton(res), "", resourceStyle).padLeft(Config.scale(5));
		}

		happinessLabel = new Label("", labelStyle);
		Container happinessPlate = new Container(UiAsset.HUD_HAPPINESS_N);
		happinessPlate.add(happinessLabel).center().expand();
		// Only the coolness plate is registered by widget id; the helper plate is only added to
		// the row.
		register(WidgetId.HAPPINESS.getName(), happinessPlate);
		add(happinessPlate).padLeft(Config.scale(5));

		helperLabel = new Label("", labelStyle);
		Container helperPlate = new Container(UiAsset.HUD_HELPER_N);
		helperPlate.add(helperLabel).center().expand();
		add(helperPlate).padLeft(Config.scale(5));

		// expand() gives the market button the spare width, which pushes it and the toggle to the
		// right end.
		addImageButton(UiAsset.HUD_SHOP_BUTTON, UiAsset.HUD_SHOP_BUTTON_H, WidgetId.HUD_MARKET_BUTTON).expand().right();
		verticalToggleButton = (Button) addImageButton(UiAsset.HUD_MENU_OPEN_BUTTON, UiAsset.HUD_MENU_OPEN_BUTTON_H,
				WidgetId.HUD_VERTICAL_TOGGLE_BUTTON).right().getWidget();
		// The close images go to setRequiredAsset because setVerticalHudOpen later swaps the
		// toggle to them, and nothing else refers to them while building.
		setRequiredAsset(UiAsset.HUD_MENU_CLOSE_BUTTON.getAsset(), UiAsset.HUD_MENU_CLOSE_BUTTON_H.getAsset());
	}

	private void initializeVerticalHud() {
		// Size starts at zero and grows with each button through growVerticalHud.
		verticalHUD = new VerticalContainer(0, 0);
		verticalHUD.setListener(this);
		addMenuButton(UiAsset.MENU_SETTINGS_DATA, UiAsset.MENU_SETTINGS_DATA_H, WidgetId.HUD_SETTINGS_BUTTON);
		addMenuButton(UiAsset.MENU_SOCIAL_DATA, UiAsset.MENU_SOCIAL_DATA_H, WidgetId.HUD_SOCIAL_BUTTON);
		// No image exists for the news button, so it is a small text button.
		verticalHUD.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.HUD_NEWS_BUTTON, "NEWS",
				skin.getStyle(TextButtonStyleName.BOLD_18_WHITE.getName(), TextButton.TextButtonStyle.class));
		// The text button is added straight to the column, so its size must be added here by hand.
		growVerticalHud(UiAsset.BUTTON_SMALL);
		if (Config.INVENTORY_STORAGE_ENABLED) {
			addMenuButton(UiAsset.MENU_STORAGE_DATA, UiAsset.MENU_STORAGE_DATA_H, WidgetId.HUD_STORAGE_BUTTON);
		}
		addMenuButton(UiAsset.MENU_EDIT_DATA, UiAsset.MENU_EDIT_DATA_H, WidgetId.HUD_EDIT_BUTTON);
		// Away from the home town the column also holds the way back.
		if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
			addMenuButton(UiAsset.MENU_SWITCH_LOCATION, UiAsset.MENU_SWITCH_LOCATION_H, WidgetId.HUD_SWITCH_LOCATION_BUTTON);
		}
		// Called last, so the position uses the final width and height; the column starts hidden.
		setVerticalHudOpen(false);
	}

	private void addMenuButton(UiAsset up, UiAsset down, WidgetId widgetId) {
		verticalHUD.addImageButton(up, down, widgetId);
		growVerticalHud(up);
	}

	private void growVerticalHud(UiAsset button) {
		// The width is the widest button and the height is the sum, so buttons of 80x60 and 100x50
		// give 100x110.
		verticalHUD.width = Math.max(verticalHUD.width, button.getWidth());
		verticalHUD.height += button.getHeight();
	}

	/**
	 * The column opens above the right end of the bar, and the toggle shows the close image while
	 * it is open.
	 */
	private void setVerticalHudOpen(boolean open) {
		// Right edges line up: with the bar at x 0, width 800 and a column 100 wide, the column
		// starts at x 700, right above the bar's top edge.
		verticalHUD.x = x + width - verticalHUD.width;
		verticalHUD.y = y + height;
		verticalHUD.visible = open;
		// Touch follows visibility, so a hidden column takes no touches.
		verticalHUD.touchable = open;
		// The style's up and down images are changed in place, which swaps the toggle between its
		// open and close images.
		Button.ButtonStyle style = verticalToggleButton.getStyle();
		style.up = (open ? UiAsset.HUD_MENU_CLOSE_BUTTON : UiAsset.HUD_MENU_OPEN_BUTTON).getPatch();
		style.down = (open ? UiAsset.HUD_MENU_CLOSE_BUTTON_H : UiAsset.HUD_MENU_OPEN_BUTTON_H).getPatch();
	}

	public Cell getCellByWidgetId(WidgetId widgetId) {
		// Looks in the bar first and falls back to the menu column, so callers can find a cell in
		// either.
		Cell cell = getCell(widgetId);
		return cell != null ? cell : verticalHUD.getCell(widgetId);
	}

	public void updateResources() {
		for (DbResource.Resource resource : HUD_RESOURCES) {
			DbResource.Resource res = resource.getLocationResource();
			// The cast needs a TextButton cell for every mapped resource, which initializeButtons
			// adds under the same ids.
			Cell cell = getCell(getResourceButton(res));
			((TextButton) cell.getWidget()).setText(Utility.addCommas(getCount(res)));
		}
		// Coolness is shown with thousands separators, like the resources.
		happinessLabel.setText(Utility.addCommas(getCount(DbResource.Resource.HAPPINESS)));
		// Also refreshes the level badge and the XP bar.
		namePlate.updateXP();
	}

	/**
	 * Shows free helpers over all helpers, e.g. "1/3" while two of three are busy.
	 */
	public void updateHelper() {
		// Both counts are read fresh on each call; nothing is cached.
		int allHelpers = Helper.getAllHelpers().size();
		helperLabel.setText((allHelpers - Helper.getBusyHelpersCount()) + "/" + allHelpers);
	}

	/**
	 * A resource not loaded yet counts as 0.
	 */
	private static int getCount(DbResource.Resource res) {
		Integer count = User.getResources().get(res);
		// Unboxing a null would throw, hence the explicit check.
		return count == null ? 0 : count;
	}

	@Override
	public void slideDown(float duration) {
		// Closed first, so the column, placed from the bar's current position, does not stay open
		// while the bar moves away.
		setVerticalHudOpen(false);
		super.slideDown(duration);
	}

	@Override
	public void deactivate() {
		// Likewise on deactivation, so this path never leaves the column open on a hidden HUD.
		setVerticalHudOpen(false);
		super.deactivate();
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	@Override
	public void click(WidgetId widgetId) {
		// Any click except the toggle closes the column first, so opening another view never
		// leaves it open behind.
		if (widgetId != WidgetId.HUD_VERTICAL_TOGGLE_BUTTON) {
			setVerticalHudOpen(false);
		}
		switch (widgetId) {
		case HUD_VERTICAL_TOGGLE_BUTTON:
			// The toggle state is read from visibility, which setVerticalHudOpen keeps in step
			// with the images.
			setVerticalHudOpen(!verticalHUD.visible);
			break;
		case HUD_MARKET_BUTTON:
			KiwiGame.uiStage.market.activate();
			break;
		case SILVER_BUTTON:
		case GOLD_BUTTON:
		case CRYSTAL_BUTTON:
		case BINOCULARS_BUTTON:
			// The market is activated first; then the clicked button's id chooses the shop page.
			KiwiGame.uiStage.market.activate();
			KiwiGame.uiStage.market.openShopView(widgetId);
			break;
		case HUD_EDIT_BUTTON:
			KiwiGame.gameStage.startEditMode();
			break;
		case HUD_STORAGE_BUTTON:
			KiwiGame.uiStage.initializeInventoryCombined(false);
			break;
		case HUD_NEWS_BUTTON:
			PopUpCallOuts.showNews();
			break;
		case HUD_SETTINGS_BUTTON:
			PopUpCallOuts.showSettings();
			break;
		case HUD_SOCIAL_BUTTON:
			// Reuses an existing social popup rather than adding a second one.
			PopUp socialWidget = PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET);
			if (socialWidget != null) {
				socialWidget.activate();
			} else {
				PopupGroup.addPopUp(new SocialWidget());
			}
			break;
		case HUD_SWITCH_LOCATION_BUTTON:
			((KiwiGame) Gdx.input.getInputProcessor()).click(widgetId);
			break;
		}
	}

	/**
	 * The player's level on its badge, and the XP bar from the current level's minimum to the
	 * next level's; at the top level the bar is full.
	 */
	public static class NamePlate extends Container {
		private Label levelLabel;
		private ProgressBar xpProgressBar;

		public NamePlate(Label.LabelStyle labelStyle) {
			super(UiAsset.HUD_NAME_PLATE);
			Container levelBadge = new Container(UiAsset.HUD_XPLEVEL_BG);
			levelLabel = new Label("", labelStyle);
			levelBadge.add(levelLabel).center().expand();
			add(levelBadge).left();
			xpProgressBar = new ProgressBar(UiAsset.PROGRESSBAR_HUD_BACKGROUND, UiAsset.PROGRESSBAR_HUD_VALUE,
					UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT);
			add(xpProgressBar).left().expand().padLeft(Config.scale(5));
			// Sets the bar's range from User's level maps before the first update.
			reInitializeXPProgressBar();
		}

		/**
		 * Needed after a level up, since the bar itself only moves forward.
		 */
		public void reInitializeXPProgressBar() {
			Level current = User.currentLevelMap.get(DbResource.Resource.XP);
			Level next = User.nextLevelMap.get(DbResource.Resource.XP);
			if (current != null && next != null) {
				// The range runs between the two levels' minimum XP: from 100 to 250, 175 XP shows
				// the bar half full.
				xpProgressBar.initialize(current.minQuantity, next.minQuantity);
			} else {
				// Without both levels, the range falls back to 0 to 1.
				xpProgressBar.initialize(0, 1);
			}
			updateXP();
		}

		void updateXP() {
			levelLabel.setText("" + User.getLevel(DbResource.Resource.XP));
			boolean topLevel = User.nextLevelMap.get(DbResource.Resource.XP) == null;
			// At the top level, progress 1 fills the 0 to 1 range set in
			// reInitializeXPProgressBar; otherwise the raw XP count is passed.
			xpProgressBar.updateProgress(topLevel ? 1 : getCount(DbResource.Resource.XP));
		}
	}
}
