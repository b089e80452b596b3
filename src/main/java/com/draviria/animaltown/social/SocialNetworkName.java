/*
 * Lists the supported social networks, each with a display title, a friends label and the matching
 * SocialNetworkSource. It also maps between enum constants and source names, ignoring case.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkSource;

public enum SocialNetworkName {
	FACEBOOK("Facebook", "Friends");
	
	private SocialNetworkName(String name, String friendsLabel) {
		this.title = name;
		this.description = friendsLabel;
		// The constant's name must also exist in SocialNetworkSource, or valueOf throws while the
		// enum loads.
		source = SocialNetworkSource.valueOf(name());
	}
	
	private UiAsset iconAsset;
	public String title;
	public String description;
	public SocialNetworkSource source;
	
	public String getName() {
		return Utility.toLowerCase(this.name());
	}
	
	public static SocialNetworkName get(String name) {
		SocialNetworkName socialNetwork = null;
		try {
			// Matching ignores case, and an unknown name returns null instead of throwing.
			socialNetwork = SocialNetworkName.valueOf(Utility.toUpperCase(name));
		} catch(IllegalArgumentException e) {
			// ignore
		}
		return socialNetwork;
	}
	
	public static UiAsset getIconAsset(String name) {
		SocialNetworkName socialNetworkName = get(name);
		// The name must match a constant, since get returns null for any other name.
		return socialNetworkName.getIconAsset();
	}	
	
	public UiAsset getIconAsset() {
		// On first call the shared social icon is stored and then reused.
		if(iconAsset == null) {
			iconAsset = UiAsset.SOCIAL_ICON_ASSET;
		}
		return iconAsset;
	}
}
