/*
 * Builds one bundle tile: a small white caption with the quantity and name, above an image on the
 * sale tile background. An asset bundle uses the asset's market texture at 60% scale, centred
 * vertically. A resource bundle uses a packed shop image chosen from the nearest floor plan for
 * that quantity, at 75% scale.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.VerticalContainer;

/**
 * Vertical Container showing the text of asset or resource bundle and its image.
 */

public class BundleItem extends VerticalContainer {
    /**
     * Asset and resource are alternatives; the asset is checked first both when building the
     * caption and when picking the image.
     */
    private Asset asset = null;
    private int quantity;
    private String title;
    private DbResource resource;

    public BundleItem(Asset asset, int quantity) {
        this.asset = asset;
        this.quantity = quantity;
        initVerticalContainer();
    }

    public BundleItem(DbResource resource, int quantity) {
        this.resource = resource;
        this.quantity = quantity;
        initVerticalContainer();
    }

    private void initVerticalContainer() {
        // The extra 20 px of height leaves room for the caption above the tile.
        width = UiAsset.SALE_ITEM_TILE.getWidth();
        height = UiAsset.SALE_ITEM_TILE.getHeight() + 20;
        if (asset != null) {
            // Names longer than seven characters are cut to eight plus "..", with no plural, so
            // quantity 3 and "Strawberry" give "3 Strawber..". Shorter names get an "s" when the
            // quantity exceeds 1, as in "2 Cows".
            if (asset.name.length() > 7) {
                title = quantity + " " + asset.name.substring(0, 8) + "..";
            } else {
                if (quantity > 1) {
                    title = quantity + " " + asset.name + "s";
                } else {
                    title = quantity + " " + asset.name;
                }
            }
        } else if (resource != null) {
            title = quantity + " " + resource.getName();
        }
        Label label = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE.getName(), Label.LabelStyle.class));
        add(label);
        Container imageContainer = new Container(UiAsset.SALE_ITEM_TILE);
        TextureAssetImage image = getImage();
        // Resource images are shifted down to y = -50. Asset images are centred: a 120 px tile and
        // a 100 px image at 0.6 scale give (120 - 60) / 2 = 30.
        if (asset == null) {
            image.y = -50;
        } else {
            image.y = (UiAsset.SALE_ITEM_TILE.getHeight() - image.height * image.scaleY) / 2;
            image.x = 10;
        }
        imageContainer.addActor(image);
        add(imageContainer);
    }

    private TextureAssetImage getImage() {
        TextureAssetImage image = null;
        if (asset != null) {
            image = new TextureAssetImage(asset.getMarketTextureAsset());
            image.scaleY = 0.6f;
            image.scaleX = 0.6f;
        } else if (resource != null) {
            // The image key is "plan-" plus the plan id, with the previous id as fallback, loaded
            // at 256x256 from the resource's folder under resources_shop. For example, plan 4
            // requests "plan-4" and falls back to "plan-3".
            Plan plan = Plan.getNearestFloorPlan(resource, quantity);
            String defaultAsset = "plan-" + (plan.id - 1);
            PackedAsset packedAsset = PackedAsset.get("resources_shop/" + resource.getResource().getAbsoluteName(), ("plan-" + plan.id), defaultAsset, 256, 256);
            image = new TextureAssetImage(packedAsset);
            image.scaleY = 0.75f;
            image.scaleX = 0.75f;
        }
        return image;
    }

}
