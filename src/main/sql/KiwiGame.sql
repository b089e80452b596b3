-- Source of assets data/KiwiGame.db, the content database that FileDbHelper copies.
-- The build makes the file with: sqlite3 KiwiGame.db < KiwiGame.sql
-- Every table of GenericDbHelper.getDbClasses() as ORMLite 4.41 creates it from the entity annotations,
-- with content_bundles (read by ContentBundle) and plan_purchase_transactions (read by the purchase replay
-- before KiwiGame creates it), then the content rows the jobs need.
PRAGMA user_version = 1;
BEGIN TRANSACTION;

CREATE TABLE `resources` (`resource_id` VARCHAR , `name` VARCHAR , `description` VARCHAR , `version` INTEGER , PRIMARY KEY (`resource_id`) );
CREATE TABLE `activities` (`helperPosition` VARCHAR , `activity_id` VARCHAR , `action` VARCHAR , `helperAction` VARCHAR , `description` VARCHAR , PRIMARY KEY (`activity_id`) );
CREATE TABLE `asset_categories` (`asset_category_id` VARCHAR , `name` VARCHAR , `description` VARCHAR , `display_order` INTEGER , `market_category` VARCHAR , `resource_id` VARCHAR , `sped_resource_id` VARCHAR , PRIMARY KEY (`asset_category_id`) );
CREATE TABLE `plans` (`plan_id` INTEGER , `version` INTEGER , `name` VARCHAR , `description` VARCHAR , `cost` DOUBLE PRECISION , `cost_gold` INTEGER , `cost_cheer` INTEGER , `cost_silver` INTEGER , `display_order` INTEGER , `product_identification_number` VARCHAR , `is_for_payer` SMALLINT , `discount_cost` DOUBLE PRECISION , `min_level` INTEGER , `start_sale_time` BIGINT , `expiry_sale_time` BIGINT , `expiry_sale_duration` BIGINT , `plan_type` VARCHAR , PRIMARY KEY (`plan_id`) );
CREATE TABLE `plan_items` (`plan_item_id` INTEGER , `version` INTEGER , `plan_id` INTEGER , `item_type` VARCHAR , `item_id` VARCHAR , `quantity` INTEGER , `sale_percentage` INTEGER , PRIMARY KEY (`plan_item_id`) );
CREATE TABLE `assets` (`asset_id` VARCHAR , `name` VARCHAR , `description` VARCHAR , `asset_category_id` VARCHAR , `min_level` INTEGER , `max_instances` INTEGER , `num_tiles_x` INTEGER , `num_tiles_y` INTEGER , `can_flip` SMALLINT , `expiry_time` BIGINT , `display_order` INTEGER , `is_premium` SMALLINT , `material` VARCHAR , `sale_discount` INTEGER , `max_regenerate_count` INTEGER , `imageZipMd5` VARCHAR , `marketImageMd5` VARCHAR , `bundle_id` VARCHAR , PRIMARY KEY (`asset_id`) );
CREATE TABLE `asset_costs` (`asset_cost_id` INTEGER , `quantity` INTEGER , `resource_id` VARCHAR , `asset_id` VARCHAR , PRIMARY KEY (`asset_cost_id`) );
CREATE TABLE `asset_states` (`asset_state_id` INTEGER , `name` VARCHAR , `asset_id` VARCHAR , `width` INTEGER , `height` INTEGER , `activity_id` VARCHAR , `activity_duration` INTEGER , `state` VARCHAR , `next_id` INTEGER , PRIMARY KEY (`asset_state_id`) );
CREATE TABLE `asset_state_costs` (`asset_state_cost_id` INTEGER , `asset_state_id` INTEGER , `resource_id` VARCHAR , `quantity` INTEGER , `version` INTEGER , `level` INTEGER , PRIMARY KEY (`asset_state_cost_id`) );
CREATE TABLE `asset_state_rewards` (`asset_state_reward_id` INTEGER , `asset_state_id` INTEGER , `level` INTEGER , `resource_id` VARCHAR , `quantity` INTEGER , `version` INTEGER , PRIMARY KEY (`asset_state_reward_id`) );
CREATE TABLE `collectables` (`collectable_id` VARCHAR , `name` VARCHAR , `description` VARCHAR , `display_order` INTEGER , `imageZipMd5` VARCHAR , `exchange_count` DOUBLE PRECISION , `max_count` INTEGER , PRIMARY KEY (`collectable_id`) );
CREATE TABLE `helpers` (`num_tiles_x` INTEGER , `num_tiles_y` INTEGER , `helper_id` VARCHAR , `name` VARCHAR , `min_level` INTEGER , `imageZipMd5` VARCHAR , PRIMARY KEY (`helper_id`) );
CREATE TABLE `asset_state_collectables` (`asset_state_collectable_id` INTEGER , `asset_state_id` INTEGER , `level` INTEGER , `collectable_id` VARCHAR , `quantity` INTEGER , PRIMARY KEY (`asset_state_collectable_id`) );
CREATE TABLE `quests` (`quest_id` VARCHAR , `name` VARCHAR , `description` TEXT , `visible` SMALLINT , `priority` INTEGER , `quest_icon` VARCHAR , `quest_announcer` VARCHAR , `quest_outro_announcer` VARCHAR , `actual_start_time` VARCHAR , `user_start_time` VARCHAR , `user_end_time` VARCHAR , `delta_end_time` INTEGER , `special_description` VARCHAR , `special_gold_cost` VARCHAR , `quest_complete_text` VARCHAR , `finished_description` TEXT , `subtitle` VARCHAR , `bundle_id` VARCHAR , PRIMARY KEY (`quest_id`) );
CREATE TABLE `quest_rewards` (`quest_reward_id` INTEGER , `quest_id` VARCHAR , `resource_id` VARCHAR , `quantity` INTEGER , PRIMARY KEY (`quest_reward_id`) );
CREATE TABLE `quest_dependencies` (`quest_dependency_id` INTEGER , `quest_id` VARCHAR , `dependson_quest_id` VARCHAR , PRIMARY KEY (`quest_dependency_id`) );
CREATE TABLE `quest_tasks` (`quest_task_id` VARCHAR , `quest_id` VARCHAR , `activity_task_type` VARCHAR , `version` INTEGER , `activity_task_index` INTEGER , `icon_image` VARCHAR , `required_quantity` INTEGER , `link_to_market` SMALLINT , `skip_cost` INTEGER , `display_order` INTEGER , `extra_info` VARCHAR , `front_description` VARCHAR , `back_description` VARCHAR , PRIMARY KEY (`quest_task_id`) );
CREATE TABLE `asset_activity_tasks` (`asset_activity_task_id` INTEGER , `asset_id` VARCHAR , `activity_id` VARCHAR , PRIMARY KEY (`asset_activity_task_id`) );
CREATE TABLE `asset_upgrade_tasks` (`asset_upgrade_task_id` INTEGER , `asset_id` VARCHAR , `activity_level` VARCHAR , PRIMARY KEY (`asset_upgrade_task_id`) );
CREATE TABLE `asset_state_tasks` (`asset_state_task_id` INTEGER , `asset_state_id` INTEGER , `count_all` INTEGER , PRIMARY KEY (`asset_state_task_id`) );
CREATE TABLE `contract_activity_tasks` (`version` INTEGER , `type` VARCHAR , `contract_activity_task_id` INTEGER , `type_id` VARCHAR , PRIMARY KEY (`contract_activity_task_id`) );
CREATE TABLE `level_up_tasks` (`version` INTEGER , `level_up_task_id` INTEGER , `resource_id` VARCHAR , PRIMARY KEY (`level_up_task_id`) );
CREATE TABLE `game_event_tasks` (`version` INTEGER , `game_event_task_id` INTEGER , `game_event` VARCHAR , PRIMARY KEY (`game_event_task_id`) );
CREATE TABLE `resource_activity_tasks` (`resource_activity_task_id` INTEGER , `resource_id` VARCHAR , `type` VARCHAR , `version` INTEGER , PRIMARY KEY (`resource_activity_task_id`) );
CREATE TABLE `asset_state_reward_collectables` (`probability` FLOAT , `asset_state_id` INTEGER , `level` INTEGER , `quantity` INTEGER , `collectable` VARCHAR , `xp_level` INTEGER , `asset_state_reward_collectable_id` INTEGER , PRIMARY KEY (`asset_state_reward_collectable_id`) );
CREATE TABLE `level_rewards` (`level_reward_id` INTEGER , `level_id` INTEGER , `resource_id` VARCHAR , `quantity` INTEGER , PRIMARY KEY (`level_reward_id`) );
CREATE TABLE `levels` (`level_id` INTEGER , `name` VARCHAR , `level` INTEGER , `max_house_count` INTEGER , `resource_id` VARCHAR , `min_quantity` INTEGER , `level_announcer` VARCHAR , PRIMARY KEY (`level_id`) );
CREATE TABLE `sprite_animations` (`sprite_animation_id` INTEGER , `type` VARCHAR , `target` VARCHAR , `name` VARCHAR , `activity` VARCHAR , `fps` INTEGER , `continuous` SMALLINT , `level_dependent` INTEGER , PRIMARY KEY (`sprite_animation_id`) );
CREATE TABLE `asset_citizens` (`asset_citizen_id` VARCHAR , `asset_id` VARCHAR , `citizen_id` VARCHAR , PRIMARY KEY (`asset_citizen_id`) );
CREATE TABLE `citizens` (`citizen_id` VARCHAR , `name` VARCHAR , `num_tiles_x` INTEGER , `num_tiles_y` INTEGER , `version` INTEGER , `imageZipMd5` VARCHAR , PRIMARY KEY (`citizen_id`) );
CREATE TABLE `game_params` (`game_param_id` VARCHAR , `value` VARCHAR , `unit` VARCHAR , `version` INTEGER , PRIMARY KEY (`game_param_id`) );
CREATE TABLE `widget_activity_tasks` (`widget_activity_task_id` INTEGER , `widget_index` VARCHAR , `widget_activity` VARCHAR , PRIMARY KEY (`widget_activity_task_id`) );
CREATE TABLE `guided_tasks` (`guided_task_id` INTEGER , `activity_task_type` VARCHAR , `activity_task_index` INTEGER , `description` VARCHAR , `is_directed` SMALLINT , `is_forced` SMALLINT , `is_focused` SMALLINT , `narrator_name` VARCHAR , PRIMARY KEY (`guided_task_id`) );
CREATE TABLE `category_activity_tasks` (`category_activity_task_id` INTEGER , `asset_category_id` VARCHAR , `activity_id` VARCHAR , PRIMARY KEY (`category_activity_task_id`) );
CREATE TABLE `category_state_tasks` (`category_state_task_id` INTEGER , `asset_category_id` VARCHAR , `category_state_name` VARCHAR , `count_all` SMALLINT , PRIMARY KEY (`category_state_task_id`) );
CREATE TABLE `pending_downloads` (`id` INTEGER PRIMARY KEY AUTOINCREMENT , `subFolderName` VARCHAR , `finalFileName` VARCHAR , `urlTail` VARCHAR , `minLevel` INTEGER , `updateTime` BIGINT , `downloadAttempts` INTEGER );
CREATE TABLE `persistent_user_preferences` (`key` VARCHAR , `value` VARCHAR , `bvalue` SMALLINT , PRIMARY KEY (`key`) );
CREATE TABLE `market_versions` (`market_version_id` VARCHAR , `version` INTEGER , PRIMARY KEY (`market_version_id`) );
CREATE TABLE `game_reminder_notifications` (`game_reminder_notification_id` VARCHAR , `notification_string` VARCHAR , `notification_delay` INTEGER , PRIMARY KEY (`game_reminder_notification_id`) );
CREATE TABLE `collectable_activity_tasks` (`type` VARCHAR , `collectable_activity_task_id` INTEGER , `collectable_id` VARCHAR , PRIMARY KEY (`collectable_activity_task_id`) );
CREATE TABLE `category_activity_notifications` (`category_activity_notification_id` INTEGER , `asset_category_id` VARCHAR , `notification_string` VARCHAR , `activity_id` VARCHAR , PRIMARY KEY (`category_activity_notification_id`) );
CREATE TABLE `asset_activity_notifications` (`asset_activity_notification_id` INTEGER , `asset_id` VARCHAR , `notification_string` VARCHAR , `activity_id` VARCHAR , PRIMARY KEY (`asset_activity_notification_id`) );
CREATE TABLE `asset_state_notifications` (`asset_state_notification_id` INTEGER , `asset_state_id` INTEGER , `notification_string` VARCHAR , PRIMARY KEY (`asset_state_notification_id`) );
CREATE TABLE `category_state_notifications` (`category_state_notification_id` INTEGER , `asset_category_id` VARCHAR , `notification_string` VARCHAR , `asset_state_name` VARCHAR , PRIMARY KEY (`category_state_notification_id`) );
CREATE TABLE `asset_inspect_tasks` (`asset_inspect_task_id` INTEGER , `asset_id` VARCHAR , `narration_title` VARCHAR , `narration_text` TEXT , `narrator_name` VARCHAR , `has_image` SMALLINT , PRIMARY KEY (`asset_inspect_task_id`) );
CREATE TABLE `featured_assets` (`featured_asset_id` INTEGER , `asset_id` VARCHAR , `display_order` INTEGER , PRIMARY KEY (`featured_asset_id`) );
CREATE TABLE `daily_bonus_items` (`daily_bonus_item_id` INTEGER , `day` INTEGER , `minLevel` INTEGER , `maxLevel` INTEGER , `resource` VARCHAR , `quantity` INTEGER , `bonusIcon` VARCHAR , PRIMARY KEY (`daily_bonus_item_id`) );
CREATE TABLE `daily_news_items` (`daily_news_item_id` VARCHAR , `asset_id` VARCHAR , `expiry_time` BIGINT , PRIMARY KEY (`daily_news_item_id`) );
CREATE TABLE `quest_images` (`quest_image_id` INTEGER , `quest_image_category` VARCHAR , `imageZipMd5` VARCHAR , PRIMARY KEY (`quest_image_id`) );
CREATE TABLE `misc_downloads` (`id` INTEGER , `dummyVersion` INTEGER , `subFolderName` VARCHAR , `finalFileName` VARCHAR , `urlTail` VARCHAR , `minLevel` INTEGER , PRIMARY KEY (`id`) );
CREATE TABLE `more_games` (`more_game_id` INTEGER , `name` VARCHAR , `description` VARCHAR , `install_link` VARCHAR , `suffix_install_link` VARCHAR , PRIMARY KEY (`more_game_id`) );
CREATE TABLE `auto_generation_probabilities` (`auto_generation_probability_id` INTEGER , `asset_id` VARCHAR , `probability` FLOAT , PRIMARY KEY (`auto_generation_probability_id`) );
CREATE TABLE `social_gifts` (`social_gift_id` INTEGER , `name` VARCHAR , `quantity` INTEGER , `type` VARCHAR , `visibility` VARCHAR , `on_demand_quantity` INTEGER , PRIMARY KEY (`social_gift_id`) );
CREATE TABLE `popup_definitions` (`name` VARCHAR , `title` VARCHAR , `description` TEXT , `announcer_image` VARCHAR , PRIMARY KEY (`name`) );
CREATE TABLE `sink_activity_tasks` (`sink_activity_task_id` INTEGER , `asset_id` VARCHAR , `reward_state` VARCHAR , `rewards` VARCHAR , `cost` VARCHAR , `sink_state` VARCHAR , PRIMARY KEY (`sink_activity_task_id`) );
CREATE TABLE `special_reminder_notifications` (`special_reminder_notification_id` VARCHAR , `description` VARCHAR , `delay` INTEGER , `start_time` VARCHAR , `end_time` VARCHAR , PRIMARY KEY (`special_reminder_notification_id`) );
CREATE TABLE `quest_special_rewards` (`quest_special_reward_id` INTEGER , `quest_id` VARCHAR , `item_type` VARCHAR , `item_id` VARCHAR , `quantity` INTEGER , `version` INTEGER , PRIMARY KEY (`quest_special_reward_id`) );
CREATE TABLE `level_special_rewards` (`level_special_reward_id` INTEGER , `level_id` INTEGER , `item_type` VARCHAR , `item_id` VARCHAR , `quantity` INTEGER , `version` INTEGER , PRIMARY KEY (`level_special_reward_id`) );
CREATE TABLE `asset_state_properties` (`asset_state_property_id` INTEGER , `level` INTEGER , `name` VARCHAR , `value` VARCHAR , `asset_state_id` INTEGER , PRIMARY KEY (`asset_state_property_id`) );
CREATE TABLE `asset_properties` (`asset_property_id` INTEGER , `name` VARCHAR , `value` VARCHAR , `level` INTEGER , `asset_id` VARCHAR , PRIMARY KEY (`asset_property_id`) );
CREATE TABLE `contractitems` (`craftitem_id` VARCHAR , `contractitem_name` VARCHAR , `item` VARCHAR , `quantity` INTEGER , `contract_duration` INTEGER , `item1` VARCHAR , `item1_quantity` INTEGER , `req_item1` VARCHAR , `req_item1_quantity` INTEGER , `req_item2` VARCHAR , `req_item2_quantity` INTEGER , `req_item3` VARCHAR , `req_item3_quantity` INTEGER , `contract_asset` VARCHAR , PRIMARY KEY (`craftitem_id`) );
CREATE TABLE `asset_contractitems` (`asset_contractitem_id` INTEGER , `contractitem_id` VARCHAR , `asset_id` VARCHAR , `level` INTEGER , `asset_level` INTEGER , PRIMARY KEY (`asset_contractitem_id`) );
CREATE TABLE `quest_dialogs` (`quest_dialog_id` BIGINT , `quest_id` VARCHAR , `dialog_order` INTEGER , `name` VARCHAR , `description` VARCHAR , `is_intro` SMALLINT , `exit_previous` SMALLINT , PRIMARY KEY (`quest_dialog_id`) );
CREATE TABLE `content_bundles` (`content_bundle_id` VARCHAR , `name` VARCHAR , `description` VARCHAR , `start_time` BIGINT , `expiry_time` BIGINT , PRIMARY KEY (`content_bundle_id`) );
CREATE TABLE `plan_purchase_transactions` (`order_id` VARCHAR , `product_id` VARCHAR , `developer_payload` VARCHAR , `is_processed` SMALLINT , `is_consumed` SMALLINT , `package_name` VARCHAR , `purchase_token` VARCHAR , `notification_id` VARCHAR , `purchase_time` BIGINT , `nonce` BIGINT , PRIMARY KEY (`order_id`) );

