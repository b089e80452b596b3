/*
 * Shows a HUD icon with a treasure chest and countdown for a timed plan bundle sale, and keeps the
 * plan's sale status in step with it. Creating the icon marks the plan ACTIVE, and the countdown
 * reaching zero marks it EXPIRED. On each frame, act checks for PURCHASED, then removes the icon
 * and closes any open bundle sale pop-up. A click opens the bundle sale pop-up while the sale is
 * active, or a last-chance pop-up for expired starter packs, and removes the icon once the sale is
 * over.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;

public class BundleSaleHUDIcon extends Container implements IClickListener,TimerListenter {

    private Plan planBundle;
    /**
     * Captured when the icon is created and passed unchanged to the countdown and to each pop-up
     * opened from the icon.
     */
    private long currentEpochTime;
    public BundleSaleHUDIcon(Plan planBundle,long currentEpochTime) {
        super(UiAsset.QUEST_ICON_BG, WidgetId.BUNDLE_SALE_HUD_ICON);
        this.currentEpochTime = currentEpochTime;
        this.planBundle = planBundle;
        TextureAssetImage treasureChest = new TextureAssetImage(UiAsset.SALE_TREASURE_CHEST);
        TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.SALE_TIMER);
        treasureChest.y = 10f;
        treasureChest.x = 3f;
        addActor(treasureChest);
        timerIcon.x = -5;
        timerIcon.y = -3;
        addActor(timerIcon);
        // Counts down from the captured time to the plan's sale expiry and calls endTimer here
        // when done.
        TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE), this.planBundle.getExpirySaleTime(), this, true, false, this.currentEpochTime);
        counter.x = 20;
        counter.y = 5;
        addActor(counter);
        // Every plan given to a new icon is set to ACTIVE, whatever its earlier status.
        this.planBundle.setSaleStatus(Plan.SaleStatus.ACTIVE);
        setListener(this);
    }


    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case BUNDLE_SALE_HUD_ICON:
                switch (planBundle.getSaleStatus()) {
                    case ACTIVE:
                        PopupGroup.addPopUp(new BundleSalePopup(planBundle, currentEpochTime));
                        break;
                    case EXPIRED:
                        // Only plans whose name begins with "starter_pack" get a last-chance
                        // offer; in every EXPIRED case the icon is then removed.
                        if (planBundle.name.startsWith("starter_pack")) {
                            PopupGroup.addPopUp(new LastChanceBundleSalePopup(planBundle, currentEpochTime));
                        }
                        remove();
                        break;
                    case PURCHASED:
                        remove();
                        break;
                    default:
                        break;
                }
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

    @Override
    public void endTimer() {
        // Expiry only changes the status; the icon stays on the HUD until it is clicked.
        planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
    }

    @Override
    public void notifyTimerUpdate() {
    }

    public Plan getPlan(){
        return planBundle;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Polled every frame, so a purchase recorded anywhere removes the icon and stashes an open
        // BUNDLE_SALE_POPUP on the next act.
        if(Plan.SaleStatus.PURCHASED.equals(planBundle.getSaleStatus())){
            this.remove();
            PopUp bundleSalePopup = PopupGroup.findPopUp(WidgetId.BUNDLE_SALE_POPUP);
            if(bundleSalePopup != null){
                bundleSalePopup.stash(false);
            }
        }
    }
}
