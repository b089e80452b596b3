package com.bradetro.promotion;

/**
 * What the host game does for the cross promotion: downloading the images of a promoted game.
 */
public interface XpromoInterface {
	/**
	 * Fetches url + relativePath into gameStoragePath + subFolder + "/" + finalFileName.
	 */
	public void downloadXpromoImage(String gameStoragePath, int downloadId, String url, String relativePath, String subFolder, String finalFileName);
}