-- Content rows: the few the jobs need.

INSERT INTO `resources` (`resource_id`, `name`, `description`, `version`) VALUES
 ('silver', 'Silver', 'Silver coins', 1),
 ('gold', 'Gold', 'Gold coins', 1),
 ('crystal', 'Crystals', 'Crystals', 1),
 ('binoculars', 'Binoculars', 'Binoculars', 1),
 ('xp', 'XP', 'Experience', 1),
 ('happiness', 'Coolness', 'Coolness', 1);

INSERT INTO `activities` (`activity_id`, `action`, `helperAction`, `description`, `helperPosition`) VALUES
 ('construct', 'construct', 'build', 'Build', NULL),
 ('happyharvest', 'harvest', 'harvest', 'Collect', NULL),
 ('harvest', 'harvest', 'harvest', 'Harvest', NULL),
 ('plant', 'plant', 'plant', 'Plant', NULL),
 ('water', 'water', 'water', 'Water', NULL),
 ('contract', 'contract', 'build', 'Craft', NULL),
 ('shovel', 'shovel', 'build', 'Dig', NULL),
 ('upgrade', 'upgrade', 'build', 'Upgrade', NULL),
 ('upgradeharvest', 'harvest', 'harvest', 'Collect', NULL),
 ('clear', 'clear', 'chop', 'Clear', NULL),
 ('discover', 'discover', 'dig', 'Open', NULL),
 ('expand', 'expand', 'chop', 'Expand', NULL),
 ('explore', 'explore', 'build', 'Explore', NULL),
 ('auto', 'bg', 'build', 'Wait', NULL),
 ('limitedharvest', 'harvest', 'harvest', 'Harvest', NULL),
 ('regenerate', 'bg', 'build', 'Grow back', NULL),
 ('present', 'present', 'harvest', 'Give a present', NULL),
 ('sell', 'sell', 'build', 'Sell', NULL),
 ('move', 'move', 'walk', 'Move', NULL),
 ('free', 'free', 'build', 'The work on', NULL);

