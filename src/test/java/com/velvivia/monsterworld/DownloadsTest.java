/*
 * Sets up a backup asset folder with a zip that only the backup serves, and two miscDownloads
 * entries in GameServerStandIn.content, then launches the game and steps the services it starts
 * until they are idle. It checks that the files land in the asset storage, that the zip is
 * unpacked, that the primary is tried three times before the backup, and that the download rows
 * are removed. It then asks for an unshipped texture and checks that it is fetched and loads.
 * finish restores the static backup folder and entries so later tests see the defaults.
 */
package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.support.AssetHelper;

import gameserver.GameServerStandIn;

/** Files the game lacks come from the asset server into the asset storage, and the game loads them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest
{
	GameHost host = new GameHost();

	@After
	public void finish()
	{
		host.finish();
		GameServerStandIn.backupAssetFolder = GameServerStandIn.OWN_ASSETS;
		GameServerStandIn.content.remove("miscDownloads");
	}

	@Test
	public void pendingAndMissingFilesAreFetchedStoredAndLoadedTheBackupServingWhatThePrimaryLacks() throws Exception
	{
		// the primary serves the stand-in's own files; only the backup has the pack
		File backup = Files.createTempDirectory("backup").toFile();
		// The pack's path under the backup folder matches the urlTail of the second entry.
		File zip = new File(backup, "packs/notify_extra.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// A single entry, notify_extra/pack.txt, which the test expects under packs/notify_extra
		// after unpacking.
		out.putNextEntry(new ZipEntry("notify_extra/pack.txt"));
		out.write("notify_extra.png\n".getBytes("UTF-8"));
		out.close();
		GameServerStandIn.backupAssetFolder = backup;
		// Entry 901 is a png stored under ui/resources; entry 902 is the zip into packs, with an
		// empty final name.
		GameServerStandIn.content.put("miscDownloads", new JSONArray()
				.put(misc(901, "ui/resources", "silver_button_large.png", "ui/resources/silver_button_large.png"))
				.put(misc(902, "packs", "", "packs/notify_extra.zip")));

		host.launch();
		String storage = Config.ASSET_STORAGE.assetsRootPath;
		assertTrue(host.runUntilLoaded(180000));
		// Downloads run as started services, which Robolectric does not run by itself.
		runServices();
		assertTrue(new File(storage, "ui/resources/silver_button_large.png").isFile());
		assertTrue("unpacked", new File(storage, "packs/notify_extra/pack.txt").isFile());
		List<String> requests = GameServerStandIn.requests;
		// Collections.frequency counts whole entries only, so the path has to appear as a lone
		// request, not inside a batch.
		assertEquals("three tries on the primary, then the backup", 3, Collections.frequency(requests, "/assets/packs/notify_extra.zip"));
		// The last try on the primary comes before the first request to the backup.
		assertTrue(requests.lastIndexOf("/assets/packs/notify_extra.zip") < requests.indexOf("/backup/assets/packs/notify_extra.zip"));
		// Each finished download removes its row, leaving the download table empty.
		assertEquals("rows removed", 0, AssetHelper.getDownloadDao().countOf());
		assertTrue(GameAssetManager.GameFileHandleResolver.exists("ui/resources/silver_button_large.png"));

		// The gold button is not shipped and not yet loaded; the test expects the next runServices
		// to fetch it into the storage.
		GameAssetManager.TextureAsset missing = GameAssetManager.TextureAsset.get("ui/resources/gold_button_large.png", false);
		assertFalse(missing.isLoaded());
		runServices();
		assertTrue(new File(storage, "ui/resources/gold_button_large.png").isFile());
		assertEquals(0, AssetHelper.getDownloadDao().countOf());
		missing.load();
		assertTrue("the game loads it", missing.isLoaded());
	}

	/**
	 * One miscDownloads entry, with minLevel 0 and dummyVersion 1 on every entry.
	 */
	static JSONObject misc(int id, String folder, String name, String urlTail) throws Exception
	{
		return new JSONObject().put("id", id).put("dummyVersion", 1).put("subFolderName", folder).put("finalFileName", name)
				.put("urlTail", urlTail).put("minLevel", 0);
	}

	/** Runs the services the game started, as Android would: the downloads and then their storage. */
	void runServices() throws Exception
	{
		// idle counts rounds in a row in which startServices started nothing, and any started
		// service resets it to 0, so the loop ends after 10 quiet rounds of 300 ms each.
		for (int idle = 0; idle < 10; idle = host.startServices() ? 0 : idle + 1)
			host.run(300);
	}
}
