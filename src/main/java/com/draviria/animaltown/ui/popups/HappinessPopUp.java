/*
 * Builds the congratulation popup that reports the user's current happiness count, with decorative
 * images, two speech bubbles, a particle emitter and a tile listing every nonzero reward from the
 * map passed in. The constructor stores the rewards and runs the layout. The decoration step must
 * come first because it creates rewardsDisplayTile, which the rewards step then fills. The close
 * button stashes the popup; the share button publishes a news-feed message to Facebook with this
 * popup as the response listener, and a successful publish marks the popup for stashing.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.AssetDimensions;
import com.draviria.animaltown.ui.common.Container;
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

import java.util.HashMap;
import java.util.Map;

public class HappinessPopUp extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener {
    VerticalContainer rewardsDisplayTile;
    HashMap<DbResource.Resource, Integer> levelUpRewards;
    
    public HappinessPopUp(Map<DbResource.Resource, Integer> rewards ) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.HAPPINESS_POPUP);
        // The cast means callers must pass a HashMap; any other Map implementation fails here with
        // ClassCastException.
        this.levelUpRewards = (HashMap<DbResource.Resource, Integer>) rewards;
        initializePopup();
    }

    private void initializePopup() {
        initializeBackgroundDecorations();
        // The count is read once, at construction, so the text shows the happiness total at the
        // moment the popup is built.
        String announcement = "You have reached " + User.getResourceCount(DbResource.Resource.HAPPINESS) + " coolness points!";
        String title = UiText.CONGRATULATIONS.getText();
        initTitleDescAndCloseButton(title, announcement, LabelStyleName.HAPPINESS_POPUP_TITLE, LabelStyleName.BOLD_18_WHITE, Config.scale(322), Config.scale(-6), (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        
        // Tunes the padding of the close-button cell that initTitleDescAndCloseButton registered
        // under the button's widget name.
        getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(20)).padTop(Config.scale(12));
        
        // Must run after initializeBackgroundDecorations, which creates rewardsDisplayTile; called
        // earlier, that field would still be null.
        showRewardsContainer();
        UiUtility.addShareButton(this).padBottom(Config.scale(15));
    }
    
    private void initializeBackgroundDecorations() {
        PopUp.addRotatingImage(this, 1, width/2 - Config.scale(20), Config.scale(260));
        Image cub = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_CUB);
        cub.x = 0;
        // Centres the cub vertically, then shifts it down by a scaled 45.
        cub.y = (height - cub.height)/2 - Config.scale(45); 
        addActor(cub);

        Image happyIcons = new TextureAssetImage(UiAsset.HAPPY_ICONS);
        happyIcons.x = (width - UiAsset.HAPPY_ICONS.getWidth())/2 - Config.scale(10);
        // The icons are positioned from the cub's height but added only after the emitter, so they
        // are drawn on top of the particles.
        happyIcons.y = cub.y + UiAsset.HAPPY_LEVEL_UP_CUB.getHeight()*3/4 + Config.scale(10); 

        Image panda = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_PANDA);
        panda.x = width - panda.width - Config.scale(45);
        panda.y = cub.y + Config.scale(30); 
        addActor(panda);

        Container cubDialog = new Container(UiAsset.PANDA_DIALOG_BOX);
        cubDialog.x = cub.x+ Config.scale(40);
        // Places the bubble just above the cub's top edge, using the texture's height rather than
        // the image actor's height.
        cubDialog.y = cub.y + UiAsset.HAPPY_LEVEL_UP_CUB.getHeight() - Config.scale(3);
        addActor(cubDialog);
        cubDialog.addLabel(UiText.HAPPINESS_INCREASED.getText(), skin.getStyle(LabelStyleName.BOLD_14_CUSTOM_BLACK));
        // The label is the container's only cell, so index 0 addresses it.
        cubDialog.getCells().get(0).center().pad(Config.scale(4), Config.scale(13), 0, 0);
        
        Container pandaDialog = new Container(UiAsset.PANDA_DIALOG_BOX);
        pandaDialog.x = panda.x + Config.scale(25);
        pandaDialog.y = panda.y + UiAsset.HAPPY_LEVEL_UP_PANDA.getHeight() - Config.scale(7);
        addActor(pandaDialog);
        pandaDialog.addLabel(UiText.MORE_HOUSES.getText(), skin.getStyle(LabelStyleName.BOLD_14_CUSTOM_BLACK));
        pandaDialog.getCells().get(0).center().pad(Config.scale(2), Config.scale(12), 0, 0);
        
        particleEmitter emitter = new particleEmitter(0, Config.scale(50), Config.scale(60), 0,
                Config.scale(3));
        addActor(emitter);
        
        addActor(happyIcons);
        
        // The tile and its nine-patch backing image share the same scaled 188 x 136 size; the tile
        // is centred horizontally and aligned with the panda.
        rewardsDisplayTile = new VerticalContainer(Config.scale(188), Config.scale(136));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(188);
        backGroundImage.height = Config.scale(136);
        rewardsDisplayTile.addActor(backGroundImage);
        rewardsDisplayTile.x = (width - Config.scale(188))/2 - Config.scale(3);
        rewardsDisplayTile.y = panda.y + Config.scale(10);
        addActor(rewardsDisplayTile);
    }
    
    private void showRewardsContainer() {
        Label msg = new Label("You have received:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));
        rewardsDisplayTile.add(msg).top().center().expand();
        Table rewardsTable = new Table();

        // HashMap iteration order decides the order of reward tiles, not the order in which the
        // caller inserted them.
        for (DbResource.Resource res : levelUpRewards.keySet()) {
            // Zero quantities are skipped; the Integer is unboxed for the comparison, so a null
            // value would throw NullPointerException.
            if (levelUpRewards.get(res) != 0) {
                rewardsTable.add(new Rewards(res, null, levelUpRewards.get(res), LabelStyleName.BOLD_14_WHITE)).padRight(Config.scale(10));
            }
        }
        
        // The preferred width fits two reward backgrounds plus a scaled 8 gap.
        rewardsDisplayTile.add(rewardsTable).prefWidth(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth()*2 + Config.scale(8)).center().expand().padLeft(Config.scale(6)).padBottom(Config.scale(3));
        
        int maxHouseCount = User.getCurrentMaxHouseCount();
        Label label = new Label("Your town can now support " + maxHouseCount + " houses!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class));
        // Placed to the left of the tile by half the tile's width plus a scaled 25, and a scaled
        // 30 below the tile.
        label.x = rewardsDisplayTile.x - rewardsDisplayTile.width/2 - Config.scale(25);
        label.y = rewardsDisplayTile.y - Config.scale(30);
        addActor(label);
    }
    
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                // Closing stashes the popup at once, whereas sharing leaves the popup open until
                // onSuccess marks it.
                stash(true);
                break;
            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                // The message template is filled with the user's current happiness level.
                data.messsage = new Utility.PlaceholderMessage(SocialConfig.NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP, User.getLevel(DbResource.Resource.HAPPINESS)).toString();
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                User.logFaceBookShareEvent("happiness_levelup", Integer.toString(User.getLevel(DbResource.Resource.HAPPINESS)));
                break;
            default:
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
     * A reward tile is a vertical stack: the icon on a reward background, with a "+quantity" label
     * below it.
     */
    public static class Rewards extends VerticalContainer {
        public Rewards(DbResource.Resource res, String itemId, int quantity, LabelStyleName style) {
            Container image = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG);
            GameAssetManager.TextureAsset asset;
            
            // With an item id, the icon path comes from the lower-cased id and an explicit 50 x 55
            // region; otherwise it comes from the resource's absolute name.
            if (itemId != null) {
                String imagePath = Config.ASSET_FOLDER_RESOURCES + "/" + Utility.toLowerCase(itemId) + "_button_large.png";
                asset = GameAssetManager.TextureAsset.get(imagePath, 0, 0, 50, 55,
                        false);
            } else {
                // This branch dereferences res, so passing both a null itemId and a null res
                // throws NullPointerException.
                asset = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_RESOURCES + "/" + res.getAbsoluteName()
                        + "_button_large.png", false);
            }
            
            // Falls back to 50 x 55 when res is null, matching the region used for item icons.
            AssetDimensions ad = res != null ? res.getIconDimensions() : new AssetDimensions(50, 55);
            TextureAssetImage assetImg = new TextureAssetImage(asset);
            // Centres the icon horizontally in its background using the scaled icon width.
            assetImg.x = (image.width - Config.scale(ad.width))/2;
            assetImg.y = 0;
            image.addActor(assetImg);
            add(image);
    
            Label label = new Label("+" + quantity, KiwiGame.getSkin().getStyle(style.getName(), Label.LabelStyle.class));
            // The negative top pad pulls the label up by a scaled 4 toward the icon.
            add(label).padTop(Config.scale(-4));
        }
            
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
    
    @Override
    public void onSuccess(Boolean responseObj) {
        // Only a successful publish closes the popup; onError is empty, so a failed share leaves
        // it open.
        markToStash();
    }
    
    public void onError() {
    }
}
