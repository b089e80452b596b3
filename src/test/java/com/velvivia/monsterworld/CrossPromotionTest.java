/*
 * Checks the cross-promotion flows against GameServerStandIn. The first test loads a campaign from
 * a JSON file, launches a returning player's town, taps the popup's install button and checks the
 * started intent and the recorded impression and action requests. The second test builds the
 * CrossPromotion panel and full-screen ad as Robolectric activities from the intents the promotion
 * starts, then taps them. The tests use the host of a QuestTest so that its helpers, such as in(),
 * look at the same game.
 */
package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Year;
import java.time.ZoneId;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.draviria.animaltown.Config;
import com.draviria.util.BuildEnvHelper;
import com.jalvedex.cross.internal.AppConfig;
import com.jalvedex.cross.internal.FullADActivity;
import com.jalvedex.cross.internal.NewPanelActivity;
import com.jalvedex.cross.promotion.CrossPromotion;
import com.jalvedex.cross.utils.ImageLoader;
import com.jalvedex.cross.widget.PanelView;
import com.jalvedex.cross.widget.ThumbView;

import gameserver.GameServerStandIn;

/** The promotion host's campaign is offered at its level, and accepting opens the other game's store page; the promotion panel screens show the promotion host's games. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest
{
	/**
	 * QuestTest supplies the helpers; its host is the one this test launches and finishes.
	 */
	QuestTest town = new QuestTest();
	GameHost host = town.host;

	@After
	public void finish()
	{
		host.finish();
		// campaign is static on GameServerStandIn, so it is reset here rather than left set for
		// the next test.
		GameServerStandIn.campaign = null;
	}

	@Test
	public void atTheCampaignsLevelThePopupOpensTheOtherGamesStorePage() throws Exception
	{
		GameHost.returningPlayer("7401");
		// the campaign runs to the end of this year
		GameServerStandIn.campaign = new JSONObject(new String(Files.readAllBytes(new File("stubs/gameserver/xpromo/campaign.json").toPath())));
		// Moves the first game's end_date to December 31 of the current year in that time zone, so
		// the campaign has not ended when the test runs.
		GameServerStandIn.campaign.getJSONArray("inxp_game_details").getJSONObject(0).put("end_date", Year.now(ZoneId.of("America/Los_Angeles")) + "-12-31");
		GameServerStandIn.requests.clear();
		host.launch();
		// the promotion host's campaign (stubs/gameserver/xpromo) at its level 1; its images came down with an earlier offer
		File images = new File(Config.ASSET_STORAGE.assetsRootPath + "centralxpromo");
		images.mkdirs();
		for (String image : new String[] { "announcer.png", "game.png", "reward.png" })
			Files.copy(new File("stubs/gameserver/xpromo", image).toPath(), new File(images, image).toPath());
		// Waits up to 180 s of wall-clock time; once the town is loaded, closeSales runs every
		// round to clear sale popups as they come.
		long end = System.currentTimeMillis() + 180000;
		while (!host.isLoaded() || host.find("xpromo_new_game_popup") == null)
		{
			assertTrue("the promotion popup is shown", System.currentTimeMillis() < end);
			host.run(200);
			if (host.isLoaded()) host.closeSales();
		}
		host.run(1500);
		// the announcer image lies over the button and hands the touch on to it
		assertTrue(host.tap(town.in("xpromo_new_game_popup", "xpromo_install_button")));
		// getNextStartedActivity returns the intent the game started, or null when it started
		// none.
		Intent store = shadowOf(host.game).getNextStartedActivity();
		assertNotNull("the store page opens", store);
		assertEquals("market://details?id=com.example.farmfriends", store.getDataString());
		host.run(2000);
		String kept = GameServerStandIn.kept.toString();
		// kept keeps every request; the impression must carry user_response=ok, and a separate
		// trigger_action request must also be recorded.
		assertTrue(kept, kept.contains("/xpromo/xpromoservice/trigger_xpromo_impression?") && kept.contains("user_response=ok"));
		assertTrue(kept, kept.contains("/xapppromo/trigger_action?"));
	}

	/** The promotion panel screens, started as CrossPromotion starts them, show the promotion host's games and open one's store page on a tap. */
	@Test
	public void thePromotionScreensShowTheHostsGamesAndOpenTheirStorePages() throws Exception
	{
		// Here the game is not launched; the Activity is a plain one, and host serves only to run
		// the waiting rounds.
		GameServerStandIn.start();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// AppConfig.HOST is static and read from the build properties, so the promotion talks to
		// the server named by promo_host_url.
		AppConfig.HOST = new BuildEnvHelper("data/buildenv.properties", game).getEnvProperty("promo_host_url");
		CrossPromotion promotion = new CrossPromotion(game, "monsterworld", "0", 0);
		// Waits until the promotion has a session key and ImageLoader holds a bitmap at index 4,
		// for at most 300 rounds of 100 ms.
		for (int i = 0; i < 300 && (AppConfig.sessionKey == null || ImageLoader.getInstance().getBitmaps()[4] == null); i++)
			host.run(100);

		// the panel shows the games' images; a tap on one opens its store page
		promotion.showPanel(game, 0);
		NewPanelActivity panel = Robolectric.buildActivity(NewPanelActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		PanelView games = find(panel.getWindow().getDecorView(), PanelView.class);
		assertNotNull(games.altMainView.image);
		for (ThumbView thumb : games.thumbViews)
			assertNotNull(thumb.image);
		// A click on the first thumbnail must start a store link for that game, with further query
		// parameters after its id.
		games.thumbViews[0].performClick();
		String page = shadowOf(panel).getNextStartedActivity().getDataString();
		assertTrue(page, page.startsWith("market://details?id=com.example.petcafe&"));

		// the full-screen ad shows once its banner came; a tap opens that game's store page
		promotion.showFullScreenAd(game);
		// As with the panel, the ad activity is built from the intent showFullScreenAd started.
		FullADActivity ad = Robolectric.buildActivity(FullADActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// The container stays hidden until the banner arrives; the wait is at most 300 rounds of
		// 100 ms.
		for (int i = 0; i < 300 && FullADActivity.getContainer(ad).getVisibility() != View.VISIBLE; i++)
			host.run(100);
		assertEquals(View.VISIBLE, FullADActivity.getContainer(ad).getVisibility());
		FullADActivity.adView.performClick();
		page = shadowOf(ad).getNextStartedActivity().getDataString();
		assertTrue(page, page.startsWith("market://details?id=com.example."));
		// Releases the promotion, which was created outside the game host.
		promotion.destroy();
	}

	/**
	 * Depth-first search that tests the view itself first, then each child subtree in order;
	 * returns null when the tree holds no view of the type.
	 */
	static <T extends View> T find(View view, Class<T> type)
	{
		// A matching child subtree is searched twice, once to test for a match and once to return
		// it, which gives the same view both times.
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (find(((ViewGroup) view).getChildAt(i), type) != null)
				return find(((ViewGroup) view).getChildAt(i), type);
		return null;
	}
}
