/*
 * Builds a one-row vertical container that acts as a button, with three constructors giving three
 * layouts of icon and text: an image button with a label placed over it, an icon and label in
 * table cells, or a scaled icon and label in a manually positioned group. Each constructor stores
 * the listener, skin and widget id before building, and click later uses the stored listener and
 * id.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sound.SoundManager;

public class VerticalButtonView extends VerticalContainer {

    IClickListener listener;
    Skin skin;
    WidgetId widgetId = null;

    public VerticalButtonView(UiAsset backgroundAsset, UiAsset buttonImage,UiAsset iconAssetName, String text, IClickListener listener, Skin skin,WidgetId widgetId) {
        super(backgroundAsset,widgetId);
        this.skin = skin;
        this.listener = listener;
        this.widgetId = widgetId;

        Label.LabelStyle font =skin.getStyle(LabelStyleName.BOLD_16_WHITE.getName(), Label.LabelStyle.class);
        Container buttonContainer = new Container();
        // Only this constructor hands the listener to the inner container; the other two do not
        // set it on theirs.
        buttonContainer.addImageButton(buttonImage,iconAssetName, widgetId).left().padLeft(Config.scale(2)).padTop(Config.scale(5)).expand();
        buttonContainer.setListener(listener);

        Label label = new Label(text, font);
        // The label is added with addActor, outside the table cells, so its size and position are
        // set by hand: with a button image 80 wide and a scale of 1, x is 80/2 - 5 = 35.
        label.width = Config.scale(40);
        label.x = buttonImage.getWidth()/2- Config.scale(5);
        label.y = Config.scale(2);

        // Centres the text inside the label's fixed width.
        label.setAlignment(1, 1);
        buttonContainer.addActor(label);

        add((buttonContainer));
    }

    public VerticalButtonView(UiAsset backgroundAsset, UiAsset iconAssetName, String text, IClickListener listener, Skin skin,WidgetId widgetId) {
        super(backgroundAsset,widgetId);
        this.skin = skin;
        this.listener = listener;
        this.widgetId = widgetId;

        Label.LabelStyle font =skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        Container buttonContainer = new Container();
        Image icon = new TextureAssetImage(iconAssetName.getAsset());

        buttonContainer.add(icon).left().padLeft(Config.scale(2)).padBottom(0);
        Label label = new Label(text, font);
        // The negative left padding pulls the label cell back over the icon's column.
        buttonContainer.add(label).expand().padBottom(Config.scale(4)).padLeft(Config.scale(-35));

        add((buttonContainer));
    }

    public VerticalButtonView(UiAsset backgroundAsset, UiAsset iconAssetName, String text, IClickListener listener, Skin skin, WidgetId widgetId, boolean flag) {
        super(backgroundAsset, widgetId);
        this.skin = skin;
        this.listener = listener;
        this.widgetId = widgetId;

        Label.LabelStyle font = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        Container buttonContainer = new Container();
        Image icon = new TextureAssetImage(iconAssetName.getAsset());
        // Scaling leaves icon.width and icon.height unchanged, so the group below is sized to the
        // unscaled icon.
        icon.scaleY = 0.83f;
        icon.scaleX = 0.83f;
        Label label = new Label(text, font);
        Group group = new Group();
        group.width = icon.width;
        group.height = icon.height;
        // For an icon 60 wide at scale 1 the label starts at 60/2 + 10 = 40, right of centre, and
        // the icon is moved 10 right and 5 down.
        label.x = group.width / 2 + Config.scale(10);
        label.y = Config.scale(-1);
        icon.x = Config.scale(10);
        icon.y = Config.scale(-5);

        group.addActor(icon);
        group.addActor(label);
        buttonContainer.add(group).left().padLeft(Config.scale(3)).padBottom(Config.scale(-4));
        add((buttonContainer));
    }
    @Override
    public void click(Actor actor, float x, float y) {
        // The listener gets the stored widget id rather than the clicked actor, and the common
        // click sound plays after the listener returns.
        listener.click(widgetId);
        SoundManager.play(WidgetId.COMMON.getSoundName());
    }
}