INSERT INTO `asset_categories` (`asset_category_id`, `name`, `description`, `display_order`, `market_category`, `resource_id`, `sped_resource_id`) VALUES
 ('featureds', 'Featured', 'Featured items', 1, 'featureds', 'silver', 'gold'),
 ('houses', 'Houses', 'Homes for your townsfolk', 2, 'houses', 'silver', 'gold'),
 ('generators', 'Workshops', 'Workshops that craft goods', 3, 'generators', 'silver', 'gold'),
 ('buildings', 'Buildings', 'Buildings', 4, 'buildings', 'silver', 'gold'),
 ('crops', 'Crops', 'Crops to plant and harvest', 5, 'crops', 'silver', 'gold'),
 ('trees', 'Trees', 'Trees', -1, 'trees', 'silver', 'gold'),
 ('decorations', 'Decorations', 'Decorations', 7, 'decorations', 'silver', 'gold'),
 ('boundhelpers', 'Helpers', 'Helpers', 8, 'boundhelpers', 'gold', 'gold'),
 ('epicbuildings', 'Epic buildings', 'Epic buildings', -1, 'epicbuildings', 'silver', 'gold'),
 ('resources', 'Resources', 'Silver, gold, crystals and binoculars', 10, 'resources', 'gold', 'gold'),
 ('artifact_pieces', 'Artifact pieces', 'Artifact pieces', -1, NULL, 'silver', 'gold'),
 ('clutter', 'Debris', 'Debris', -1, NULL, 'silver', 'gold'),
 ('treasures', 'Treasures', 'Treasures', -1, NULL, 'silver', 'gold'),
 ('bgs', 'Borders', 'Land borders', -1, NULL, 'silver', 'gold');

-- Assets: the border (its id holds both "thicket", which AssetHelper.getBorderAssets and Asset.isBorder
-- look for, and Config.FIRST_BORDER_NAME, which Asset.isFirstBorder looks for), a house, a workshop (generator) with contract items, a crop, a decoration,
-- a helper, debris, a treasure, a portal, a fountain above level 1, a statue dearer than a new player's silver and a helper for hire (mira). State ids are <asset number>*10 + <step>.
INSERT INTO `assets` (`asset_id`, `name`, `description`, `asset_category_id`, `min_level`, `max_instances`, `num_tiles_x`, `num_tiles_y`, `can_flip`, `expiry_time`, `display_order`, `is_premium`, `material`, `sale_discount`, `max_regenerate_count`, `imageZipMd5`, `marketImageMd5`, `bundle_id`) VALUES
 ('thicket_firstborder', 'Thicket', 'Clear it to expand your land', 'bgs', 1, 0, 1, 1, 0, -1, -1, 0, NULL, 0, 0, NULL, NULL, NULL),
 ('cottage', 'Cottage', 'A cosy home', 'houses', 1, 10, 2, 2, 1, -1, 1, 0, NULL, 0, 0, NULL, NULL, NULL),
 ('workshop', 'Workshop', 'Crafts planks and rope', 'generators', 1, 2, 2, 2, 1, -1, 1, 0, NULL, 0, 0, NULL, NULL, NULL),
 ('wheat', 'Wheat', 'Plant, water and harvest', 'crops', 1, 0, 1, 1, 0, -1, 1, 0, NULL, 0, 0, NULL, NULL, NULL),
 ('flowerbed', 'Flower bed', 'Makes the town prettier', 'decorations', 1, 0, 1, 1, 1, -1, 1, 0, NULL, 0, 0, NULL, NULL, NULL),
 ('edward', 'Edward', 'A helping hand', 'boundhelpers', 1, 5, 1, 1, 0, -1, 1, 1, NULL, 0, 0, NULL, NULL, NULL),
 ('rocks_small', 'Small rocks', 'Clear the rocks', 'clutter', 1, 0, 1, 1, 0, -1, -1, 0, NULL, 0, 0, NULL, NULL, NULL),
 ('treasure_chest', 'Treasure chest', 'Open it', 'treasures', 1, 0, 1, 1, 0, -1, -1, 0, NULL, 0, 0, NULL, NULL, NULL),
 ('portal_snow', 'Snow portal', 'The way to the snow land', 'buildings', 1, 1, 2, 2, 0, -1, 1, 0, NULL, 0, 0, NULL, NULL, NULL),
 ('fountain', 'Fountain', 'A splashing fountain', 'decorations', 3, 0, 1, 1, 1, -1, 2, 0, NULL, 0, 0, NULL, NULL, NULL),
 ('statue', 'Statue', 'A grand statue', 'decorations', 1, 0, 1, 1, 1, -1, 3, 0, NULL, 0, 0, NULL, NULL, NULL),
 ('mira', 'Mira', 'A helper for hire', 'boundhelpers', 1, 5, 1, 1, 0, -1, 2, 1, NULL, 0, 0, NULL, NULL, NULL);

