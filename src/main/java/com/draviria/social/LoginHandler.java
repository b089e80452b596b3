/*
 * Reads the "id" and "name" of the logged-in user into a SocialUser and delivers it through
 * setResponse. Malformed JSON or a missing field goes to onError instead.
 */
package com.draviria.social;

import com.draviria.Log.Log;
import com.draviria.social.data.SocialUser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends SocialNetworkRequestHandler<SocialUser> {

	public LoginHandler(ISocialNetwork socialNetwork) {
		super(socialNetwork);
	}

	@Override
	public void onComplete(String response, Object state) {
		// Ends the request cycle before parsing.
		super.onComplete(response, state);
		
		// get the results, process it and call the listener with SocialUser object
		
		try {
			JSONObject responseObj = new JSONObject(response);
			SocialUser socialUser = new SocialUser();
			socialUser.networkUserId = responseObj.getString("id");
			socialUser.networkUserName = responseObj.getString("name");
			setResponse(socialUser);
		} catch (JSONException ex) {
			Log.e(BaseSocialNetwork.LOGGING_TAG, "Error in getting the friends", ex);
			onError(response, state);
		}
	}
}
