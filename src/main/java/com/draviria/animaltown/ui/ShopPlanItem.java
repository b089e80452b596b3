/*
 * Builds one tile of the resource shop and handles its buy button; a tile is either a free "earn"
 * tile for a resource or a paid tile for a plan. Each constructor sets the label, the price text
 * and the image asset. It then calls initialize, which lays out the heading, the quantity, the
 * sale markers, the badge and the button, and registers the tile as its own click listener. A
 * click opens the offer wall when the tile was built for free earning and starts the purchase flow
 * otherwise. The static origin is shared by every tile: a purchase may overwrite it from the
 * shop's popup source and always resets it to the market name at the end.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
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
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.sale.SaleItem;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class ShopPlanItem extends VerticalContainer implements IClickListener {
	String labelName;
	String planCost;
	GameAssetManager.TextureAsset asset;
	Plan plan;
	PlanItem item;
	Label heading;
	/**
	 * Source tag placed at the front of purchase and offer-wall payloads; it is static, so a
	 * change made during one tile's purchase is seen by all tiles until it is reset.
	 */
	private static String origin = JamPopup.JamPopupSource.MARKET.getName();
	private static final String TAPJOY_SUFFIX = "tapjoy";
    private static String SHOP_RESOURCE_BUY_BUTTON = "shopresourcebuybutton";
    /**
     * Set only by the free-earn constructor; click relies on it being non-null to choose the offer
     * wall over a purchase.
     */
    private DbResource.Resource activeResource = null;

	/**
	 * Free-earn tile: the price text is the "FREE!" literal and no plan or item is kept, so the
	 * sale and badge branches in initialize are skipped.
	 */
	public ShopPlanItem(UiAsset background, DbResource.Resource filter){
		super(background, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(TAPJOY_SUFFIX));
		activeResource = filter;
		Plan plan = AssetHelper.getMinimumBundle("exclusive_"+Utility.toLowerCase(filter.name()));
		String planId = "plan-"+(plan.id-1);
		asset = PackedAsset.get("resources_shop/"+filter.getAbsoluteName(), Utility.toLowerCase(filter.getName()));
		labelName = "EARN "+Utility.toUpperCase(filter.getName());
		planCost = "FREE!";
		initialize();
	}
	/**
	 * Paid tile: only the first of the plan's items supplies the resource name and the quantity
	 * shown.
	 */
	public ShopPlanItem(UiAsset background, DbResource.Resource filter, Plan plan){
		super(background, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(""+plan.id));
		this.plan = plan;
		item = (PlanItem) plan.getPlanItems().toArray()[0];
		String planId = "plan-"+(plan.id-1);
		asset = PackedAsset.get("resources_shop/"+filter.getAbsoluteName(), "plan-"+plan.id);
		// The prefix cycles with the plan id; plan id 8 gives (8-1)%6 = 1, so the label reads
		// "PILE OF" followed by the resource name.
		labelName = labelPrefix[(plan.id-1)%6] + " " + Utility.toUpperCase(item.getDBResource().getResource().getName());
		// Two decimals after a dollar sign, so a cost of 4.99 becomes "$4.99".
		planCost = String.format("$%.2f", plan.getOriginalCost());
		initialize();
	}
	/**
	 * Instance field initialisers run before constructor bodies, so this array is ready when the
	 * paid-tile constructor reads it.
	 */
	private final String[] labelPrefix = {"STACK OF", "PILE OF", "POT OF", "BOX OF", "CRATE OF", "CHEST OF"};
	private void initialize(){
		TextureAssetImage itemBg = new TextureAssetImage(asset);
		itemBg.x = Config.scale(8);
		itemBg.y = Config.scale(77);
		addActor(itemBg);
		unSetRequiredImage(itemBg);
		heading = new Label(labelName, KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_SUB_TITLE));
		// Identity comparison; it matches because the free-earn constructor assigns this same
		// string literal.
		if (planCost == "FREE!") {
			add(heading).expand().top().padTop(Config.scale(10)).padLeft(Config.scale(-5));
		} else {
			// Sale layout: the original quantity is shown with a cross mark over it, followed by
			// the boosted quantity.
			if( item != null && SaleSystem.isResourceSaleOn() && item.salePercentage > 0) {
				add(heading).padTop(Config.scale(15));
            Group resourceCount = new Group();
            TextureAssetImage crossMark = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
            crossMark.scaleY = 0.6f;
            crossMark.scaleX = 0.6f;
            Label saleCountLabel = new Label(Utility.addCommas(item.getOriginalQuantity())+" "+Utility.toUpperCase(item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
            // The group does no layout of its own, so its width and height are set by hand for the
            // table cell to size it around both overlapping actors.
            resourceCount.width = saleCountLabel.width;
            resourceCount.height = UiAsset.SALE_CROSS_MARK.getHeight()*0.6f;
            resourceCount.addActor(saleCountLabel);
            resourceCount.addActor(crossMark);
            add(resourceCount).center().padTop(Config.scale(-2));

            Label quantityLabel = new Label(Utility.addCommas(item.getQuantity())+ " ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_BLACK));
            add(quantityLabel).expand().top().padTop(Config.scale(-3));
			} else {
				add(heading).padTop(Config.scale(10)).padLeft(Config.scale(-5));
				Label resourceCount = new Label(Utility.addCommas(item.getQuantity())+ " ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_BLACK));
				add(resourceCount).expand().top().padLeft(Config.scale(-10));
			}
		}
		Cell<com.badlogic.gdx.scenes.scene2d.ui.Button> cell = addTextButton(UiAsset.RESOURCE_BUY_BUTTON, UiAsset.RESOURCE_BUY_BUTTON_H, WidgetId.RESOURCE_BUY_BUTTON, planCost, KiwiGame.getSkin().getStyle(SHOP_RESOURCE_BUY_BUTTON, TextButton.TextButtonStyle.class)).bottom().padBottom(Config.scale(17)).padRight(Config.scale(9));
		((Cell)cell.getWidget().getCells().get(0)).padBottom(Config.scale(5));
		// The sale badge shows the percentage with "MORE" under it and sits above the sale icon's
		// height.
		if (SaleSystem.isResourceSaleOn() && item != null && item.salePercentage > 0) {
			Group group = SaleItem.getIconSaleGroup(item.salePercentage, "%\nMORE", LabelStyleName.BOLD_14_THICK_BROWN, 15);
			group.x = Config.scale(28);
			group.y = UiAsset.SALE_ICON.getHeight() + Config.scale(20);
			addActor(group);
		}
		// The great-value badge appears only on the 19.99 plan, and only when this tile shows no
		// sale boost.
		if (plan != null && plan.getOriginalCost() == 19.99 && ( !SaleSystem.isResourceSaleOn() || item.salePercentage <= 0 )) {
			TextureAssetImage greatVale = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
			greatVale.x = Config.scale(10);
			greatVale.y = Config.scale(42);
			addActor(greatVale);
		}
        setListener(this);

	}
	@Override
	public void unfocus(){

	}
	@Override
	public void focus(){

	}
	@Override
	public void click(WidgetId id){
        if(activeResource != null){
            earnFree();
        }else {
            purchaseResource(id);
        }
	}
    private void earnFree(){

        // The payload is the source tag plus a separator; unlike a purchase, this path does not
        // read the shop's popup source.
        String devPayload = origin + "|||";
        KiwiGame.tapjoyInstance.displayTapjoyOfferWall(activeResource, devPayload);
    }

	public void purchaseResource(WidgetId id){
		// A source set by the shop replaces the market default for this purchase only; it is
		// restored at the end of the method.
		if (Shop.jamPopupSource != null) {
			origin = Shop.jamPopupSource;
		}
		DbResource.Resource resource = ((PlanItem)plan.getPlanItems().toArray()[0]).getDBResource().getResource();
		int quantity = ((PlanItem)plan.getPlanItems().toArray()[0]).getQuantity();
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		resourcesDifference.put(resource, quantity);
		// Store flow: only the purchase request is sent, and no resources are credited in this
		// method.
		if (KiwiGame.appBillingManager!=null && Config.MARKET_PURCHASE_ENABLED) {
			KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, origin + ",,,");
		}
		// With store purchases off, the resource is credited at once, the plan purchase is
		// reported to the server along with the resource difference, and the on-screen counts are
		// refreshed.
		if (!Config.MARKET_PURCHASE_ENABLED) {
			User.updateResourceCount(resource, quantity);
			ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, "", origin, null, null, null, resourcesDifference, true);
			KiwiGame.uiStage.updateResources();
		}
		origin = JamPopup.JamPopupSource.MARKET.getName();
	}
}
