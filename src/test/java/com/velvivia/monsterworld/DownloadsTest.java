package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import android.content.Intent;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.services.DownloadManager;

import gameserver.GameServerStandIn;

/** Job 36: files the game lacks come from the asset server into the asset storage, and the game loads them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest
{
	static final File PNG = new File("src/main/assets/helpers/mira/walk_upright_1.png");
	GameHost host = new GameHost();

	@After
	public void finish()
	{
		host.finish();
		GameServerStandIn.assetFolder = null;
		GameServerStandIn.backupAssetFolder = null;
		GameServerStandIn.content.remove("miscDownloads");
	}

	@Test
	public void pendingAndMissingFilesAreFetchedStoredAndLoadedTheBackupServingWhatThePrimaryLacks() throws Exception
	{
		File primary = Files.createTempDirectory("assets").toFile(), backup = Files.createTempDirectory("backup").toFile();
		copy(PNG, new File(primary, "misc/notify_banner.png"));
		copy(PNG, new File(primary, "ui/notify_missing.png"));
		File zip = new File(backup, "packs/notify_extra.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("notify_extra/pack.txt"));
		out.write("notify_extra.png\n".getBytes("UTF-8"));
		out.close();
		GameServerStandIn.assetFolder = primary;
		GameServerStandIn.backupAssetFolder = backup;
		GameServerStandIn.content.put("miscDownloads", new JSONArray()
				.put(misc(901, "misc", "notify_banner.png", "misc/notify_banner.png"))
				.put(misc(902, "packs", "", "packs/notify_extra.zip")));

		host.launch();
		String storage = Config.ASSET_STORAGE.assetsRootPath;
		assertTrue(host.runUntilLoaded(180000));
		runServices();
		assertTrue(new File(storage, "misc/notify_banner.png").isFile());
		assertTrue("unpacked", new File(storage, "packs/notify_extra/pack.txt").isFile());
		List<String> requests = GameServerStandIn.requests;
		assertEquals("three tries on the primary, then the backup", 3, Collections.frequency(requests, "/assets/packs/notify_extra.zip"));
		assertTrue(requests.lastIndexOf("/assets/packs/notify_extra.zip") < requests.indexOf("/backup/assets/packs/notify_extra.zip"));
		assertEquals("rows removed", 0, AssetHelper.getDownloadDao().countOf());
		assertTrue(GameAssetManager.GameFileHandleResolver.exists("misc/notify_banner.png"));

		GameAssetManager.TextureAsset missing = GameAssetManager.TextureAsset.get("ui/notify_missing.png", false);
		assertFalse(missing.isLoaded());
		runServices();
		assertTrue(new File(storage, "ui/notify_missing.png").isFile());
		assertEquals(0, AssetHelper.getDownloadDao().countOf());
		missing.load();
		assertTrue("the game loads it", missing.isLoaded());
	}

	static JSONObject misc(int id, String folder, String name, String urlTail) throws Exception
	{
		return new JSONObject().put("id", id).put("dummyVersion", 1).put("subFolderName", folder).put("finalFileName", name)
				.put("urlTail", urlTail).put("minLevel", 0);
	}

	static void copy(File from, File to) throws Exception
	{
		to.getParentFile().mkdirs();
		Files.copy(from.toPath(), to.toPath());
	}

	/** Runs the services the game started, as Android would: the downloads and then their storage. */
	void runServices() throws Exception
	{
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (int idle = 0; idle < 10;) {
			Intent next = app.getNextStartedService();
			if (next == null) {
				host.run(300);
				idle++;
				continue;
			}
			idle = 0;
			String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
			if (name.equals(DownloadManager.class.getName()))
				Robolectric.buildService(DownloadManager.class, next).create().startCommand(0, 1);
			else if (name.equals(ATStorageManager.class.getName()))
				Robolectric.buildService(ATStorageManager.class, next).create().startCommand(0, 1);
		}
	}
}
