/*
 * Shows the daily bonus window, with ten reward tiles in two rows of five, earlier days ticked and
 * the current day highlighted, and it grants the current day's reward as soon as it is built. The
 * constructor order matters: addWindowBackGround sets todayIndex, and both initializeContents and
 * updateUserDailyBonus read it. updateUserDailyBonus stamps the bonus-shown and app-played times,
 * sends the reward to the server as a resource difference and applies it to the local counts.
 * Closing always stashes with false, whatever argument stash receives.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class BonusPopUp extends PopUp implements IClickListener {
    Image windowBg;
    /**
     * One-based day of the current bonus, taken from getMiniGameOdd; it stays 0 until
     * addWindowBackGround runs.
     */
    int todayIndex = 0;

    public BonusPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BONUS_POPUP);
        initializeBackground();
        initializeContents();

        // Must run after initializeBackground, because it indexes rewards with todayIndex - 1, and
        // while todayIndex is still 0 that would ask for index -1.
        updateUserDailyBonus();
    }

    private void updateUserDailyBonus() {
        // Both timestamps take the server epoch time, but each comes from its own call.
        User.userDailyBonus.setLastBonusShowedTime(Utility.getCurrentEpochTimeOnServer());
        User.userDailyBonus.setLastAppPlayedTime(Utility.getCurrentEpochTimeOnServer());
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        // The reward for day todayIndex sits at list index todayIndex - 1, so todayIndex 3 reads
        // rewards.get(2). Its resource string is lowercased to find the resource, and its quantity
        // becomes that resource's difference.
        resourcesDifference.put(DbResource.findByResourceId(Utility.toLowerCase(User.userDailyBonus.rewards.get(todayIndex-1).resource)), User.userDailyBonus.rewards.get(todayIndex-1).quantity);

        // The same difference map goes to the server with the updated bonus record and is then
        // added to the user's local resource counts.
        ServerApi.takeAction(ServerAction.DAILY_BONUS_UPDATE, User.userDailyBonus, resourcesDifference, true);
        User.updateResourceCount(resourcesDifference);

    }

    private void initializeBackground() {
        addWindowBackGround();
        Cell<Container> title = initTitleAndCloseButton(UiText.DAILY_BONUS.getText());
        title.getWidget().getCell(POPUP_TITLE).padTop(Config.scale(-3)).padLeft(Config.scale(120));
        title.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(4));

    }

    private void addWindowBackGround() {
        // A getMiniGameOdd of zero or less falls back to day 1, so 0 gives 1 and 4 gives 4.
        todayIndex = User.userDailyBonus.getMiniGameOdd() > 0 ? User.userDailyBonus.getMiniGameOdd() : 1;

        Image bonusPopupCharacter = new TextureAssetImage(UiAsset.BONUS_POPUP_CHARACTER);
        bonusPopupCharacter.x = 20;
        // Pins the character near the top left, 8 units below the popup's top edge.
        bonusPopupCharacter.y = height - bonusPopupCharacter.height - 8;
        addActor(bonusPopupCharacter);
        addRotatingImage(this, 1, width/2, bonusPopupCharacter.y + bonusPopupCharacter.height - Config.scale(170));

        Container speechBubble = new Container(UiAsset.BONUS_POPUP_SPEECH_BUBBLE);
        speechBubble.width  = UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getWidth();
        speechBubble.height = UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getHeight();

        Label speechLabel = new Label(UiText.BONUS_SPEECH.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_POPUP_DESCRIPTION));

        // 1 = centered alignment
        speechLabel.setAlignment(1, 1);
        speechBubble.add(speechLabel).minWidth(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getWidth()).padTop(Config.scale(5));
        // The bubble starts five sixths of the way across the character plus 38 scaled units and
        // sits a tenth of the character's height up from its base.
        speechBubble.x = bonusPopupCharacter.x + 5 * bonusPopupCharacter.width / 6.0f + Config.scale(38);
        speechBubble.y = bonusPopupCharacter.y + bonusPopupCharacter.height / 10.0f - Config.scale(5) ;

        Image windowBg = new Image(UiAsset.getNinePatchWindowBackGround());
        windowBg.width  = Config.scale(751);
        windowBg.height = Config.scale(315);
        windowBg.x = (width-windowBg.width)/2 + Config.scale(2);
        windowBg.y = Config.scale(18) - Config.scale(4);
        addActor(windowBg);


        particleEmitter emitter = new particleEmitter(0,Config.scale(200),Config.scale(50),0,Config.scale(3));
        addActor(emitter);
        // The bubble is added after the window panel and the emitter, so it is drawn over both.
        addActor(speechBubble);
    }

    private void initializeContents() {
        Container gifts = new Container();

        // Days run from 1 to 10 and read rewards 0 to 9, so the reward list must hold at least ten
        // entries.
        for (int i = 1; i <= 10; i++) {
            DailyBonusItem item = User.userDailyBonus.rewards.get(i - 1);

            // The icon asset is looked up under resources_shop by the resource's absolute name,
            // with a name built from bonusIcon, the lowercased resource name and a 256 by 256 size
            // also passed; the image is then drawn at half scale.
            String defaultAsset = "plan-" + item.bonusIcon;
            GameAssetManager.TextureAsset bonusElementAsset=
                    PackedAsset.get("resources_shop/" + DbResource.findById(item.resource).getResource().getAbsoluteName(), defaultAsset,
                            Utility.toLowerCase(DbResource.findById(item.resource).getResource().getName()), 256, 256);

            TextureAssetImage bonusElementImage = new TextureAssetImage(bonusElementAsset);
            bonusElementImage.scaleX = 0.5f;
            bonusElementImage.scaleY = 0.5f;
            UiAsset bonusElementBg;
            // Compares against getMiniGameOdd itself rather than the clamped todayIndex.
            if (i == (User.userDailyBonus.getMiniGameOdd()))
                bonusElementBg = UiAsset.BONUS_PRIZE_TODAY_BG;
            else bonusElementBg = UiAsset.BONUS_PRIZE_BG;

            // Days before todayIndex get a check mark, so with todayIndex 3, days 1 and 2 are
            // ticked and day 3 is not.
            BonusElement elem = new BonusElement(i, bonusElementBg, bonusElementImage, User.userDailyBonus.rewards.get(i-1).quantity + " " + Utility.toCapitalizedFirstLetter(User.userDailyBonus.rewards.get(i-1).resource),i < todayIndex);

            Cell<BonusElement> elemCell = gifts.add(elem).padTop(Config.scale(3));

            // The second row gets a negative top pad, which pulls it closer to the first.
            if (i <= 5)
                elemCell.padRight(13);
            else
                elemCell.padRight(13).padTop(Config.scale(-10));

            // Breaking the row after day 5 gives two rows of five tiles.
            if (i == 5)
                gifts.row();
        }

        Cell<Container> cell = add(gifts).left().padBottom(Config.scale(10)).padLeft(Config.scale(34));
        cell.prefHeight(Config.scale(335));
        cell.prefWidth(Config.scale(760));
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                this.stash(false);
                break;
        }
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    @Override
    public void stash(boolean closeAction) {
        // Ignores closeAction and always passes false.
        super.stash(false);
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Lists the fixed textures this window draws; reward icons are resolved separately through
        // PackedAsset.
        setRequiredAsset(UiAsset.BONUS_POPUP_SPEECH_BUBBLE.getAsset(),
                UiAsset.BONUS_CHECK_MARK.getAsset(), UiAsset.BONUS_PRIZE_BG.getAsset(),
                UiAsset.BONUS_PRIZE_TODAY_BG.getAsset(), UiAsset.BONUS_POPUP_CHARACTER.getAsset());
    }

    /**
     * One day tile: a day caption above a box that holds the prize backdrop, the reward icon, the
     * quantity label and, for past days, a check mark.
     */
    private class BonusElement extends VerticalContainer {
        public BonusElement(int day, UiAsset bg, TextureAssetImage giftImage, String text,boolean checked) {
            Cell<Label> dayLabel;

            // The current day's tile is captioned Today instead of Day N.
            if(day != User.userDailyBonus.getMiniGameOdd()){
                dayLabel = this.addLabel("Day " + day,BonusPopUp.this.skin.getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class));
            }else{
                dayLabel = this.addLabel("Today",BonusPopUp.this.skin.getStyle(LabelStyleName.BONUS_ITEM_NAME.getName(), Label.LabelStyle.class));
            }
            dayLabel.padBottom(-2);

            Container giftBox = new Container(bg);

            Actor prizeImageActor = new TextureAssetImage(UiAsset.ICON_PRIZE_BG);
            prizeImageActor.x = Config.scale(5);
            prizeImageActor.y = Config.scale(9);
            giftBox.addActor(prizeImageActor);

            giftImage.x = Config.scale(17);
            giftImage.y = Config.scale(50);
            giftBox.addActor(giftImage);

            Label label = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BONUS_ITEM_VALUE));

            giftBox.add(label).bottom().expand().padBottom(Config.scale(12)).padRight(Config.scale(5));
            if(checked){
                Image checkMark = new TextureAssetImage(UiAsset.BONUS_CHECK_MARK);
                // Centers the mark on the tile background, then shifts it 3 scaled units left and
                // up.
                checkMark.x = (bg.getWidth() - checkMark.width)/2 - Config.scale(3);
                checkMark.y = (bg.getHeight() - checkMark.height)/2 + Config.scale(3);
                giftBox.addActor(checkMark);
            }

            this.add(giftBox).padTop(Config.scale(2)).padRight(Config.scale(2));
        }
    }
}
