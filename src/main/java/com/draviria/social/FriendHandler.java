/*
 * Turns a friend-list response into SocialFriend objects. Entries are read from the JSON "data"
 * array and each friend is sorted into one of three groups: app installed, Android device, or
 * neither. Friends with the app installed are delivered first, followed by Android-device friends.
 * Friends with neither flag are left out of the result.
 */
package com.draviria.social;

import com.draviria.Log.Log;
import com.draviria.social.data.SocialFriend;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendHandler extends SocialNetworkRequestHandler<List<SocialFriend>> {

	public FriendHandler(ISocialNetwork socialNetwork) {
		super(socialNetwork);
	}

	@Override
	public void onComplete(String response, Object state) {
		// Ends the request cycle before parsing begins.
		super.onComplete(response, state);
		
		// get the results, process it and call the listener with the friends
		
		try {
			JSONObject responseObj = new JSONObject(response);
			Log.i(BaseSocialNetwork.LOGGING_TAG, response);
			List<SocialFriend> installedFriends = new ArrayList<SocialFriend>();
			List<SocialFriend> androidFriends = new ArrayList<SocialFriend>();
			List<SocialFriend> friends = new ArrayList<SocialFriend>();
			// Throws JSONException when "data" is missing, which is handled below.
			JSONArray friendsArr = responseObj.getJSONArray("data");
			for(int i = 0; i < friendsArr.length(); i++) {
				JSONObject object = friendsArr.getJSONObject(i);
				SocialFriend friend = new SocialFriend();
				friend.networkUserId = object.getString("id");
				friend.networkUserName = object.getString("name");
				friend.networkSource = network.getNetworkSource().getName();
				// A missing id, name or picture in any entry fails the whole list.
				friend.picture = object.getString("picture");
				// A missing "installed" flag counts as not installed.
				if(object.has("installed") && object.getBoolean("installed")) {
					friend.installed = true;
				} else {
					friend.installed = false;
				}
				if(object.has("devices")) {
					JSONArray userDevices = object.getJSONArray("devices");
					for (int k = 0; k < userDevices.length(); k++) {
						// Any one device whose os is android is enough to set the flag.
						if(Utilities.toLowerCase(userDevices.getJSONObject(k).getString("os")).equals("android")){
							friend.androidDevice = true;
						}
					}
				}
				
				// Installed takes precedence, so each friend lands in exactly one list.
				if(friend.installed) {
					installedFriends.add(friend);
				} else if(friend.androidDevice) {
					androidFriends.add(friend);
				} else {
					friends.add(friend);
				}
			}
			
			// Example: installed [A] and android [B] give [A, B].
			installedFriends.addAll(androidFriends);
			
			setResponse(installedFriends);
		} catch (JSONException ex) {
			Log.e(BaseSocialNetwork.LOGGING_TAG, "Error in getting the friends", ex);
			// The raw response and state are logged by onError, which then notifies the listener.
			onError(response, state);
		}
	}
}
