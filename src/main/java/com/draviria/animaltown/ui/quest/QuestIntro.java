/*
 * Shows a quest's intro or outro as a full-viewport popup: an announcer image slides in from the
 * left, then a dialogue box pages through the quest text split into parts. The constructor builds
 * the overlay, then the hidden dialogue box, then the announcer, whose entry move ends in
 * completed(), which reveals the dialogue. Each NEXT click shows the following part. When no part
 * remains, or back is pressed, the announcer slides out and completed() opens the quest's task or
 * completion popup, then stashes this one. animationType is the shared state telling completed()
 * which move just ended.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.Arrays;
import java.util.List;

public class QuestIntro extends PopUp implements IClickListener, OnActionCompleted {
    private Quest quest;
    private Container dialogueContainer;

    private CustomSkin skin;
    private OverlayContainer mainContainer;
    private TextButton nextButton;
    /**
     * The entry move slides the announcer from its start x of -350 scaled to x 0. The exit move
     * below sends it back to that same off-screen x.
     */
    private Action entryAnimation = MoveTo.$(0, Config.scale(-49), .25f);
    private Action exitAnimation = MoveTo.$(Config.scale(-350), Config.scale(-50), .25f);
    private Image announcerImage;
    private boolean isIntro;
    private GameAssetManager.TextureAsset introAnnouncer;
    private GameAssetManager.TextureAsset outroAnnouncer;
    private Label descLabel;
    private List<String> descriptionList;
    /**
     * Index of the next part still to be shown, not of the part on screen; after the first part is
     * displayed it is 1.
     */
    private int currentDescriptionIndex = 0;
    private AnimationType animationType;

    public QuestIntro(Quest quest, boolean isIntro, CustomSkin _skin) {
        super(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT, WidgetId.QUEST_INTRO_POPUP.setSuffix(quest.id));
        this.quest = quest;
        skin = _skin;
        this.isIntro = isIntro;
        // Intro popups page through description and outro popups through finishedDescription. A
        // text that splits into three parts gives a list of size 3.
        if(isIntro)
            descriptionList = Arrays.asList(this.quest.description.split(Config.QUEST_DESCRIPTION_SPLITTER));
        else descriptionList = Arrays.asList(this.quest.finishedDescription.split(Config.QUEST_DESCRIPTION_SPLITTER));
        // Order matters: the dialogue box is added to mainContainer, and the announcer's entry
        // animation, once complete, makes dialogueContainer visible, so both must exist first.
        initializeMainContainer();
        initializeDialogueBox();
        initializeAnnouncer();
    }

    private void initializeMainContainer() {
        mainContainer = new OverlayContainer();
        mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
        add(mainContainer).expand().bottom().left();
    }

    private void initializeAnnouncer() {
        if(isIntro)
            announcerImage = new TextureAssetImage(getIntroAnnouncer());
        else
            announcerImage = new TextureAssetImage(getOutroAnnouncer());
        mainContainer.add(announcerImage, Config.scale(-350), Config.scale(-49)).left().bottom();
        // completed() reads animationType, which is set on the next line, before any frame can
        // finish the move.
        announcerImage.action(entryAnimation.setCompletionListener(this));
        animationType = AnimationType.ENTRY_ANIMATION;
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    private void initializeDialogueBox() {
        dialogueContainer = new VerticalContainer(UiAsset.QUEST_INTRO_DIALOQUE);
        // Kept hidden until completed() sees the entry animation end.
        dialogueContainer.visible = false;
        Label titleLabel = Utility.getOptimizedLabel(null, quest.name, Config.scale(32), CustomSkin.FontWeight.BOLD, CustomSkin.FontColor.BLACK, 0, Config.scale(400));
        dialogueContainer.add(titleLabel).top().padTop(Config.scale(7)).center().expandX().padLeft(Config.scale(15));
        if(quest.subtitle != null) {
            Label subTitle = new Label(quest.subtitle, skin.getStyle(LabelStyleName.BOLD_18_BLACK));
            subTitle.setWrap(true);
            subTitle.setAlignment(1, 1);
            dialogueContainer.add(subTitle).top().padTop(Config.scale(-12)).width(Config.scale(410)).center().expandX().padLeft(Config.scale(10));
        }
        currentDescriptionIndex = 0;
        Label.LabelStyle descStyle = skin.getStyle(LabelStyleName.QUEST_INTRO_DESC);
        descLabel = new Label("", descStyle);
        descLabel.setWrap(true);
        descLabel.setAlignment(4, 2);
        // Shows the first part and advances the index to 1. The button text is set later, once
        // nextButton exists.
        setDescription(getNextDescription());
        Cell<Label> descLabelCell = dialogueContainer.add(descLabel).expandX().top().center().padTop(Config.scale(5)).padLeft(Config.scale(20));
        // The description wraps within the dialogue width minus 120 scaled units.
        descLabelCell.width((int) dialogueContainer.width - Config.scale(120));
        TextButton.TextButtonStyle nextButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
        Cell<Button> nextButtonCell = dialogueContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.QUEST_INTRO_NEXT_BUTTON, "NEXT", nextButtonStyle).expand().bottom().padBottom(Config.scale(40));
        nextButton = (TextButton) nextButtonCell.getWidget();
        ((Cell) nextButton.getCells().get(0)).padBottom(0);
        // With a single part the index already equals the list size, so the button reads OKAY from
        // the start.
        setNextButtonText();
        dialogueContainer.setListener(this);
        dialogueContainer.padLeft(Config.scale(25));
        mainContainer.add(dialogueContainer, Config.scale(280), Config.scale(92));
    }

    private void setDescription(String description){
        descLabel.setText(description);
    }

    private void setNextButtonText(){
        // Example with three parts: after part 2 the index is 2 < 3, so NEXT; after part 3 it is
        // 3, so OKAY.
        nextButton.setText(hasNextDescription() ? "NEXT" : "OKAY");
    }

    private boolean hasNextDescription(){
        return currentDescriptionIndex < descriptionList.size();
    }

    private String getNextDescription(){
        // Stays null once every part has been shown; click() treats null as the signal to exit.
        String nextDesc = null;
        if(hasNextDescription()){
            nextDesc = descriptionList.get(currentDescriptionIndex);
            currentDescriptionIndex ++;
        }
        return nextDesc;
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {
    }

    @Override
    public void onBackPressed() {
        // Skips any remaining parts but still runs the exit path, so the follow-up quest popup
        // opens as after OKAY.
        performExitAnimation();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case QUEST_INTRO_NEXT_BUTTON:
                // Clicking OKAY finds no part left and starts the exit animation instead of
                // changing the text.
                String nextDesc = getNextDescription();
                if(nextDesc != null){
                    setDescription(nextDesc);
                    setNextButtonText();
                }else performExitAnimation();
                break;
        }
    }

    public GameAssetManager.TextureAsset getIntroAnnouncer() {
        // Built on first use and kept in the field, so later calls reuse the same asset.
        if(introAnnouncer == null){
            // The image name comes from the quest, with mino.png passed as the default path.
            String imagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/" + (quest.getQuestAnnouncer()) + ".png";
            String defaultImagePath =  Config.ASSET_FOLDER_QUEST_INTRO + "/mino.png";
            introAnnouncer = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0, Config.scale(256), Config.scale(512), false);
        }
        return introAnnouncer;
    }

    public GameAssetManager.TextureAsset getOutroAnnouncer() {
        if(outroAnnouncer == null){
            // When this is null, outroAnnouncer is never set, so every call falls through to the
            // intro asset.
            String announcer = quest.getQuestOutroAnnouncer();
            // Quests without their own outro announcer reuse the intro one
            if(announcer == null)
                return getIntroAnnouncer();
            String imagePath = Config.ASSET_FOLDER_QUEST_INTRO+ "/" + (announcer) + ".png";
            String defaultImagePath =  Config.ASSET_FOLDER_QUEST_INTRO + "/mino.png";
            outroAnnouncer = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0, Config.scale(256), Config.scale(512), false);
        }
        return outroAnnouncer;
    }

    @Override
    public void completed(Action action) {
        // The end of the entry slide reveals the dialogue box.
        if(AnimationType.ENTRY_ANIMATION == animationType)
            dialogueContainer.visible = true;
        if (AnimationType.EXIT_ANIMATION == animationType) {
            // An intro leads on to the quest's task popup and an outro to its completion popup.
            if(isIntro)
                quest.getQuestUI().showQuestTaskPopup();
            else quest.getQuestUI().showQuestCompletePopup(0);
            // Stashed only after the exit slide finishes, so the announcer's move is not cut
            // short.
            stash(false);
        }
    }

    private void performExitAnimation(){
        // The dialogue is deactivated before the exit slide starts.
        dialogueContainer.deactivate();
        announcerImage.action(exitAnimation.setCompletionListener(this));
        // Set so that completed() treats the end of this move as the exit.
        animationType = AnimationType.EXIT_ANIMATION;
    }

    /**
     * Which announcer move is running, read by completed() when an action finishes.
     */
    private enum AnimationType {
        ENTRY_ANIMATION,
        EXIT_ANIMATION
    }
}
