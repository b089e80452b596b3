/*
 * Purchase popup shown when an asset has used up its regenerations. It loads the plans matching a
 * name and fills three purchase slots, each with a quantity label, a plan image and a gold cost
 * button. Tapping a cost button sends that plan to checkAndPurchase. If the user can afford it,
 * checkAndPurchase tells the server, deducts the cost locally, resets the asset's regenerate
 * counters and closes the popup; otherwise it opens a JamPopup for the missing resource. The shown
 * code reads plans 0 to 2 and each plan's first item, so at least three matching plans are
 * required.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.List;
import java.util.Map;

public class ReFillPopup extends JamPopup implements IClickListener {
    protected Label buyOptionLabel1;
    protected Label buyOptionLabel2;
    protected Label buyOptionLabel3;
    /**
     * Null until showRefillPopup loads it; click checks for null before indexing.
     */
    protected List<Plan> refillPlans = null;
    /**
     * The asset whose regenerate counters a successful purchase overwrites; a null value only
     * changes the asset passed to the superclass.
     */
    protected UserAsset userAsset;

    /**
     * Order matters: the title and the three purchase containers are set up before showRefillPopup
     * adds labels, images and buttons into them.
     */
    public ReFillPopup(DbResource.Resource res, JamPopup.JamPopupSource source, UserAsset userAsset,UiText popupTitle, String planName, WidgetId popupId) {
        super(res, source, userAsset == null ? null : userAsset.getAsset(), popupId);
        this.userAsset = userAsset;
        titleLabel = initTitleAndCloseContainer(popupTitle.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_WHITE);
        subTitle.setText("You have reached the maximum usage");
        // All three containers get the same id; the cost buttons inside them carry the distinct
        // REFILL_OPTION ids that click switches on.
        initPurchaseOptionContainers(WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER);
        setTapjoyListeners(this);
        addPopupActor(UiAsset.JAM_POPUP_ANNOUNCER, Config.scale(50), Config.scale(5));
        showRefillPopup(res,planName);
    }

    /**
     * Options are filled from plans 0, 1 and 2 in list order, so slot order follows the order
     * returned by getPlansWithName; fewer than three plans throws IndexOutOfBoundsException.
     */
    public void showRefillPopup (DbResource.Resource res, String planName) {
        refillPlans = AssetHelper.getPlansWithName(planName);
        Label.LabelStyle style;
        GameAssetManager.TextureAsset textureAsset;
        TextureAssetImage optionImageOne, optionImageTwo, optionImageThree;
        int quantity ;
        int cost ;
        Cell<Button> costLabel;

        style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BLACK);
        TextButton.TextButtonStyle textstyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_16_WHITE);
        // The resource word is the first plan's first item id with an "s" appended and is reused
        // for all three labels; an item id X with quantity 5 gives "Recharge 5 Xs".
        String refillResname = ((PlanItem) refillPlans.get(0).getPlanItems().get(0)).itemId+"s";

        // first option
        quantity = ((PlanItem) refillPlans.get(0).getPlanItems().get(0)).getQuantity();
        cost = refillPlans.get(0).getCostGold();
        String option = "Recharge " + quantity + " " + refillResname;
        buyOptionLabel1 = addOptionText(purchaseOptionTapJoy1, style, option, Config.scale(20), Config.scale(40));
        // The option image is looked up in the "inventory" pack under "plan-" followed by the plan
        // id.
        textureAsset = PackedAsset.get("inventory", "plan-" + refillPlans.get(0).id);
        optionImageOne = new TextureAssetImage(textureAsset);
        optionImageOne.x = Config.scale(20);
        optionImageOne.y = Config.scale(20);
        purchaseOptionTapJoy1.addActor(optionImageOne);
        // The button shows the plan's gold cost as text and carries the id that click maps back to
        // plan 0.
        costLabel = purchaseOptionTapJoy1.addTextButton(UiAsset.INVENTORY_COST_BUTTON, WidgetId.REFILL_OPTION_BUTTON_ONE, ""+cost, textstyle).padLeft(Config.scale(280)).padTop(Config.scale(20));
        ((TextButton)costLabel.getWidget()).getLabelCell().padLeft(Config.scale(25)).padTop(Config.scale(-5)).center();

        // second option
        quantity = ((PlanItem) refillPlans.get(1).getPlanItems().get(0)).getQuantity();
        cost = refillPlans.get(1).getCostGold();
        option = "Recharge " + quantity + " " + refillResname;
        buyOptionLabel2 = addOptionText(purchaseOptionTapJoy2, style, option, Config.scale(20), Config.scale(40));
        textureAsset = PackedAsset.get("inventory", "plan-" + refillPlans.get(1).id);
        optionImageTwo = new TextureAssetImage(textureAsset);
        optionImageTwo.x = Config.scale(20);
        optionImageTwo.y = Config.scale(20);
        purchaseOptionTapJoy2.addActor(optionImageTwo);
        costLabel = purchaseOptionTapJoy2.addTextButton(UiAsset.INVENTORY_COST_BUTTON, WidgetId.REFILL_OPTION_BUTTON_TWO, ""+cost, textstyle).padLeft(Config.scale(280)).padTop(Config.scale(20));
        ((TextButton)costLabel.getWidget()).getLabelCell().padLeft(Config.scale(25)).padTop(Config.scale(-5)).center();

        // third option
        quantity = ((PlanItem) refillPlans.get(2).getPlanItems().get(0)).getQuantity();
        cost = refillPlans.get(2).getCostGold();
        option = "Recharge " + quantity + " " + refillResname;
        buyOptionLabel3 = addOptionText(purchaseOptionTapJoy3, style, option, Config.scale(20), Config.scale(40));
        textureAsset = PackedAsset.get("inventory", "plan-" + refillPlans.get(2).id);
        optionImageThree = new TextureAssetImage(textureAsset);
        optionImageThree.x = Config.scale(15);
        optionImageThree.y = Config.scale(20);
        purchaseOptionTapJoy3.addActor(optionImageThree);
        costLabel = purchaseOptionTapJoy3.addTextButton(UiAsset.INVENTORY_COST_BUTTON, WidgetId.REFILL_OPTION_BUTTON_THREE, ""+cost, textstyle).padLeft(Config.scale(280)).padTop(Config.scale(20));
        ((TextButton)costLabel.getWidget()).getLabelCell().padLeft(Config.scale(25)).padTop(Config.scale(-5)).center();
    }

    /**
     * Adds a new popup on every call without looking for a registered one, and returns true
     * unconditionally.
     */
    public static boolean show(DbResource.Resource res,JamPopup.JamPopupSource source, UserAsset userAsset, UiText popupTitle, String planName) {
        PopupGroup.addPopUp(new ReFillPopup(res,source, userAsset, popupTitle, planName, WidgetId.REFILL_POPUP));
        return true;
    }

    @Override
    public void click(WidgetId clicked) {
        String msg = "Work Tile Asset ";
        if ( activeAsset != null ) {
            msg += activeAsset.id;
        }
        ReFillPopupAction action = ReFillPopupAction.CANCEL;
        Plan selectedPlan = null;
        // Without loaded plans, a tap is only logged, and even the close button does nothing.
        if(refillPlans == null) {
            EventLogger.KIWI_GAME.debug("RefillPlans is null!");
        } else {
            switch (clicked) {
                case REFILL_OPTION_BUTTON_ONE:
                    selectedPlan = refillPlans.get(0);
                    checkAndPurchase(selectedPlan);
                    break;
                case REFILL_OPTION_BUTTON_TWO:
                    selectedPlan = refillPlans.get(1);
                    checkAndPurchase(selectedPlan);
                    break;
                case REFILL_OPTION_BUTTON_THREE:
                    selectedPlan = refillPlans.get(2);
                    checkAndPurchase(selectedPlan);
                    break;
                // Besides stashing, this ends purchase mode on the game stage, but only while an
                // actor is context-selected.
                case CLOSE_BUTTON:
                    stash(true);
                    action = ReFillPopupAction.CANCEL;
                    if (KiwiGame.gameStage.contextSelectedActor != null)
                        KiwiGame.gameStage.stopPurchaseMode();
            }
        }
        msg += " " + action.getName();
    }

    /**
     * A null plan is ignored. The cost is checked against the popup's active resource, and the
     * same difference map is sent to the server and applied locally.
     */
    public void checkAndPurchase(Plan selectedPlan) {
        if (selectedPlan != null) {
            DbResource.Resource res = getActiveResource();
            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            int value = selectedPlan.getCostGold();
            // Uses >=, so an exact balance is enough: 20 gold against a cost of 20 leaves 0.
            if (User.getResourceCount(res) >= value) {
                // Stored as a negative delta, e.g. a cost of 20 becomes -20 for the active
                // resource.
                resourcesDifference.put(res, 0 - value);
                ServerApi.takeAction(ServerAction.UPDATE_MAX_REGENERATE_COUNT, selectedPlan, this.source, userAsset, resourcesDifference);
                User.updateResourceCount(resourcesDifference);
                // The maximum is replaced by the plan quantity rather than added to it, and the
                // used count restarts at zero. The asset's actor is then updated to show the new
                // maximum.
                userAsset.maxRegenerateCount = ((PlanItem) selectedPlan.getPlanItems().get(0)).getQuantity();
                userAsset.regenerateCount = 0;
                userAsset.getAssociatedActor().activityStatus.setRegenerateCount(userAsset.maxRegenerateCount);
                stash(false);
            } else {
                // When the user cannot afford the plan, the full plan cost is passed to JamPopup
                // with a fixed AXE_GENERATOR source, and this popup stays open.
                JamPopup.show(getActiveAsset(), res, value,JamPopup.JamPopupSource.AXE_GENERATOR, "", "");
            }
        }
    }

    public enum ReFillPopupAction {
        CANCEL,
        REFILLOPTION;

        public String getName() {
            return Utility.toLowerCase(this.toString());
        }
    }
}
