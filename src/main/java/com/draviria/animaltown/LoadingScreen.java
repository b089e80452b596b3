/*
 * Draws the startup and transition screens as a small state machine driven by currentState: the
 * logo fades in on a background colour, then a background image with a progress bar follows the
 * game's reported loading progress, a variant of it is used when switching location, and a still
 * image with a loading caption is shown after a pause. render dispatches on the state each frame
 * and, when the network monitor reports an error or an update is available, draws the shared UI
 * stage on top. Textures are created lazily on first draw; pause and hide dispose the logo, resume
 * and caption textures and null their fields so the next render rebuilds them, and only hide
 * releases the progress-screen background.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.VerticalContainer;

public class LoadingScreen implements Screen {

	/**
	 * States read by render; within this class LOGO is set by the constructor, LOADING by the logo
	 * pass, RESUMING only by pause and INACTIVE only by hide, which makes render return at once.
	 */
	enum ScreenState {
		LOGO, LOADING, RESUMING, INACTIVE, SWITCHING
	}
	
	private static int PER_UPDATE_UNIT = 1;
	/**
	 * Integer division: 1/1 gives 1, so updateProgress may step the bar whenever more than 1 ms
	 * has passed since the last step, in practice once per frame.
	 */
	private static int PER_PERCENTAGE_UPDATE_TIME = 1/PER_UPDATE_UNIT;
	private static int BUFFER_LOADING_TIME = 5000;//5 Seconds
	private static int PROGRESS_BAR_SCALE = 1;
	/**
	 * Cap for stall-driven steps: 90 with scale 1, so only real reported progress can take the bar
	 * past 90 to the 100 that isProgressComplete waits for.
	 */
	private static int BUFFER_LOADING_MAX_PERCENTAGE = 90*PROGRESS_BAR_SCALE;
	
	public ScreenState currentState = null;
	private Image logo = null;
	public Group group = null;
	private Image loadingLabel = null;
	private Matrix4 projectionMatrix = new Matrix4();
	private int renderIndex = 0;			//logo animation index
	private long lastUpdateTime = 0;		//for designing buffer loading mechanism
	private Label loadingDescLabel;	
	private ProgressBar progressBar;

	private Image resumeImage = null;
	private SpriteBatch batch;
	private Group resumeGroup = new Group();	//player paused the game then resumed
	private VerticalContainer progressBarContainer = new VerticalContainer();
	private Texture loadingScreenTexture = null;
	
	public LoadingScreen(SpriteBatch batch) {
		this.batch = batch;
		
		currentState = ScreenState.LOGO;
		// The projection covers the screen size at construction; resize is empty, so it is not
		// recomputed later.
		projectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	@Override
	public void render(float delta) {
		if (currentState == ScreenState.INACTIVE) {
			return;
		}
		
		// LOGO and LOADING build the container with the normal background and SWITCHING asks for
		// the location-switch one, but initializeProgressbarContainer only reads that choice while
		// group is null.
		if (currentState == ScreenState.LOGO) {
			renderLogoScreen();
			initializeProgressbarContainer(false);
		} else if (currentState == ScreenState.LOADING) {
			initializeProgressbarContainer(false);
			renderLoadingScreen();
		} else if (currentState == ScreenState.SWITCHING) {
			initializeSwitchLocationScreen();
			renderSwitchLocationScreen();
		} else if (currentState == ScreenState.RESUMING) {
			renderResumeScreen();
		}
		else {
			renderResumeScreen();
		}

		// Drawn after the screen content so the UI stage appears on top of it.
		if((KiwiGame.networkMonitor != null && KiwiGame.networkMonitor.isConnectionError()) || KiwiGame.isUpdateAvailable ) {
			KiwiGame.uiStage.act(Gdx.graphics.getDeltaTime());
			KiwiGame.uiStage.draw();
		}
	}
	
	private void renderLogoScreen(){
		if(logo == null){
			initializeLogoScreen();
		}
		
		// renderIndex 0 means the fade sequence is not attached yet; it is raised after attaching
		// so this runs once per logo pass, and pause sets it back to 0.
		if(renderIndex == 0){//init
			
			Sequence actions = Sequence.$(
							FadeIn.$(0.1f),
							Delay.$( FadeOut.$(0.1f), 0.1f)
					);
			
			actions.setCompletionListener(new OnActionCompleted() {
				@Override
				public void completed(Action action) {
					currentState = ScreenState.LOADING;
					renderIndex = 0;
				}
			});
			// The state becomes LOADING right away, not only in the completion listener, so the
			// next render call already takes the LOADING branch.
			currentState = ScreenState.LOADING;
			logo.action(actions);
			renderIndex ++;
		}
		paintWhiteScreen();
		logo.act(Gdx.graphics.getDeltaTime());
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		logo.draw(batch, 1);
		batch.end();
	}
	
	/**
	 * Moves the bar toward KiwiGame.getProgress() one unit at a time: if the bar is behind and
	 * more than 1 ms has passed it steps at once; otherwise, after 5000 ms without a step and
	 * below 90, it steps anyway. Example: reported 40 and bar 38 gives 39, then 40 on the next
	 * frames; if the report stays at 40, the bar reaches 41 five seconds later, 42 after five
	 * more, and so on up to 90.
	 */
	private void updateProgress() {
		//updating progress bar here
		final int currentProgress = KiwiGame.getProgress() * PROGRESS_BAR_SCALE;
		long currentTime = System.currentTimeMillis();
		//Buffered updating logic.
		
		if(((currentTime - lastUpdateTime) > PER_PERCENTAGE_UPDATE_TIME) && (progressBar.getCurrentProgressValue() < currentProgress) ) {
			progressBar.updateProgressBy(PER_UPDATE_UNIT);
			lastUpdateTime = currentTime;
		} else {
			if( ((currentTime - lastUpdateTime) > BUFFER_LOADING_TIME) && (progressBar.getCurrentProgressValue() < BUFFER_LOADING_MAX_PERCENTAGE)) {
				progressBar.updateProgressBy(PER_UPDATE_UNIT);
				lastUpdateTime = currentTime;
			}
		}
	}
	
	public void showLoadingDesc() {
		loadingDescLabel.visible = true;
	}
	
	public boolean isProgressComplete() {
		// True only when the bar equals exactly 100 with scale 1; stall steps stop at 90, so this
		// needs a reported progress of 100.
		return (progressBar.getCurrentProgressValue() == (PROGRESS_BAR_SCALE*100));
	}
	
	private void renderLoadingScreen(){
		updateProgress();
		
		group.act(Gdx.graphics.getDeltaTime());
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		progressBar.draw(batch, 1.0f);
		group.draw(batch, 1);
		batch.end();
	}

	/**
	 * Builds the after-pause screen once: the loading background image plus a caption image, both
	 * in a group scaled by SCALE_X and SCALE_Y. pause disposes these textures and nulls
	 * resumeImage, so the next call rebuilds them.
	 */
	public void renderResumeScreen() {
		if(resumeImage == null) {
			Texture t = new Texture(Gdx.files.internal(AssetStorage.getRelativeAssetPath(Config.LOADING_SCREEN_IMAGE, GameLocation.DEFAULT)));
			t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			TextureRegion tr = new TextureRegion(t, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
			resumeImage = new Image(tr);
			
			getLoadingLabel();
			// Centring uses the unscaled viewport width because the whole group is scaled
			// afterwards; for example width 800 and caption width 200 give x = 300, with the
			// caption 25 units above the bottom.
			loadingLabel.x = Config.VIEWPORT_DEFAULT_WIDTH / 2 - loadingLabel.width/2;
			loadingLabel.y = 25;

			resumeGroup = new Group();
			resumeGroup.addActor(resumeImage);
			resumeGroup.addActor(loadingLabel);
			
			resumeGroup.scaleX = Config.SCALE_X;
			resumeGroup.scaleY = Config.SCALE_Y;
		}
		
		resumeImage.act(Gdx.graphics.getDeltaTime());
		loadingLabel.act(Gdx.graphics.getDeltaTime());
		
		batch.setProjectionMatrix(projectionMatrix);
		batch.begin();
		resumeGroup.draw(batch, 1);
		batch.end();
	
	}
	
	private void paintWhiteScreen(){
		Gdx.gl.glClearColor(Config.LOADING_BACKGROUND_COLOR.r, Config.LOADING_BACKGROUND_COLOR.g, Config.LOADING_BACKGROUND_COLOR.b, Config.LOADING_BACKGROUND_COLOR.a);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
	
	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
		// Releases the logo, resume and loading background textures; clearing group makes the next
		// loading pass rebuild it.
		disposeUnUsedTextures();
		if(loadingScreenTexture != null) {
			loadingScreenTexture.dispose();
			loadingScreenTexture = null;
		}
		group = null;
		currentState = ScreenState.INACTIVE;
	}

	@Override
	public void pause(){
		// Resetting renderIndex makes the fade sequence attach again if the LOGO state is drawn
		// later.
		renderIndex = 0;
		
		disposeUnUsedTextures();
		// The state moves to RESUMING only once the game's stages exist, so a pause during the
		// first load keeps the current state.
		if(KiwiGame.areStagesInitialized()) {
			currentState  = ScreenState.RESUMING;
		}
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		
	}
	
	private void initializeLogoScreen(){
		Texture t = new Texture(Gdx.files.internal(Config.LOGO_IMAGE), Config.DEFAULT_TEXTURE_FORMAT, false);
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The logo region is cut at the viewport size times RES_SCALE and the image is then scaled
		// by SCALE_X and SCALE_Y.
		TextureRegion tr = new TextureRegion(t, (int)(Config.VIEWPORT_DEFAULT_WIDTH * Config.RES_SCALE), (int)(Config.VIEWPORT_DEFAULT_HEIGHT * Config.RES_SCALE));
		logo = new Image(tr);
		logo.scaleX = Config.SCALE_X;
		logo.scaleY = Config.SCALE_Y;
	}
	
	private void renderSwitchLocationScreen() {
		renderLoadingScreen();
	}
	
	void initializeSwitchLocationScreen() {
		initializeProgressbarContainer(true);
	}	
	
	/**
	 * Builds the progress screen once per group: background image, a hidden description label, the
	 * 0 to 100 bar and, for a location switch, an extra bold caption with the container raised
	 * from 40 to 60 units. Because the flag is read only while group is null, a group built for
	 * normal loading is reused unchanged when switching until hide clears it. Every call still
	 * advances group's actions by the frame time.
	 */
	void initializeProgressbarContainer(boolean locationSwitch) {
		if(group == null) {
			group = new Group();
			progressBarContainer = new VerticalContainer();
			
			String s = locationSwitch ? Config.LOADING_LOCATION_SWITCH : Config.LOADING_SCREEN_IMAGE; 
			
			Texture t = new Texture(Gdx.files.internal(AssetStorage.getRelativeAssetPath(s, GameLocation.DEFAULT)));
			// Kept so hide can dispose this texture; the group only holds an image made from it.
			loadingScreenTexture = t;
			Image loadingScreenImage = new Image(new TextureRegion(t, (int)(Config.VIEWPORT_DEFAULT_WIDTH * Config.RES_SCALE), (int)(Config.VIEWPORT_DEFAULT_HEIGHT * Config.RES_SCALE)));
			group.addActor(loadingScreenImage);
			
			loadingDescLabel = new Label(Config.LOADING_SCREEN_MESSAGE, KiwiGame.getSkin().getLabelStyle(14, CustomSkin.FontWeight.NORMAL, CustomSkin.FontColor.WHITE));
			loadingDescLabel.setAlignment(1, 1);
			loadingDescLabel.visible = false;
			progressBarContainer.add(loadingDescLabel);
			
			// Range 0 to PROGRESS_BAR_SCALE*100 starting at 0, the same scale updateProgress and
			// isProgressComplete use.
			progressBar = new ProgressBar(UiAsset.LOADING_PROGRESSBAR_BG_VALUE, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT , 0, PROGRESS_BAR_SCALE*100, 0);
			progressBar.addPad(0, 2, 0, 0);
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_BG_VALUE.getAsset());
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE.getAsset());
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.getAsset());
			progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.getAsset());
			progressBarContainer.add(progressBar);
			
			progressBarContainer.x = Config.scale(Config.VIEWPORT_DEFAULT_WIDTH/2);
			progressBarContainer.y = Config.scale(40);
			
			if(locationSwitch) {
				Label loadingLabel = new Label(Config.LOADING_LOCATION_SWITCH_MESSAGE, KiwiGame.getSkin().getLabelStyle(14, CustomSkin.FontWeight.BOLD, CustomSkin.FontColor.WHITE));
				loadingLabel.setAlignment(1, 1);
				progressBarContainer.add(loadingLabel);
				
				progressBarContainer.y = Config.scale(60);
			}
			
			group.addActor(progressBarContainer);
			
			group.scaleX = Config.SCALE_X;
			group.scaleY = Config.SCALE_Y;
		}
		group.act(Gdx.graphics.getDeltaTime());
	}
	
	
	/**
	 * Disposes the textures behind the logo, resume image and caption image and nulls each field
	 * so the lazy builders create them again; the progress-screen background is left for hide.
	 */
	private void disposeUnUsedTextures(){
		if(logo != null){
			logo.getRegion().getTexture().dispose();
			logo = null;
		}
		
		if(resumeImage != null) {
			resumeImage.getRegion().getTexture().dispose();
			resumeImage = null;
		}
		
		if(loadingLabel != null){
			loadingLabel.getRegion().getTexture().dispose();
			loadingLabel = null;
		}
	}

	/**
	 * Loads the caption texture only while loadingLabel is null, so repeated resume screens reuse
	 * it until disposeUnUsedTextures clears it.
	 */
	private void getLoadingLabel(){
		if(loadingLabel == null){
			Texture t = new Texture(Gdx.files.internal(Config.LOADING_TEXT_IMAGE), Config.DEFAULT_TEXTURE_FORMAT, false);
			t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			loadingLabel = new Image(t);
		}
	}
	
	public boolean isSwitchingLocation() {
		return currentState == ScreenState.SWITCHING;
	}
	
}