INSERT INTO `asset_costs` (`asset_cost_id`, `quantity`, `resource_id`, `asset_id`) VALUES
 (1, 100, 'silver', 'thicket_firstborder'),
 (2, 100, 'silver', 'cottage'),
 (3, 250, 'silver', 'workshop'),
 (4, 10, 'silver', 'wheat'),
 (5, 50, 'silver', 'flowerbed'),
 (6, 10, 'gold', 'edward'),
 (7, 500, 'silver', 'portal_snow'),
 (8, 200, 'silver', 'fountain'),
 (9, 1000, 'silver', 'statue'),
 (10, 5, 'gold', 'mira');

INSERT INTO `asset_states` (`asset_state_id`, `name`, `asset_id`, `width`, `height`, `activity_id`, `activity_duration`, `state`, `next_id`) VALUES
 (11, 'last', 'thicket_firstborder', NULL, NULL, 'expand', 10, 'border', 0),
 (21, 'construct', 'cottage', NULL, NULL, 'construct', 20, 'construct', 22),
 (22, 'last', 'cottage', NULL, NULL, 'happyharvest', 60, 'ready1', 22),
 (31, 'construct', 'workshop', NULL, NULL, 'construct', 30, 'construct', 32),
 (32, 'idle', 'workshop', NULL, NULL, 'contract', 60, 'contract', 33),
 (33, 'last', 'workshop', NULL, NULL, 'harvest', 5, 'ready', 32),
 (34, 'upgrade', 'workshop', NULL, NULL, 'upgrade', 60, 'upgrade', 32),
 (41, 'plant', 'wheat', NULL, NULL, 'plant', 5, 'plant', 42),
 (42, 'growing', 'wheat', NULL, NULL, 'water', 30, 'growing', 43),
 (43, 'last', 'wheat', NULL, NULL, 'harvest', 5, 'ready', 0),
 (51, 'last', 'flowerbed', NULL, NULL, NULL, 0, 'last', 0),
 (61, 'last', 'edward', NULL, NULL, NULL, 0, 'last', 0),
 (71, 'last', 'rocks_small', NULL, NULL, 'clear', 10, 'debris', 0),
 (81, 'last', 'treasure_chest', NULL, NULL, 'discover', 5, 'treasure', 0),
 (91, 'last', 'portal_snow', NULL, NULL, NULL, 0, 'last', 0),
 (101, 'last', 'fountain', NULL, NULL, NULL, 0, 'last', 0),
 (111, 'last', 'statue', NULL, NULL, NULL, 0, 'last', 0),
 (121, 'last', 'mira', NULL, NULL, NULL, 0, 'last', 0);

INSERT INTO `asset_state_costs` (`asset_state_cost_id`, `asset_state_id`, `resource_id`, `quantity`, `version`, `level`) VALUES
 (1, 42, 'silver', 5, 1, 1),
 (2, 71, 'silver', 5, 1, 1),
 (3, 34, 'silver', 150, 1, 1);

INSERT INTO `asset_state_rewards` (`asset_state_reward_id`, `asset_state_id`, `level`, `resource_id`, `quantity`, `version`) VALUES
 (1, 21, 1, 'xp', 10, 1),
 (2, 22, 1, 'silver', 20, 1),
 (3, 22, 1, 'xp', 2, 1),
 (4, 31, 1, 'xp', 15, 1),
 (5, 41, 1, 'xp', 1, 1),
 (6, 43, 1, 'silver', 30, 1),
 (7, 43, 1, 'xp', 3, 1),
 (8, 71, 1, 'silver', 10, 1),
 (9, 71, 1, 'xp', 2, 1),
 (10, 81, 1, 'gold', 1, 1),
 (11, 81, 1, 'silver', 25, 1),
 (12, 11, 1, 'xp', 20, 1),
 (13, 34, 1, 'xp', 25, 1);

INSERT INTO `collectables` (`collectable_id`, `name`, `description`, `display_order`, `imageZipMd5`, `exchange_count`, `max_count`) VALUES
 ('inventorycollectable', 'Storage slot', 'A slot in your storage', 0, NULL, 5, 100),
 ('woodcollectable', 'Wood', 'Used for building', 1, NULL, 2, 100),
 ('plankcollectable', 'Plank', 'Crafted at the workshop', 2, NULL, 3, 100),
 ('ropecollectable', 'Rope', 'Crafted at the workshop', 3, NULL, 3, 100);

INSERT INTO `helpers` (`helper_id`, `name`, `min_level`, `num_tiles_x`, `num_tiles_y`, `imageZipMd5`) VALUES
 ('edward', 'Edward', 1, 1, 1, NULL),
 ('kara', 'Kara', 1, 1, 1, NULL),
 ('mira', 'Mira', 1, 1, 1, NULL);

-- The workshop's construction needs wood.
INSERT INTO `asset_state_collectables` (`asset_state_collectable_id`, `asset_state_id`, `level`, `collectable_id`, `quantity`) VALUES
 (1, 31, 1, 'woodcollectable', 2);

-- Clearing rocks may drop wood.
INSERT INTO `asset_state_reward_collectables` (`asset_state_reward_collectable_id`, `asset_state_id`, `level`, `collectable`, `quantity`, `probability`, `xp_level`) VALUES
 (1, 71, 1, 'woodcollectable', 1, 100, 1);

INSERT INTO `contractitems` (`craftitem_id`, `contractitem_name`, `item`, `quantity`, `contract_duration`, `item1`, `item1_quantity`, `req_item1`, `req_item1_quantity`, `req_item2`, `req_item2_quantity`, `req_item3`, `req_item3_quantity`, `contract_asset`) VALUES
 ('plank', 'Planks', 'plankcollectable', 2, 60, '', 0, 'silver', 20, 'woodcollectable', 1, '', 0, 'workshop'),
 ('rope', 'Rope', 'ropecollectable', 1, 120, 'xp', 2, 'silver', 30, '', 0, '', 0, 'workshop');

INSERT INTO `asset_contractitems` (`asset_contractitem_id`, `contractitem_id`, `asset_id`, `level`, `asset_level`) VALUES
 (1, 'plank', 'workshop', 1, 1),
 (2, 'rope', 'workshop', 1, 1);

-- The workshop can be upgraded from level 1 to 2 once the player is at XP level 2.
INSERT INTO `asset_properties` (`asset_property_id`, `name`, `value`, `level`, `asset_id`) VALUES
 (1, 'min_game_level', '2', 1, 'workshop');

INSERT INTO `levels` (`level_id`, `name`, `level`, `max_house_count`, `resource_id`, `min_quantity`, `level_announcer`) VALUES
 (1, 'Level 1', 1, 20, 'xp', 0, ''),
 (2, 'Level 2', 2, 25, 'xp', 50, ''),
 (3, 'Level 3', 3, 30, 'xp', 150, ''),
 (4, 'Level 4', 4, 35, 'xp', 300, ''),
 (5, 'Level 5', 5, 40, 'xp', 500, ''),
 (6, 'Level 6', 6, 45, 'xp', 800, '');

INSERT INTO `level_rewards` (`level_reward_id`, `level_id`, `resource_id`, `quantity`) VALUES
 (1, 2, 'silver', 100), (2, 2, 'gold', 1),
 (3, 3, 'silver', 150), (4, 3, 'gold', 1),
 (5, 4, 'silver', 200), (6, 4, 'gold', 2),
 (7, 5, 'silver', 250), (8, 5, 'gold', 2),
 (9, 6, 'silver', 300), (10, 6, 'gold', 3);

