/*
 * Describes a sprite-sheet texture as a grid of equal frames; each time the texture is reset, it
 * cuts the sheet into frames and builds the animation that sprite actors play.
 */
package com.draviria.animaltown.ui.animation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.assets.GameAssetManager;

public class UiAnimationAsset extends GameAssetManager.TextureAsset {

	private int frameRows;
	private int frameCols;
	public int frameHeight;
	public int frameWidth;
	public int numberOfFrames;
	public float fps;
	public GameAnimation animation = null;
	public static String animeName = "ui/animation/iconparticlespritesheet.png";
	public static UiAnimationAsset DOOBER_ANIME = new UiAnimationAsset(animeName, 0, 0, 218, 357, 2, 5, 10, 6.0f);
	
	
	public UiAnimationAsset(String fileName, int x, int y, int w, int h, int FRAME_COLS, int FRAME_ROWS, int numberOfFrames, float fps) {
		super(fileName, x, y, w, h, false);
		// Frame size uses integer division, so the built-in sheet gives 218/2 = 109 wide and 357/5
		// = 71 high, and the remainder is dropped.
		frameHeight = h / FRAME_ROWS;
		frameWidth = w / FRAME_COLS;
		frameRows = FRAME_ROWS;
		frameCols = FRAME_COLS;
		this.numberOfFrames = numberOfFrames;
		this.fps = fps;

	}
	
	@Override
	protected void reset( ){
		super.reset();
		TextureRegion textureRegion = getTextureRegion();
        TextureRegion[][] tmp = textureRegion.split(frameWidth, frameHeight);
        TextureRegion[] textureframes = new TextureRegion[numberOfFrames];
        Vector2[] vectorframes = new Vector2[numberOfFrames];
        int index = 0;
        for (int i = 0; i < frameRows; i++) {
            // Frames are read row by row, left to right, and reading stops at numberOfFrames; with
            // 3 columns and 4 frames, all of row 0 and the first cell of row 1 are taken.
            for (int j = 0; j < frameCols && index != numberOfFrames; j++, index++) {
            	// Keeps each frame's horizontal texture coordinates, u and u2.
            	vectorframes[index] = new Vector2(tmp[i][j].getU(), tmp[i][j].getU2());
            	textureframes[index] =  tmp[i][j];
            }
        }
        
        // Each frame lasts 1/fps seconds, so 6 fps gives about 0.167 s per frame.
        animation = new GameAnimation(1 / fps,textureframes,vectorframes);
	}

	/**
	 * Uses every cell of the grid and plays it at 12 frames per second.
	 */
	public UiAnimationAsset(String fileName, int x, int y, int w, int h, int FRAME_COLS, int FRAME_ROWS) {
		this(fileName,x,y,w,h,FRAME_COLS,FRAME_ROWS,FRAME_COLS * FRAME_ROWS,12);
	}
	

}
