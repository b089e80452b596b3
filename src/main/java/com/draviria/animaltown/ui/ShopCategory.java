/*
 * Builds one shop category button from an asset category's normal and highlighted images and
 * reports clicks on it as clicks on the whole category. On the first frame it can be drawn, it
 * greys out and disables the button if nothing in the category is available at the current
 * location. The flag that limits this to one check is cleared again when the featured or
 * bound-helpers category is found to have something for sale, so those categories are checked
 * again on later frames.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public class ShopCategory extends Container {
    public static String   CATEGORY_BOX_STYLE = "shop_category_menu";

    private Cell<Button>   buttonCell;
    private AssetCategory  assetCategory;
    /**
     * Set once the availability check has run, so draw does not repeat it every frame.
     */
    private boolean styleChecked = false;

    public ShopCategory(Skin skin, AssetCategory assetCategory, IClickListener listener) {
        // The market category is added as a suffix, so each category button gets its own widget
        // id.
        super(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(assetCategory.marketCategory));
        this.assetCategory = assetCategory;
        intializeContent(skin, listener);
    }

    private void intializeContent(Skin skin, IClickListener listener) {
        TextButton.TextButtonStyle textStyle = UiUtility.cloneTextButtonStyle(skin.getStyle(CATEGORY_BOX_STYLE, TextButton.TextButtonStyle.class));

        // The label text is empty, so the button shows only the category's images.
        buttonCell = addTextButton(new UiAsset(assetCategory.getMarketCategoryAsset()), new UiAsset(assetCategory.getMarketCategoryAsset_H()), WidgetId.MARKET_CATEGORY_BUTTON_INNER, "", textStyle);

        setListener(listener);
    }

    public Cell<Button> getButtonCell() {
        return buttonCell;
    }

    @Override
    public void click(Actor actor, float x, float y) {
        // Passes this container instead of the clicked child, so the listener receives the
        // category whichever inner actor was hit.
        super.click(this, x, y);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if(isDrawable() && !styleChecked){
            styleChecked = true;
            // Grey out and disable the category when nothing in it is available at the current location
            if (!AssetHelper.isSupporedByLocation(assetCategory, Config.CURRENT_LOCATION) && !checkFeaturedCategoryOnSale(assetCategory)) {

                Button button = buttonCell.getWidget();

                Button.ButtonStyle buttonStyle = button.getStyle();
                // Wraps the current up image in a NinePatch tinted with the deactivated colour.
                buttonStyle.up = new NinePatch(buttonStyle.up, Config.DEACTIVATED_COLOR);

                // Turns off touch input, so a greyed category cannot be opened.
                button.touchable = false;

            }
        }
    }

    /**
     * Returns true only for the featured category when an active featured asset is supported at
     * the current location, or for bound helpers when the list is non-empty and Shop reports a
     * helper for sale; any other category returns false.
     */
    public boolean checkFeaturedCategoryOnSale(AssetCategory category) {

        if(assetCategory.id.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))){
            List<Asset> featuredAssets = Shop.categoryAssetsMap.get(assetCategory.id);
            for(Asset asset : featuredAssets) {
                if(asset.isActiveFeaturedAsset() && Config.CURRENT_LOCATION.isSupported(asset)){
                    // Clears the flag so the next draw runs the check again.
                    styleChecked = false;
                    return true;
                }
            }
        }
        else if(category.id.equals(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()))) {
            List<Asset> boundhelpers = Shop.categoryAssetsMap.get(category.id);
            if(boundhelpers.size() > 0 && Shop.isAnyHelperPresentForSale(category)) {
                styleChecked = false;
                return true;
            }
        }
        return false;
    }
}
