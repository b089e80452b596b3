/*
 * Looks up the notification entity for an asset state and schedules or cancels it, trying an
 * asset-specific row first and falling back to a category-level row. For ASSET_ACTIVITY both paths
 * use the state's activity. For ASSET_STATE, scheduling looks up the next state while cancelling
 * looks up the state passed in. Any other event type falls through the switches and does nothing.
 * The replacement string is used only by the category fallbacks.
 */
package com.draviria.animaltown.notifications;

import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;

public class NotificationTask{

    public static void notifyAction(NotificationEventType notificationEventType, AssetState assetState, long time, int uniqueKey, String replacementString){
        Log.d("NOTIFICATION", "Entering notifyAction with " + notificationEventType);
        switch(notificationEventType)
        {
            case ASSET_ACTIVITY:
                // If the state has no activity, no lookup is made and nothing is scheduled.
                Activity activityOfNextState = assetState.getActivity();
                if(activityOfNextState != null)
                {
                    AssetActivityNotification notificationEvent = AssetHelper.getAssetActivityNotification(assetState.getAsset().id, activityOfNextState.id);
                    if(notificationEvent != null)
                    {
                        Log.d("Notification", "setting notification with time: " + time + " for " + notificationEventType);
                        notificationEvent.notify(time, uniqueKey);
                    } else {
                        // The category fallback is tried only when no asset-level row exists for
                        // this asset and activity. An asset-level row wins even if a category row
                        // also matches.
                        CategoryActivityNotification event = AssetHelper.getCategoryActivityNotification(assetState.getAsset().getAssetCategory().id, activityOfNextState.id);
                        if (event != null) {
                            Log.d("Notification", "setting notification with time: " + time + " for " + NotificationEventType.CATEGORY_ACTIVITY);
                            event.notify(replacementString, time, uniqueKey);
                        }
                    }
                }
                break;
            case ASSET_STATE:
                // The notification is for the state that comes next. If there is no next state,
                // nothing is scheduled.
                AssetState nextState = assetState.getNextAssetState();
                if(nextState != null)
                {
                    AssetStateNotification notificationEvent = AssetHelper.getAssetStateNotification(nextState.id);
                    if(notificationEvent != null)
                    {
                        Log.d("Notification", "setting notification with time: " + time + " for " + notificationEventType);
                        notificationEvent.notify(time, uniqueKey);
                    } else {
                        // The category fallback matches the next state by its name, using the
                        // category of the current state's asset.
                        CategoryStateNotification event = AssetHelper.getCategoryStateNotification(assetState.getAsset().getAssetCategory().id, nextState.name);
                        if (event != null) {
                            Log.d("Notification", "setting notification with time: " + time + " for " + NotificationEventType.CATEGORY_STATE);
                            event.notify(replacementString, time, uniqueKey);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Cancelling must use the same uniqueKey that was used when scheduling. Only the lookup by
     * event type decides which entity's cancel is called, and every entity cancels by key alone.
     */
    public static void cancel(NotificationEventType notificationEventType, AssetState curState, int uniqueKey){
        switch(notificationEventType)
        {
            case ASSET_ACTIVITY:
            {
                Activity activity = null;
                // A null curState leaves activity null, so the ASSET_ACTIVITY branch skips every
                // lookup.
                if (curState != null )
                    activity = curState.getActivity();
                if(activity != null)
                {
                    AssetActivityNotification notificationEvent = AssetHelper.getAssetActivityNotification(curState.getAsset().id, activity.id);
                    if(notificationEvent != null)
                    {
                        notificationEvent.cancel(uniqueKey);
                    }
                    else {
                        CategoryActivityNotification event = AssetHelper.getCategoryActivityNotification(curState.getAsset().getAssetCategory().id, activity.id);
                        if(event != null) {
                            event.cancel(uniqueKey);
                        }
                    }
                }
            }
            break;
            case ASSET_STATE:
                if(curState != null)
                {
                    // This looks up the state passed in, not its next state. To cancel what
                    // notifyAction scheduled for a state, callers pass the state that was next at
                    // that time.
                    AssetStateNotification notificationEvent = AssetHelper.getAssetStateNotification(curState.id);
                    if(notificationEvent != null)
                    {
                        notificationEvent.cancel(uniqueKey);
                    }
                    else {
                        CategoryStateNotification event = AssetHelper.getCategoryStateNotification(curState.getAsset().getAssetCategory().id, curState.name);
                        if(event != null) {
                            event.cancel(uniqueKey);
                        }
                    }
                }
            break;
        }

    }

    /**
     * This cancels by key directly, without any entity lookup.
     */
    public static void cancel(int uniqueKey){
        KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
    }

}
