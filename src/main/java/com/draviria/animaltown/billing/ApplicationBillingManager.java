/*
 * Connects the shared billing base class to the game's purchase handling, with one lazily created
 * instance that `getInstance` hands out and `onActivityDestroy` clears. Purchase requests go to
 * the base class after a null product id is replaced by "-1". A `NullPointerException` during the
 * request becomes a logged event and a toast. On success the base handler runs first, then the
 * plan is granted only if user data is initialized; otherwise a crash-report entry is written. On
 * failure the plan matching the product id is reported to the server.
 */
package com.draviria.animaltown.billing;

import android.util.Log;

import com.velvivia.monsterworld.AndroidGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.events.EventManager;

public class ApplicationBillingManager extends BaseAppBillingManager {
    private final String TAG = "IAP_V3 - " + ApplicationBillingManager.class.toString();
    
    private static ApplicationBillingManager applicationBillingManager;
    
    /**
     * Builds the instance on the first call, or on the first call after `onActivityDestroy` has
     * cleared the static field.
     */
    public static ApplicationBillingManager getInstance(){
        if(applicationBillingManager == null){
            applicationBillingManager = new ApplicationBillingManager();
        }
        return applicationBillingManager;
    }
    
    @Override
    public boolean requestPurchase(String productId,String devPayload){
        // "-1" stands in for a null id, so the log line and the base call always get a non-null
        // product id.
        if(productId ==null) productId = "-1";
        Log.d(TAG,"Product: "+productId+"; devPayload: "+ devPayload);
        boolean result = false;
        try {
            result = super.requestPurchase(productId, devPayload);
            } catch (NullPointerException npe) {
                EventManager.logExceptionEvent(npe, false, User.getLevel(DbResource.Resource.XP));
                ATToastMessage.displayMessage("Unable to load Android Market. " +
                        "Please check if Market has been activated and try again");
            }
        return result;
    }
    
    @Override
    public void onPurchaseSuccessful(String productId ,String orderId, String devPayload, String packageName, String purchaseToken,String notificationId,long purchaseTime,long nonce) {
        // The base handler runs before any game-side handling, whichever branch follows.
        super.onPurchaseSuccessful(productId, orderId, devPayload, packageName, purchaseToken, notificationId,purchaseTime, nonce);
        Log.d(TAG, "PLAN PURCHASE SUCCESSFUL - PRODUCT_ID = " + productId + ", orderId= " + orderId +" "+" devPayload= "+ devPayload);
        // Without initialized user data the plan is not granted; the reason is added to the crash
        // log, and `handleException` is given a null exception tagged as an in-app purchase event.
        if(!AndroidGame.isUserDataInitialized() ) {
            Log.e(TAG, "AndroidGame.isUserDataInitialized = false. Return before calling Plan.onPurchaseSuccess.");
            //Extraordinary error case occured.
            String failureReason = "AndroidGame.isUserDataInitialized=false for productId=" + productId + ". Return before Plan.onPurchaseSuccess.";
            AndroidCustomLogger.getInstance().log(TAG + failureReason);
            AndroidCustomLogger.getInstance().handleException(null, LogEventType.IN_APP_PURCHASE);
        }
        else {
            Plan.onPlanPurchaseSuccess(productId, orderId, devPayload);
        }
    }
    
    @Override
    public void onPurchaseFailed(String productId, String orderId, String failureReason) {
        super.onPurchaseFailed(productId, orderId, failureReason);
        // These defaults are applied after the base call, so the base class still gets the raw
        // values while the log, the plan lookup and the server call get "-1" and "" instead of
        // null.
        if(productId ==null) productId = "-1";
        if(failureReason ==null) failureReason = "";
        Log.d(TAG, "PLAN PURCHASE FAILED - PRODUCT_ID = " + productId + ", orderId= " + orderId +" "+" failureReason= "+ failureReason);
        Plan plan = AssetHelper.getPlansWithProductId(productId);
        // The reason is lowercased before sending, and the plan from the lookup is passed as
        // returned.
        ServerApi.takeAction(ServerAction.PURCHASE_PLAN_FAILURE, plan, orderId, Utility.toLowerCase(failureReason), null, true);
    }
    
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Clearing the static field makes the next `getInstance` create a new manager.
        applicationBillingManager = null;
    }
}
