/*
 * Thanks the player after a cross-promotion. When the game carries non-blank encoded rewards, it
 * shows "You've received" with a large count label and the reward image; otherwise it shows "Thank
 * You". Both forms then show "for installing" or "for playing" with the game name, an OKAY button
 * and the announcer art. The close and OKAY buttons both stash the pop-up with false.
 */
package com.draviria.animaltown.ui.xpromo;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.util.CrossPromoGame;
import com.bradetro.promotion.XpromoUtil;

public class XpromoThanksPopUp extends BaseXpromoPopUp {
    private int gold;
    /**
     * Assigned inside initializeContent, which runs during the superclass constructor; because the
     * field has no initializer, that value survives after the superclass constructor returns.
     */
    Label axeCount;

    public XpromoThanksPopUp(CrossPromoGame game, int _gold) {
        super(game, game.thanksTitle, WidgetId.XPROMO_THANKS_POPUP);
        // Assigned only after the layout was built, so initializeContent never sees this value.
        gold = _gold;
        // axeCount only exists when the promotion carries rewards
        if (axeCount != null) {
            // Re-applies the same text and style that initializeContent gave the label.
            axeCount.setText("" + game.thanksText);
            axeCount.setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_90_WHITE));
        }
    }

    @Override
    protected void initializeContent() {
        String announcerPath = XpromoUtil.getXpromoSubFolder() + "/" + game.announcerImage;
        String receiveText;

        // Null, empty and whitespace-only rewards all count as no reward, so the pop-up shows
        // "Thank You".
        if (game.encodedRewards != null && !"".equals(game.encodedRewards.trim())) {
            receiveText = "You've received";
        } else
            receiveText = "Thank You";
        Label receive = new Label(receiveText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        receive.setAlignment(1, 1);
        content.add(receive).top().expandX().padTop(Config.scale(10));

        // The same blank test, so the count label and the reward image appear only when there are
        // rewards.
        if (game.encodedRewards != null && !"".equals(game.encodedRewards.trim())) {

            axeCount = new Label("" + game.thanksText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_90_WHITE));

            // The right padding and the negative top padding pull the count left and up, next to
            // the reward image placed at (245, 155).
            content.add(axeCount).padRight(Config.scale(120)).padTop(Config.scale(-10));

            TextureAssetImage axeImage = new TextureAssetImage(new UiAsset(XpromoUtil.getXpromoSubFolder() + "/" + game.resourceImage, 0, 0, 128, 128, false));
            axeImage.x = Config.scale(245);
            axeImage.y = Config.scale(155);
            content.addActor(axeImage);
        }
        // A null action, or one that contains "install" in any letter case, gives "installing";
        // for example, "Install_Game" gives installing and "play" gives playing.
        String s = (game.action == null || game.action.trim().toLowerCase().contains("install")) ? "installing" : "playing";
        Label misc1 = new Label("for " + s + "\n" + game.gameName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        misc1.setAlignment(1, 1);
        content.add(misc1);


        Cell<Button> button = content.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.XPROMO_OKAY_BUTTON, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.XPROMO_BUTTON));
        button.bottom().expandY().padBottom(Config.scale(12)).padLeft(Config.scale(10));
        ((Cell) button.getWidget().getCells().get(0)).padBottom(Config.scale(5));

        // Unlike the other images here, its size and offsets go through Config.scale; the negative
        // offsets push the art past the panel's left and bottom edges.
        GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(announcerPath, 0, 0, Config.scale(512), Config.scale(512), false);
        TextureAssetImage announcer = new TextureAssetImage(asset);
        announcer.x = Config.scale(-150);
        announcer.y = Config.scale(-110);
        content.addActor(announcer);

    }


    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
            // Both buttons fall through to the same stash(false).
            case XPROMO_OKAY_BUTTON:
                stash(false);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }


}
