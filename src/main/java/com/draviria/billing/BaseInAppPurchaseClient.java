/*
 * Shared base for store-specific purchase clients. It holds process-wide static state that
 * subclasses and observers read directly: the current activity, the public key, the registered
 * billing manager, the preference store, and a switch that chooses where successful transactions
 * are kept. Subclasses must supply requestPurchase; the other hooks default to doing nothing, to
 * false for billing support, or to true for activity results. handleUnprocessedTransactions
 * replays stored but unprocessed successful purchases to appBillingManager. Depending on that
 * switch, it reads them either from the PlanPurchaseTransaction table or from a JSON string in
 * preferences. Because the fields are static, constructing any client overwrites the activity and
 * key for all instances.
 */
package com.draviria.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.util.UserPreference;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseInAppPurchaseClient
{

    /**
     * A compile-time true constant, so the debug logs it guards always run.
     */
    public static final boolean             DEBUG                                  = true;
    protected static final String           TAG                                    = "IAP_V3 - BaseInAppPurchaseClient";
    protected Handler                       mHandler                               = null;
    /**
     * Static, so the activity of the most recently constructed client is the one every caller
     * sees.
     */
    protected static Activity               mActivity                              = null;
    /**
     * Assigned by outside code; purchase callbacks and replays are delivered to it, and
     * onActivityDestroy resets it to null.
     */
    public static BaseAppBillingManager     appBillingManager                      = null;
    protected static String                 base64EncodedPublicKey                 = "";
    /**
     * True sends successful purchases to the PlanPurchaseTransaction table; false sends them to
     * the JSON string kept in preferences. It is read and written under the class lock.
     */
    private static boolean STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY  = true;
    
    /**
     * While this is null, handleUnprocessedTransactions skips the preference path entirely.
     */
    private static UserPreference           preferences                            = null;
    
    /**
     * Leaves the static activity, key and mHandler untouched.
     */
    public BaseInAppPurchaseClient()
    {
        
    }

    public BaseInAppPurchaseClient(Activity act, Handler handler, String base64EncodedPublicKey)
    {
        // Overwrites the static activity and key shared by every client instance.
        mActivity = act;
        this.mHandler = handler;
        BaseInAppPurchaseClient.base64EncodedPublicKey = base64EncodedPublicKey;
    }

    public static Context getApplicationContext()
    {
        Context context = null;
        
        // Returns null until a client has been constructed with an activity.
        if (mActivity != null)
        {
            context = mActivity.getApplicationContext();
        }
        
        return context;
    }

    public static Activity getActivity()
    {
        return mActivity;
    }
    
    public static synchronized void setIfLogTransactionsLocally(final boolean toStoreTransactionLocally)
    {
        STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY = toStoreTransactionLocally;
    }
    
    public static synchronized boolean checkIfLogTransactionsLocally()
    {
        return STORE_SUCCESSFUL_TRANSACTIONS_LOCALLY;
    }
    
    public static boolean isBillingManagerRegistered()
    {
        boolean status = false;
        
        if(BaseInAppPurchaseClient.appBillingManager != null)
        {
            status = true;
        }
        
        return status;
        
    }

    /**
     * The default reports no billing support; subclasses override it.
     */
    public boolean checkBillingSupported()
    {
        return false;
    }

    public static void setMarketPublicKey(String key)
    {
        base64EncodedPublicKey = key;
    }

    public static String getMarketPublicKey()
    {
        return base64EncodedPublicKey;
    }
    
    /**
     * Sub classes of this class will implement this method to specific 
     * details handling the activity result from IAP API's.
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The default reports every activity result as handled.
        return true;
    }
    
    /**
     * Sub class of this clas will perform the request purcahse operation.
     * @param sku
     * @param gamePayLoad
     * @return
     */
    public abstract boolean requestPurchase(final String sku, final String gamePayLoad);
    
    
    public void onActivityStart()
    {
        
    }
    
    public void onActivityStop()
    {
        
    }
    
    public void onActivityResume()
    {
        
    }
    
    public void onActivityDestroy()
    {
        // Only the static manager reference is cleared; the activity, key and preferences stay
        // set.
        appBillingManager = null;
    }
    
    public static UserPreference getPreferences()
    {
        return preferences;
    }

    public static void setPreferences(UserPreference preferences)
    {
        BaseInAppPurchaseClient.preferences = preferences;
    }
    
    
    protected void handleUnprocessedTransactions()
    {  
       // Any exception escaping the inner work is printed and sent to the custom logger, so a
       // failed replay never reaches the caller, such as a subclass constructor.
       try
       {
           
         
           if (checkIfLogTransactionsLocally())
           {
               // An empty list and a null list both mean there is nothing to replay.
               List<PlanPurchaseTransaction> unprocessePurchaseTransactionsList = PlanPurchaseTransaction.getUnprocessedPurchaseTransactions();
               
               if(unprocessePurchaseTransactionsList != null && unprocessePurchaseTransactionsList.isEmpty() == false)
               {
                   for (PlanPurchaseTransaction planPurchaseTransaction : unprocessePurchaseTransactionsList)
                   {
                       
                       if (DEBUG)
                           Log.d(TAG, "Reprocess the pending purchase event for orderId = " + planPurchaseTransaction.id + " & productId = "
                                   + planPurchaseTransaction.productId);
                       // The flag is checked again per entry. With no manager registered, the
                       // entry is skipped, and nothing here changes the stored row, so a later
                       // call can still replay it.
                       if(planPurchaseTransaction.isProcessed == false && appBillingManager != null )
                       {
                           // The stored id is passed as the order id, and notificationId as the
                           // store transaction id.
                           appBillingManager.onPurchaseSuccessful(planPurchaseTransaction.productId, planPurchaseTransaction.id, planPurchaseTransaction.developerPayload, planPurchaseTransaction.packageName, planPurchaseTransaction.purchaseToken, 
                               planPurchaseTransaction.notificationId, planPurchaseTransaction.purchaseTime, planPurchaseTransaction.nonce);
                           
                       }
                   }
                   
               }
               else
               {
                   if (DEBUG)
                       Log.d(TAG, " No unprocessed purchase transactions exist!");
               }
               
               
           }
           else
           {
               if (DEBUG)
                   Log.d(TAG, "Reprocess the pending purchase event if exist");
               
               // The preference path runs only once plans_initialised is true; the default of
               // false also covers a missing key.
               if (getPreferences() != null && getPreferences().getBoolean("plans_initialised", false))
              {
                  String unprocessedTransaction = getPreferences().getString("unprocessed_transaction", "");
                 
                  
                  try
                  {
                      // An empty string is the default returned when nothing is stored under the
                      // key.
                      if(unprocessedTransaction.equals(""))
                      {
                          if (DEBUG)
                              Log.d(TAG, " No unprocessed purchase transactions exist!");
                          
                      }
                      else
                      {
                          JSONTokener jSONTokener = new JSONTokener(unprocessedTransaction);
                          // Expects a JSON object holding an array under "ts", each element itself
                          // an array. Any other shape throws here and is caught by the inner
                          // handler.
                          JSONObject transactions = (JSONObject) jSONTokener.nextValue();
                          JSONArray trans = transactions.getJSONArray("ts");
                          JSONArray curr;
                          String orderId;
                          String productId;
                          String payLoad;
                          String packageName;
                          String purchaseToken;
                          String notificationId;
                          long purchaseTime;
                          long nonce;
                          
                          for (int j = 0; j < trans.length(); j++)
                          {
                              curr = trans.getJSONArray(j);
                              // Rows of any length other than 11 are skipped rather than failing
                              // the whole replay.
                              if (!(curr.length() == 11))
                              {
                                  continue;
                              }
                              // Slot layout read here: 0 order id, 1 product id, 3 payload, 4
                              // processed flag, 6 package name, 7 purchase token, 8 notification
                              // id, 9 purchase time, 10 nonce. Slots 2 and 5 are not read.
                              orderId = curr.getString(0);
                              productId = curr.getString(1);
                              payLoad = curr.getString(3);
                              packageName = curr.getString(6);
                              purchaseToken = curr.getString(7);
                              notificationId = curr.getString(8);
                              // Times are stored as strings. A non-numeric value throws
                              // NumberFormatException, which the inner catch swallows, ending the
                              // loop for all remaining rows too.
                              purchaseTime = Long.parseLong(curr.getString(9));
                              nonce = Long.parseLong(curr.getString(10));
                              
                              if (DEBUG)
                                  Log.d(TAG, "Reprocess the pending purchase event for orderId = " + orderId + " & productId = "
                                          + productId);
                              // Slot 4 counts as processed only when it equals "true", ignoring
                              // case; "false", "TRUE1" or any other text is replayed.
                              if (!Boolean.parseBoolean(curr.getString(4)))
                              {

                                  if (appBillingManager != null)
                                  {
                                      appBillingManager.onPurchaseSuccessful(productId, orderId, payLoad, packageName, purchaseToken, notificationId, purchaseTime, nonce);

                                  }

                              }

                          }
                      }
                      
                      
                      
                  }
                  catch(Exception e)
                  {
                      // JSON and number errors stop here and reach only the stack trace, not the
                      // custom logger below.
                      e.printStackTrace();
                  }
                  
              }

           }
     
         
       } catch(Exception e){
           e.printStackTrace();
           // Exceptions from outside the JSON block, such as from the transaction table, are
           // reported under the IN_APP_PURCHASE event type.
           AndroidCustomLogger.getInstance().log("IAP_V3 - BaseInAppPurchaseClient" + "Caught exception in handleUnprocessedTransactions.");
           AndroidCustomLogger.getInstance().handleException(e, LogEventType.IN_APP_PURCHASE);
       }
        
    }

}
