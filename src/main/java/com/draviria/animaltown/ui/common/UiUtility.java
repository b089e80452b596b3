/*
 * Static helpers shared by UI code: one adds a share button to a container and returns its layout
 * cell for further tuning, one copies a text button style, one fetches a label style from a skin
 * by name, and one cuts a string to a maximum length.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;

public class UiUtility
{
    public static Cell<Button> addShareButton(Container vContainer)
    {
        // The cell is expanded and its content aligned to the bottom with scaled padding, so the
        // button sits at the foot of the container; the icon gets the same scale on both axes.
        Cell<Button> cell = vContainer.addIconButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_SHARE_BUTTON, "SHARE", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), SocialNetworkName.FACEBOOK.getIconAsset(), SocialConfig.SHARE_BUTTON_ICON_SCALE, SocialConfig.SHARE_BUTTON_ICON_SCALE).expand().bottom().padBottom(Config.scale(15));
        return cell;
    }

    public static TextButton.TextButtonStyle cloneTextButtonStyle(TextButton.TextButtonStyle style)
    {
        // The copy is a new style object built from every field of the given one, so a caller can
        // reassign fields on the copy without touching the skin's style.
        TextButton.TextButtonStyle cloned = new TextButton.TextButtonStyle(style.down, style.up, style.checked, style.pressedOffsetX, style.pressedOffsetY, style.unpressedOffsetX, style.unpressedOffsetY,style.font, style.fontColor, style.downFontColor, style.checkedFontColor);
        return cloned;
    }

    public static Label.LabelStyle getLabelStyle(Skin skin,String labelType)
    {
        Label.LabelStyle labelStyle =  skin.getStyle(labelType, Label.LabelStyle.class);
        return labelStyle;
    }

    public static String getTrimmedString(String s,int len)
    {
        // A null string throws NullPointerException here, and a negative length makes substring
        // throw.
        int currLen = s.length();
        // With "Kiwi Town" and len 4 the result is "Kiwi"; when the length equals len the full
        // string comes back.
        if(currLen>=len)
            return s.substring(0,len);
        return s;
    }
}
