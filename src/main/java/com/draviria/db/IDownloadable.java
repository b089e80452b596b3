/*
 * Implementers give both the asset paths they need and the PendingDownload rows that would fetch
 * them.
 */
package com.draviria.db;

import java.util.List;

/**
 * Content that needs files on the device: the asset paths it draws from and the downloads that
 * bring them.
 */
public interface IDownloadable {

	public List<String> requiredAssetPaths();

	public List<PendingDownload> requiredDownloads();
}
