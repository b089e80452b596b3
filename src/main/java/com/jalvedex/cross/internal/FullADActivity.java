/*
 * Shows one ad in a centred frame over a translucent black backdrop, with a close button. onCreate
 * reads the isFull and isPortrait extras, locks the orientation, sizes the ad from the screen's
 * long side, reuses or creates the static BannerAdView, and builds the layout. A background thread
 * loads the close image from FileCache or over HTTP and hands it to the UI thread through the
 * Handler. close(), reached from the button or the back key, clears the views, destroys the shared
 * ad view, finishes, then fires the static close delegate once.
 */
package com.jalvedex.cross.internal;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvedex.cross.cache.FileCache;
import com.jalvedex.cross.net.UrlFetchTask;
import com.jalvedex.cross.promotion.BannerAdView;
import com.jalvedex.cross.promotion.CrossPromotion;
import com.jalvedex.cross.utils.CrossUtils;
import com.jalvedex.cross.utils.UrlUtils;
import com.jalvedex.cross.widget.BorderView;

import java.io.InputStream;
import java.net.URLConnection;

public class FullADActivity extends Activity {
    
    /**
     * Built in onCreate for the chosen orientation. frameParams is 14 px larger than the ad in
     * each axis and shifted 7 px up and left, leaving a 7 px border all round.
     */
    private RelativeLayout.LayoutParams adParams;
    private RelativeLayout.LayoutParams frameParams;
    private RelativeLayout.LayoutParams closeParams;
    
    private ImageView closeButton = null;
    private RelativeLayout container = null;
    private BorderView frameView;
    
    /**
     * In dp. The close button's touch box is this plus 20, so 46 dp square.
     */
    private int closeButtonSize = 26;
    /**
     * Placeholders only. onCreate overwrites all four from the display, with screenWidth forced to
     * the longer side.
     */
    private float screenWidth = 480f;
    private float screenHeight = 800f;
    private float adWidth = 750f;
    private float adHeight = 450f;
    /**
     * Offsets that centre the ad, measured in landscape terms; the portrait layout uses them
     * swapped.
     */
    private float marginX;
    private float marginY;
    private int frameType = 6;
    
    /**
     * Static, so the first launch creates the BannerAdView and later launches reconfigure the same
     * object instead of building a new one.
     */
    public static BannerAdView adView = null;
    
    /**
     * Set through setCloseDelegate and cleared after it fires, so each delegate that is set is
     * notified at most once.
     */
    private static CrossPromotion.CloseDelegate closeDelegate = null;
    private boolean portrait = false;
    /**
     * True once a 90° turn has been applied to the close image, so portrait turns it once and
     * landscape turns it back.
     */
    private boolean rotated = false;
    
    Handler handler;
    Bitmap closeBitmap = null;
    
    /**
     * Does nothing if the button or the bitmap is null. In portrait an unturned image is rotated
     * 90°; in landscape a turned one is rotated −90°. The flag follows each turn.
     */
    private void setCloseImage(Bitmap bmp) {
        if (closeButton != null && bmp != null) {
            if (portrait && !rotated) {
                bmp = CrossUtils.rotate(bmp, 90);
                rotated = true;
            }
           
            if(!portrait && rotated) {
                bmp = CrossUtils.rotate(bmp, -90);
                rotated = false;
            }
          
            closeButton.setImageBitmap(bmp);
        }
    }
    
    public static void setCloseDelegate(CrossPromotion.CloseDelegate delegate) {
        closeDelegate = delegate;
    }
    
    /**
     * Static accessor for the activity's root layout, which is null until onCreate builds it.
     */
    public static RelativeLayout getContainer(FullADActivity activity) {
        return activity.container;
    }

