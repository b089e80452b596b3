package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.FbLogoutPopup;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.user.UserGameSettings;

public class SettingsPopUp extends SettingsBasicPopUp {
    /**
     * Skin style name looked up for the three text buttons near the bottom of the list.
     */
    public static String SETTINGS_MAIN_BUTTON = "settings_main_button";

    public SettingsPopUp() {
        super(WidgetId.SETTINGS_POPUP);
        Cell<Container> cell = initTitleAndCloseButton(UiText.SETTINGS_TITLE.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        // The title and the close button share the cell returned by initTitleAndCloseButton, so
        // each is padded by fetching its own cell from that container.
        cell.getWidget().getCell(POPUP_TITLE).padLeft(55).padBottom(Config.scale(-13));
        cell.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(Config.scale(10)).padRight(Config.scale(5));
        initializeContents();
    }

    @Override
    protected void initializeContents() {
        VerticalContainer itemsTable = new VerticalContainer();
        FlickScrollPane itemsMenuScrollPane = new FlickScrollPane(itemsTable);
        fillInItemMenuTable(itemsMenuScrollPane);
        // The scroll pane is sized to the window background, so any rows taller than that are
        // reached by flicking.
        Cell<FlickScrollPane> cellItemScroll = add(itemsMenuScrollPane);
        cellItemScroll.prefHeight((int) windowBg.height);
        cellItemScroll.prefWidth((int) windowBg.width);
        cellItemScroll.padLeft(Config.scale(5)).padTop(Config.scale(30)).padBottom(Config.scale(40));
        // Clicks from widgets directly in the list come to this popup; toggle rows first go
        // through their own listener in SettingsItem.
        itemsTable.setListener(this);
    }

    private void fillInItemMenuTable(FlickScrollPane itemsMenuScrollPane) {
        VerticalContainer itemsTable = (VerticalContainer) itemsMenuScrollPane.getWidget();
        Label.LabelStyle mainMenuStyle = skin.getStyle(LabelStyleName.SETTINGS_MENU.getName(), Label.LabelStyle.class);

        // Each row takes its starting on/off state from the stored setting, so the toggle text
        // matches the saved value when the popup opens.
        itemsTable.add(new SettingsItem(UiText.SETTINGS_MUSIC_LABEL.getText(), WidgetId.SETTINGS_MUSIC_BUTTON, this, UserGameSettings.getMusic())).padBottom(Config.scale(8));
        itemsTable.add(new SettingsItem(UiText.SETTINGS_SOUND_LABEL.getText(), WidgetId.SETTINGS_SOUND_BUTTON, this, UserGameSettings.getSound())).padBottom(Config.scale(8));
        // One logout row is added per SocialNetworkName value; its id gets the network name as a
        // suffix and its state is that network's login status.
        for (SocialNetworkName socialNetwork : SocialNetworkName.values()) {
            itemsTable.add(new SettingsItem(UiText.SETTINGS_SOCIAL_LOGOUT_LABEL.getText() + socialNetwork.title, WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON.setSuffix(socialNetwork.name()), this, SocialNetwork.isLoggedIn(socialNetwork))).padBottom(Config.scale(-3));
        }
        // A plain heading label, not a toggle, placed above the notification rows.
        itemsTable.add(new Label(UiText.SETTINGS_NOTIFICATIONS_LABEL.getText(), mainMenuStyle)).padRight(Config.scale(12));
        itemsTable.add(new SettingsItem(UiText.SETTINGS_SOCIAL_LABEL.getText(), WidgetId.SETTINGS_SOCIAL_BUTTON, this, UserGameSettings.getSocialNotifications())).padBottom(Config.scale(8));
        itemsTable.add(new SettingsItem(UiText.SETTINGS_HARVEST_LABEL.getText(), WidgetId.SETTINGS_HARVEST_BUTTON, this, UserGameSettings.getHarvestNotifications())).padBottom(Config.scale(8));
        // The larger bottom padding leaves a gap before the text buttons.
        itemsTable.add(new SettingsItem(UiText.SETTINGS_REMINDERS_LABEL.getText(), WidgetId.SETTINGS_REMINDERS_BUTTON, this, UserGameSettings.getReminderNotifications())).padBottom(Config.scale(22));
        TextButton.TextButtonStyle style = skin.getStyle(SETTINGS_MAIN_BUTTON, TextButton.TextButtonStyle.class);

        Cell<Button> moreGamesCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H, WidgetId.MORE_GAMES_BUTTON, UiText.SETTINGS_MORE_GAMES.getText(), UiUtility.cloneTextButtonStyle(style)).padBottom(Config.scale(14));
        ((Cell)moreGamesCell.getWidget().getCells().get(0)).padLeft(Config.scale(5)).fill();
        Button moreGamesButton = moreGamesCell.getWidget();
        // The more-games button is made untouchable and faded to 0.3 alpha over 0.05 seconds, so
        // it is drawn dimmed and does not take touches.
        moreGamesButton.touchable = false;
        moreGamesButton.action(FadeTo.$(0.3f, 0.05f));
        Cell<Button> aboutKiwiCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H, WidgetId.ABOUT_KIWI_BUTTON, UiText.SETTINGS_ABOUT_KIWI.getText(), UiUtility.cloneTextButtonStyle(style)).center();
        ((Cell)aboutKiwiCell.getWidget().getCells().get(0)).padLeft(Config.scale(3)).fill();
        // This button shows the community text but carries TERMS_BUTTON, which click handles by
        // opening an external page.
        Cell<Button> communityCell = itemsTable.addTextButton(UiAsset.SETTINGS_BUTTON_LARGE, UiAsset.SETTINGS_BUTTON_LARGE_H, WidgetId.TERMS_BUTTON, UiText.SETTINGS_COMMUNITY.getText(), UiUtility.cloneTextButtonStyle(style)).padBottom(Config.scale(10));
        communityCell.padTop(Config.scale(13));
        itemsTable.addLabel(UiText.RIGHTS_RESERVED.getText() , skin.getStyle(LabelStyleName.SETTINGS_COPYRIGHT.getName(), Label.LabelStyle.class));
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SETTINGS_MUSIC_BUTTON:
                UserGameSettings.setMusic(!UserGameSettings.getMusic());
                break;
            case SETTINGS_SOUND_BUTTON:
                UserGameSettings.setSound(!UserGameSettings.getSound());
                break;
            case SETTINGS_SOCIAL_LOGOUT_BUTTON:
                // Every logout row reaches this case, and the choice depends only on Facebook's
                // login state: logged in opens the logout popup, otherwise the connect widget.
                if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK))
                    FbLogoutPopup.get(SocialNetworkName.FACEBOOK);
                else
                    SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                break;
            case SETTINGS_SOCIAL_BUTTON:
                UserGameSettings.setSocialNotifications(!UserGameSettings.getSocialNotifications());
                break;
            case SETTINGS_HARVEST_BUTTON:
                UserGameSettings.setHarvestNotifications(!UserGameSettings.getHarvestNotifications());
                break;
            case SETTINGS_REMINDERS_BUTTON:
                UserGameSettings.setReminderNotifications(!UserGameSettings.getReminderNotifications());
                break;
            case MORE_GAMES_BUTTON:
                deactivate();
                // The follow-up title is the button text with "!" appended, upper-cased.
                PopupGroup.addPopUp(new SettingsMiscPopUp((UiText.SETTINGS_MORE_GAMES.getText() + "!").toUpperCase(), WidgetId.MORE_GAMES_POPUP));
                break;
            case ABOUT_KIWI_BUTTON:
                deactivate();
                PopupGroup.addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_ABOUT_KIWI.getText().toUpperCase(), WidgetId.ABOUT_KIWI_POPUP));
                break;
            case TERMS_BUTTON:
                deactivate();
                KiwiGame.intentSender.launchUri("http://support.example");
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Keeps the parent's required textures and adds the row background and the faces of the
        // small, middle and large settings buttons.
        super.pushRequiredTextureAssets();
        setRequiredAsset(
                UiAsset.SETTINGS_ROW.getAsset(),
                UiAsset.SETTINGS_BUTTON_SMALL_D.getAsset(),
                UiAsset.SETTINGS_BUTTON_SMALL.getAsset(),
                UiAsset.SETTINGS_BUTTON_MIDDLE.getAsset(),
                UiAsset.SETTINGS_BUTTON_MIDDLE_H.getAsset(),
                UiAsset.SETTINGS_BUTTON_LARGE.getAsset(),
                UiAsset.SETTINGS_BUTTON_LARGE_H.getAsset());
    }

    /**
     * One settings row: a background, a left-aligned label and a right-aligned ON/OFF button.
     * Every toggle button shares the id SETTINGS_BUTTON, so the row listens to its own button and
     * passes the click up under the row's id, which is what lets the outer switch tell rows apart.
     */
    private class SettingsItem extends Container implements IClickListener {
        TextButton button;
        IClickListener superListener;

        public SettingsItem(String text, WidgetId widgetId, IClickListener listener, boolean isOn) {
            super(UiAsset.SETTINGS_ROW, widgetId);
            addLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM.getName(), Label.LabelStyle.class)).left().padLeft(Config.scale(15)).padBottom(Config.scale(5));
            TextButton.TextButtonStyle style = KiwiGame.getSkin().getStyle(Config.SETTINGS_BUTTON, TextButton.TextButtonStyle.class);
            // The first two state assets are the same image, and the starting text follows isOn.
            Cell<Button> toggleCell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL_D, UiAsset.SETTINGS_BUTTON_SMALL_D,
                    UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_BUTTON, isOn ? "ON": "OFF", style).right().expand().padRight(Config.scale(5)).padTop(Config.scale(2));
            button = (TextButton) toggleCell.getWidget();
            // The checked flag is set only for on, so an off row starts unchecked.
            if (isOn) {
                button.setChecked(true);
            }
            // The row handles its own toggle, and the popup's listener is kept for forwarding.
            setListener(this);
            superListener = listener;
        }

        @Override
        public void click(WidgetId widgetId) {
            switch (widgetId) {
                case SETTINGS_BUTTON:
                    toggleOnOffButton();
                    // WidgetId.getValue(name) turns the row's name back into its id; for example,
                    // the music row forwards SETTINGS_MUSIC_BUTTON, and the popup then flips the
                    // music setting.
                    superListener.click(WidgetId.getValue(name));
                    break;

            }
        }

        @Override
        public void unfocus() {
        }

        @Override
        public void focus() {
        }

        /**
         * The text follows whatever checked state the button has at call time; this method never
         * changes the checked flag.
         */
        private void toggleOnOffButton() {
            if (button.isChecked()) {
                button.setText("ON");
            } else {
                button.setText("OFF");
            }
        }

        /**
         * Sets both the text and the checked flag from Facebook's login state, overriding any
         * change a tap made.
         */
        private void setFaceBookButton() {
            if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)) {
                button.setText("ON");
                button.setChecked(true);
            } else {
                button.setText("OFF");
                button.setChecked(false);
            }
        }

        @Override
        public void act(float delta) {
            // Runs every frame; rows whose name maps to the social logout id are forced back to
            // the login state, so their toggle only stays changed once a login or logout has
            // actually happened.
            WidgetId widgetId = WidgetId.getValue(name);
            if (widgetId == WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON) {
                setFaceBookButton();
            }
            super.act(delta);
        }
    }
}
