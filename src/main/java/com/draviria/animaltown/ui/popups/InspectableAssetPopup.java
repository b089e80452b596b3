/*
 * Shows a narration popup for an asset that has an inspect task, using a static asset-to-task map
 * shared by every instance. Tasks enter the map through add, or through initializeAssetMessageMap,
 * which reads a comma-separated id list from a user preference and loads each task from the DAO;
 * convertMessageMaptoString writes the map's ids back to that preference. show opens a popup only
 * for an asset in its last state that has a task. The layout picks either an image variant with a
 * fullscreen background, a picture and a narrator, or a plain medium variant, according to the
 * task's hasImage flag. It then fills in the narrator, the text and the upper-cased title from the
 * task.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.AssetInspectTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class InspectableAssetPopup extends PopUp implements IClickListener {
    
    public  static int IMAGE_NARRATION_LENGTH = Config.scale(145);
    public  static int NARRATION_LENGTH = Config.scale(200);
    /**
     * Narrator textures are cached by name across instances; image-variant narrators use an
     * "image_" prefixed key, so both sizes of the same narrator can be cached side by side.
     */
    private static Map<String, GameAssetManager.TextureAsset> narratorAssetMap = new HashMap<String, GameAssetManager.TextureAsset>();
    /**
     * One task per asset: adding a second task for the same target replaces the first.
     */
    private static Map<Asset, AssetInspectTask> assetMessageMap = new HashMap<Asset, AssetInspectTask>();
    Label narrationTitleLabel = null;
    private Cell<Label>  narrationTextLabelCell = null;
    private TextureAssetImage narratorImage = null;
    private Asset asset = null;
    private AssetInspectTask assetInspectTask = null;
    private CustomSkin skin = KiwiGame.getSkin();
    
    @Override
    protected void pushRequiredTextureAssets() {
        
    }

    public InspectableAssetPopup(Asset asset) {
        super(WidgetId.INSPECTABLE_ASSET_POPUP);
        this.asset = asset;
        // initializeLayout dereferences this task, so building the popup for an asset without a
        // task throws NullPointerException; show checks the map first to avoid that.
        this.assetInspectTask = assetMessageMap.get(this.asset);
        initializeLayout();
    }
    
    private boolean hasImage() {
        AssetInspectTask task = assetMessageMap.get(asset);
        // hasImage looks the task up in the map again rather than using the field, so it reflects
        // the map's current contents.
        return task != null ? task.hasImage : false;
    }

    public static void add(AssetInspectTask assetInspectTask) {
        assetMessageMap.put(assetInspectTask.getTarget(), assetInspectTask);
    }

    public static void show(AssetState assetState) {
        // All three checks must pass: a non-null state, a registered task for its asset, and the
        // state being the asset's last one.
        if(assetState != null && assetMessageMap.containsKey(assetState.getAsset()) && assetState.isLastState()) {
            PopupGroup.addPopUp(new InspectableAssetPopup(assetState.getAsset()));
        }
    }
    
    private void initHeader(LabelStyleName titleLabelStyle, UiAsset closeButtonAsset, UiAsset closeButtonAssetH) {
        GameStack titleStack = new GameStack(WidgetId.TITLE_STACK, (int)width, 0);
        narrationTitleLabel = new Label("", skin.getStyle(titleLabelStyle));
        narrationTitleLabel.setAlignment(4, 1);
        titleStack.addActor(narrationTitleLabel);
        // The image variant uses the fullscreen background, so its title sits a scaled 86 below
        // the top instead of 62, and its close button has different padding.
        if (hasImage()) {
            titleStack.y = height - Config.scale(86);
            addImageButton(closeButtonAsset, closeButtonAssetH, WidgetId.CLOSE_BUTTON).right().top().padTop(Config.scale(11)).padRight(Config.scale(10)).expand();
        } else {
            titleStack.y = height - Config.scale(62);
            addImageButton(closeButtonAsset, closeButtonAssetH, WidgetId.CLOSE_BUTTON).right().top().padTop(Config.scale(10)).padRight(Config.scale(18)).expand();
        }
        addActor(titleStack);
    }
    
    private void initHeader () {
        initHeader(LabelStyleName.INSPECTABLE_ASSET_POPUP_TITLE, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H);
    }
    
    private void initImageHeader() {
        initHeader(LabelStyleName.INSPECTABLE_ASSET_POPUP_IMAGE_TITLE, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
    }
    
    protected void initializeImageLayout() {
        setBackground(UiAsset.BACKGROUND_FULLSCREEN);
        initImageHeader();
        Container narrationTextContainer = new Container(Config.scale(752), Config.scale(380));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(752);
        backGroundImage.height = Config.scale(380);
        narrationTextContainer.addActor(backGroundImage);
        Label narrationTextLabel = new Label("", skin.getStyle(LabelStyleName.INSPECTABLE_ASSET_POPUP_IMAGE_DESC));
        narrationTextLabel.setWrap(true);
        narrationTextLabel.setAlignment(1, 1);
        // The cell is kept so that setNarrationText can reach the label later through getWidget.
        narrationTextLabelCell = narrationTextContainer.add(narrationTextLabel);
        narrationTextLabelCell.prefWidth((int)backGroundImage.width - Config.scale(40)).padTop(Config.scale(8));
        narrationTextContainer.row();
        OverlayContainer imageContainer = new OverlayContainer();
        GameAssetManager.TextureAsset imageAsset = getImageAsset();
        TextureAssetImage image = new TextureAssetImage(imageAsset);
        // The picture is offset by the narrator image width minus a scaled 53, so it sits beside
        // the narrator, which hangs a scaled 25 past the left edge.
        imageContainer.add(image, Config.scale(Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH) - Config.scale(53), Config.scale(25));
        // The default narrator is loaded first; setNarrator later swaps in the texture for the
        // task's own narrator.
        GameAssetManager.TextureAsset  narratorAsset = getNarratorAsset(Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME);
        narratorImage = new TextureAssetImage(narratorAsset);
        imageContainer.add(narratorImage, -Config.scale(25), Config.scale(10));
        narrationTextContainer.add(imageContainer).expand().right().fill().padRight(Config.scale(20));
        narrationTextContainer.x = (width - narrationTextContainer.width)/2;
        narrationTextContainer.y = Config.scale(12);
        addActor(narrationTextContainer);
    }
    
    
    /**
     * Each branch sets narratorImage, narrationTextLabelCell and, through initHeader,
     * narrationTitleLabel before the three setters at the end use them.
     */
    protected void initializeLayout() {
        if (hasImage()) {
            initializeImageLayout();
        } else {
            setBackground(UiAsset.BACKGROUND_MEDIUM);
            initHeader();
            Container narrationTextContainer = new Container(Config.scale(436), Config.scale(282));
            Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
            backGroundImage.width = Config.scale(436);
            backGroundImage.height = Config.scale(282);
            narrationTextContainer.addActor(backGroundImage);
            GameAssetManager.TextureAsset  narratorAsset = getNarratorAsset(Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME);
            narratorImage = new TextureAssetImage(narratorAsset);
            narratorImage.x = (Config.scale(-29));
            narratorImage.y = (Config.scale(8));
            narrationTextContainer.addActor(narratorImage);
            Label narrationTextLabel = new Label("", skin.getStyle(LabelStyleName.INSPECTABLE_ASSET_POPUP_DESC));
            narrationTextLabel.setWrap(true);
            narrationTextLabel.setAlignment(1);
            narrationTextLabel.setAlignment(1, 8);
            narrationTextLabelCell = narrationTextContainer.add(narrationTextLabel)
                    .width(Config.scale(205)).expand().right().padRight(Config.scale(35))
                    .top().padTop(Config.scale(20));
            narrationTextContainer.x = ((width - narrationTextContainer.width)/2);
            narrationTextContainer.y = (Config.scale(32));
            addActor(narrationTextContainer);
            // Only the plain variant offsets the popup by half its width and height; the image
            // variant keeps its position.
            x = -width/2;
            y = -height/2;
        }
        setNarrator(assetInspectTask.narrator);
        setNarrationText(assetInspectTask.narrationText);
        // A null title from the task would throw NullPointerException at toUpperCase.
        setNarrationTitle(assetInspectTask.narrationTitle.toUpperCase());
    }
    
    private void setNarrator (String narratorName) {
        GameAssetManager.TextureAsset narratorAsset = getNarratorAsset(narratorName);
        narratorImage.setAsset(narratorAsset);
    }

    private void setNarrationText(String narrationText) {
        String narration = narrationText;
        narrationTextLabelCell.getWidget().setText(narration);
    }

    private void setNarrationTitle(String narrationTitle) {
        narrationTitleLabel.setText(narrationTitle);
    }
    
    private GameAssetManager.TextureAsset getImageAsset() {
        String actualImagePath = Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/" + asset.id + ".png";
        GameAssetManager.TextureAsset tAsset = GameAssetManager.TextureAsset.get(actualImagePath, 0, 0,
                Config.scale(Config.INSPECTABLE_ASSET_IMAGE_WIDTH),
                Config.scale(Config.INSPECTABLE_ASSET_IMAGE_HEIGHT),
                false);
        return tAsset;
    }
    
    private GameAssetManager.TextureAsset getNarratorAsset(String narratorName) {
        int width = Config.scale(Config.INSPECTABLE_ASSET_NARRATOR_WIDTH);
        int height = Config.scale(Config.INSPECTABLE_ASSET_NARRATOR_HEIGHT);
        // In the image variant, both the cache key and the file name gain the "image_" prefix and
        // the larger narrator dimensions are used.
        if (hasImage()) {
            narratorName = "image_" + narratorName;
            width =  Config.scale(Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_WIDTH);
            height =  Config.scale(Config.INSPECTABLE_ASSET_NARRATOR_IMAGE_HEIGHT);
        }
        if (!narratorAssetMap.containsKey(narratorName)) {
            String actualImagePath = Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/narrator_" + narratorName + ".png";
            // The default path uses the default narrator name without the "image_" prefix, even in
            // the image variant.
            String defaultImagePath = Config.ASSET_FOLDER_INSPECTABLE_ASSET_POPUP + "/narrator_" + Config.INSPECTABLE_ASSET_POPUP_DEFAULT_NARRATOR_NAME+".png";
            // The default narrator's path is passed alongside the requested one, and the result is
            // cached, so later popups reuse the cached asset.
            GameAssetManager.TextureAsset tAsset = GameAssetManager.TextureAsset.get(actualImagePath, defaultImagePath, 0, 0,
                    width, height, false);
            narratorAssetMap.put(narratorName, tAsset);
        }
        return narratorAssetMap.get(narratorName);
    }
    
    @Override
    public void click(WidgetId widgetId) {
        if(widgetId == WidgetId.CLOSE_BUTTON){
            // Only the close button notifies the task; super.click still runs for every widget id.
            AssetInspectTask.notifyAction(asset);
        }
        super.click(widgetId);
    }

    public static void initializeAssetMessageMap() {
        // The stored value is a comma-separated id list, for example "12,7,30", which splits into
        // ids 12, 7 and 30; a missing or empty value loads nothing.
        String assetInspectTaskIds = User.getPreference("kiwi_inspect_task_ids");
        if(assetInspectTaskIds != null && !assetInspectTaskIds.equals("")) {
            String[] assetInspectTaskIdArray = assetInspectTaskIds.split(",");
            try {
                for (String taskIdString : assetInspectTaskIdArray) {
                    int taskId;
                    try {
                        // Pieces that do not parse as integers, such as the empty piece in
                        // "12,,7", are skipped without a log.
                        taskId = Integer.parseInt(taskIdString);
                    } catch (Exception e) {
                        continue;
                    }
                    // There is one DAO query per id, and the try block wraps the whole loop, so an
                    // SQLException abandons every remaining id.
                    AssetInspectTask assetInspectTask = AssetHelper.getAssetInspectTaskDao()
                     .queryForId(taskId);
                    if(assetInspectTask == null) {
                        Gdx.app.debug("WARNING", "Failed to load Asset Inspect Task for id = " + taskId);
                    } else {
                        assetMessageMap.put(assetInspectTask.getTarget(), assetInspectTask);
                        Gdx.app.debug("LOADING_TAG","Loaded Asset Inspect Task for id = " + taskId);
                    }
                }
            } catch (SQLException ex) {
                Gdx.app.debug(InspectableAssetPopup.class.getName(), "Exception in getting the Asset inspect task dao." , ex);
            }
        }
    }

    /**
     * Joins the task ids with commas and trims the trailing comma: ids 12 and 7 give "12,7," and
     * then "12,7". HashMap iteration sets the order, and an empty map stores "".
     */
    public static void convertMessageMaptoString() {
        String assetInspectTaskIds = "";
        for (Asset asset : assetMessageMap.keySet()){
            assetInspectTaskIds += assetMessageMap.get(asset).getTaskId() + ",";
        }
        if (!assetInspectTaskIds.equals("")){
            assetInspectTaskIds = assetInspectTaskIds.substring(0,assetInspectTaskIds.length() -1);
        }
        User.setPreference("kiwi_inspect_task_ids", assetInspectTaskIds);
    }
}
