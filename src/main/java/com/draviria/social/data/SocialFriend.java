/*
 * A network friend matches another user by identity or by equal network source and network user
 * id.
 */
package com.draviria.social.data;

public class SocialFriend extends SocialUser{
	
	public String picture;
	public boolean installed = false;
	public boolean androidDevice = false;
	
	@Override
	public boolean equals(Object o) {

		boolean result = super.equals(o);
		if (!result && o instanceof SocialUser) {
			SocialUser socialUser = (SocialUser) o;
			if( socialUser.networkSource.equals(networkSource) && socialUser.networkUserId.equals(networkUserId)){
				result = true;
			}else{
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Joins the user id with the picture's extension: id 42 with photo.jpg gives 42.jpg. The
	 * picture must contain a dot.
	 */
	public String getPictureName() {
		return networkUserId+picture.substring(picture.lastIndexOf("."));
	}
}