INSERT INTO `level_special_rewards` (`level_special_reward_id`, `level_id`, `item_type`, `item_id`, `quantity`, `version`) VALUES
 (1, 3, 'collectable', 'woodcollectable', 2, 1);

INSERT INTO `game_params` (`game_param_id`, `value`, `unit`, `version`) VALUES
 ('game_update_force_min_version', '1.0', NULL, 1),
 ('game_update_optional_min_version', '1.0', NULL, 1),
 ('market_item_visiblity_level', '2', NULL, 1),
 ('sale_progressive_timer', '86400', 'seconds', 1),
 ('social_request_expiry_time', '86400', 'seconds', 1),
 ('social_max_gifts', '20', NULL, 1),
 ('social_max_accepts', '20', NULL, 1),
 ('initial_free_inventory_slot', '5', NULL, 1),
 ('initial_debris_batch_count', '2', NULL, 1),
 ('debris_batch_size', '1', NULL, 1),
 ('debris_generation_interval', '600', 'seconds', 1),
 ('max_debris_count', '5', NULL, 1),
 ('max_debris_percentage', '10', 'percent', 1),
 ('expansion_actor_min_limit', '1', NULL, 1),
 ('expansion_actor_max_limit', '1', NULL, 1),
 ('daily_bonus_count', '10', NULL, 1),
 ('daily_bonus_progressive_timer', '86400', 'seconds', 1),
 ('daily_bonus_notify_hour', '10', 'hour', 1),
 ('daily_bonus_notify_text', 'Your daily bonus is waiting!', NULL, 1),
 ('game_reminder_delay', '1440', 'minutes', 1),
 ('game_reminder_text', 'Your town misses you!', NULL, 1),
 ('game_reminder_notification_max_count', '5', NULL, 1),
 ('gold_to_silver_conversion_rate', '50', NULL, 1),
 ('sell_percentage', '50', 'percent', 1),
 ('notification_min_time', '3600', 'seconds', 1),
 ('notification_text', 'Something is ready in your town!', NULL, 1),
 ('notification_throttling_velocity', '3600', 'seconds', 1),
 ('notification_throttling_volume', '5', NULL, 1),
 ('speed_up_per_hour_cost', '4', 'gold', 1),
 ('speed_up_per_min_cost', '0.1', 'gold', 1),
 ('speed_up_minimum_cost', '1', 'gold', 1),
 ('global_le_quests_delta_end_time', '86400', 'seconds', 1),
 ('rate_app_popup_start_level', '4', NULL, 1),
 ('rate_app_popup_recurring_level', '5', NULL, 1),
 ('resume_session_threshold', '120', 'seconds', 1),
 ('tapjoy_gold', '10', NULL, 1),
 ('tapjoy_silver', '500', NULL, 1),
 ('tapjoy_crystal', '10', NULL, 1),
 ('tapjoy_binoculars', '10', NULL, 1),
 ('tapjoy_ppa_level', '0', NULL, 1),
 ('tapjoy_sale_resource', 'gold', NULL, 1),
 ('tapjoy_sale_percentage', '0', 'percent', 1),
 ('request_count_to_send_cdn_metric', '20', NULL, 1),
 ('file_logging', '0', NULL, 1),
 ('random_drop_harvest_crops', 'woodcollectable|0.1|1', NULL, 1),
 ('resource_sale_start_time', '2020-01-01 00:00:00', NULL, 1),
 ('resource_sale_end_time', '2099-01-01 00:00:00', NULL, 1);

INSERT INTO `daily_bonus_items` (`daily_bonus_item_id`, `day`, `minLevel`, `maxLevel`, `resource`, `quantity`, `bonusIcon`) VALUES
 (1, 1, 1, 100, 'silver', 50, 'silver'),
 (2, 2, 1, 100, 'silver', 100, 'silver'),
 (3, 3, 1, 100, 'xp', 10, 'xp'),
 (4, 4, 1, 100, 'silver', 150, 'silver'),
 (5, 5, 1, 100, 'gold', 1, 'gold'),
 (6, 6, 1, 100, 'silver', 200, 'silver'),
 (7, 7, 1, 100, 'xp', 20, 'xp'),
 (8, 8, 1, 100, 'silver', 250, 'silver'),
 (9, 9, 1, 100, 'crystal', 1, 'crystal'),
 (10, 10, 1, 100, 'gold', 3, 'gold');

-- exclusive_<resource> plans for the resource shop and the Jam popup, and the storage slot plan.
INSERT INTO `plans` (`plan_id`, `version`, `name`, `description`, `cost`, `cost_gold`, `cost_cheer`, `cost_silver`, `display_order`, `product_identification_number`, `is_for_payer`, `discount_cost`, `min_level`, `start_sale_time`, `expiry_sale_time`, `expiry_sale_duration`, `plan_type`) VALUES
 (1, 1, 'exclusive_silver', 'A pile of silver', 0.99, 0, 0, 0, 1, 'town.silver.500', 0, 0, 1, 0, 0, 0, 'resource'),
 (2, 1, 'exclusive_silver', 'A chest of silver', 4.99, 0, 0, 0, 2, 'town.silver.3000', 0, 0, 1, 0, 0, 0, 'resource'),
 (3, 1, 'exclusive_gold', 'A pile of gold', 0.99, 0, 0, 0, 1, 'town.gold.10', 0, 0, 1, 0, 0, 0, 'resource'),
 (4, 1, 'exclusive_gold', 'A chest of gold', 4.99, 0, 0, 0, 2, 'town.gold.60', 0, 0, 1, 0, 0, 0, 'resource'),
 (5, 1, 'exclusive_crystal', 'A few crystals', 0.99, 0, 0, 0, 1, 'town.crystal.10', 0, 0, 1, 0, 0, 0, 'resource'),
 (6, 1, 'exclusive_binoculars', 'A few binoculars', 0.99, 0, 0, 0, 1, 'town.binoculars.10', 0, 0, 1, 0, 0, 0, 'resource'),
 (7, 1, 'exclusive_xp', 'Experience', 0.99, 0, 0, 0, 1, 'town.xp.50', 0, 0, 1, 0, 0, 0, 'resource'),
 (8, 1, 'exclusive_happiness', 'Coolness', 0.99, 0, 0, 0, 1, 'town.happiness.50', 0, 0, 1, 0, 0, 0, 'resource'),
 (9, 1, 'slot_refill_new', 'One storage slot', 1, 5, 0, 0, 1, 'town.slot.1', 0, 0, 1, 0, 0, 0, 'slot'),
 (10, 1, 'slot_refill_new', 'Three storage slots', 2, 12, 0, 0, 2, 'town.slot.3', 0, 0, 1, 0, 0, 0, 'slot'),
 (11, 1, 'slot_refill_new', 'Five storage slots', 3, 18, 0, 0, 3, 'town.slot.5', 0, 0, 1, 0, 0, 0, 'slot');

INSERT INTO `plan_items` (`plan_item_id`, `version`, `plan_id`, `item_type`, `item_id`, `quantity`, `sale_percentage`) VALUES
 (1, 1, 1, 'resource', 'silver', 500, 0),
 (2, 1, 2, 'resource', 'silver', 3000, 0),
 (3, 1, 3, 'resource', 'gold', 10, 0),
 (4, 1, 4, 'resource', 'gold', 60, 20),
 (5, 1, 5, 'resource', 'crystal', 10, 0),
 (6, 1, 6, 'resource', 'binoculars', 10, 0),
 (7, 1, 7, 'resource', 'xp', 50, 0),
 (8, 1, 8, 'resource', 'happiness', 50, 0),
 (9, 1, 9, 'collectable', 'inventorycollectable', 1, 0),
 (10, 1, 10, 'collectable', 'inventorycollectable', 3, 0),
 (11, 1, 11, 'collectable', 'inventorycollectable', 5, 0);

