/*
 * Builds a popup for one quest with a title bar, a close button, an announcer image and a
 * scrolling list of task rows. When the summed task skip cost is nonzero, it also adds a gold
 * "complete quest" button, and special quests that are not force-activated get a countdown timer.
 * Building runs in order: initializeQuestTasks creates the task container and button, then layout
 * positions the container and scroll pane. Task rows get this popup and reach the market, contract
 * and upgrade views through public methods that stash it first. updateView refreshes the button
 * state. Clicking the button spends gold, reports the skip to the server and force-completes the
 * quest. The timer ending closes the popup.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.GeneratorActor;
import com.draviria.animaltown.ui.contract.GeneratorAssetPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.UpgradePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.List;
import java.util.Map;

public class QuestTaskListUI extends PopUp implements IClickListener, TimerListenter{
    Quest quest;
    HorizontalButtonViewNew mainButton;
    Skin skin;
    Image announcerImage = null;
    /**
     * Holds the task rows and is the content of the scroll pane built in initializeLayout.
     */
    VerticalContainer questTaskTable = new VerticalContainer();
    private GameAssetManager.TextureAsset questTaskAnnouncer;
    VerticalContainer questTaskContainer;

    public QuestTaskListUI(Quest quest, Skin skin) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_TASKS_POPUP);
        this.quest = quest;
        this.skin = skin;
        initializeLayout();
    }

    protected void initializeLayout() {
        initTitleAndCloseContainer(quest.name, quest.subtitle, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_TASK_LIST_TITLE);
        // Must run before the next lines because it creates questTaskContainer.
        initializeQuestTasks();

        questTaskContainer.x = Config.scale(180);
        questTaskContainer.y = Config.scale(30);
        this.addActor(questTaskContainer);

        final FlickScrollPane scrollableQuests = new FlickScrollPane(questTaskTable);
        scrollableQuests.x = questTaskContainer.x + Config.scale(10);
        scrollableQuests.y = questTaskContainer.y + Config.scale(15);
        scrollableQuests.width = Config.scale(512);

        // This is the same total that makes mainButton return early, so the pane height always
        // matches whether the button exists.
        int totalValue = getTotalValue();
        if(totalValue == 0) {
            scrollableQuests.height = Config.scale(315);
        } else {
            // leave room for the complete-quest button
            scrollableQuests.height = Config.scale(256);
            scrollableQuests.y += Config.scale(60);
        }

        this.addActor(scrollableQuests);
        addAnnouncerImage();
        checkAndAddSpecialTimer();
    }

    private void checkAndAddSpecialTimer() {
        // The countdown runs to the quest's "userEndTime" special time and reports to this popup,
        // whose endTimer closes it.
        if(quest.isSpecialQuest() && !quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)) {
            final VerticalContainer timer = new VerticalContainer(Config.scale(170), Config.scale(133));

            TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
            timerIcon.scaleY = 0.9f;
            timerIcon.scaleX = 0.9f;
            timerIcon.x = Config.scale(68);
            // Pins the icon to the top edge of the 133-high timer box.
            timerIcon.y = timer.height - UiAsset.LIMITED_TIME_ICON.getHeight();
            timer.addActor(timerIcon);

            TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED), quest.getSpecialTime("userEndTime"), this);
            timer.add(counter);
            timer.x = Config.scale(10);
            // Places the timer in the popup's top-left corner, 9 units below the top.
            timer.y = height - timer.height - Config.scale(9);

            this.addActor(timer);
        }
    }

    private void checkAndAddBundleExpireLabel() {
    }

    private void initTitleAndCloseContainer(String labelText, String subTitle, UiAsset closeButton, final UiAsset closeButtonHover, final LabelStyleName labelStyleName) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(this);

        Table titleBox = new Table();
        Cell<Label3D> titleLabel = titleBox.add(Utility.getOptimizedLabel3D(null, labelText, Config.scale(32),
                CustomSkin.FontWeight.BOLD, CustomSkin.FontColor.WHITE, 0, Config.scale(615)));

        titleBox.row();
        Cell<Label3D> subTitleLabel = titleBox.add(Utility.getOptimizedLabel3D(null, subTitle, Config.scale(18),
                CustomSkin.FontWeight.BOLD, CustomSkin.FontColor.WHITE, 0, Config.scale(615))).padTop(Config.scale(-18));
        titleAndCloseTable.add(titleBox).expand().padTop(Config.scale(-4));

        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButtonHover, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.scale(14)).padTop(Config.scale(9));

        titleLabel.padLeft(Config.scale(30)).padTop(Config.scale(7));
        subTitleLabel.padLeft(Config.scale(30));

        this.add(titleAndCloseTable).expand().fillX().top();
    }

    private void addAnnouncerImage() {
        // The announcer texture is resolved lazily and loaded before the image is built from it.
        GameAssetManager.TextureAsset announcerTextureAsset = getQuestTaskAnnouncer();
        announcerTextureAsset.load();
        announcerImage = new TextureAssetImage(announcerTextureAsset);
        Container container = new Container(Config.scale(250), Config.scale(400));
        container.add(announcerImage).left().top();
        this.add(container).width(Config.scale(190)).height(Config.scale(370)).left().top();
    }

    private void initializeQuestTasks() {
        questTaskContainer = new VerticalContainer(Config.scale(532), Config.scale(339));

        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(532);
        backGroundImage.height = Config.scale(339);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        questTaskContainer.addActor(backGroundImage);

        final int scrollPanelWidth = Config.scale(240);
        final int offSet = Config.scale(13);

        questTaskTable.align(2);

        // Tasks with no front description, or with a required quantity of zero or less, get no
        // row. getTotalValue, isSkippable and showCompleteQuestTaskButton still iterate over every
        // task.
        for(QuestTask questTask: quest.getQuestTasks()){
            if(questTask.frontDescription == null || questTask.frontDescription.equals("") ||
                questTask.requiredQuantity <= 0){
                continue;
            }
            QuestTaskUI itemView = new QuestTaskUI(questTask, this, questTask.getId());
            // Links the task back to its row.
            questTask.questTaskUI = itemView;
            questTaskTable.add(itemView).height(Config.scale(95)).width(Config.scale(512));
            TextureAssetImage iconImg = itemView.getIcon();
            if(iconImg != null){
                // Registers the row's icon texture as required by this popup.
                setRequiredImage(iconImg);
            }
        }

        mainButton(questTaskContainer);
    }

    private void mainButton(Container vContainer) {
        // A total of 0 means nothing can be bought, so no button is created and mainButton stays
        // null. updateView relies on that null check.
        if(getTotalValue() == 0)
            return;

        mainButton = new HorizontalButtonViewNew(
                UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, WidgetId.QUEST_TASK_MAIN_BUTTON, getTotalValue() + "", UiText.COMPLETE_QUEST.getText(), this, 0);
        vContainer.add(mainButton).expand().bottom().padBottom(Config.scale(12));
        mainButton.currencyContainerCell.padTop(Config.scale(10)).padLeft(Config.scale(14));
        mainButton.valueLabelCell.padTop(Config.scale(-5));
        mainButton.mainButtonLabelCell.padTop(Config.scale(3));

        // When any unfinished task has no skip cost, the button is made untouchable and faded to
        // 0.3 alpha over 0.05 seconds. updateView fades it back in once every such task is done.
        if (!isSkippable()) {
            mainButton.touchable = false;
            mainButton.action(FadeTo.$(0.3f, 0.05f));
        }
        if(!showCompleteQuestTaskButton()) {
            mainButton.touchable = false;
            mainButton.visible = false;
        }
    }

    /**
     * Sums getSkipCost over every task, completed ones included; for example, costs 5, 0 and 12
     * give 17.
     */
    private int getTotalValue() {
        int total = 0;

        for (QuestTask questTask : quest.getQuestTasks()) {
            total += questTask.getSkipCost();
        }

        return total;
    }

    /**
     * False as soon as an unfinished task has zero skip cost. For example, (cost 0, completed) and
     * (cost 4, open) give true, and an empty task list gives true.
     */
    private boolean isSkippable() {
        for(QuestTask questTask : quest.getQuestTasks()){
            if(questTask.getSkipCost() == 0 && !questTask.isCompleted()){
                return false;
            }
        }
        return true;
    }

    // true only when more than one unfinished task has a skip cost
    private boolean showCompleteQuestTaskButton() {
        // The first unfinished costed task only sets the flag, and a second one returns true. For
        // example, open tasks costing 3 and 0 give false, while 3 and 5 give true.
        boolean firstTime = false;
        for(QuestTask questTask : quest.getQuestTasks()){
            if(!firstTime && questTask.getSkipCost() != 0 && !questTask.isCompleted()){
                firstTime = true;
                continue;
            } else if(questTask.getSkipCost() != 0 && !questTask.isCompleted()){
                return true;
            }
        }
        return false;
    }

    public void goToMarket(Asset asset) {
        AssetCategory assetCategory = asset.getAssetCategory();
        // getAssetPosition returns -1 when the asset is not in its shop category, and the next
        // line clamps that to 0.
        int position = (asset == null) ? 0 : getAssetPosition(asset);
        goToMarket(assetCategory, (position < 0) ? 0 : position);
    }

    public void goToMarket(AssetCategory assetCategory, int pos) {
        WidgetId categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
        // The suffix is set on the shared enum constant itself, which is how the category reaches
        // openShopView.
        categoryWidgetId.setSuffix(assetCategory.marketCategory);
        Shop popUp = KiwiGame.uiStage.market;
        // Stashes this popup before the market opens, so the two are not shown together.
        this.stash(false);
        popUp.activate();
        popUp.openShopView(categoryWidgetId, pos);
    }

    public void openContractMenu(GeneratorActor actor) {
        this.stash(false);
        PopupGroup.addPopUp(new GeneratorAssetPopUp(actor));
    }

    public void openUpgradePopup(UpgradeableActor actor) {
        this.stash(false);
        // The actor must be a GeneratorActor or this cast throws.
        GeneratorActor generatorActor = (GeneratorActor)actor;
        PopupGroup.addPopUp(new UpgradePopup(null, generatorActor));
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                this.stash(false);
                break;

            case QUEST_TASK_MAIN_BUTTON:
                // When gold falls short, JamPopup is shown for the full amount and nothing is
                // spent.
                if(User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()){
                    JamPopup.show(null, DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.QUEST_SKIP, quest.id, "");
                    break;
                }
                // The gold cost goes in as a negative difference. It is sent to the server, then
                // applied to the local counts, and only then is the quest force-completed.
                Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                resourcesDifference.put(DbResource.Resource.GOLD, -getTotalValue());
                ServerApi.takeAction(ServerAction.QUEST_SKIP, quest, resourcesDifference, true);
                User.updateResourceCount(resourcesDifference);
                quest.forceComplete(false);
                break;
        }
    }

    @Override
    public void unfocus() {	}

    @Override
    public void focus() {

    }

    /**
     * Recomputes the total and re-applies the same two checks used when the button was built. A
     * button that becomes skippable is enabled and faded back to full alpha.
     */
    public void updateView(QuestTask questTask) {
        if(mainButton != null) {
            mainButton.updateTotalValueLabel(getTotalValue() + "");

            if (isSkippable()) {
                mainButton.touchable = true;
                mainButton.action(FadeIn.$(0.05f));
            }

            if(!showCompleteQuestTaskButton()) {
                mainButton.touchable = false;
                mainButton.visible = false;
            }
        }
    }

    public void hideOnQuestCompletion() {
        // Stashes only while the popup is still attached to a parent.
        if(parent != null) {
            stash(false);
        }
    }

    public GameAssetManager.TextureAsset getQuestTaskAnnouncer() {
        // Built once and cached. The path comes from the quest's outro announcer name, with a
        // fixed default image path passed as the fallback.
        if(questTaskAnnouncer == null){
            String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + quest.getQuestOutroAnnouncer() + ".png";
            String defaultImagePath = Config.ASSET_FOLDER_QUEST_TASKS + "mino.png";
            questTaskAnnouncer = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath,false);

        }
        return questTaskAnnouncer;
    }


    public int getAssetPosition(Asset asset) {
        // Index of the asset in the shop's list for its market category, or -1 when it is absent.
        List<Asset> assets = Shop.categoryAssetsMap.get(asset.getAssetCategory().marketCategory);
        return assets.indexOf(asset);
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Declares the task tile background and go button textures this popup needs.
        setRequiredAsset(UiAsset.QUEST_TASKS_TILE_BG.getAsset(),UiAsset.QUEST_TASKS_GO_BUTTON.getAsset());

    }

    @Override
    public void notifyTimerUpdate() {

    }

    /**
     * Called by the TimeCounter when the special quest's time runs out; it closes the popup.
     */
    @Override
    public void endTimer() {
        this.stash(false);
    }
}
