/*
 * Callback contract between the download services and the game, which supplies the asset root and
 * server URL prefix and hears how each download ended.
 */
package com.draviria.services;

/**
 * Told by the download and storage services where assets go and how each download ended.
 */
public interface IDownloadListener {

	/**
	 * fileName is relative to the assets root.
	 */
	public void onDownloadComplete(String fileName);

	public void onDownloadFailed(String fileName);

	public String getAssetsRootPath();

	public String getDownloadServerUrlPrefix();
}