-- Sales (job 26), open from 2020 to 2099: the resource sale (the game params above) gives 20% more on the chest of gold,
-- a bundle on sale from level 3, and a themed-content bundle.
INSERT INTO `plans` (`plan_id`, `version`, `name`, `description`, `cost`, `cost_gold`, `cost_cheer`, `cost_silver`, `display_order`, `product_identification_number`, `is_for_payer`, `discount_cost`, `min_level`, `start_sale_time`, `expiry_sale_time`, `expiry_sale_duration`, `plan_type`) VALUES
 (20, 1, 'spring_bundle', 'Spring bundle', 4.99, 0, 0, 0, 1, 'town.bundle.spring', 0, 1.99, 3, 1577836800, 4070908800, 0, 'bundle');

INSERT INTO `plan_items` (`plan_item_id`, `version`, `plan_id`, `item_type`, `item_id`, `quantity`, `sale_percentage`) VALUES
 (20, 1, 20, 'resource', 'gold', 20, 0),
 (21, 1, 20, 'resource', 'silver', 1000, 0);

INSERT INTO `popup_definitions` (`name`, `title`, `description`, `announcer_image`) VALUES
 ('resource_sale', 'Gold sale', 'More gold for your money!', NULL),
 ('bundle_sale', 'Bundle sale', 'Gold and silver for less!', NULL);

INSERT INTO `content_bundles` (`content_bundle_id`, `name`, `description`, `start_time`, `expiry_time`) VALUES
 ('bc_spring', 'Spring', 'Spring is in town!', 1577836800, 4070908800);

-- The first quests: visit the cottage (the tutorial's forced guided task); when it is done, look at the flower bed (fue_08,
-- whose completion ends the tutorial with its outro) and grow wheat.
INSERT INTO `quests` (`quest_id`, `name`, `description`, `visible`, `priority`, `quest_icon`, `quest_announcer`, `quest_outro_announcer`, `actual_start_time`, `user_start_time`, `user_end_time`, `delta_end_time`, `special_description`, `special_gold_cost`, `quest_complete_text`, `finished_description`, `subtitle`, `bundle_id`) VALUES
 ('town_01', 'A Home', 'Collect from the townsfolk''s cottage.', 1, 1, 'edward', 'edward', 'edward', NULL, NULL, NULL, 0, NULL, NULL, 'The cottage is busy!', 'You visited the home.', 'Visit the cottage', NULL),
 ('fue_08', 'Town Stories', 'Look at the flower bed once.', 1, 1, 'edward', 'edward', 'edward', NULL, NULL, NULL, 0, NULL, NULL, 'Now you know your town!', 'You heard the flower bed''s story.', 'Look around', NULL),
 ('town_02', 'First Harvest', 'Plant wheat and harvest it.', 1, 2, 'kara', 'kara', 'kara', NULL, NULL, NULL, 0, NULL, NULL, 'Well farmed!', 'You harvested wheat.', 'Grow wheat', NULL),
 ('fair_01', 'Harvest Fair', 'Harvest wheat for the fair.', 1, 3, 'kara', 'kara', 'kara', '2020-01-01 00:00:00', '2099-01-01 00:00:00', '2099-01-08 00:00:00', 24, 'A fair for a week only!', 'limited:4,expired:3', 'The fair was a success!', 'You helped the fair.', 'Limited time', NULL),
 ('look_01', 'Fine Flowers', 'Have a look at the flower bed.', 1, 4, 'edward', 'edward', 'edward', NULL, NULL, NULL, 0, NULL, NULL, 'Lovely!', 'You looked at the flowers.', 'Look around', NULL),
 ('fair_02', 'Spring Fair', 'Harvest wheat for the spring fair.', 1, 3, 'kara', 'kara', 'kara', '2020-01-01 00:00:00', '2020-01-02 00:00:00', '2020-01-09 00:00:00', 24, 'The spring fair is over.', 'limited:4,expired:3', 'The fair was a success!', 'You helped the fair.', 'Limited time', NULL);

INSERT INTO `quest_dependencies` (`quest_dependency_id`, `quest_id`, `dependson_quest_id`) VALUES
 (1, 'town_02', 'town_01'),
 (2, 'fue_08', 'town_01');

INSERT INTO `quest_rewards` (`quest_reward_id`, `quest_id`, `resource_id`, `quantity`) VALUES
 (1, 'town_01', 'silver', 100),
 (2, 'town_01', 'xp', 20),
 (3, 'town_02', 'silver', 150),
 (4, 'town_02', 'xp', 30),
 (5, 'fue_08', 'silver', 50),
 (6, 'fue_08', 'xp', 10);

INSERT INTO `quest_special_rewards` (`quest_special_reward_id`, `quest_id`, `item_type`, `item_id`, `quantity`, `version`) VALUES
 (1, 'town_02', 'collectable', 'woodcollectable', 2, 1);

INSERT INTO `quest_tasks` (`quest_task_id`, `quest_id`, `activity_task_type`, `version`, `activity_task_index`, `icon_image`, `required_quantity`, `link_to_market`, `skip_cost`, `display_order`, `extra_info`, `front_description`, `back_description`) VALUES
 ('town_01_t1', 'town_01', 'guided', 1, 1, 'cottage', 1, 1, 5, 1, '', 'Visit the cottage', 'Tap the cottage and collect what it makes'),
 ('fue_08_t1', 'fue_08', 'asset_inspect', 1, 1, 'flowerbed', 1, 0, 2, 1, '', 'Inspect the flower bed', 'Tap the flower bed and read its story'),
 ('town_02_t1', 'town_02', 'asset_activity', 1, 1, 'wheat', 2, 1, 3, 1, '', 'Harvest wheat', 'Plant wheat, water it and harvest it'),
 ('town_02_t2', 'town_02', 'asset_activity', 1, 2, 'wheat', 1, 1, 2, 2, '', 'Water wheat', 'Water the growing wheat'),
 ('look_01_t1', 'look_01', 'asset_inspect', 1, 1, 'flowerbed', 1, 0, 1, 1, '', 'Inspect the flower bed', 'Tap the flower bed in your town'),
 ('fair_01_t1', 'fair_01', 'asset_activity', 1, 1, 'wheat', 3, 1, 2, 1, '', 'Harvest wheat', 'Harvest wheat for the fair'),
 ('fair_02_t1', 'fair_02', 'asset_activity', 1, 1, 'wheat', 3, 1, 2, 1, '', 'Harvest wheat', 'Harvest wheat for the fair');

INSERT INTO `asset_state_tasks` (`asset_state_task_id`, `asset_state_id`, `count_all`) VALUES
 (1, 22, -1);

INSERT INTO `asset_activity_tasks` (`asset_activity_task_id`, `asset_id`, `activity_id`) VALUES
 (1, 'wheat', 'harvest'),
 (2, 'wheat', 'water');

-- Inspecting the finished flower bed tells its story.
INSERT INTO `asset_inspect_tasks` (`asset_inspect_task_id`, `asset_id`, `narration_title`, `narration_text`, `narrator_name`, `has_image`) VALUES
 (1, 'flowerbed', 'The flower bed', 'Edward planted these flowers for the first townsfolk.', 'edward', 0);

-- The guided task: points the player at the town's cottage and, forced, lets only it take a touch.
INSERT INTO `guided_tasks` (`guided_task_id`, `activity_task_type`, `activity_task_index`, `description`, `is_directed`, `is_forced`, `is_focused`, `narrator_name`) VALUES
 (1, 'asset_state', 1, 'Every town starts with a home. Tap the cottage and collect what it makes.', 1, 1, 0, 'edward');

INSERT INTO `quest_dialogs` (`quest_dialog_id`, `quest_id`, `dialog_order`, `name`, `description`, `is_intro`, `exit_previous`) VALUES
 (1, 'town_01', 1, 'edward', 'Welcome! Every town starts with a home.', 1, 0),
 (2, 'town_02', 1, 'kara', 'Now let us grow some food.', 1, 0),
 (3, 'fue_08', 1, 'edward', 'Every corner of the town has a story. Tap the flower bed.', 1, 0);

INSERT INTO `asset_activity_notifications` (`asset_activity_notification_id`, `asset_id`, `notification_string`, `activity_id`) VALUES
 (1, 'wheat', 'Your wheat is ready to harvest!', 'water');

