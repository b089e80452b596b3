package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import gameserver.GameServerStandIn;

/** The daily bonus of a returning player, the news, levelling up and rating the app, the sales and themed content. */
@RunWith(RobolectricTestRunner.class)
public class DailyJobsTest
{
	/** The town helpers of the quest jobs, on their own host. */
	QuestTest town = new QuestTest();
	GameHost host = town.host;

	@After
	public void finish()
	{
		host.finish();
	}

	@Test
	public void aReturningPlayerPastTheBonusTimerGetsThatDaysBonus() throws Exception
	{
		long dayAndAHourAgo = System.currentTimeMillis() / 1000 - 90000;
		JSONObject player = GameHost.returningPlayer("7101");
		player.put("userDailyBonus", new JSONObject().put("lastAppPlayedTime", dayAndAHourAgo)
				.put("lastBonusShowedTime", dayAndAHourAgo).put("miniGameOdds", 2));
		GameServerStandIn.requests.clear();
		host.launch();

		// the popup is made hidden once the town is loaded and comes 5 s later, shown between two frames
		long end = System.currentTimeMillis() + 180000;
		while (!(GameServerStandIn.requests.contains("/diff") && PopupGroup.findPopUp(WidgetId.BONUS_POPUP) != null))
		{
			assertTrue("bonus popup made", System.currentTimeMillis() < end);
			host.run(16);
		}
		Thread.sleep(6000);
		assertFalse("not shown while no frame runs", PopupGroup.findPopUp(WidgetId.BONUS_POPUP).visible);
		// day 3 gives 10 xp
		while (host.find("bonus_popup") == null || !host.find("bonus_popup").visible)
		{
			assertTrue("bonus popup shown", System.currentTimeMillis() < end);
			host.run(200);
		}
		assertEquals(10, User.getResourceCount(DbResource.Resource.XP));
		host.run(1000);
		JSONObject bonus = town.server().getJSONObject("userDailyBonus");
		assertEquals(3, bonus.getInt("miniGameOdds"));
		assertTrue(bonus.getLong("lastBonusShowedTime") > dayAndAHourAgo);
	}

	@Test
	public void passingTheLevelsXpLevelsUpAndOffersToRateTheApp() throws Exception
	{
		JSONObject player = GameHost.returningPlayer("7102");
		player.put("userLevels", "1,2");
		for (int i = 0; i < player.getJSONArray("userResources").length(); i++)
			if (player.getJSONArray("userResources").getJSONObject(i).getString("id").equals("xp"))
				player.getJSONArray("userResources").getJSONObject(i).put("quantity", 298);
		QuestTest.find(player.getJSONArray("userAssets"), 4).put("assetStateId", 43);
		town.launch();
		host.closeSales();
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		int gold = User.getResourceCount(DbResource.Resource.GOLD);

		// harvesting the ripe wheat gives 3 xp: level 4 at 300, passing level 3, whose special reward is 2 wood
		assertTrue(host.tap(town.shown(4)));
		town.finishActivity(town.find(4));
		// the doobers fly to the HUD after a few seconds
		long end = System.currentTimeMillis() + 20000;
		while (KiwiGame.uiStage.hasDoobers() && System.currentTimeMillis() < end)
			host.run(200);
		host.run(1000);
		assertEquals(4, User.getLevel(DbResource.Resource.XP));
		assertEquals("1,4", town.server().getString("userLevels"));
		assertEquals(5, User.getCollectableCount("woodcollectable"));
		assertEquals("the harvest's 30 and both levels' silver", silver + 30 + 150 + 200, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals("both levels' gold", gold + 1 + 2, User.getResourceCount(DbResource.Resource.GOLD));
		assertTrue("the level-up popup's art", UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getAsset().isLoaded());
		assertEquals("its reward icons", Collections.emptyList(), QuestTest.withoutArt(host, host.find("xp_popup")));
		assertTrue(host.tap(town.in("xp_popup", "close_button")));
		host.run(1000);

		assertTrue(host.tap(town.in("rate_app_popup", "yes_button")));
		Intent store = shadowOf(host.game).getNextStartedActivity();
		assertNotNull("the store page opens", store);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
	}

	@Test
	public void theNewsListsTodaysSpecialWhichIsBoughtAsInTheShop() throws Exception
	{
		GameHost.returningPlayer("7103");
		town.launch();

		assertTrue(host.tap(host.find("hud_vertical_toggle_button")));
		host.run(1000);
		assertTrue(host.tap(host.find("hud_news_button")));
		host.run(1500);
		assertTrue(host.tap(town.in("news_popup", "market_item_panel:flowerbed")));
		host.run(1500);
		assertTrue(host.tap(town.in("purchase_mode_context_menu", "edit_confirm_button")));
		host.run(1500);
		assertEquals(450, User.getResourceCount(DbResource.Resource.SILVER));
		for (int i = 0; i < 300 && !GameServerStandIn.requests.toString().contains("/assets/purchase"); i++)
			host.run(100);
		assertTrue(GameServerStandIn.requests.toString().contains("/assets/purchase"));
	}

	@Test
	public void aReturningPlayerPastLevelTwoGetsTheResourceSaleTheBundleSaleWhoseBuyTheStoreAnswersUnpaidAndTheThemedContent() throws Exception
	{
		GameHost.returningPlayer("7104").put("userLevels", "1,3");
		town.launch();

		// the shipped sales and themed content show at the start, one over the other; Back closes the top one
		town.waitFor("themed_content_popup");
		assertEquals("themed_content_popup", host.topPopup());
		host.key(KeyEvent.KEYCODE_BACK);
		host.run(1000);
		assertEquals("bundle_sale_popup", host.topPopup());
		int gold = User.getResourceCount(DbResource.Resource.GOLD);
		assertTrue(host.tap(town.in("bundle_sale_popup", "buy_now")));
		// the store stand-in answers unpaid: nothing is credited and the failure goes to the server
		for (int i = 0; i < 300 && !GameServerStandIn.kept.toString().contains("/plans/failure?user_id=7104&plan_id=20"); i++)
			host.run(100);
		assertTrue(GameServerStandIn.kept.toString().contains("/plans/failure?user_id=7104&plan_id=20"));
		assertEquals(gold, User.getResourceCount(DbResource.Resource.GOLD));
		// the resource sale: 20% more on the chest of gold
		assertEquals("resource_sale_popup", host.topPopup());
		assertTrue(host.tap(town.in("resource_sale_popup", "close_button")));
		host.run(1000);
		assertEquals("none", host.topPopup());
	}
}
