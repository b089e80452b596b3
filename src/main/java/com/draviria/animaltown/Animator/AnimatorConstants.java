/*
 * Shared tuning values for the animation code, held as public static final fields grouped by
 * screen element and effect. Primitive and String constants set from literals are inlined into the
 * classes that read them, so changing one means recompiling those readers. Types differ between
 * groups (float, int and long), so a caller cannot move a value from one group to another without
 * a cast. MgParticleEffect.getAnimationQuality reads the low-quality particle threshold and
 * suffix.
 */
package com.draviria.animaltown.Animator;

import com.draviria.animaltown.Config;

public class AnimatorConstants {
	
	/**
	 * The X pair sits 0.15 either side of 1 (1.15 and 0.85) and the Y pair 0.3 either side (1.3
	 * and 0.7), so the vertical change is twice the horizontal one.
	 */
	public static final float HINT_SCALE_UP_X = 1.15f;
	public static final float HINT_SCALE_DOWN_X = 0.85f;
	public static final float HINT_SCALE_UP_Y = 1.3f;
	public static final float HINT_SCALE_DOWN_Y = 0.7f;
	public static final float HINT_FLY_TIME = 0.2f;
	public static final float HINT_WARP_TIME = 0.2f;
	public static final int BUFFER_POOL_SIZE = 25;
	/**
	 * The scale-up time of 2 is two thirds of the total collection time of 3.
	 */
	public static final float JEWEL_COLLECTION_TOTAL_TIME = 3f;
	public static final float JEWEL_COLLECTION_DECC_FACTOR = 1;
	public static final float JEWEL_COLLECTION_SCALEUP_TIME = 2f;
	public static final int WAIT_DURATION = 1000;
	/**
	 * The LB values ascend: 0 initial, then 250, then 350, then a maximum of 500, so both
	 * thresholds lie between the initial value and the maximum.
	 */
	public static final int LB_INITIAL_VAL = 0;
	public static final int LB_LOADED_THRESHOLD = 350;
	public static final int LB_FOOL_THRESHOLD = 250;
	public static final int LB_MAX_VAL = 500;
	public static final float POPUP_DISPLAY_DELTA = 1f;
	public static final int POPUP_COUNTUP_INCREMENT = 3;
	public static final int UNSWAP_DELAY = 1000;
	public static final float MATCH_CALLBACK = 0.4f;
	/**
	 * Scale-up takes 0.15, exactly half of the 0.3 total disappear time, with a peak scale of 1.2
	 * and a negative rotation of -90.
	 */
	public static final float JEWEL_DISAPPEAR_SCALEUP_TIME = 0.15f;
	public static final float JEWEL_DISAPPEAR_SCALEUP_TO = 1.2f;
	public static final float JEWEL_DISAPPEAR_TOTAL_TIME = 0.3f;
	public static final float JEWEL_DISAPPEAR_ROTATION = -90;
	/**
	 * Both selected-state scale times are 0, so the 0.5 loop and the 0.05 and 0.2 waits are the
	 * only nonzero durations in this group.
	 */
	public static final float JEWEL_SELECTED_SCALEUP_TIME = 0;
	public static final float JEWEL_SELECTED_LOOP_TIME = 0.5f;
	public static final float JEWEL_SELECTED_SCALEDOWN_TIME = 0;
	public static final float JEWEL_SELECTED_SCALEUP_TO = 1.15f;
	public static final float JEWEL_SELECTED_SCALEDOWN_WAIT_TIME = 0.05f;
	public static final float JEWEL_SELECTED_SCALEUP_WAIT_TIME = 0.2f;
	public static final float TWEEN_DURATION = 0.3f;
	public static final float LEVEL_COMPLETE_LOSE_TEXT_SCALE_TO = 5f;
	public static final float LEVEL_COMPLETE_LOSE_TEXT_MOVEIN_TIME = 0.1f;
	public static final float LEVEL_COMPLETE_LOSE_TEXT_WAIT_TIME = 2f;
	public static final float LEVEL_COMPLETE_LOSE_TEXT_EXIT_TIME = 0.2f;
	public static final float LEVEL_COMPLETE_LOSE_LOSE_TEXT_DELAY = 2f;
	public static final float LEVEL_COMPLETE_LOSE_TIP_DELAY = 2f;
	/**
	 * The shake time of 1 is five times the 0.2 cycle time, and the translate cycle matches the
	 * shake cycle at 0.2.
	 */
	public static final float LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_TIME = 1f;
	public static final float LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_CYCLE_TIME = 0.2f;
	public static final float LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_MAX_SWAY_ANGLE = 10f;
	public static final float LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_MAX_SWAY_DISTANCE = 5f;
	public static final float LEVEL_COMPLETE_LOSE_JEWELS_TRANSLATE_CYCLE_TIME = 0.2f;
	public static final float LEVEL_COMPLETE_LOSE_FLYOFF_TIME = 1f;
	public static final float LEVEL_COMPLETE_LOSE_FLYOFF_DELAY_FACTOR = 10f;
	/**
	 * This is not a literal: it follows Config.DESKTOP_VIEWPORT_WIDTH, so the intro travel
	 * distance changes whenever that width does.
	 */
	public static final float LEVEL_COMPLETE_INTRO_MOVE_BY_X = Config.DESKTOP_VIEWPORT_WIDTH;
	public static final float LEVEL_COMPLETE_INTRO_SWEEP_TIME = 1f;
	public static final float LEVEL_COMPLETE_STAGE1_DELAY = 1f;
	public static final float LEVEL_COMPLETE_STAGE1_SCORE_MOVE_TIME = 0.5f;
	public static final float LEVEL_COMPLETE_MOVE_IN_MIDDLE_DELAY = 3.5f;
	public static final float LEVEL_COMPLETE_SCOREBOARD_SLIDEIN_DELAY = 0.3f;
	public static final float LEVEL_COMPLETE_SCOREBOARD_SLIDEIN_TIME = 0.2f;
	public static final float LEVEL_COMPLETE_SCOREBOARD_SCALEUP_TIME = 0.1f;
	public static final float LEVEL_COMPLETE_SCOREBOARD_SCALEDOWN_TIME = 0.3f;
	public static final float LEVEL_COMPLETE_SCOREBOARD_SCALEUP_TO = 1.1f;
	public static final float LEVEL_COMPLETE_SCOREBOARD_ROTATE = 0.5f;	
	public static final float LEVEL_COMPLETE_SCORE_SCALEUP_TO = 2f;
	public static final float LEVEL_COMPLETE_SCORE_DISPLAY_DELAY = 0.3f;
	public static final float LEVEL_COMPLETE_PROGRESS_DELAY = 3f;
	public static final float LEVEL_COMPLETE_CELEBRATORY_ANIMATION_SCALE_TIME = 0.3f;
	public static final float LEVEL_COMPLETE_CELEBRATORY_ANIMATION_INITIAL_SCALE = 0.1f;
	public static final float LEVEL_COMPLETE_CELEBRATORY_ANIMATION_FADEIN_TIME = 1.0f;
	public static final float LEVEL_COMPLETE_CELEBRATORY_FLARE_ROTATE_FULLCIRCLE_TIME = 3.0f;
	public static final float LEVEL_COMPLETE_ANIM_STARS_WAIT = 2f;
	public static final float LEVEL_COMPLETE_REWARDS_ICONS_DELAY = 0.4f;
	public static final float LEVEL_COMPLETE_REWARDS_SLIDE_IN_TIME = 0.5f;
	public static final float LEVEL_LOOSE_REWARDS_SLIDE_IN_TIME = 0.25f;
	public static final float POWERUP_MULTIPLIER_FLY_TIME = 0.3f;
	public static final float POWERUP_MULTIPLIER_TEXT_FLYOUT_TIME = 0.3f;
	public static final float POWERUP_MULTIPLIER_GLOW_TIME = 1f;
	public static final float POWERUP_MULTIPLIER_GLOW_SCALETO = 1.3f;
	/**
	 * The multipliers run from 2 to 5 in steps of 1, and because they are floats, products with
	 * int values are floats.
	 */
	public static final float POWERUP_MULTIPLIER_2X_MULTIPLIER = 2f;
	public static final float POWERUP_MULTIPLIER_3X_MULTIPLIER = 3f;
	public static final float POWERUP_MULTIPLIER_4X_MULTIPLIER = 4f;
	public static final float POWERUP_MULTIPLIER_5X_MULTIPLIER = 5f;
	public static final String POWERUP_MULTIPLIER_BONUS_TEXT = "BONUS!";
	public static final float POWERUP_MULTIPLIER_SCALEX = 1.2f;
	public static final float POWERUP_MULTIPLIER_SCALEY = 1.0f;
	public static final int POWERUP_MULTIPLIER_X_OFFSET = 0;
	public static final int POWERUP_MULTIPLIER_Y_OFFSET = 5;
	public static final int POWERUP_TIMER_ICE_OFFSET = 10;
	public static final float POWERUP_AXE_POWERUP_LIFETIME = 2.0f;
	public static final int POWERUP_FIREBALL_X_OFFSET = -5;
	public static final int POWERUP_FIREBALL_Y_OFFSET = 0;
	public static final float POWERUP_FIREBALL_SCALEX = 1.2f;
	public static final float POWERUP_FIREBALL_SCALEY = 1.1f;
	public static final float POWERUP_FIREBALL_EXPLOSION_CALLBACK = 0.5f;
	public static final float POWERUP_TIMER_MULT_FADEIN_LOOP = 0.5f;
	public static final float POWERUP_TIMER_MULT_FADEOUT = 1.0f;
	/**
	 * Both this and COMBO_TEXT end in a space, so a value appended to either is kept apart from
	 * the X.
	 */
	public static final String POWERUP_TIMER_MULT_STRING = "X ";
	/**
	 * It is declared long as 3000, unlike the float times around it, and it is paired with a
	 * negative fall-to value of -600.
	 */
	public static final long POWERUP_LIGHTNING_FALL_TIME = 3000;
	public static final int POWERUP_LIGHTNING_FALL_TO = -600;
	public static final int POWERUP_WINDSTORM_END_OFFSET_X = 0;
	public static final float POWERUP_WINDSTORM_FADEIN_TIME = 0.5f;
	public static final float POWERUP_WINDSTORM_FADEOUT_TIME = 0.5f;
	public static final float POWERUP_WINDSTORM_SWEEP_TIME = 1.0f;
	public static final int POWERUP_SHUFFLER_COLUMN_TIMEOUT = 100;
	public static final float TILE_FADEIN_TIME = 1f;
	public static final float TILE_FADEOUT_TIME = 1f;
	public static final float TILE_FLASH_TIME = 2f;
	public static final long SLEEP_DELTA = 500;
	public static final float BOMB_FINISH_CALLBACK = 0.5f;
	public static final float BOMB_MATERIALIZING_TIME = 0.4f;
	public static final float BOMB_MATERIALIZING_DECC_FACTOR = 0.2f;
	public static final String COMBO_TEXT = "COMBO X ";
	public static final String JEWELGRID_SHUFFLE_TEXT1 = "No More Matches";
	public static final String JEWELGRID_SHUFFLE_TEXT2 = "Shuffling!";
	public static final float JEWELGRID_SHUFFLE_TEXT_FLYTIME = 2f;
	public static final float HUD_INTRO_DURATION_DELAY = 3.0f;
	public static final float SHARD_LIFETIME = 1.5f;
	public static final float SHARD_ROTATE_TO = 180f;
	public static final int SHARD_HORIZONTAL_DISTANCE = 200;
	public static final int SHARD_VERTICAL_DISTANCE = 500;
	public static final String START_TEXT = "START!";
	public static final String GET_READY_TEXT = "GET READY!";
	public static final float GET_READY_TEXT_SCALE_TO = 1.1f;
	public static final float GET_READY_TEXT_SCALE_TIME = 0.5f;
	public static final float JEWELGRID_INTRO_DURATION = 1f;
	public static final float JEWELGRID_INTRO_DURATION_DELAY = 5f;
	public static final int JEWELGRID_INITIAL_OFFSET = 600;
	public static final float JEWELGRID_INTRO_DECC_TIME = 0.1f;
	public static final float JEWELGRID_INTRO_DECC = 1f;
	public static final float JEWELGRID_INTRO_ACC = 4f;
	public static final float JEWELGRID_INTRO_DECC_OFFSET = 30f;
	public static final int LEVEL_COMPLETE_DIAGONAL_DISAPPEARING_TIMEOUT = 100;
	public static final int FREEFALL_DELAY = 80;
	public static final int BOMB_SERIAL_EXPLOSION_TIME_GAP = 500;
	public static final float JEWELGRID_STACK_JEWELS_WAIT = 1.5f;
	/**
	 * These two refresh values are long rather than float and are named in camel case, unlike the
	 * rest; the ticker value is 1 and the counter value is 100.
	 */
	public static final long CounterRefreshTime = 100;
	public static final long TickerRefreshTime = 1;
	public static final float DEFAULT_FLYTEXT_LIFETIME = 1f;
	public static final float HINT_FLY_BY = 40;
	/**
	 * Seed velocity equals the maximum at 55, and GRAVITY is 0.
	 */
	public static final float SEED_VELOCITY = 55;
	public static final float MAX_VELOCITY = 55;
	public static final float ACCELERATION_SEED = 1.5f;
	public static final float GRAVITY = 0;
	public static final float GRAVITY_BOUNCE_LENGTH = 5;	
	public static final float DIAGONAL_VELOCITY = 25;
	public static final int GRAVITY_ACTOR_RELEASE_TIMEOUT = 5000;
	/**
	 * MgParticleEffect.getAnimationQuality appends this to the full effect path, extension
	 * included: effects/fire.p becomes effects/fire.p_low, which is used only if that file exists.
	 */
	public static final String LOW_QUALITY_PARTICLE_ANIMATION_SUFFIX = "_low";
	/**
	 * It is compared with frames per second using strict less-than: at 19 fps the low variant is
	 * tried, at 20 or above it is not.
	 */
	public static final int LOW_QUALITY_PARTICLE_ANIMATION_THRESHOLD = 20;

	/**
	 * These are inner, non-static classes, yet they hold only string constants, which Java allows
	 * in inner classes, so no instance is needed to read them.
	 */
	public class JewelAction {
		/**
		 * JewelAction.SELF and BombAction.SELF hold the same string, so a plain string comparison
		 * cannot tell which group a value came from.
		 */
		public static final String SELF = "self";
		public static final String SHAKE = "shake";
		public static final String HINT = "hint";
	}
	public class BombAction {
		public static final String SELF = "self";
		public static final String EXPLODE = "explode";
	}
}
