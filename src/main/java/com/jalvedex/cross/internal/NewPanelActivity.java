/*
 * Shows a sliding full-screen panel: a top bar with a close button, and a content area holding a
 * PanelView and a bottom image. onCreate reads the extras and locks portrait for type 21,
 * landscape otherwise. If ImageLoader has panel entries, it scales every size from the screen,
 * builds the views and slides the root in; with no entries it shows a toast and finishes. Two
 * background threads fill the shared bitmaps array with the close and bottom images and apply them
 * through the Handler. Back or the close button calls slideOut, and input is swallowed while the
 * animating flag is set.
 */
package com.jalvedex.cross.internal;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvedex.cross.cache.FileCache;
import com.jalvedex.cross.net.UrlFetchTask;
import com.jalvedex.cross.utils.CrossUtils;
import com.jalvedex.cross.utils.ImageLoader;
import com.jalvedex.cross.utils.UrlUtils;
import com.jalvedex.cross.widget.PanelView;
import com.jalvedex.cross.widget.SloganView;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URLConnection;

public class NewPanelActivity extends Activity {
    
    private RelativeLayout rootLayout = null;
    private PanelView panelView = null;
    private SloganView sloganView = null;
    /**
     * Public and static; added twice to the 448 and 655 base sizes in the portrait layout.
     */
    public static int spacing = 5; 
    
    /**
     * bottomImage shows bitmaps[1] and closeImage shows bitmaps[0]; both are set again when
     * loadImage finishes.
     */
    ImageView bottomImage = null;
    ImageView closeImage = null;
    private RelativeLayout contentLayout = null;
    private float screenWidth = 480f;
    private float screenHeight = 800f;
    /**
     * Comes from the titlebar extra and is taken off screenHeight only when not full screen.
     */
    private int titleBarHeight;
    /**
     * These defaults are in base units and are replaced with scaled values in onCreate. The
     * exception is topMargin in the landscape refit, which still reads 16.
     */
    private int topBarHeight = 58;
    private int sloganHeight = 70; 
    private int topMargin = 16;
    private int leftMargin = 16; 
    private int closeSize = 58;
    private int closeIconSize = 25;
    /**
     * 0 slides in from, and out to, the top; any other value uses the bottom.
     */
    private int showType = 0;
    /**
     * 21 selects portrait and the 14K-STAR path; 20 hides the bottom image; other values give
     * landscape and the 24K-STAR path.
     */
    private int type = 21;
  
    private float contentWidth;
    private float contentHeight;
    
    /**
     * baseScale is the cross-axis size over 480 (height in landscape, width in portrait) and sizes
     * the top bar and the close button. scale starts equal to it but switches to the fit ratio
     * when the content must shrink, and it is passed to the slogan and panel views.
     */
    private float scale = 1f;
    private float baseScale = 1f;
    
    private boolean fullScreen = true;
    
    Handler handler;
    /**
     * Slot 0 holds the close image and slot 1 the bottom image; onCreate allocates the array
     * before loadImage runs.
     */
    Bitmap[] bitmaps = null;

