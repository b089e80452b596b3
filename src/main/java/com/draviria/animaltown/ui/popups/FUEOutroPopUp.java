/*
 * Builds a full-screen popup with a 3D title across the top and a framed box holding a sample town
 * picture, an OKAY button, an announcer figure and three icon-and-text reminders. The title is a
 * table cell of the popup itself. The box is a free actor at fixed scaled coordinates whose
 * contents mix table cells with hand-placed actors. The title container and the box both send
 * clicks to click, where only the OKAY id stashes the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

public class FUEOutroPopUp extends PopUp implements IClickListener {
    public FUEOutroPopUp() {
        super (UiAsset.BACKGROUND_FULLSCREEN, WidgetId.FUE_OUTRO_POPUP);
        // The text is uppercased at runtime, so what shows is YOU'RE READY!!.
        initTitleContainer("You're Ready!!".toUpperCase(), LabelStyleName.FUE_OUTTRO_TITLE);
        initializeView();
    }

    /**
     * The box is scale(752) by scale(380) with a nine-patch frame at its origin. Its table part
     * has two rows, the town picture at top right and the button below. Everything else is placed
     * by coordinates, with y growing upward from the box's bottom.
     */
    private void initializeView() {
        Container announcement = new Container(Config.scale(752), Config.scale(380));

        Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
        mainBrownBg.width = Config.scale(752);
        mainBrownBg.height = Config.scale(380);

        announcement.addActor(mainBrownBg);
        announcement.x = Config.scale(25);
        announcement.y = Config.scale(16);
        addActor(announcement);
        announcement.setListener(this);

        Label rememberLabel = new Label("Remember to:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        Label exploreLabel = new Label("Explore to find\nmonster friends", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        Label questsLabel = new Label("Complete quests\nfor rewards", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        Label buildLabel = new Label("Create a glorious\nMonster World!", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));

        Cell<?> sampleTownCell = announcement.addImage(UiAsset.FUE_OUTTRO_SAMPLE_TOWN);
        sampleTownCell.expand().right().padRight(Config.scale(20)).padTop(Config.scale(15));

        // Starts a new row so the button sits below the town picture rather than beside it.
        announcement.row();

        // expand and center alone would centre the button; the right pad of scale(-225) widens the
        // cell to the right, shifting the button right of centre. The button reuses the optional
        // update popup's button style.
        Cell<Button> okButtonCell = announcement.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.FUE_OUTRO_POPUP_OK,"OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON)).expand().center().padRight(Config.scale(-225)).padBottom(Config.scale(10));
        okButtonCell.getWidget().getCells().get(0).padBottom(0).padRight(0);

        TextureAssetImage announcerImage = new TextureAssetImage(UiAsset.FUE_OUTTRO_ANNOUNCER);
        announcerImage.x = Config.scale(30);
        // The negative y places the announcer partly below the box's bottom edge.
        announcerImage.y = Config.scale(-78);
        announcement.addActor(announcerImage);



        // Reminders are placed from bottom to top: the build line at label y 166, quests at 219,
        // explore at 276 and the heading at 336. On screen the heading is therefore on top and the
        // build line last. Each label starts at x scale(85), right of its icon.
        TextureAssetImage happinessIconImage = new TextureAssetImage(UiAsset.FUE_OUTTRO_HAPPINESS_ICON);
        happinessIconImage.x = Config.scale(10);
        happinessIconImage.y = Config.scale(96);
        announcement.addActor(happinessIconImage);
        buildLabel.x = Config.scale(85);
        buildLabel.y = Config.scale(166);
        announcement.addActor(buildLabel);


        TextureAssetImage marketIconImage = new TextureAssetImage(UiAsset.FUE_OUTTRO_MARKET_ICON);
        marketIconImage.x = Config.scale(13);
        marketIconImage.y = Config.scale(210);
        announcement.addActor(marketIconImage);
        questsLabel.x = Config.scale(85);
        questsLabel.y = Config.scale(219);
        announcement.addActor(questsLabel);

        TextureAssetImage citizenIconImage = new TextureAssetImage(UiAsset.FUE_OUTTRO_CITIZEN_ICON);
        citizenIconImage.x = Config.scale(13);
        citizenIconImage.y = Config.scale(266);
        announcement.addActor(citizenIconImage);
        exploreLabel.x = Config.scale(85);
        exploreLabel.y = Config.scale(276);
        announcement.addActor(exploreLabel);

        rememberLabel.x = Config.scale(53);
        rememberLabel.y = Config.scale(336);
        announcement.addActor(rememberLabel);
    }

    /**
     * Wraps the title in its own container, expanded and filled across the width and pinned to the
     * top with scale(5) of padding; that container also reports clicks to this popup.
     */
    private void initTitleContainer(String labelText, LabelStyleName labelStyleName) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(this);
        Label3D label = new Label3D(labelText, KiwiGame.getSkin().getStyle(labelStyleName), "fue_outro_popup");
        titleAndCloseTable.add(label).expand().center();
        add(titleAndCloseTable).expand().fillX().top().padTop(Config.scale(5));
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case FUE_OUTRO_POPUP_OK:
                // Stashes with false and starts nothing else, whereas other ids are ignored.
                stash(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Lists the sample town, both button states, the announcer and the three reminder icons as
        // the textures this popup requires.
        setRequiredAsset(UiAsset.FUE_OUTTRO_SAMPLE_TOWN.getAsset(), UiAsset.BUTTON_SMALL.getAsset(), UiAsset.BUTTON_SMALL_H.getAsset(),
                UiAsset.FUE_OUTTRO_ANNOUNCER.getAsset(), UiAsset.FUE_OUTTRO_HAPPINESS_ICON.getAsset(), UiAsset.FUE_OUTTRO_MARKET_ICON.getAsset(),
                UiAsset.FUE_OUTTRO_CITIZEN_ICON.getAsset());
    }
}
