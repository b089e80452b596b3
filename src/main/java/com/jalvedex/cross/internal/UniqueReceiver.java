/*
 * When the channel and banner path settings are both non-empty, each received broadcast has all
 * its extras copied into a JSON object, URL-encoded and passed under the key "data" to a
 * UniqueDataSender thread; otherwise the broadcast is ignored.
 */
package com.jalvedex.cross.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvedex.cross.utils.CrossUtils;
import com.jalvedex.cross.utils.UrlUtils;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class UniqueReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!CrossUtils.isEmpty(AppConfig.channel) && !CrossUtils.isEmpty(AppConfig.bannerPath)) {
			final HashMap<String, String> uniqueData = new HashMap<String, String>();
			JSONObject jsonObject = new JSONObject();
			// With no extras the JSON object stays empty and "{}" is still encoded and sent.
			Bundle data = intent.getExtras();
			if (data != null) {
				Set<String> propertyNames = data.keySet();
				for (String key : propertyNames) {
					Object value = data.get(key);
					try {
						// An extra that cannot be added is logged and skipped, so the remaining
						// keys are still sent.
						jsonObject.put(key, value);
					} catch (JSONException e) {
						CrossUtils.logError(e, "json add error in unique receiver");
					}
				}
			}
			uniqueData.put("data", UrlUtils.encode(jsonObject.toString()));
			new UniqueDataSender(uniqueData).start();
		}
	}

}