    /**
     * Loads one image into bitmaps[index] on its own thread: from FileCache when the path is
     * cached, otherwise by a GET to AppConfig.HOST plus the path, caching the bytes only if they
     * decode. The view update is posted to the main Handler, so it runs after onCreate returns,
     * when closeImage and bottomImage both exist. Index 0 targets closeImage; any other index
     * targets bottomImage.
     */
    private void loadImage(final String imagePath, final int index) {
    
        final FileCache cache = FileCache.getInstance();
        new Thread() {
            public final void run() {
                if (!cache.exists(imagePath)) {
                    String message = "Panel close bitmap is not exist,send a request key = " + imagePath;
                    UrlFetchTask task = new UrlFetchTask(UrlUtils.toUrl(AppConfig.HOST + imagePath));
                    task.callback = new UrlFetchTask.FetchCallback() {
                        public final void onError(int errorCode) {
                            CrossUtils.log("Panel close image url connection failed statuscode = " + errorCode);
                        }

                        public final void onSuccess(URLConnection connection) {
                            try {
                                InputStream is = CrossUtils.getInputStream(connection);
                                byte[] content = CrossUtils.readAll(is);
                                is.close();
                                
                                bitmaps[index] = BitmapFactory.decodeByteArray(content, 0, content.length);
                                handler.post(new Runnable() {
                                    public final void run() {
                                        
                                        if (index == 0)
                                            closeImage.setImageBitmap(bitmaps[index]);
                                        else
                                            bottomImage.setImageBitmap(bitmaps[index]);
                                    }
                                });
                                
                                if(bitmaps[index] != null){
                                    cache.write(imagePath, content);
                                }
                            } catch (Exception e) {
                                CrossUtils.logError(e, "write image to file failed!");
                            }
                        }
                    };
                    // Runs the fetch synchronously on this background thread.
                    task.run();
                } else {
                    // Cache hit: the stored bytes are decoded and applied the same way as a fresh
                    // download.
                    byte[] content = cache.read(imagePath);
                    bitmaps[index] = BitmapFactory.decodeByteArray(content, 0, content.length);
                    handler.post(new Runnable() {
                        public final void run() {
                            if (index == 0)
                                closeImage.setImageBitmap(bitmaps[index]);
                            else
                                bottomImage.setImageBitmap(bitmaps[index]);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Moves the root 8 px past the screen edge over 500 ms, up for showType 0 and down otherwise.
     * The views are cleared and the activity finished only when the animation ends.
     */
    final void slideOut() {
        TranslateAnimation anim = null;
        if (showType == 0)
            anim = new TranslateAnimation(0, 0, 0, -screenHeight - 8f);
        else
            anim = new TranslateAnimation(0, 0, 0, screenHeight + 8f);
        anim.setDuration(500);
        anim.setAnimationListener(new Animation.AnimationListener() {
            
            public final void onAnimationEnd(Animation animation) {
                contentLayout.removeAllViews();
                rootLayout.removeAllViews();
                finish();
                animating = false;
            }

            public final void onAnimationRepeat(Animation animation) {}

            public final void onAnimationStart(Animation animation) {
                animating = true;
            }
        });

        rootLayout.startAnimation(anim);
    }
    
    /**
     * Layout is computed once in onCreate; this override does not rebuild it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
            getResources().getConfiguration();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so input stays blocked until the slide-in ends; on the no-data
        // path it stays set until finish.
        animating = true;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing keys read as 0 or false. With no extras at all, the field defaults stay:
            // showType 0, full screen, type 21.
            showType = bundle.getInt("showType");
            fullScreen = bundle.getBoolean("isFull");
            type = bundle.getInt("type");
            titleBarHeight = bundle.getInt("titlebar");
        }

        handler = new Handler();

        // Starts loading the star image chosen by type; only the path depends on type here.
        String imagePath = type == 21 ? "/images/xpromt/images/14K-STAR.jpg" : "/images/xpromt/images/24K-STAR.jpg";
        ImageLoader.getInstance().load(imagePath);

        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        if (type == 21)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
           
        if (fullScreen)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = (float) metric.widthPixels;
        screenHeight = (float) metric.heightPixels;
        // Without full screen, the usable height loses the caller-supplied title bar height.
        if(!fullScreen) screenHeight -= titleBarHeight;
        
        JSONObject[] panels = ImageLoader.getInstance().getArray();
        // All the layout depends on ImageLoader having panel entries; the panel view and the
        // content background read the same loader.
        if (panels != null && panels.length > 0) {

            bitmaps = new Bitmap[2];

            // The branch follows the current configuration's orientation, not type.
            int rotation = getResources().getConfiguration().orientation;
            if (rotation == Configuration.ORIENTATION_LANDSCAPE) { // Landscape
                
                // The base design is 800×480. For 1280×720: baseScale 1.5, top bar 91, content
                // 1083×586.5, leftMargin 98, topMargin 21, close box 87 with a 37 px icon. The
                // content fits, so there is no refit.
                baseScale = screenHeight / 480.0f;
                topBarHeight = (int)(61f*baseScale);
                sloganHeight = (int)(20f*baseScale);
                contentHeight = (391f*baseScale);
                contentWidth = (contentHeight * 722f / 391f);
                scale = screenHeight / 480f;
                
                // Too wide, so the content is fitted by width instead. For 960×720, 1083 > 960, so
                // the content becomes 866.4×469.2 with scale 1.2, and sloganHeight is 720 − 91 −
                // 16 − 469.2 ≈ 143, using the default topMargin.
                if(contentWidth > screenWidth){
                    contentWidth = (722f * screenWidth / 800f);
                    contentHeight = (contentWidth * 391f / 722f);
                    sloganHeight = (int)(screenHeight - topBarHeight - topMargin - contentHeight);
                    scale = screenWidth / 800f;
                }
                
                leftMargin = (int) ((screenWidth - contentWidth) / 2f);
                topMargin = (int)((screenHeight - contentHeight - topBarHeight)/2f );
                
                closeSize = (int)(58f * baseScale);
                closeIconSize = (int)(25f * baseScale);

            } else { // Portrait
                // The base design is 480 wide. For 720×1280: baseScale 1.5, top bar 87, topMargin
                // 24, content 687×1004.4, which fits since 1004.4 + 87 + 24 < 1280. This gives
                // leftMargin 16 and sloganHeight 164.
                baseScale = screenWidth / 480.0f;
                topBarHeight = (int) (58f * baseScale);
                topMargin = (int) (16f * baseScale);
                
                contentWidth = ((448 + (spacing * 2)) * screenWidth / 480.0f);
                contentHeight = (contentWidth * 655f / 448f);
                scale = screenWidth / 480f;
                
                // Too tall, so the content is sized from the height on an 800 base instead,
                // keeping the 448:655 ratio.
                if (contentHeight + topBarHeight + topMargin > screenHeight) {
                    contentHeight = ((655 + (spacing * 2)) * screenHeight / 800.0f);
                    contentWidth = (contentHeight * 448f / 655f);
                    scale = screenHeight / 800f;
                }
                
                topBarHeight = (int)(58f * baseScale);
                topMargin = (int)(16f * baseScale);
                leftMargin = (int) ((screenWidth - contentWidth) / 2f);
                // The bottom strip takes whatever height is left under the content.
                sloganHeight = (int)(screenHeight - topBarHeight - contentHeight - topMargin);
                
                closeSize = (int)(58f * baseScale);
                closeIconSize = (int)(25f * baseScale);

            }

            // Created before loadImage so the posted update always has a close view to set.
            if (closeImage == null)
                closeImage = new ImageView(this);
            loadImage("/images/xpromt/images/closeBtn2.png", 0);
            loadImage("/images/xpromt/images/slogan.png", 1);

            rootLayout = new RelativeLayout(this);
            rootLayout.setBackgroundColor(0xFF061130);
            
            
            // Slides in from one full screen height above for showType 0, otherwise from below,
            // over 500 ms.
            TranslateAnimation anim = null;
            if (showType == 0)
                anim = new TranslateAnimation(0, 0, -screenHeight, 0);
            else
                anim = new TranslateAnimation(0, 0, screenHeight, 0);
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener() {

                public final void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                public final void onAnimationRepeat(Animation animation) {}

                public final void onAnimationStart(Animation animation) {
                    animating = true;
                }
            });
            
            // Top bar with id 1, full width and topBarHeight tall; the content layout is placed
            // below it.
            sloganView = new SloganView(this, scale);
            sloganView.setId(1);
            RelativeLayout.LayoutParams sloganParams = new RelativeLayout.LayoutParams(-1, topBarHeight);
            sloganParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rootLayout.addView(sloganView, sloganParams); 
            
            contentLayout = new RelativeLayout(this); 
            contentLayout.setBackgroundColor(0xFF061130);
            
            // Replaces the colour set just above. This requires ImageLoader to hold at least six
            // bitmaps, and uses the one at index 5.
            contentLayout.setBackgroundDrawable(new BitmapDrawable(ImageLoader.getInstance().getBitmaps()[5]));
            
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(-1, -1);
            linearParams.addRule(RelativeLayout.BELOW, 1);
            rootLayout.addView(contentLayout, linearParams);
         
            if (closeImage == null)
                closeImage = new ImageView(this);
            // bitmaps is allocated by now, but slot 0 may still be empty; the loader's posted
            // update sets the image when it is ready.
            if (bitmaps != null)
                closeImage.setImageBitmap(bitmaps[0]);
                
            // The wrapper gives a closeSize square touch target at the top-right with the
            // closeIconSize icon centred; a click slides the panel out.
            RelativeLayout relative = new RelativeLayout(this);
            RelativeLayout.LayoutParams closeRellativeParams = new RelativeLayout.LayoutParams(closeIconSize, closeIconSize);
            closeRellativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relative.addView(closeImage, closeRellativeParams);
            
            relative.setOnClickListener(new View.OnClickListener() {
                
                public final void onClick(View v) {
                    slideOut();
                }
            });
            
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(closeSize, closeSize);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rootLayout.addView(relative, param);
           
            // Receives the same panel entries and bitmaps read from ImageLoader, plus the fit
            // scale.
            panelView = new PanelView(this, type, ImageLoader.getInstance().getArray(), ImageLoader.getInstance().getBitmaps(), scale);

            // These names all alias contentLayout and one LayoutParams; the panel goes in at
            // (leftMargin, topMargin) within the content area.
            RelativeLayout rl = contentLayout;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)contentWidth, (int)contentHeight);
            RelativeLayout.LayoutParams layout0 = params;
            RelativeLayout panelParent = rl;
            View exportPanel = panelView;
            layout0.leftMargin = leftMargin;
            layout0.topMargin = topMargin;
            panelParent.addView(exportPanel, params);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-2, -2);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);

           
            // Slot 1 may still be empty here; loadImage's posted update fills it.
            bottomImage = new ImageView(this);
            bottomImage.setImageBitmap(bitmaps[1]);
            
            // A strip as wide as the content and sloganHeight tall, aligned to the bottom of the
            // content area and indented by leftMargin like the panel.
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams((int)contentWidth, sloganHeight);
            bottomParams.leftMargin = leftMargin;
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomImage.setLayoutParams(bottomParams);
            // Type 20 keeps the view in the tree but hidden and taking no space.
            if (type == 20)
                bottomImage.setVisibility(View.GONE);
            contentLayout.addView(bottomImage, bottomParams);

            RelativeLayout.LayoutParams params_rootLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            setContentView(rootLayout, params_rootLayout);
           
            // The slide-in starts after the content view is set.
            rootLayout.startAnimation(anim);
            // A request to AppConfig.panelImagePath is sent only when that value is non-empty.
            if(!CrossUtils.isEmpty(AppConfig.panelImagePath))
                UrlUtils.sendRequest(AppConfig.panelImagePath);
           
        } else {
            // No panel data means the panel cannot be built, so the screen closes right away.
            CrossUtils.showToast(this, "Network connection failed.");
            finish();
        }
    }

    /**
     * Set during both slide animations; onKeyDown and onTouchEvent consume all input while it is
     * true.
     */
    boolean animating = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the event, so back cannot restart slideOut mid-animation.
        if (animating)
            return true;
        // Back plays the slide-out instead of closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            slideOut();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating)
            return true;
        return super.onTouchEvent(event);
    }
}
