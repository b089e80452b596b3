// Stand-in for libGDX 0.9 scene2d Stage: the root group with a camera and batch, acting and drawing the tree and routing touches to the actor under the point.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;

import java.util.List;

public class Stage implements InputProcessor, Disposable
{
	protected float width;
	protected float height;
	protected float centerX;
	protected float centerY;
	protected boolean stretch;
	protected final Group root;
	protected final SpriteBatch batch;
	protected Camera camera;
	private final Actor[] touchFocus = new Actor[20];
	private final Vector3 tmp = new Vector3();
	private final Vector2 coords = new Vector2();

	/**
	 * @param stretch true stretches the viewport to the screen; false keeps the aspect ratio and lengthens the
	 *           viewport's longer side to fill the screen
	 */
	public Stage(float width, float height, boolean stretch)
	{
		this.root = new Group("root");
		this.root.stage = this;
		this.batch = new SpriteBatch();
		this.camera = new OrthographicCamera();
		setViewport(width, height, stretch);
	}

	private void setViewport(float width, float height, boolean stretch)
	{
		float screenWidth = Gdx.graphics.getWidth();
		float screenHeight = Gdx.graphics.getHeight();
		if (!stretch && screenWidth > 0 && screenHeight > 0)
		{
			if (width > height && width / screenWidth <= height / screenHeight)
			{
				this.width = width + (screenWidth - width * screenHeight / height) * height / screenHeight;
				this.height = height;
			}
			else
			{
				this.height = height + (screenHeight - height * screenWidth / width) * width / screenWidth;
				this.width = width;
			}
		}
		else
		{
			this.width = width;
			this.height = height;
		}
		this.stretch = stretch;
		centerX = this.width / 2;
		centerY = this.height / 2;
		camera.position.set(centerX, centerY, 0);
		camera.viewportWidth = this.width;
		camera.viewportHeight = this.height;
		camera.update();
	}

	public void act(float delta)
	{
		root.act(delta);
	}

	public void draw()
	{
		camera.update();
		if (!root.visible) return;
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		root.draw(batch, 1);
		batch.end();
	}

	public void addActor(Actor actor)
	{
		root.addActor(actor);
	}

	public void removeActor(Actor actor)
	{
		root.removeActor(actor);
	}

	public void clear()
	{
		root.clear();
	}

	public Group getRoot()
	{
		return root;
	}

	public List<Group> getGroups()
	{
		return root.getGroups();
	}

	public Camera getCamera()
	{
		return camera;
	}

	public SpriteBatch getSpriteBatch()
	{
		return batch;
	}

	/**
	 * Converts screen coordinates (y down, in pixels) to stage coordinates through the camera.
	 */
	public void toStageCoordinates(int x, int y, Vector2 out)
	{
		tmp.set(x, y, 0);
		camera.unproject(tmp);
		out.x = tmp.x;
		out.y = tmp.y;
	}

	/**
	 * @return the actor that took the pointer's last touch down and keeps it until touch up, or null
	 */
	public Actor getTouchFocus(int pointer)
	{
		return touchFocus[pointer];
	}

	public void setTouchFocus(Actor actor, int pointer)
	{
		touchFocus[pointer] = actor;
	}

	/**
	 * Takes the touch focus of every pointer away from the actor.
	 */
	public void unfocus(Actor actor)
	{
		for (int i = 0; i < touchFocus.length; i++)
			if (touchFocus[i] == actor) touchFocus[i] = null;
	}

	/**
	 * Hands the touch down to the topmost visible, touchable actor under the point that takes it; that actor gets
	 * the pointer's focus.
	 */
	public boolean touchDown(int x, int y, int pointer, int button)
	{
		touchFocus[pointer] = null;
		if (!root.visible || !root.touchable) return false;
		toStageCoordinates(x, y, coords);
		Group.toChildCoordinates(root, coords.x, coords.y, coords);
		return root.touchDown(coords.x, coords.y, pointer);
	}

	/**
	 * Hands the drag to the actor holding the pointer's focus, in its coordinates.
	 */
	public boolean touchDragged(int x, int y, int pointer)
	{
		Actor actor = touchFocus[pointer];
		if (actor == null) return false;
		toStageCoordinates(x, y, coords);
		actor.toLocalCoordinates(coords);
		actor.touchDragged(coords.x, coords.y, pointer);
		return true;
	}

	/**
	 * Hands the touch up to the actor holding the pointer's focus, in its coordinates, and ends the focus.
	 */
	public boolean touchUp(int x, int y, int pointer, int button)
	{
		Actor actor = touchFocus[pointer];
		if (actor == null) return false;
		toStageCoordinates(x, y, coords);
		actor.toLocalCoordinates(coords);
		touchFocus[pointer] = null;
		actor.touchUp(coords.x, coords.y, pointer);
		return true;
	}

	public boolean touchMoved(int x, int y)
	{
		return false;
	}

	/**
	 * Key down, key up and typed keys are all dropped here: this stub always returns false, unlike
	 * libGDX, whose Stage passes them on to its root group, which hands them to the actor with
	 * keyboard focus.
	 */
	public boolean keyDown(int keycode)
	{
		return false;
	}

	public boolean keyUp(int keycode)
	{
		return false;
	}

	public boolean keyTyped(char character)
	{
		return false;
	}

	public boolean scrolled(int amount)
	{
		return false;
	}

	public void dispose()
	{
		batch.dispose();
	}
}
