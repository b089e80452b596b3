/*
 * Drives the game under Robolectric to check what the Jam popup's options do when a returning
 * player taps a Shop item they cannot afford. Each test first opens the popup through
 * openJamPopup, then taps one option and checks silver, whether the popup still shows, the calls
 * GameServerStandIn kept, and the stored plan purchase transactions. tap asserts that every tap
 * landed on something and then advances 300 ms of game time so the resulting UI settles. finish
 * resets the static store status and user id, because both would otherwise carry into the next
 * test.
 */
package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ShopCategory;
import com.draviria.animaltown.user.User;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.billing.InAppPurchaseClientFactory;
import com.draviria.db.PlanPurchaseTransaction;

import gameserver.GameServerStandIn;

/** The Jam popup's options, and in-app purchases through the store client the game creates. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own host, which
	 * finish must end.
	 */
	GameHost host = new GameHost();

	@After
	public void finish()
	{
		// bestValueAsksGooglePlayWhichAnswersUnpaid sets no status and expects an unpaid answer,
		// so the SUCCESSFUL status set by the paid test must not outlive that test.
		PurchasingManager.setPurchaseRequestStatus(PurchaseResponse.PurchaseRequestStatus.FAILED);
		host.finish();
		// the next test is a new install: its player is not this one
		ReflectionHelpers.setStaticField(User.class, "userId", null);
	}

	void tap(Actor actor) throws Exception
	{
		assertNotNull(actor);
		// host.tap returns false when the tap reached nothing, and the message names the actor so
		// the failing step can be told apart.
		assertTrue("tap " + actor.name, host.tap(actor));
		host.run(300);
	}

	/** Loads the town of a player past the tutorial and taps the statue in the Shop, which costs more silver than the player has: the Jam popup shows instead of a purchase. */
	void openJamPopup() throws Exception
	{
		host.startAsReturningPlayer("1701");
		host.run(300);
		// Silver is read before the taps, so the last check proves the refused purchase took
		// nothing.
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		tap(host.find("hud_market_button"));
		// The tappable part of a ShopCategory is the widget in its button cell, not the category
		// actor itself.
		tap(((ShopCategory) host.find("market_category_button:decorations")).getButtonCell().getWidget());
		tap(host.find("market_item_panel:statue"));
		assertTrue("jam popup", isShown("jam_popup"));
		assertFalse(KiwiGame.gameStage.purchaseMode);
		assertEquals(silver, User.getResourceCount(DbResource.Resource.SILVER));
	}

	boolean isShown(String name)
	{
		Actor actor = host.find(name);
		// A popup that was built once can stay in the tree while hidden, so being found is not
		// enough to count as shown.
		return actor != null && actor.visible;
	}

	boolean serverGot(String start)
	{
		// Matching by prefix lets callers leave out query parameters whose values the test cannot
		// know, such as the plan id.
		for (String call : GameServerStandIn.kept)
			if (call.startsWith(start)) return true;
		return false;
	}

	@Test
	public void bestValueAsksGooglePlayWhichAnswersUnpaid() throws Exception
	{
		openJamPopup();
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		tap(host.find("jampopup_bestvalue_option"));
		host.run(2000);
		assertFalse("jam popup closed", isShown("jam_popup"));
		assertEquals(silver, User.getResourceCount(DbResource.Resource.SILVER));
		// The plan id is left open, so only the path and the user are checked.
		assertTrue("the failure goes to the server", serverGot("/plans/failure?user_id=" + User.getUserId() + "&plan_id="));
		// An unpaid answer must leave no transaction waiting to be processed.
		assertTrue(PlanPurchaseTransaction.getUnprocessedPurchaseTransactions().isEmpty());
	}

	@Test
	public void aPaidStoreAnswerGrantsThePlanAndIsRecorded() throws Exception
	{
		openJamPopup();
		// The Amazon store client, as the game makes it for an Amazon build, whose store this test sets to answer paid.
		KiwiGame.appBillingManager.setInAppPurchaseClient(InAppPurchaseClientFactory.getInstance().createIAPClient(
				InAppPurchaseClientFactory.AMAZON_STORE_IAP_CLIENT_ID, host.game, new Handler(Looper.getMainLooper()), BaseInAppPurchaseClient.getMarketPublicKey()));
		// This is set after the client is installed and before the tap, so the request made by
		// this tap gets the paid answer.
		PurchasingManager.setPurchaseRequestStatus(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL);
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		tap(host.find("jampopup_bestvalue_option"));
		// The loop polls up to 300 steps of 100 ms, 30 s of game time, until exactly one row is
		// stored and it is marked processed.
		List<PlanPurchaseTransaction> logged = AssetHelper.getPlanPurchaseTransacionDao().queryForAll();
		// the server records it from the sync service's thread
		for (int i = 0; i < 300 && (logged.size() != 1 || !logged.get(0).isProcessed); i++)
		{
			host.run(100);
			logged = AssetHelper.getPlanPurchaseTransacionDao().queryForAll();
		}
		assertEquals(1, logged.size());
		assertTrue("processed once the server recorded it", logged.get(0).isProcessed);
		// The stored product id leads back to its plan, which says how much silver the purchase
		// grants.
		Plan plan = AssetHelper.getPlansWithProductId(logged.get(0).productId);
		assertEquals("exclusive_silver", plan.name);
		// Only the plan's first item is counted. For example, 100 silver before the tap and a
		// quantity of 500 means 600 is expected both in the game and on the server.
		int granted = ((PlanItem) plan.getPlanItems().toArray()[0]).getQuantity();
		assertEquals(silver + granted, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(silver + granted, GameHost.serverResource("silver"));
	}

	@Test
	public void freeCurrencyOptionOpensTheOfferWall() throws Exception
	{
		openJamPopup();
		int silver = User.getResourceCount(DbResource.Resource.SILVER);
		tap(host.find("jampopup_tapjoy_option"));
		host.run(2000);
		assertFalse("jam popup closed", isShown("jam_popup"));
		assertEquals(silver, User.getResourceCount(DbResource.Resource.SILVER));
		// This option changes no silver, and the only trace it leaves is a client event sent to
		// the server.
		assertTrue(serverGot("/clientevents?event=jam_popup"));
	}
}