INSERT INTO `category_activity_notifications` (`category_activity_notification_id`, `asset_category_id`, `notification_string`, `activity_id`) VALUES
 (1, 'houses', 'A cottage is ready!', 'construct');

INSERT INTO `game_reminder_notifications` (`game_reminder_notification_id`, `notification_string`, `notification_delay`) VALUES
 ('1', 'Your townsfolk are waiting for you!', 1440);

INSERT INTO `special_reminder_notifications` (`special_reminder_notification_id`, `description`, `delay`, `start_time`, `end_time`) VALUES
 ('2', 'The harvest fair is on for a week only!', 60, '2020-01-01 00:00:00', '2099-01-01 00:00:00'),
 ('3', 'The spring fair is over.', 60, '2020-01-01 00:00:00', '2020-01-02 00:00:00');

INSERT INTO `auto_generation_probabilities` (`auto_generation_probability_id`, `asset_id`, `probability`) VALUES
 (1, 'rocks_small', 1);

INSERT INTO `social_gifts` (`social_gift_id`, `name`, `quantity`, `type`, `visibility`, `on_demand_quantity`) VALUES
 (1, 'woodcollectable', 1, 'collectable', 'all', 1);

-- Today's special in the news: the flower bed, on offer until 2100.
INSERT INTO `daily_news_items` (`daily_news_item_id`, `asset_id`, `expiry_time`) VALUES
 ('news_flowerbed', 'flowerbed', 4102444800);

INSERT INTO `featured_assets` (`featured_asset_id`, `asset_id`, `display_order`) VALUES
 (1, 'cottage', 1),
 (2, 'wheat', 2);

-- The cottage (a house, Config.CITIZEN_PRODUCER_CATEGORY) produces a villager.
INSERT INTO `citizens` (`citizen_id`, `name`, `num_tiles_x`, `num_tiles_y`, `version`, `imageZipMd5`) VALUES
 ('villager', 'Villager', 1, 1, 1, NULL);

INSERT INTO `asset_citizens` (`asset_citizen_id`, `asset_id`, `citizen_id`) VALUES
 ('cottage_villager', 'cottage', 'villager');

-- Sprite sheets of the helpers and the villager (helpers|citizens/<id>/<activity>.txt): walking four ways, the
-- idle loop every other activity falls back to, and the villager's waving loop (Citizen.initialize makes it from that).
INSERT INTO `sprite_animations` (`sprite_animation_id`, `type`, `target`, `name`, `activity`, `fps`, `continuous`, `level_dependent`) VALUES
 (1, 'helper', 'edward', 'walk_upleft', 'walk_upleft', 4, 1, 0),
 (2, 'helper', 'edward', 'walk_downleft', 'walk_downleft', 4, 1, 0),
 (3, 'helper', 'edward', 'walk_upright', 'walk_upright', 4, 1, 0),
 (4, 'helper', 'edward', 'walk_downright', 'walk_downright', 4, 1, 0),
 (5, 'helper', 'edward', 'activity_misc', 'activity_misc', 4, 1, 0),
 (6, 'helper', 'kara', 'walk_upleft', 'walk_upleft', 4, 1, 0),
 (7, 'helper', 'kara', 'walk_downleft', 'walk_downleft', 4, 1, 0),
 (8, 'helper', 'kara', 'walk_upright', 'walk_upright', 4, 1, 0),
 (9, 'helper', 'kara', 'walk_downright', 'walk_downright', 4, 1, 0),
 (10, 'helper', 'kara', 'activity_misc', 'activity_misc', 4, 1, 0),
 (11, 'citizen', 'villager', 'walk_upleft', 'walk_upleft', 4, 1, 0),
 (12, 'citizen', 'villager', 'walk_downleft', 'walk_downleft', 4, 1, 0),
 (13, 'citizen', 'villager', 'walk_upright', 'walk_upright', 4, 1, 0),
 (14, 'citizen', 'villager', 'walk_downright', 'walk_downright', 4, 1, 0),
 (15, 'citizen', 'villager', 'activity_misc', 'activity_misc', 4, 1, 0),
 (16, 'citizen', 'villager', 'activity_celebrate', 'activity_celebrate', 4, 1, 0);

-- The helpers' idle loop (activity_idle), which Helper.initialize needs to put a helper in the town.
INSERT INTO `sprite_animations` (`sprite_animation_id`, `type`, `target`, `name`, `activity`, `fps`, `continuous`, `level_dependent`) VALUES
 (101, 'helper', 'edward', 'activity_idle', 'activity_idle', 4, 1, 0),
 (102, 'helper', 'kara', 'activity_idle', 'activity_idle', 4, 1, 0),
 (103, 'helper', 'mira', 'activity_idle', 'activity_idle', 4, 1, 0),
 (104, 'helper', 'mira', 'walk_upleft', 'walk_upleft', 4, 1, 0),
 (105, 'helper', 'mira', 'walk_downleft', 'walk_downleft', 4, 1, 0),
 (106, 'helper', 'mira', 'walk_upright', 'walk_upright', 4, 1, 0),
 (107, 'helper', 'mira', 'walk_downright', 'walk_downright', 4, 1, 0),
 (108, 'helper', 'mira', 'activity_misc', 'activity_misc', 4, 1, 0);

-- The snow location (GameLocation.SNOW: its ids start with loc_snow_): a border like the home town's (AssetHelper.getBorderAssets
-- looks for loc_snow_thicket) and a snowman, which make a player's first snow town (stubs/gameserver/newtown_snow.json).
INSERT INTO `assets` (`asset_id`, `name`, `description`, `asset_category_id`, `min_level`, `max_instances`, `num_tiles_x`, `num_tiles_y`, `can_flip`, `expiry_time`, `display_order`, `is_premium`, `material`, `sale_discount`, `max_regenerate_count`, `imageZipMd5`, `marketImageMd5`, `bundle_id`) VALUES
 ('loc_snow_thicket_firstborder', 'Snowdrift', 'Clear it to expand your land', 'bgs', 1, 0, 1, 1, 0, -1, -1, 0, NULL, 0, 0, NULL, NULL, NULL),
 ('loc_snow_snowman', 'Snowman', 'A cheerful snowman', 'decorations', 1, 0, 1, 1, 1, -1, -1, 0, NULL, 0, 0, NULL, NULL, NULL);

INSERT INTO `asset_states` (`asset_state_id`, `name`, `asset_id`, `width`, `height`, `activity_id`, `activity_duration`, `state`, `next_id`) VALUES
 (241, 'last', 'loc_snow_thicket_firstborder', NULL, NULL, 'expand', 10, 'border', 0),
 (251, 'last', 'loc_snow_snowman', NULL, NULL, NULL, 0, 'last', 0);

-- Buildings that bring a townsperson once built: a cabin (a house, Config.CITIZEN_PRODUCER_CATEGORY) whose woodcutter
-- waves from it, and Mira's hut (a bound helper: BoundHelperActor takes the helper id from "<helper>_helper"), which
-- builds itself and brings Mira. The hut is not in the Shop (the Shop places what it sells as a DraggableActor, which
-- BoundHelperActor is not): it comes with the town from the server.
INSERT INTO `assets` (`asset_id`, `name`, `description`, `asset_category_id`, `min_level`, `max_instances`, `num_tiles_x`, `num_tiles_y`, `can_flip`, `expiry_time`, `display_order`, `is_premium`, `material`, `sale_discount`, `max_regenerate_count`, `imageZipMd5`, `marketImageMd5`, `bundle_id`) VALUES
 ('cabin', 'Cabin', 'A woodcutter moves in', 'houses', 1, 5, 2, 2, 1, -1, 2, 0, NULL, 0, 0, NULL, NULL, NULL),
 ('mira_helper', 'Mira''s hut', 'Mira moves in once it is built', 'boundhelpers', 1, 1, 1, 1, 0, -1, -1, 0, NULL, 0, 0, NULL, NULL, NULL);

INSERT INTO `asset_costs` (`asset_cost_id`, `quantity`, `resource_id`, `asset_id`) VALUES
 (301, 50, 'silver', 'cabin');

INSERT INTO `asset_states` (`asset_state_id`, `name`, `asset_id`, `width`, `height`, `activity_id`, `activity_duration`, `state`, `next_id`) VALUES
 (301, 'construct', 'cabin', NULL, NULL, 'construct', 10, 'construct', 302),
 (302, 'last', 'cabin', NULL, NULL, 'happyharvest', 60, 'ready1', 302),
 (311, 'last', 'mira_helper', NULL, NULL, 'construct', 10, 'construct', 0);

