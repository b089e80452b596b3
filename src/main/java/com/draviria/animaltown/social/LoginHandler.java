/*
 * Turns a social login response into a SocialUser: the JSON body's "id" and "name" fields become
 * the network user id and name, which setResponse passes on.
 */
package com.draviria.animaltown.social;

import com.badlogic.gdx.Gdx;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialNetworkRequestHandler;
import com.draviria.social.data.SocialUser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler extends SocialNetworkRequestHandler<SocialUser> {

	public LoginHandler(ISocialNetwork socialNetwork) {
		super(socialNetwork);
	}

	@Override
	public void onComplete(String response, Object data) {
		super.onComplete(response, data);
		// A body that is not JSON, or that lacks "id" or "name", throws JSONException; the error
		// is logged and reported through onError instead.
		try {
			JSONObject responseObj = new JSONObject(response);
			SocialUser socialUser = new SocialUser();
			socialUser.networkUserId = responseObj.getString("id");
			socialUser.networkUserName = responseObj.getString("name");
			setResponse(socialUser);
		} catch (JSONException exception) {
			Gdx.app.error(SocialNetwork.class.getSimpleName(), "Error in getting the friends", exception);
			onError(response, data);
		}
	}
}
