/*
 * Builds the popup shown when a quest is completed. It has a rotating flare and particles, the
 * quest's announcer image with its name and completion text, and a tile with one icon and
 * "+quantity" label for each reward whose quantity is positive. The constructor runs
 * initializePopup, which assembles these parts and then adds either a share button or an OKAY
 * button, depending on guided-task state. Any click goes through click, which closes the popup or
 * publishes a news-feed post and then always calls activateNextQuest.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

public class QuestCompletePopup extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener{
    Quest quest;

    Label.LabelStyle integerLabelStyle;
    Label.LabelStyle descriptionLabelStyle;
    CustomSkin skin;
    private TextureAssetImage announcerImage;
    private Container announcerImageAndTextContainer;

    public QuestCompletePopup(Quest quest) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_COMPLETE_POPUP.setSuffix(quest.id));
        this.quest = quest;
        // The skin must be set before initializePopup runs, because every builder step reads label
        // styles from it.
        skin = KiwiGame.getSkin();
        initializePopup();
    }

    private void initializePopup() {
        descriptionLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        integerLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        this.addFlare();
        addAnnouncerImageAndText();
        addRewardsTile();
        // The title stack spans scale(363) for the title, and the close button sits scale(8) in
        // from the right edge. The stack is then raised by 10 scaled units.
        GameStack GS = initTitleAndCloseButton(UiText.QUEST_COMPLETE.getText(), Config.scale(363), (int)width - Config.scale(8), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_COMPLETE_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padRight(Config.scale(18)).padTop(Config.scale(11));
        GS.y += Config.scale(10);
        
        // This is the same test that activateNextQuest uses. With no pending guided tasks and an
        // unguided next quest, a share button is added. Otherwise an OKAY button is added, which
        // click treats like the close button.
        if(!GuidedTaskGroup.hasPendingTasks() && !quest.isNextQuestGuided()) {
            UiUtility.addShareButton(this).padBottom(Config.scale(20));
        }else {
            Cell<Button> okayButton = addTextButton(UiAsset.BUTTON_SMALL_V2,UiAsset.BUTTON_SMALL_V2_H, WidgetId.QUEST_OKAY, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK)).padTop(Config.scale(- 85));
            ((Cell) okayButton.getWidget().getCells().get(0)).padTop(Config.scale(-5));
            
        }
    }

    private void addFlare() {
        // The flare is centred horizontally and sits XP_POPUP_LEVEL_TOP_PADDING scaled units below
        // the popup's top.
        PopUp.addRotatingImage(this, 1f, width / 2f, (height - Config.scale(Config.XP_POPUP_LEVEL_TOP_PADDING)));
        particleEmitter p = new particleEmitter(0f, Config.scale(100), 50, 0, 3);
        addActor(p);
    }

    @Override
    public void layout() {
        // Positions are reapplied on every layout pass, before super.layout(), so the parent pass
        // sees them. The container takes the popup's full width and the announcer's scaled height.
        announcerImage.x = Config.scale(-35);
        announcerImage.y = Config.scale(20);
        announcerImageAndTextContainer.width = width;
        announcerImageAndTextContainer.height =  announcerImage.height * announcerImage.scaleY;
        announcerImageAndTextContainer.y = Config.scale(190);
        super.layout();
    }

    private void addAnnouncerImageAndText() {
        announcerImageAndTextContainer = new Container();
        announcerImage = new TextureAssetImage(getQuestCompleteAnnouncer());
        // The scale stays at 1, so the container height set in layout equals the announcer image's
        // own height.
        float scale = 1;
        announcerImage.scaleX = announcerImage.scaleY = scale;
        announcerImageAndTextContainer.addActor(announcerImage);
        
        VerticalContainer textContainer = new VerticalContainer();
        // The dialogue bubble is added to the popup itself, not to the announcer container. It
        // therefore stays at its fixed scaled position (225, 265) whatever y layout gives the
        // container.
        TextureAssetImage questQialogue = new TextureAssetImage(UiAsset.QUEST_DIALOGUE);
        questQialogue.scaleX = 0.5f;
        questQialogue.scaleY = 0.5f; 
        questQialogue.x = Config.scale(225);
        questQialogue.y = Config.scale(265);
        addActor(questQialogue);
        
        Label.LabelStyle titleStyle = skin.getStyle(LabelStyleName.BOLD_20_BLACK);
        Label titleLabel = new Label(quest.name.toUpperCase(), titleStyle);
        titleLabel.setWrap(true);
        titleLabel.setAlignment(2, 1);
        
        Cell titleCell = textContainer.add(titleLabel).padTop(Config.scale(50)).minWidth(Config.scale(400));
        
        Label.LabelStyle descStyle= skin.getStyle(LabelStyleName.NORMAL_20_BLACK);
        Label descLabel = new Label(quest.questCompleteText, descStyle);
        descLabel.setWrap(true);
        descLabel.setAlignment(2, 1);

        Cell<Label> descLabelCell  = textContainer.add(descLabel).padTop(Config.scale(- 10));
        descLabelCell.minWidth(Config.scale(400));
        
        // With empty completion text, the title's top padding grows from 50 to 83 scaled units.
        // This lowers the title into the space the description would take.
        if ("".equals(quest.questCompleteText)) {
        	titleCell.padTop(Config.scale(83));
        }
        
    	announcerImageAndTextContainer.add(textContainer).top().expand().padLeft(Config.scale(150)).padTop(Config.scale(25));
        addActor(announcerImageAndTextContainer);
    }

    private GameAssetManager.TextureAsset getQuestCompleteAnnouncer() {
        // Looks for "<announcer>.png" in the quest-complete folder and passes mino.png from the
        // same folder as the default path.
        String imagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/"  + quest.getQuestAnnouncer() + ".png";
        String defaultImagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/"  + "mino.png";
        return GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, false);
    }

    private void addRewardsTile() {
        
        // The tile is a fixed 666 by 183 scaled box with a nine-patch background filling it. Its
        // table holds the reward message on the left and a scroll pane of reward items to its
        // right.
        Container rewardsTile = new Container(Config.scale(666), Config.scale(183));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(666);
        backGroundImage.height = Config.scale(183);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        rewardsTile.addActor(backGroundImage);
        
        Label msg = new Label(UiText.QUEST_COMPLETE_REWARD_TEXT.getText(), skin.getStyle(LabelStyleName.BOLD_20_WHITE));
        msg.setWrap(true);
        msg.setAlignment(1, 1);
        rewardsTile.add(msg).top().padTop(Config.scale(30)).padLeft(Config.scale(40)).prefWidth(Config.scale(145));
        
        // Counts only rewards shown, meaning those with positive quantity across both lists. The
        // count decides the scroll pane's preferred width.
        int rewardCount = 0;
        
        Table itemsTable = new Table();
        for (QuestReward reward : quest.getRewards()) {
            // Rewards with zero or negative quantity get no item and are not counted.
            if (reward.quantity > 0) {
                VerticalContainer rewardItem = new VerticalContainer();
                Container base = new Container();
                TextureAssetImage tai = new TextureAssetImage(UiAsset.QUEST_COMPLETE_REWARD_BG);
                tai.scaleY = 0.9f;
                tai.scaleX = 0.9f;
                // The base is sized to the background at its 0.9 scale, so the icon centring below
                // uses the drawn size rather than the texture size.
                base.width = UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * tai.scaleX;
                base.height = UiAsset.QUEST_COMPLETE_REWARD_BG.getHeight() * tai.scaleY;
                
                base.add(tai);
                
                // The icon path is the resource's absolute name plus "_last_new.png" in the
                // doobers folder. The default quest icon and fixed icon bounds are passed for the
                // lookup.
                String imagePath = Config.ASSET_FOLDER_DOOBERS + "/" + reward.getResource().getAbsoluteName() + "_last_new" +".png";
                GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(imagePath, Config.QUEST_REWARD_DEFAULT_ICON, 0, 0, Config.QUEST_COMPLETE_REWARD_ICON_WIDTH, Config.QUEST_COMPLETE_REWARD_ICON_HEIGHT, false);
                Image image = new TextureAssetImage(asset);
                image.scaleX = image.scaleY = 0.8f;
                // Centres the scaled icon in the base. For example, a base 100 wide and an image
                // 80 wide at 0.8 (64 drawn) give x = (100 - 64) / 2 = 18.
                image.x = (base.width - ((image.width) * image.scaleX)) / 2f;
                image.y = (base.height - ((image.height) * image.scaleY)) / 2f;
                base.addActor(image);
                rewardItem.add(base);
                
                // A quantity of 5 shows as "+5".
                Label rewardQuantity = new Label("+"+reward.quantity, skin.getStyle(LabelStyleName.NORMAL_18_WHITE));
                rewardItem.add(rewardQuantity).padTop(Config.scale(-5)).center().padRight(Config.scale(20));
                itemsTable.add(rewardItem).padRight(Config.scale(7));
                rewardCount++;
                
            }
        }
        
        // Special rewards get the same item layout, but the icon path comes from the lowercased
        // itemId plus "_doober.png".
        for (QuestSpecialReward specialReward : quest.getSpecialRewards()) {
            if (specialReward.quantity > 0) {
                VerticalContainer rewardItem = new VerticalContainer();
                Container base = new Container();

                TextureAssetImage tai = new TextureAssetImage(UiAsset.QUEST_COMPLETE_REWARD_BG);
                tai.scaleY = 0.9f;
                tai.scaleX = 0.9f;
                base.width = UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * tai.scaleX;
                base.height = UiAsset.QUEST_COMPLETE_REWARD_BG.getHeight() * tai.scaleY;
                
                base.add(tai);

                String imagePath = Config.ASSET_FOLDER_DOOBERS + "/" + specialReward.itemId.toLowerCase() + "_doober.png";
                GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(imagePath, Config.QUEST_REWARD_DEFAULT_ICON, 0, 0, Config.QUEST_COMPLETE_REWARD_ICON_WIDTH, Config.QUEST_COMPLETE_REWARD_ICON_HEIGHT, false);
                Image image = new TextureAssetImage(asset);
                image.scaleX = image.scaleY = 0.8f;
                image.x = (base.width - ((image.width) * image.scaleX)) / 2f;
                image.y = (base.height - ((image.height) * image.scaleY)) / 2f;
                base.addActor(image);
                rewardItem.add(base);
                
                Label rewardQuantity = new Label("+"+specialReward.quantity, skin.getStyle(LabelStyleName.NORMAL_18_WHITE));
                rewardItem.add(rewardQuantity).padTop(Config.scale(-5)).center().padRight(Config.scale(20));
                itemsTable.add(rewardItem).padRight(Config.scale(7));
                rewardCount++;
                
            }
        }
        FlickScrollPane scrollPane = new FlickScrollPane(itemsTable);
        // From three rewards on, the pane width stays at 3.5 background widths plus scale(10), so
        // further items are reached by scrolling. Fewer rewards give count plus half a width. With
        // a 120-wide background, 2 rewards give 300, and 5 rewards give 420 plus scale(10).
        if (rewardCount >= 3) {
            rewardsTile.add(scrollPane).prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * 3 + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() / 2 + Config.scale(10)).padLeft(Config.scale(30));
        } else {
            rewardsTile.add(scrollPane).prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * rewardCount + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() / 2).padLeft(Config.scale(30));
        }
        // The tile is centred horizontally, shifted 7 scaled units left, and placed 74 scaled
        // units above the bottom.
        rewardsTile.x = ((width - rewardsTile.width) / 2f - Config.scale(7));
        rewardsTile.y = Config.scale(74);
        addActor(rewardsTile);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId){
            case QUEST_OKAY:
            // OKAY and close both stash the popup with the same argument.
            case CLOSE_BUTTON:
                stash(true);
                break;
            case SOCIAL_SHARE_BUTTON:{
                PublishData data = new PublishData();
                // The post text fills the quest-complete news-feed template with the uppercased
                // quest name. Passing this as the listener makes onSuccess run after a successful
                // publish.
                data.messsage = new Utility.PlaceholderMessage(SocialConfig.NEWS_FEED_MESSAGE_QUEST_COMPLETE, quest.name.toUpperCase()).toString();
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                User.logFaceBookShareEvent("questComplete", quest.name);
                break;
            }
            default:
                break;
        }
        // Runs after every click, whatever the widget id, including a share click and ids with no
        // case.
        activateNextQuest();
    }

    private void activateNextQuest() {
        // The guided game is activated only under the same condition that chose the share button.
        // The dependent quest is activated in both cases.
        if(!GuidedTaskGroup.hasPendingTasks() &&  !quest.isNextQuestGuided())
        {
            GuidedTaskGroup.activateGame();
        }
        quest.activateDependentQuest();
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    @Override
    protected void pushRequiredTextureAssets() {
        // The reward background is registered as required because each reward item draws it.
        setRequiredAsset(UiAsset.QUEST_COMPLETE_REWARD_BG.getAsset());
    }

    @Override
    public void onSuccess(Boolean responseObj) {
        // A successful share marks the popup for stashing instead of stashing it right away.
        // onError does nothing, so after a failed share the popup stays open.
        markToStash();
    }

    @Override
    public void onError() {

    }
}
