/*
 * Exercises the social widget and feed sharing on a town launched through QuestTest's helpers,
 * sharing its GameHost. Each test edits the player's server data from GameHost.returningPlayer
 * before town.launch(), because the town is loaded from that data. Server calls and popups arrive
 * asynchronously, so the checks poll: loops of up to 300 runs of 100 ms until a request path, text
 * or popup appears. serverAfter reads the server town under the GameServerStandIn class lock.
 * Facebook.setTestUser decides whether a sign-in succeeds, and finish() resets it to null so the
 * next test starts signed out.
 */
package com.velvivia.monsterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.facebook.android.Facebook;

import gameserver.GameServerStandIn;

/** The social widget (connect, invite, inbox, gifts, visit) and sharing to the feed. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest
{
	/** The town helpers of the quest jobs, on their own host. */
	QuestTest town = new QuestTest();
	/**
	 * Because this is QuestTest's own host, QuestTest's helpers (launch, waitFor, in, server,
	 * openQuest) act on the same game this class taps.
	 */
	GameHost host = town.host;

	@After
	public void finish()
	{
		host.finish();
		Facebook.setTestUser(null, null);
	}

	/** Opens the social widget from the HUD's menu column. */
	void openSocial() throws Exception
	{
		// The social button is in a column that the toggle opens, so the toggle is tapped and
		// given time first.
		assertTrue(host.tap(host.find("hud_vertical_toggle_button")));
		host.run(1000);
		assertTrue(host.tap(host.find("hud_social_button")));
		host.run(1500);
		// Fails if the widget never appears.
		assertNotNull(town.waitFor("social_widget"));
	}

	/** The player's town on the server stand-in, once it has had a call to this path and applied it. */
	JSONObject serverAfter(String path) throws Exception
	{
		// Polls up to 300 times, 100 ms each, which gives about 30 s of host time for the request
		// log's text to contain the path. The assert after the loop prints the whole log when the
		// call never arrived.
		for (int i = 0; i < 300 && !GameServerStandIn.requests.toString().contains(path); i++)
			host.run(100);
		assertTrue(path + " in " + GameServerStandIn.requests, GameServerStandIn.requests.toString().contains(path));
		// the server stand-in applies a call while it holds this lock
		synchronized (GameServerStandIn.class)
		{
			// Reading under the same lock gives a town that the call has finished changing, never
			// one that is half applied.
			return town.server();
		}
	}

	@Test
	public void signedOutTheInviteTabOffersToConnectAndSignedInItRegistersAndInvites() throws Exception
	{
		GameHost.returningPlayer("7201");
		town.launch();
		openSocial();
		assertTrue(host.tap(town.in("social_widget", "social_invites")));
		host.run(1000);
		// nobody signs in: the tab still offers to connect, and nothing reaches the server
		assertTrue(host.tap(town.in("social_widget", "social_login_button")));
		host.run(2000);
		// The login button still showing and the social widget still on top show that the failed
		// sign-in left the tab as it was.
		assertTrue(town.in("social_widget", "social_login_button").visible);
		assertEquals("social_widget", host.topPopup());
		// No "/social/" path in the request log means nothing reached the server.
		assertFalse(GameServerStandIn.requests.toString().contains("/social/"));

		// The friends are one with the game installed, one with an Android device and one with
		// neither.
		Facebook.setTestUser(new JSONObject("{id:'fb1', name:'Pam'}"), new JSONArray(
				"[{id:'fb2', name:'Ron', picture:'http://pics/ron.jpg', installed:true},"
				+ " {id:'fb3', name:'Sue', picture:'http://pics/sue.jpg', devices:[{os:'Android'}]},"
				+ " {id:'fb4', name:'Tim', picture:'http://pics/tim.jpg'}]"));
		assertTrue(host.tap(town.in("social_widget", "social_login_button")));
		// The first profile must carry the signed-in user's id and name and "facebook" as its
		// source.
		JSONObject profile = serverAfter("/social/register_user").getJSONArray("userSocialProfiles").getJSONObject(0);
		assertEquals("fb1 Pam facebook", profile.get("networkUserId") + " " + profile.get("networkUserName") + " " + profile.get("networkSource"));
		// the friend list shows: friends who play or have an Android device
		for (int i = 0; i < 300 && !"social_invite_friends_widget".equals(host.topPopup()); i++)
			host.run(100);
		host.run(1000);
		String shown = texts(host.find("social_invite_friends_widget"));
		// Checked by label text: the two eligible friends show and the third does not.
		assertTrue(shown, shown.contains("Ron") && shown.contains("Sue") && !shown.contains("Tim"));
		assertTrue(host.tap(town.in("social_invite_friends_widget", "social_select_all_button")));
		assertTrue(host.tap(town.in("social_invite_friends_widget", "social_invite_selected_button")));
		// Searches the whole UI stage, because the confirmation may be outside the invite widget.
		for (int i = 0; i < 300 && !texts(KiwiGame.uiStage.getRoot()).contains("Requests Sent!"); i++)
			host.run(100);
		assertTrue(texts(KiwiGame.uiStage.getRoot()).contains("Requests Sent!"));
		// Two pending requests, one for each friend shown and selected. The friend who was not
		// listed gets none.
		assertEquals(2, serverAfter("/social/invite_friends").getJSONArray("pendingUserRequests").length());
	}

	@Test
	public void theInboxAcceptsAndDeclinesNeighbourRequestsAndGifts() throws Exception
	{
		// The returned JSON is what the server serves for this player, so the neighbours, requests
		// and gifts put on it here become the loaded town.
		JSONObject player = GameHost.returningPlayer("7211");
		player.put("userNeighbors", new JSONArray("[{userId:7212, networkSource:'facebook', networkUserId:'fb2', networkUserName:'Ron'}]"));
		player.put("pendingUserNeighbors", new JSONArray("[{userId:7213, networkSource:'facebook', networkUserId:'fb3', networkUserName:'Sue'},"
				+ " {userId:7214, networkSource:'facebook', networkUserId:'fb4', networkUserName:'Tim'}]"));
		// Two gifts from the existing neighbour: 25 silver and 3 gold.
		player.put("pendingSocialGifts", new JSONArray("[{fromUserId:7212, socialGiftReqId:1, name:'silver', type:'resource', quantity:25, statusVal:0},"
				+ " {fromUserId:7212, socialGiftReqId:2, name:'gold', type:'resource', quantity:3, statusVal:3}]"));
		town.launch();
		openSocial();
		// the inbox is the first tab
		respond("Sue wants", "social_accept_request_button");
		// Each respond waits until its row is gone, so the four answers are handled one after
		// another.
		respond("Tim wants", "social_decline_request_button");
		respond("sent you 25", "social_accept_request_button");
		respond("sent you 3", "social_decline_request_button");
		// 525 is the starting silver plus the accepted 25. The declined 3 gold adds nothing to the
		// 10 gold.
		assertEquals(525, User.getResourceCount(DbResource.Resource.SILVER));
		assertEquals(10, User.getResourceCount(DbResource.Resource.GOLD));
		// Waits until the server has no pending gifts, meaning both answers are applied, before
		// the final reads.
		for (int i = 0; i < 300 && town.server().getJSONArray("pendingSocialGifts").length() > 0; i++)
			host.run(100);
		JSONObject server = serverAfter("/social/gift_accept");
		// Joins both lists as text so that one assertion shows both when either is not empty.
		assertEquals("[][]", server.getJSONArray("pendingUserNeighbors") + "" + server.getJSONArray("pendingSocialGifts"));
		// Two neighbours: the one already there plus the accepted request. The declined request is
		// not added.
		assertEquals(2, server.getJSONArray("userNeighbors").length());
		// The server's silver must match the client's 525.
		assertEquals(525, resource(server, "silver").getInt("quantity"));
	}

	@Test
	public void giftsGoToNeighboursNotGiftedLatelyAndVisitingIsComingSoon() throws Exception
	{
		JSONObject player = GameHost.returningPlayer("7221");
		player.put("userNeighbors", new JSONArray("[{userId:7222, networkSource:'facebook', networkUserId:'fb2', networkUserName:'Ron'},"
				+ " {userId:7223, networkSource:'facebook', networkUserId:'fb3', networkUserName:'Sue'}]"));
		// Gives the second neighbour a lastGiftTime one hour ago (3600 s, in epoch seconds), which
		// counts as gifted lately, so that neighbour must not be offered.
		player.getJSONArray("userNeighbors").getJSONObject(1).put("lastGiftTime", System.currentTimeMillis() / 1000 - 3600);
		town.launch();
		openSocial();
		assertTrue(host.tap(town.in("social_widget", "social_gifts")));
		host.run(1000);
		assertTrue(host.tap(town.in("social_widget", "social_send_gift_button")));
		host.run(1000);
		assertTrue(host.tap(town.in("social_widget", "social_network_tile")));
		host.run(1000);
		String shown = texts(host.find("social_widget"));
		// Only the neighbour not gifted lately is listed.
		assertTrue(shown, shown.contains("Ron") && !shown.contains("Sue"));
		assertTrue(host.tap(town.in("social_widget", "social_select_all_button")));
		assertTrue(host.tap(town.in("social_widget", "social_invite_selected_button")));
		for (int i = 0; i < 300 && !texts(KiwiGame.uiStage.getRoot()).contains("Gifts Sent!"); i++)
			host.run(100);
		// Ron is gifted now, and leaves the list
		assertTrue(serverAfter("/social/send_gifts").getJSONArray("userNeighbors").getJSONObject(0).getLong("lastGiftTime") > 0);
		// After the send, the list redraws without the gifted neighbour, so neither neighbour
		// shows.
		assertFalse(texts(host.find("social_widget")).contains("Ron"));

		// The "Gifts Sent!" popup must be the one in front.
		assertTrue(texts(top()), texts(top()).contains("Gifts Sent!"));
		// a popup opens with a short animation
		host.run(1000);
		assertTrue(host.tap(((Group) top()).findActor("yes_button")));
		host.run(1000);
		assertTrue(host.tap(town.in("social_widget", "social_friends")));
		host.run(1000);
		assertTrue(host.tap(town.in("social_widget", "social_visit_button")));
		host.run(1000);
		// Visiting a friend shows a "Coming Soon!" popup and no town.
		assertTrue(texts(top()), texts(top()).contains("Coming Soon!"));
	}

	@Test
	public void signedInTheQuestCompleteAndLevelUpSharesPostToTheFeed() throws Exception
	{
		JSONObject player = GameHost.returningPlayer("7231");
		// resource returns the object inside userResources, so this edits the served xp. 40 plus
		// the quest's 20 gives the 60 that this test expects to reach level 2.
		resource(player, "xp").put("quantity", 40);
		// still at the first quest, which the shares are about
		player.put("userQuests", new JSONArray("[{questId:'town_01', dependsonCompletedCount:0, questStatus:'activated', actualExpiryTime:0}]"));
		town.launch();
		town.openQuest("town_01");
		// Buying task town_01_t1 with gold finishes the quest, which is what grants its xp.
		assertTrue(host.tap(town.in("town_01_t1", "gold_buy_button")));
		// level 2 comes with the quest's 20 xp: its popup first, then the quest's
		Actor levelUp = town.waitFor("xp_popup");
		// Lets the popup's opening finish before its button is tapped.
		host.run(1000);
		// signed out the share asks to sign in, which nobody does: nothing is posted and the popup stays
		assertTrue(host.tap(((Group) levelUp).findActor("social_share_button")));
		host.run(2000);
		assertEquals("xp_popup", host.topPopup());

		// The friend list is null, because sharing needs only the signed-in user.
		Facebook.setTestUser(new JSONObject("{id:'fb1', name:'Pam'}"), null);
		assertTrue(host.tap(((Group) levelUp).findActor("social_share_button")));
		// Waits for the first post to reach the feed.
		for (int i = 0; i < 300 && Facebook.feed.size() < 1; i++)
			host.run(100);
		// The message is built from the app's name, so it is read from the game and not written
		// into the test.
		assertEquals("I have reached level 2 in " + host.game.getAppName() + "!", Facebook.feed.get(0).getString("message"));
		// a posted share closes the popup
		Actor complete = town.waitFor("quest_complete_popup:town_01");
		host.run(1000);
		assertTrue(host.tap(((Group) complete).findActor("social_share_button")));
		// The quest share is the second post, so this waits for the feed to hold two.
		for (int i = 0; i < 300 && Facebook.feed.size() < 2; i++)
			host.run(100);
		assertEquals("I just completed the quest A HOME in " + host.game.getAppName() + "!", Facebook.feed.get(1).getString("message"));
	}

	/** Taps the button in the inbox's row that reads this text, and waits for the answer to take the row away. */
	void respond(String text, String button) throws Exception
	{
		// Searches from the UI root, because the row sits somewhere inside the social widget.
		Actor row = row(KiwiGame.uiStage.getRoot(), text);
		assertNotNull(text, row);
		assertTrue(host.tap(((Group) row).findActor(button)));
		// The row leaving the stage is the sign that the answer was handled.
		for (int i = 0; i < 300 && row(KiwiGame.uiStage.getRoot(), text) != null; i++)
			host.run(100);
		assertNull(row(KiwiGame.uiStage.getRoot(), text));
	}

	/** The inbox row that reads this text. */
	static Actor row(Actor actor, String text)
	{
		// Depth-first search. An actor named social_request_widget whose label texts contain the
		// text is returned; otherwise the first match among its children, in order, is returned;
		// null when there is none. Children are copied into a new list, so a group that changes
		// during the walk does not break the iteration.
		if ("social_request_widget".equals(actor.name) && texts(actor).contains(text))
			return actor;
		if (actor instanceof Group)
			for (Actor child : new ArrayList<Actor>(((Group) actor).getActors()))
				if (row(child, text) != null)
					return row(child, text);
		return null;
	}

	/** The popup in front. */
	static Actor top()
	{
		// Walks the visible popup group from its last child back, taking the last added as the one
		// in front. Returns the first child of the first visible, non-empty wrapper group, or null
		// when no wrapper qualifies.
		Group group = (Group) KiwiGame.uiStage.getRoot().findActor(WidgetId.VISIBLE_POPUP_GROUP.getName());
		for (int i = group.getActors().size() - 1; i >= 0; i--)
		{
			Actor wrapper = group.getActors().get(i);
			if (wrapper instanceof Group && !((Group) wrapper).getActors().isEmpty() && wrapper.visible)
				return ((Group) wrapper).getActors().get(0);
		}
		return null;
	}

	static JSONObject resource(JSONObject town, String id) throws Exception
	{
		// Gives the object held inside the array, so a put on the result changes the town's JSON
		// itself.
		JSONArray resources = town.getJSONArray("userResources");
		for (int i = 0; i < resources.length(); i++)
			if (resources.getJSONObject(i).getString("id").equals(id))
				return resources.getJSONObject(i);
		// Null when the town has no resource with this id.
		return null;
	}

	/** The texts of the labels in the actor, joined. */
	static String texts(Actor actor)
	{
		// Each label adds its text plus "|" in tree order, so neighbouring labels don't run
		// together. Other actors that are not groups add "".
		String texts = actor instanceof Label ? ((Label) actor).getText() + "|" : "";
		if (actor instanceof Group)
			for (Actor child : new ArrayList<Actor>(((Group) actor).getActors()))
				texts += texts(child);
		return texts;
	}
}
