/*
 * Holds the sound constants. These are the names used to build the asset file paths, the ambient
 * pause choices and the background track lengths in milliseconds.
 */
package com.draviria.animaltown.sound;

import com.draviria.animaltown.util.Utility;

public class SoundConfig {
		
		public static final String BACKGROUND_MUSIC_PT1 = "background_music_pt1";
		public static final String BACKGROUND_MUSIC_PT2 = "background_music_pt2";
		
		public static boolean CAN_USE_SOUNDPOOL = true;
		
		/**
		 * Pauses in milliseconds, picked uniformly by AmbientSoundManager, so 3.5 s to 6.5 s in
		 * 0.5 s steps.
		 */
		public static final long[] AMBIENT_SOUNDS_PAUSE = {3500, 4000, 4500, 5000, 5500, 6000, 6500};
		
		public static final long BACKGROUND_MUSIC_PAUSE  = 00;
		
		public static enum BgSoundName {
			/**
			 * The value is the track length in milliseconds. BackgroundSoundManager uses it to
			 * decide when to switch, and the file name is the lowercased constant, e.g.
			 * sounds/bg1.mp3.
			 */
			BG1(38000),
			BG2(38000);
			
			private long lengthInMillis;
			
			BgSoundName(long millis) {
				lengthInMillis = millis;
			}
			
			public String getBgSoundName() {
				return Utility.toLowerCase(name());			
			}
			
			public long getMusicLength(){
				return lengthInMillis;
			}
		}
		
		public static enum AmbientSoundName {
			BEE, 
			BIRD, 
			CROW, 
			INSECT, 
			LARK
		}

		public static enum SoundName {
			ASSET_HARVEST,
			ASSET_FRAME_CONSTRUCT_HAPPYHARVEST,
			ASSET_COMPLETE, 
			BUTTON_TAP,
			DOOBER_COLLECT,
			DOOBER_DROP,
			POPUP_WINDOW_OPEN_CLOSE,
			BGS_EXPAND, 
			CROPS_TREES_PLANT,
			CROPS_TREES_WATER,
			CROPS_TREES_HARVEST,
			POPUP_CELEBRATE,
			EDIT_MODE_SELL_ITEM,
			BUTTON_USE_CHEER,
			HUD,
			ITEM_PLACE,
			CLEAR_CLUTTER,
			/**
			 * NO_SOUND gets no asset when loading, and play(SoundName) ignores it.
			 */
			NO_SOUND;
			
			public String getName() {
				return Utility.toLowerCase(name());
			}
		}
}
