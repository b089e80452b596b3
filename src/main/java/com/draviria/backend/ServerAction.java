package com.draviria.backend;

/**
 * Every action the client reports to the game server, with its path under the server base URL
 * (the same paths ServerConfig.updateServerUrls builds) and whether the resource differences of the
 * action travel with it.
 */
public enum ServerAction
{
	ADD("/assets/add?", true),
	ADD_SALE_ASSET("/assets/add?", true),
	PURCHASE("/assets/purchase?", true),
	SELL("/assets/sell?", true),
	INVENTORY("/assets/inventory?", true),
	FLIP("/assets/flip?", false),
	DRAG("/assets/bulk_drag?", false),
	// The rewards go as resource_id<n>/resource_count<n> pairs in the URL itself.
	CHANGE_ASSET_STATE("/assets/update?", false),
	ACTIVITY_START("/assets/update_activity?", true),
	ACTIVITY_CANCEL("/assets/cancel_activity?", true),
	DELETE("/assets/delete?", true),
	HARVEST_AND_REMOVE("/assets/delete?", true),
	AUTO_GENERATED_ACTOR_CLEAR("/assets/debris_clear?", true),
	ADD_HAPPINESS("/assets/add_happiness?", true),
	SPEED_UP("/assets/speed_up?", true),
	EXPANSION("/assets/user_expansion?", true),
	RESET_USER_EXPANSION("/assets/reset_user_expansion?", false),
	UPDATE_MAX_REGENERATE_COUNT("/assets/updateregeneratecount?", true),
	PURCHASE_PLAN("/plans/purchase?", true),
	PURCHASE_PLAN_FAILURE("/plans/failure?", false),
	QUEST_TASK_UPDATE("/questtasks/progress?", true),
	QUEST_TASK_SKIP("/questtasks/skip?", true),
	QUEST_UPDATE("/quests/progress_complete?", true),
	QUEST_UPDATE_STATE("/quests/update_state?", false),
	QUEST_ACTUAL_EXPIRY_TIME("/quests/set_actual_expiry?", false),
	QUEST_SKIP("/quests/skip?", true),
	QUEST_FORCE_UPDATE_STATE("/quests/force_update_state?", true),
	DAILY_BONUS_UPDATE("/dailybonuses/update?", true),
	HELPER_PURCHASE("/animalhelpers/purchase?", true),
	HELPER_ADD("/animalhelpers/add?", true),
	HELPER_REMOVE("/animalhelpers/delete?", true),
	HELPER_MOVE("/animalhelpers/move?", false),
	HELPER_ACT("/animalhelpers/act?", false),
	HELPER_FINISH_ACT("/animalhelpers/finish_act?", false),
	LEVEL_UPDATE("/levels/update_level_string?", true),
	CITIZEN_UNLOCKED("/animalcitizens/unlocked?", true),
	COLLECTABLE_UPDATE("/collectables/update?", true),
	COLLECTABLE_ADD("/collectables/update?", false),
	GCM_REGISTERATION("/gcm/save_registration_id?", false),
	XPROMO_SOURCE_UPDATE("/xapppromo/trigger_action?", false),
	XPROMO_CREDIT_SOURCE("/kiwirewards/give_incentive_to_source?", false),
	// Absolute counts, never differences.
	SEND_RESOURCES_TO_SERVER("/resources/set_resources?", false),
	RESOURCES_DIFF("/diff/resources?", false),
	BATCH_REQUESTS("/batch/process?", false),
	SOCIAL_REGISTER_USER("/social/register_user?", false),
	SOCIAL_INVITE_FRIENDS("/social/invite_friends?", false),
	SOCIAL_INVITE_REQUESTS_RESPONSE("/social/invite_requests_response?", false),
	SOCIAL_GIFT_ACCEPT("/social/gift_accept?", true),
	SOCIAL_SEND_GIFTS("/social/send_gifts?", false);

	/**
	 * Starts with "/" and ends with "?", so the first parameter follows directly.
	 */
	public final String path;
	private final boolean resourceSync;

	private ServerAction(String path, boolean resourceSync)
	{
		this.path = path;
		this.resourceSync = resourceSync;
	}

	public static boolean requireResourceSync(ServerAction action)
	{
		return action != null && action.resourceSync;
	}
}