    /**
     * Order matters: the views are detached and the ad destroyed before finish, and the delegate
     * is called last and then cleared. A second close, such as back after the button, therefore
     * does not notify again. Needs adView, which onCreate always sets.
     */
    final void close() {
        if (container != null) {
            container.removeAllViews();
        }
        
        adView.destroy();
        finish();
        
        if (closeDelegate != null) {
            closeDelegate.closed();
            closeDelegate = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread in onCreate, so work posted from the download thread runs on
        // the UI thread.
        handler = new Handler();
        
        Bundle bundle = getIntent().getExtras();
        // Full screen when no extras arrive; when extras exist, an absent key reads as false.
        boolean isFull = true;
        if (bundle != null) {
            isFull = bundle.getBoolean("isFull");
            portrait = bundle.getBoolean("isPortrait");
        }
        
        if (portrait)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        // Must come before setContentView, which happens at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        if (isFull)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);     

        // The window itself paints nothing, so the container's 0x33000000 tint is the only
        // backdrop.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        screenWidth = (float) metric.widthPixels;
        screenHeight = (float) metric.heightPixels;

        // Swapped so screenWidth is always the long side; all sizes below are in landscape terms
        // whatever the orientation.
        if (screenWidth < screenHeight) {
            float temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }

        // The ad takes 750/854 of the long side at a 5:3 ratio. For 1280×720: adWidth ≈ 1124.1,
        // adHeight ≈ 674.5, marginX ≈ 77.9, marginY ≈ 22.8.
        adWidth = (screenWidth * 750f / 854f);
        adHeight = (adWidth * 450f / 750f);

        marginX = (screenWidth - adWidth) / 2f;
        marginY = (screenHeight - adHeight) / 2f;
        
        container = new RelativeLayout(this);

        // The first launch builds the shared view; later launches update its orientation and flags
        // to match this one.
        if (adView == null) {
            adView = new BannerAdView(this, 10, true, portrait, false);
            
        } else {
            adView.setPortrait(portrait);
            adView.setAutoFresh(true);
            adView.setPrepare(false);
            
        }
        adView.setRoundX(20f);
        
        closeButton = new ImageView(this);
        
        frameView = new BorderView(this, frameType);
        
        // Loads the close button image from the cache, or downloads and caches it
        new Thread() {
            public final void run() {
                FileCache cache = FileCache.getInstance();
                // The cache key is the same path that is appended to AppConfig.HOST for the
                // download.
                if (!cache.exists("/images/xpromt/images/closeBanner.png")) {
                    UrlFetchTask task = new UrlFetchTask(UrlUtils.toUrl(AppConfig.HOST + "/images/xpromt/images/closeBanner.png"));
                    task.callback = new UrlFetchTask.FetchCallback() {
                        public final void onError(int errorCode) {
                            CrossUtils.log("FullAD close image url connection failed statuscode = " + errorCode);
                        }

                        public final void onSuccess(URLConnection connection) {                           
                            try {
                                InputStream is = CrossUtils.getInputStream(connection);
                                byte[] content = CrossUtils.readAll(is);
                                is.close();
                                
                                // decodeByteArray returns null for bytes it cannot decode, and the
                                // null check below keeps such content out of the cache.
                                closeBitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
                                // Views may only be changed on the UI thread, so the image is
                                // applied through the Handler.
                                handler.post(new Runnable() {
                                    public final void run() {
                                        setCloseImage(closeBitmap);
                                    }
                                });
                                
                                if(closeBitmap != null){
                                    cache.write("/images/xpromt/images/closeBanner.png", content);
                                }
                            } catch (Exception e) {
                                CrossUtils.logError(e, "write image to file failed!");
                            }
                        }
                    };
                    // run() is called directly, so the blocking fetch and its callback stay on
                    // this background thread.
                    task.run();
                } else {
                    // Cache hit: the stored bytes are decoded and applied on the UI thread, as in
                    // the download path.
                    byte[] content = cache.read("/images/xpromt/images/closeBanner.png");
                    closeBitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
                    handler.post(new Runnable() {
                        public final void run() {
                            setCloseImage(closeBitmap);
                        }
                    });
                }
            }
        }.start();
        
        // The container starts hidden and gets a 20% black tint (alpha 0x33 of 0xFF).
        container.setVisibility(View.INVISIBLE);
        container.setBackgroundColor(0x33000000);

        // Landscape places the ad at (marginX, marginY) with the close button at its top-right
        // corner. Portrait swaps the ad's size and margins and puts the close button at the ad's
        // bottom-right; for 720×1280 the ad is 674×1124 at left 22, top 77.
        if (!portrait) {
            adParams = new RelativeLayout.LayoutParams((int)adWidth, (int)adHeight);
            closeParams = new RelativeLayout.LayoutParams(CrossUtils.dipToPx(this, closeButtonSize + 20), CrossUtils.dipToPx(this, closeButtonSize + 20));
            // Anchor id 1 is the ad view, which gets that id before any view is added.
            closeParams.addRule(RelativeLayout.ALIGN_TOP, 1);
            closeParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
            closeParams.topMargin = 5;
            closeParams.rightMargin = 5;
            
            frameParams = new RelativeLayout.LayoutParams((int)adWidth + 14, (int)adHeight + 14);
            adParams.leftMargin = (int) marginX;
            adParams.topMargin = (int) marginY;
        } else {
            adParams = new RelativeLayout.LayoutParams((int) adHeight, (int) adWidth);
            closeParams = new RelativeLayout.LayoutParams(CrossUtils.dipToPx(this, closeButtonSize + 20), CrossUtils.dipToPx(this, closeButtonSize + 20));
            closeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
            closeParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
            closeParams.bottomMargin = 5;
            closeParams.rightMargin = 5;
            
            frameParams = new RelativeLayout.LayoutParams((int) adHeight + 14, (int) adWidth + 14);
            adParams.leftMargin = (int) marginY;
            adParams.topMargin = (int) marginX;
        }
        
        // Must match the id 1 used by the close button's alignment rules.
        adView.setId(1);
        container.addView(adView, adParams);

        // The loader thread may already have set closeBitmap; if it has not, its posted update
        // applies the image later.
        if (closeBitmap != null) {
            setCloseImage(closeBitmap);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                close();
            }
        });
        // CENTER keeps the image unscaled in the middle of the larger touch box.
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        // Children draw in the order added: the ad, then the close button, then the frame on top.
        container.addView(closeButton, closeParams);
        // The frame sits 7 px up and left of the ad so that, being 14 px larger, it surrounds the
        // ad evenly. For example, an ad at (77, 22) gives a frame at (70, 15).
        frameParams.leftMargin = adParams.leftMargin - 7;
        frameParams.topMargin = adParams.topMargin - 7;
        container.addView(frameView, frameParams);
        
        // Gives the ad view a handle back to this activity.
        adView.setDel(new FullADDelegate(this));

        setContentView(container);
    }

    /**
     * Back closes the ad and consumes the key; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                close();
                handled = true;
                break;
            }
            default: {
                handled = super.onKeyDown(keyCode, event);
                break;
            }
        }

        return handled;
    }
    
    /**
     * Wraps the activity so the ad view can reach it; only code in this package can construct one.
     */
    public final static class FullADDelegate {

        public final FullADActivity activity;
        
        FullADDelegate(FullADActivity activity) {
            this.activity = activity;
        }
    }
}
