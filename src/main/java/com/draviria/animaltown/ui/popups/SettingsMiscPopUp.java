/*
 * Builds one of two settings sub-pages from the widget id: a scrollable list of other games with
 * install buttons, or an about page with a web address, a support mail link, and terms and policy
 * links. The constructor lays out the shared title and close button, adjusts their padding for the
 * chosen page, then builds that page; any other id gets only the title bar. Each handled click
 * hides the popup, then reopens settings, opens a URI or composes a support mail.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public class SettingsMiscPopUp extends SettingsBasicPopUp {

    /**
     * The super call adds the window background before the title bar, and the listener is set only
     * after the page content exists.
     */
    public SettingsMiscPopUp(String title, WidgetId widgetId) {
        super(widgetId);

        Cell<Container> titleBox = initTitleAndCloseButton(title, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        if (widgetId == WidgetId.MORE_GAMES_POPUP) {
            titleBox.getWidget().getCell(POPUP_TITLE).padLeft(Config.scale(87)).padBottom(Config.scale(-13));
            titleBox.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(Config.scale(12));
            initializeMoreGames();
        } else if (widgetId == WidgetId.ABOUT_KIWI_POPUP) {
            titleBox.getWidget().getCell(POPUP_TITLE).padLeft(Config.scale(77)).padBottom(Config.scale(-13));
            titleBox.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(Config.scale(12));
            initializeAboutKiwi();
        }
        setListener(this);
    }

    /**
     * Adds one row per game that passes isValidGame and has an icon file. The icon name is the
     * game name with spaces and newlines removed, passed through Utility.toLowerCase, plus ".png",
     * so "Sky Farm" starts as "SkyFarm" and is looked up under Config.MORE_GAME_ICONS. Games
     * without an icon are skipped silently.
     */
    private void initializeMoreGames() {
        Table allGames = new Table();
        FlickScrollPane gamesPane = new FlickScrollPane(allGames);
        for (MoreGame game : getOtherKiwiGames()) {
            if (game.isValidGame()) {
                String gameIconPath = Utility.toLowerCase(game.name.replaceAll(" ", "").replaceAll("\n", "")) + ".png";
                if (GameAssetManager.TextureAsset.exists(Config.MORE_GAME_ICONS + gameIconPath)) {
                    // Loads a 96 by 96 region starting at the icon texture's origin.
                    GameAssetManager.TextureAsset gameIcon = GameAssetManager.TextureAsset.get(Config.MORE_GAME_ICONS + gameIconPath, 0, 0, 96, 96, false);
                    GameItem item = new GameItem(gameIcon, game.name, game.description, game.getGameUri());
                    allGames.add(item).padBottom(Config.scale(0)).padBottom(Config.scale(-2));
                    allGames.row();
                }
            }
        }

        Cell<FlickScrollPane> cell = add(gamesPane).top().expand().padLeft(Config.scale(12)).padBottom(Config.scale(6));
        // The preferred height is two and a half game tiles; for example, a tile 100 high gives
        // 100 * 5 / 2 = 250.
        cell.prefHeight(UiAsset.MORE_GAME_TILE.getHeight() * 5 / 2);
        allGames.align(2).padTop(Config.scale(3));
    }

    private List<MoreGame> getOtherKiwiGames() {
        List<MoreGame> games = AssetHelper.getMoreGames();
        return games;
    }

    /**
     * Stacks the logo, the web address text and a clickable support address, then a bottom row
     * with the terms link on the left and the policy link on the right.
     */
    private void initializeAboutKiwi() {
        addImage(UiAsset.SETTINGS_KIWI_LOGO).top().expand().padTop(Config.scale(15)).padRight(Config.scale(25));
        addLabel(UiText.KIWI_WEB_ADDRESS.getText(), skin.getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class)).padBottom(Config.scale(26)).padTop(Config.scale(-20))
                .padLeft(Config.scale(12));
        addClickLabel(UiText.KIWI_INFO_ADDRESS.getText(), skin.getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI), WidgetId.SUPPORT_LINK, this).padBottom(Config.scale(27)).padLeft(
                Config.scale(13));
        Container bottom = new Container();

        bottom.addClickLabel(UiText.TERMS.getText(), skin.getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class), WidgetId.TERMS_WIDGET, this).left().expand().padLeft(
                Config.scale(35));
        bottom.addClickLabel(UiText.POLICY.getText(), skin.getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI.getName(), Label.LabelStyle.class), WidgetId.POLICY_WIDGET, this).right().padRight(Config.scale(32));
        add(bottom).padBottom(Config.scale(36)).prefWidth(756);
    }

    /**
     * Every handled case stashes the popup first; closing reopens the main settings popup through
     * PopUpCallOuts.showSettings.
     */
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case CLOSE_BUTTON:
            stash(false);
            PopUpCallOuts.showSettings();
            break;
        case TERMS_WIDGET:
            stash(false);
            KiwiGame.intentSender.launchUri("http://www.gamestudio.example/tos");
            break;
        case POLICY_WIDGET:
            stash(false);
            KiwiGame.intentSender.launchUri("http://www.gamestudio.example/privacy");
            break;
        case SUPPORT_LINK:
            stash(false);
            // The mail goes to the support address with a fixed subject, and its body is one line
            // holding the player's XP level.
            KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText(), "Userlevel: " + User.getLevel(DbResource.Resource.XP) + "\n");
            break;
        default:
            break;
        }
    }

    /**
     * Registers the game tile texture, then defers to the parent hook.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.MORE_GAME_TILE.getAsset());
        super.pushRequiredTextureAssets();
    }

    /**
     * One row of the games list: the game's icon, its name in upper case, and an install button
     * that sends the player to gameUri.
     */
    private class GameItem extends Container implements IClickListener {

        private String gameUri;

        /**
         * gameUri is stored before initialize registers this row as its own listener, so install
         * clicks can read it.
         */
        public GameItem(GameAssetManager.TextureAsset gameIcon, String gameName, String gameDesc, String gameUri) {
            super(UiAsset.MORE_GAME_TILE);
            this.gameUri = gameUri;
            initialize(gameIcon, gameName, gameDesc);
        }

        private void initialize(GameAssetManager.TextureAsset gameIcon, String gameName, String gameDesc) {
            // The texture asset is wrapped in a UiAsset so that the container's addImage can take
            // it.
            addImage(new UiAsset(gameIcon)).left().padLeft(Config.scale(17)).padBottom(Config.scale(16)).padRight(Config.scale(20));
            VerticalContainer info = new VerticalContainer();
            info.addLabel(gameName.toUpperCase(), SettingsMiscPopUp.this.skin.getStyle(LabelStyleName.SETTINGS_MORE_GAMES_NAME.getName(), Label.LabelStyle.class)).left();
            add(info).expand().padBottom(Config.scale(15));
            addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL_H, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.MORE_GAMES_INSTALL_BUTTON, UiText.INSTALL.getText(),
                    SettingsMiscPopUp.this.skin.getStyle(Config.SETTINGS_MISC_BUTTON, TextButton.TextButtonStyle.class)).right().padRight(Config.scale(37)).padBottom(Config.scale(17));
            setListener(this);
        }

        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {

        }

        @Override
        public void click(WidgetId widgetId) {
            switch (widgetId) {
            case MORE_GAMES_INSTALL_BUTTON:
                KiwiGame.intentSender.goToGame(gameUri);
                break;
            default:
                break;
            }
        }
    }
}
