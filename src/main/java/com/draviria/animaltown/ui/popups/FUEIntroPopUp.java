/*
 * Builds a full-screen popup with a character picture and a logo on the background, a title, and a
 * framed box on the right holding three icon-and-text rows above an OKAY button. The no-argument
 * constructor runs its builders in order, background first. The title and the box are added later,
 * so in scene2d they draw over the pictures. Icon paths come from TASK_ICON_PREFIX, which each
 * constructor resets from Config.HIGH_RESOLUTION before any path is built. The OKAY press comes
 * back through click, which stashes the popup and starts the opening walk on the game stage.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class FUEIntroPopUp extends PopUp {
    /**
     * Static and public, so one value is shared by every instance. It holds the folder chosen by
     * the most recently constructed popup, the highres one when Config.HIGH_RESOLUTION is set.
     */
    public static String TASK_ICON_PREFIX = "ui/fue_intro_outro/";

    /**
     * Sizes the popup and picks the icon folder but adds no content; only the no-argument
     * constructor builds the background, title and rows.
     */
    public FUEIntroPopUp(int width, int height, WidgetId widgetId) {
        super(width, height, widgetId);
        TASK_ICON_PREFIX = Config.HIGH_RESOLUTION ? "ui_highres/fue_intro_outro/" : "ui/fue_intro_outro/";
    }

    public FUEIntroPopUp() {
        super (UiAsset.BACKGROUND_FULLSCREEN, WidgetId.WELCOME_SCREEN_POP_UP);
        // The prefix has to be set before initializeContents, which joins it to each icon file
        // name, giving for example ui_highres/fue_intro_outro/hammertaskicon.png on a
        // high-resolution setup.
        TASK_ICON_PREFIX = Config.HIGH_RESOLUTION ? "ui_highres/fue_intro_outro/" : "ui/fue_intro_outro/";
        initializeBackGround();
        initTitle();
        initializeContents();
    }

    /**
     * Makes a box of scale(455) by scale(317) and puts a nine-patch frame at its origin as a free
     * actor, so the frame spans the box. The three rows and the OKAY button are then added as
     * layout cells, stacked top to bottom in the order they are added.
     */
    private void initializeContents() {
        VerticalContainer contents = new VerticalContainer(Config.scale(455), Config.scale(317));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(455);
        backGroundImage.height = Config.scale(317);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        contents.addActor(backGroundImage);
        // Right-aligns the box: its right edge sits scale(28) inside the popup's right edge, where
        // width is the popup width already set by the super constructor.
        contents.x = width - contents.width - Config.scale(28);
        contents.y = Config.scale(18);
        addActor(contents);
        // Makes this popup the box's listener, which is how the OKAY button's WidgetId reaches
        // click below.
        contents.setListener(this);
        FUEContentEntry axe = new FUEContentEntry(GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX + "welcome_kongie_icon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false),
                new Label("Create a home for\nmonster friends", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE)),
                new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE)));
        // Cells 0 and 1 are the row's two labels, because the icon is added with addActor and
        // takes no cell. The first two rows clear their bottom padding, while the third pads its
        // main label by scale(15), adding space under the last row.
        axe.getCells().get(0).padBottom(0);
        axe.getCells().get(1).padBottom(0);
        FUEContentEntry magnify = new FUEContentEntry(GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX + "hammertaskicon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false),
                new Label("Explore the mysterious\nastrojungle", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE)),
                new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE)));
        magnify.getCells().get(0).padBottom(0);
        magnify.getCells().get(1).padBottom(0);
        FUEContentEntry hammer = new FUEContentEntry(GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX + "welcome_planet_icon.png", 0, 0, Config.FUE_INTRO_ICON_WIDTH, Config.FUE_INTRO_ICON_HEIGHT, false),
                new Label("Build a MONSTROUS World!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_WHITE)),
                new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE)));
        hammer.getCells().get(0).padBottom(Config.scale(15));
        hammer.getCells().get(1).padBottom(0);
        // Each row is left-aligned and inset scale(20), with top gaps of 18, 10 and 16 before
        // scaling.
        contents.add(axe).left().padTop(Config.scale(18)).padLeft(Config.scale(20));
        contents.add(magnify).left().padTop(Config.scale(10)).padLeft(Config.scale(20));
        contents.add(hammer).left().padTop(Config.scale(16)).padLeft(Config.scale(20));
        // expand and center hand the button the leftover space, and the negative bottom pad of
        // scale(-14) lets it reach past the cell's normal bottom.
        Cell<Button> okayButtonCell = contents.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.FUE_OKAY_BUTTON, "OKAY",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON)).center().expand().padBottom(Config.scale(-14));
        // Adjusts the first cell inside the button: bottom padding removed and scale(1) of right
        // padding added.
        okayButtonCell.getWidget().getCells().get(0).padBottom(0).padRight(Config.scale(1));
    }

    /**
     * One intro row. The icon is drawn as a free actor at the row's origin, then the main label
     * sits in a cell indented scale(70) past it, followed by a tail label that is empty in every
     * use here.
     */
    private class FUEContentEntry extends Container {
        public FUEContentEntry(GameAssetManager.TextureAsset asset, Label task, Label taskTail) {
            super();
            addActor(new TextureAssetImage(asset));
            // 1 and 8 are libGDX's center and left alignment flags.
            task.setAlignment(1, 8);
            taskTail.setAlignment(1, 8);
            add(task).padLeft(Config.scale(70));
            add(taskTail);
        }
    }

    /**
     * Places the title as a free actor at fixed scaled coordinates (200, 430) rather than in a
     * table cell.
     */
    private void initTitle() {
        Label3D welcome = new Label3D(UiText.FUE_WELCOME.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_INTRO_TITLE), "fue_intro_title");
        welcome.x = Config.scale(200);
        welcome.y = Config.scale(430);
        debug();
        addActor(welcome);
    }

    /**
     * The characters go near the bottom-left corner. The logo is positioned from its own size so
     * that its top-right corner sits scale(90) in from the right and scale(10) below the top.
     */
    private void initializeBackGround() {
        TextureAssetImage characters = new TextureAssetImage(UiAsset.FUE_INTRO_CHARACTERS);
        characters.x = Config.scale(18);
        characters.y = Config.scale(10);
        addActor(characters);

        TextureAssetImage logo = new TextureAssetImage(UiAsset.WOODLAND_LOGO);
        logo.x = width - logo.width - Config.scale(90);
        logo.y = height - logo.height - Config.scale(10);
        addActor(logo);
    }

    @Override
    public void click(WidgetId widgetId) {
        // Only the OKAY id acts: the popup is stashed before the stage starts the opening walk.
        // Every other id falls to default and is ignored.
        switch (widgetId) {
            case FUE_OKAY_BUTTON:
                stash(true);
                KiwiGame.gameStage.startRonAndPamWalkAtStart();
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Lists the small button's normal and highlighted textures as the assets this popup
        // requires.
        setRequiredAsset(UiAsset.BUTTON_SMALL.getAsset(), UiAsset.BUTTON_SMALL_H.getAsset());
    }
}
