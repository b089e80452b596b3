package com.bradetro.promotion;

import com.draviria.animaltown.user.IDeviceApplication;
import com.draviria.util.CrossPromoGame;

import java.io.File;

/**
 * Makes sure the images of a promoted game are on the device before its popup is shown.
 */
public class XpromoAssetManager {

	/**
	 * True when the announcer, game name and resource images are all in the xpromo folder under
	 * gameStoragePath. Each missing one is asked of the host for download (from the QA or live
	 * xpromo asset server), and false is returned so a later check shows the popup.
	 */
	public static boolean resolveImages(String gameStoragePath, CrossPromoGame game, IDeviceApplication deviceApp, boolean promotionMode) {
		String subFolder = XpromoUtil.getXpromoSubFolder();
		String[] images = { game.announcerImage, game.gameNameImage, game.resourceImage };
		boolean resolved = true;
		for (String image : images) {
			if (!new File(gameStoragePath + subFolder + "/" + image).exists()) {
				resolved = false;
				if (deviceApp instanceof XpromoInterface) {
					// -1: these downloads are not pending-download entries of the game.
					((XpromoInterface) deviceApp).downloadXpromoImage(gameStoragePath, -1, XpromoUtil.getXpromoAssetUrl(promotionMode), image, subFolder, image);
				}
			}
		}
		return resolved;
	}
}
