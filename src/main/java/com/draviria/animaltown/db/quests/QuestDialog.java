/*
 * Holds one stored dialog step of a quest and also owns the announcer portrait shown for it, along
 * with the portrait's exit animation. getAnnouncerImage builds the portrait on first use from the
 * dialog name and flips it once when the alignment is RIGHT. The start and end getters give slide
 * coordinates scaled to the current viewport. markDeleted slides the portrait to a given point
 * with this object as the completion listener, so completed removes the image once that move ends.
 * The portrait must already exist before markDeleted is called, because markDeleted uses the field
 * directly.
 */
package com.draviria.animaltown.db.quests;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;

@DatabaseTable(tableName = "quest_dialogs")
public class QuestDialog extends BaseDaoEnabled<QuestDialog, Long> implements OnActionCompleted {
    @DatabaseField(columnName = "quest_dialog_id", id = true)
    public long id;

    @DatabaseField(columnName = "quest_id", foreign = true)
    public Quest quest;

    @DatabaseField(columnName = "dialog_order")
    public int dialogOrder;

    @DatabaseField
    public String name;

    @DatabaseField
    public String description;

    @DatabaseField(columnName = "is_intro")
    public boolean isIntro;

    @DatabaseField(columnName = "exit_previous")
    public boolean exitPrevious;

    /**
     * Filled lazily by getAlignment from announcerType and cached afterwards; with the default
     * "left" it resolves to LEFT.
     */
    private DialogAlignment alignment;
    /**
     * Keeps the right-alignment flip from being applied more than once to the same image.
     */
    private boolean announcerImageFlipped = false;
    
    public String expression = "neutral";

    private TextureAssetImage announcerImage;
    private String announcerType = "left";
    public State state = State.NEW;
    public boolean removed = false;

    public enum State{
        NEW, DELETED
    }
    
    public static enum DialogAlignment{
        LEFT, RIGHT
    }
    
    /**
     * Offsets in default-viewport units; the getters multiply them by RES_SCALE and shift them by
     * half of any extra viewport space.
     */
    private int startX = -350;
    private int startY = -31;
    private int endX = 3;
    private int endY = -31;
    
    public QuestDialog(){
        
    }
    
    public QuestDialog(String name, String description, int order){
        this.name = name;
        this.description = description;
        this.dialogOrder = order;
    }
    
    /**
     * Compares names case-insensitively, so "Right" gives RIGHT and "center" gives null; a null
     * argument throws NullPointerException at toLowerCase.
     */
    public DialogAlignment getAnnouncerType(String s){
        for(DialogAlignment d : DialogAlignment.values()){
            if(d.name().toLowerCase().equals(s.toLowerCase()))
                return d;
        }
        return null;
    }
    
    /**
     * Runs when an action that has this object as its listener ends; only the DELETED state
     * detaches the portrait, so any other move leaves it on stage.
     */
    @Override
    public void completed(Action action){
        switch (state) {
            case DELETED:
                announcerImage.remove();
                break;
            default:
                break;
        }
    }
    
    public void markDeleted(int lastToX, int lastToY){
        // The state is set before the move starts so that completed sees DELETED when the
        // 0.4375-second move finishes.
        state = State.DELETED;
        announcerImage.action(MoveTo.$(lastToX, lastToY, 0.4375f).setCompletionListener(this));
    }
    
    public TextureAssetImage getAnnouncerImage(){
        if(announcerImage == null){
            // The portrait is looked up by dialog name; the second path is passed to
            // TextureAsset.get as the fallback image.
            String imagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/" + this.name + ".png";
            String defaultImagePath = Config.ASSET_FOLDER_QUEST_INTRO + "/" + "mino.png";
            GameAssetManager.TextureAsset textureAsset = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, false);
            announcerImage = new TextureAssetImage(textureAsset);

            if(getAlignment().equals(DialogAlignment.RIGHT) && !announcerImageFlipped){
                announcerImage.flip();
                announcerImageFlipped = true;
            }
        }
        return announcerImage;
    }
    
    public int getStartX(){
        // delta is half the horizontal space beyond the scaled default width; for example, a UI
        // width of 1000, a scale of 1 and a default width of 800 give a delta of 100, so startX
        // -350 becomes -450 for LEFT and -250 for RIGHT.
        int delta = (int)((Config.UI_VIEWPORT_WIDTH - (Config.RES_SCALE * Config.VIEWPORT_DEFAULT_WIDTH))/2f);
        return  (getAlignment().equals(DialogAlignment.LEFT) ? (int)(Config.RES_SCALE * startX  - delta) : (int)(Config.RES_SCALE * startX + delta));
    }
    
    public int getStartY(){
        // Same centering shift on the vertical axis; a delta of 50 turns -31 into -81.
        int delta = (int)((Config.UI_VIEWPORT_HEIGHT - (Config.RES_SCALE * Config.VIEWPORT_DEFAULT_HEIGHT))/2f);
        return (int) (Config.RES_SCALE * startY - delta);
    }
    
    public int getEndX(){
        // The end X is only scaled; no centering delta is applied, unlike the start X.
        return (int)(Config.RES_SCALE * endX);
    }
    
    public int getEndY(){
        int delta = (int)((Config.UI_VIEWPORT_HEIGHT - (Config.RES_SCALE * Config.VIEWPORT_DEFAULT_HEIGHT))/2f);
        return (int) (Config.RES_SCALE * endY - delta);
    }
    
    public String getAnnouncerName(){
        // Joins the two strings with no separator, so "mino" and "neutral" give "minoneutral".
        return this.name + this.expression;
    }
    
    public DialogAlignment getAlignment() {
        if(alignment == null)
            this.alignment = getAnnouncerType(this.announcerType);
        return alignment;
    }

    public boolean isDialogValid(boolean isIntro) {
        // Requires an order of at least 1 and a matching intro flag; an order of 0 or below is
        // never valid.
        return (dialogOrder > 0 && isIntro == this.isIntro);
    }
}
