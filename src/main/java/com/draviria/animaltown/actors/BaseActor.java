/*
 * An abstract image actor that claims touches only on opaque pixels, fades in when shown, and maps
 * points in its parent's space to stage and screen positions. Subclasses supply tapping, distance
 * to a tile and helper handling. Screen positions pass through toStageCoordinates, then the game
 * stage camera's projection.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.DbResource;

import java.util.Map;

public abstract class BaseActor extends TextureAssetImage
{
	public BaseActor(String name, TiledAsset gameAsset, TiledAsset fallbackAsset)
	{
		super(gameAsset, fallbackAsset, true, Scaling.none, 1, name);
		this.touchable = true;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer)
	{
        // Returns false on transparent pixels, so the touch is not claimed there.
        return !isTransparent((int)x, (int)y);
	}
		
	public void show()
	{
		fadeIn();
        this.visible = true;
	}
	
	public void hide()
	{
        this.visible = false;
	}
	
	public abstract void tap(int pointer);
	
	public abstract float distanceFrom(TileActor tile);
	
	public abstract void doHelperAction(HelperActor helper);
		
	public abstract void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> userSnapshotDiff);
	
	/**
	 * Takes a point in the parent's coordinate space; each ancestor scales it, then shifts by its
	 * position. Example: parent at (10,0) with scale 2 maps (5,5) to (20,10).
	 */
	protected Vector2 toStageCoordinates(float x, float y)
    {
        Vector3 vec = new Vector3(x, y, 0);
        for (Actor p = this.parent; p != null; p = p.parent)
        {
            if (p != null)
            {
            	vec.x *= p.scaleX;
            	vec.y *= p.scaleY;
            }
            vec.x += p.x;
            vec.y += p.y;
        }
        return new Vector2(vec.x, vec.y);
    }
	
	public Vector2 toScreenCoordinates(float x, float y)
    {
        Vector2 v2 = toStageCoordinates(x, y);
        Vector3 vec = new Vector3(v2.x, v2.y, 0);
		// Camera projection turns stage coordinates into screen pixels.
		KiwiGame.gameStage.getCamera().project(vec);
		return new Vector2(vec.x, vec.y);
    }
	
	public Vector2 toStageCoordinatesBottomLeft()
	{
		// The actor's own position gives its bottom-left corner in stage space.
		return this.toStageCoordinates(this.x, this.y);
	}
	
	public Vector2 toScreenCoordinates(RelativePosition relativePosition)
	{
		Vector2 vec;
		switch(relativePosition)
		{
			case LEFTCENTER:
				vec = toScreenCoordinates(x, y + this.height / 2);
				break;
				
			case RIGHTCENTER:
				int rightOffset = this.getAsset().getRightOffset();
				// Uses the asset's right offset only when it is positive and narrower than the
				// actor. With width 100 and offset 80, the anchor is x+80; with offset 0, it is
				// x+100.
				if (this.width > rightOffset && rightOffset > 0)
				{
					vec = toScreenCoordinates(x + rightOffset, y + this.height / 2);
				}
				else
				{
					vec = toScreenCoordinates(x + this.width, y + this.height / 2);
				}
				break;
				
			case CENTER:
				vec = toScreenCoordinates(x + width / 2, y + height / 2);
				break;
			default:
				// Other positions anchor at top-centre, but never higher than the configured
				// maximum above the bottom.
				float desiredHeight = height;
				if (height > Config.CONTAINER_ATTACH_MAX_HEIGHT) {
					desiredHeight = Config.CONTAINER_ATTACH_MAX_HEIGHT;
				}
				vec = toScreenCoordinates(x + width / 2, y + desiredHeight);
		}
		
		return vec;
	}
}