INSERT INTO `citizens` (`citizen_id`, `name`, `num_tiles_x`, `num_tiles_y`, `version`, `imageZipMd5`) VALUES
 ('woodcutter', 'Woodcutter', 1, 1, 1, NULL);

INSERT INTO `asset_citizens` (`asset_citizen_id`, `asset_id`, `citizen_id`) VALUES
 ('cabin_woodcutter', 'cabin', 'woodcutter');

-- A citizen is made from its waving loop (activity_celebrate); walking falls back to activity_misc. A bound helper's
-- building shows its own loop (boundhelpers/anim_<asset>.txt).
INSERT INTO `sprite_animations` (`sprite_animation_id`, `type`, `target`, `name`, `activity`, `fps`, `continuous`, `level_dependent`) VALUES
 (301, 'citizen', 'woodcutter', 'activity_celebrate', 'activity_celebrate', 4, 1, 0),
 (302, 'citizen', 'woodcutter', 'activity_misc', 'activity_misc', 4, 1, 0),
 (303, 'asset', 'mira_helper', 'mira_helper', NULL, 4, 1, 0);

-- A warehouse (category "warehouses", which DraggableActor keeps out of the storage): an upgradeable building whose
-- step is the contract, so a tap opens its WarehouseInventoryPopup and selling it in edit mode its SellWarehousePopup,
-- which shows its gold and silver costs. The Shop sells it under Buildings (its category's market category).
INSERT INTO `asset_categories` (`asset_category_id`, `name`, `description`, `display_order`, `market_category`, `resource_id`, `sped_resource_id`) VALUES
 ('warehouses', 'Warehouses', 'Warehouses that keep your goods', -1, 'buildings', 'silver', 'gold');

INSERT INTO `assets` (`asset_id`, `name`, `description`, `asset_category_id`, `min_level`, `max_instances`, `num_tiles_x`, `num_tiles_y`, `can_flip`, `expiry_time`, `display_order`, `is_premium`, `material`, `sale_discount`, `max_regenerate_count`, `imageZipMd5`, `marketImageMd5`, `bundle_id`) VALUES
 ('warehouse', 'Warehouse', 'Keeps your goods', 'warehouses', 1, 1, 2, 2, 1, -1, 1, 0, NULL, 0, 0, NULL, NULL, NULL);

INSERT INTO `asset_costs` (`asset_cost_id`, `quantity`, `resource_id`, `asset_id`) VALUES
 (401, 300, 'silver', 'warehouse'),
 (402, 0, 'gold', 'warehouse');

INSERT INTO `asset_states` (`asset_state_id`, `name`, `asset_id`, `width`, `height`, `activity_id`, `activity_duration`, `state`, `next_id`) VALUES
 (401, 'last', 'warehouse', NULL, NULL, 'contract', 60, 'contract', 401),
 (402, 'upgrade', 'warehouse', NULL, NULL, 'upgrade', 30, 'upgrade', 403),
 (403, 'upgradeharvest', 'warehouse', NULL, NULL, 'upgradeharvest', 5, 'ready', 401);

-- Its upgrade from level 1 to 2 opens at XP level 1 (WarehouseInventoryPopup's upgrade button); its collect step follows.
INSERT INTO `asset_properties` (`asset_property_id`, `name`, `value`, `level`, `asset_id`) VALUES
 (401, 'min_game_level', '1', 1, 'warehouse');

-- A cave to explore (a sink: its category ends with "sinkers", Asset.isSinkerAsset): its last state's activity is the
-- sink activity (Config.DEFAULT_SINK_ACTIVITY); exploring costs its asset cost and brings gold and xp. Sold under Buildings.
INSERT INTO `activities` (`activity_id`, `action`, `helperAction`, `description`, `helperPosition`) VALUES
 ('sink', 'explore', 'build', 'Explore', NULL);

INSERT INTO `asset_categories` (`asset_category_id`, `name`, `description`, `display_order`, `market_category`, `resource_id`, `sped_resource_id`) VALUES
 ('sinkers', 'Places to explore', 'Places to explore', -1, 'buildings', 'silver', 'gold');

INSERT INTO `assets` (`asset_id`, `name`, `description`, `asset_category_id`, `min_level`, `max_instances`, `num_tiles_x`, `num_tiles_y`, `can_flip`, `expiry_time`, `display_order`, `is_premium`, `material`, `sale_discount`, `max_regenerate_count`, `imageZipMd5`, `marketImageMd5`, `bundle_id`) VALUES
 ('cave', 'Cave', 'Explore it', 'sinkers', 1, 1, 2, 2, 0, -1, 4, 0, NULL, 0, 0, NULL, NULL, NULL);

INSERT INTO `asset_costs` (`asset_cost_id`, `quantity`, `resource_id`, `asset_id`) VALUES
 (501, 50, 'silver', 'cave');

INSERT INTO `asset_states` (`asset_state_id`, `name`, `asset_id`, `width`, `height`, `activity_id`, `activity_duration`, `state`, `next_id`) VALUES
 (501, 'last', 'cave', NULL, NULL, 'sink', 20, 'sink', 501);

INSERT INTO `asset_state_rewards` (`asset_state_reward_id`, `asset_state_id`, `level`, `resource_id`, `quantity`, `version`) VALUES
 (501, 501, 1, 'gold', 1, 1),
 (502, 501, 1, 'xp', 5, 1);

-- An axe generator: a limited harvest (activity limitedharvest) of two harvests; when they are used up a tap opens
-- its refill popup (ReFillPopup, plan name "axe_refill"), whose three plans set a new count for gold (images plan-<id>
-- in the inventory pack).
INSERT INTO `assets` (`asset_id`, `name`, `description`, `asset_category_id`, `min_level`, `max_instances`, `num_tiles_x`, `num_tiles_y`, `can_flip`, `expiry_time`, `display_order`, `is_premium`, `material`, `sale_discount`, `max_regenerate_count`, `imageZipMd5`, `marketImageMd5`, `bundle_id`) VALUES
 ('axegenerator', 'Axe generator', 'Chop wood until its axes are used up', 'buildings', 1, 1, 2, 2, 0, -1, 2, 0, NULL, 0, 2, NULL, NULL, NULL);

INSERT INTO `asset_states` (`asset_state_id`, `name`, `asset_id`, `width`, `height`, `activity_id`, `activity_duration`, `state`, `next_id`) VALUES
 (601, 'last', 'axegenerator', NULL, NULL, 'limitedharvest', 5, 'ready', 601);

INSERT INTO `asset_state_rewards` (`asset_state_reward_id`, `asset_state_id`, `level`, `resource_id`, `quantity`, `version`) VALUES
 (601, 601, 1, 'silver', 10, 1),
 (602, 601, 1, 'xp', 1, 1);

INSERT INTO `plans` (`plan_id`, `version`, `name`, `description`, `cost`, `cost_gold`, `cost_cheer`, `cost_silver`, `display_order`, `product_identification_number`, `is_for_payer`, `discount_cost`, `min_level`, `start_sale_time`, `expiry_sale_time`, `expiry_sale_duration`, `plan_type`) VALUES
 (12, 1, 'axe_refill', 'Three axes', 1, 2, 0, 0, 1, 'town.axe.3', 0, 0, 1, 0, 0, 0, 'refill'),
 (13, 1, 'axe_refill', 'Six axes', 2, 4, 0, 0, 2, 'town.axe.6', 0, 0, 1, 0, 0, 0, 'refill'),
 (14, 1, 'axe_refill', 'Ten axes', 3, 6, 0, 0, 3, 'town.axe.10', 0, 0, 1, 0, 0, 0, 'refill');

INSERT INTO `plan_items` (`plan_item_id`, `version`, `plan_id`, `item_type`, `item_id`, `quantity`, `sale_percentage`) VALUES
 (12, 1, 12, 'refill', 'axe', 3, 0),
 (13, 1, 13, 'refill', 'axe', 6, 0),
 (14, 1, 14, 'refill', 'axe', 10, 0);

COMMIT;
