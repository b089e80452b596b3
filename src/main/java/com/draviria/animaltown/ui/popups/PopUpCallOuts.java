/*
 * Static entry points that open popups through PopupGroup. Most methods look the popup up by its
 * WidgetId and call activate on a registered instance, and build and add a new one only when none
 * is found, so repeated calls reuse the same popup. The bonus popup is the exception to that
 * pattern: it is registered hidden at once and shown by a one-shot timer task five seconds later,
 * posted to the render thread. Many deprecated methods build their popup from fixed sample data
 * such as hard-coded rewards, asset names or quest ids. Most construction branches catch any
 * exception and print it, in which case nothing is added.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.ExpiredQuestPopUp;
import com.draviria.animaltown.ui.quest.LimitedTimeQuestPopUp;
import com.draviria.animaltown.ui.quest.QuestCompletePopup;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.ui.quest.QuestIntroPopup;
import com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp;
import com.draviria.animaltown.ui.xpromo.XpromoThanksPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.util.CrossPromoGame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Entry points for opening various popups.
 * <p/>
 * <i><b>DO NOT ADD ANY OTHER FUNCTIONALITY HERE</b></i>
 */
public class PopUpCallOuts
{
    /**
     * Registers the bonus popup in a deactivated state, then schedules a one-shot task on the
     * shared game timer that shows it. Because the popup is registered before the task can fire,
     * showBonus finds it by id and re-activates it instead of building a second one.
     */
    public static void initializeBonusPopUpTimer(){

		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				try{
					// The popup is shown on the render thread, between two frames.
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							showBonus();
						}
					});
					// Cancelling marks this task as finished, and purge removes cancelled tasks
					// from the shared timer's queue so they do not pile up across calls.
					cancel();
					KiwiGame.getTimerObject().purge();
				}catch (Exception e)
				{
					// The exception is printed here so it does not escape run() into the timer's
					// thread.
					e.printStackTrace();
				}
			}
		};
		// Must come before scheduling, so the popup exists when the task looks it up.
		createBonusPopUp();
		// The delay is in milliseconds: 5 * 1000 = 5000 ms, or five seconds.
		KiwiGame.getTimerObject().schedule(timerTask,(long)(5*1000));

	}

	/**
	 * Adding and then deactivating leaves the popup findable under its WidgetId but hidden until
	 * showBonus activates it.
	 */
	private static void createBonusPopUp(){
		BonusPopUp popUp = new BonusPopUp();
		PopupGroup.addPopUp(popUp);
		popUp.deactivate();
	}

	/**
	 * The fallback covers calls made without the timer setup: a fresh bonus popup is built and
	 * added, and it is shown without an explicit activate.
	 */
	public static void showBonus(){
		BonusPopUp popUp = ((BonusPopUp) PopupGroup.findPopUp(WidgetId.BONUS_POPUP));
		if (popUp != null) {
			popUp.activate();
			return;
		}
		BonusPopUp newpopUp = new BonusPopUp();
		PopupGroup.addPopUp(newpopUp);
	}

    /**
     * News items are read from User.userDailyNews only when the popup is first built, so a
     * re-activated popup keeps the items it was created with.
     */
    public static void showNews() {
			NewsPopUp popup = ((NewsPopUp) PopupGroup.findPopUp(WidgetId.NEWS_POPUP));
			if (popup != null) {
				popup.activate();
			} else {
				try {
					NewsPopUp newsPopUp = new NewsPopUp(User.userDailyNews.getNewsItems());
					PopupGroup.addPopUp(newsPopUp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    }

    public static void showSettings() {
        SettingsPopUp popUp = (SettingsPopUp) PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP);
        if(popUp != null){
            popUp.activate();
        } else {
            SettingsPopUp settingsPopUp = new SettingsPopUp();
            PopupGroup.addPopUp(settingsPopUp);
        }
    }
    /**
     * Returns false both when no settings popup has been created yet and when one exists but its
     * visible flag is off.
     */
    public static boolean isSettingsActive(){
        SettingsPopUp popUp = (SettingsPopUp) PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP);
        return popUp != null && popUp.visible;
    }

	/**
	 * Does nothing if the settings popup was never created.
	 */
	public static void stashSettings(){
		SettingsPopUp popUp = ((SettingsPopUp) PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP));
		if (popUp != null)
			popUp.stash();
	}

    @Deprecated
    public static void showHappy() {
        HappinessPopUp popUp = (HappinessPopUp) PopupGroup.findPopUp(WidgetId.HAPPINESS_POPUP);
        if(popUp != null) {
            popUp.activate();
        } else {
            try {
                // Sample rewards of 10 crystal and 10 silver, used only the first time the popup
                // is built.
                Map<DbResource.Resource, Integer> rewards = new HashMap<>();
                rewards.put(DbResource.Resource.CRYSTAL, 10);
                rewards.put(DbResource.Resource.SILVER, 10);

                PopupGroup.addPopUp(new HappinessPopUp(rewards));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static void showXpPopUp() {
        XpPopUp popUp = (XpPopUp) PopupGroup.findPopUp(WidgetId.XP_POPUP);
        if(popUp != null){
            popUp.activate();
        } else {
            try {
                // Sample data: 10 each of gold, crystal and silver, every asset in the "houses"
                // category as unlocks, and the level with id 1001. The second constructor argument
                // is passed as null.
                Map<DbResource.Resource, Integer> rewards = new HashMap<>();
                rewards.put(DbResource.Resource.GOLD, 10);
                rewards.put(DbResource.Resource.CRYSTAL, 10);
                rewards.put(DbResource.Resource.SILVER, 10);

                List<Asset> unlocks = AssetHelper.getAssetsForCategory("houses");
                Level level = AssetHelper.getLevel(1001);
                PopupGroup.addPopUp(new XpPopUp(rewards, null, unlocks, level));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static void showLionPopUp() {
        InspectableAssetPopup popUp = (InspectableAssetPopup) PopupGroup.findPopUp(WidgetId.INSPECTABLE_ASSET_POPUP);
        if(popUp != null){
            popUp.activate();
        } else {
            try {
                // A fixed asset id is used, so this always inspects the same asset.
                Asset asset = AssetHelper.getAsset("lion_statue");
                PopupGroup.addPopUp(new InspectableAssetPopup(asset));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static void showQuestCompletePopUp() {
        QuestCompletePopup popUp = (QuestCompletePopup) PopupGroup.findPopUp(WidgetId.QUEST_COMPLETE_POPUP);
        if(popUp != null){
            popUp.activate();
        } else {
            try {
                // The quest comes from a fixed id, and the popup is built from it only when no
                // quest-complete popup is registered yet.
                Quest quest = AssetHelper.getInstance(Quest.class, "01_dummy");
                PopupGroup.addPopUp(new QuestCompletePopup(quest));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static void showQuestIntroPopUp() {
        QuestIntroPopup popUp = (QuestIntroPopup) PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP);
        if(popUp != null){
            popUp.activate();
        } else {
            try {
                Quest quest = AssetHelper.getInstance(Quest.class, "01_dummy");
                // Same fixed quest as the quest-complete popup, passed with the flag set to true.
                PopupGroup.addPopUp(new QuestIntroPopup(quest, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showFueIntroPopUp(){
    	FUEIntroPopUp introPopUp = (FUEIntroPopUp) PopupGroup.findPopUp(WidgetId.WELCOME_SCREEN_POP_UP);
    	if(introPopUp != null){
    		introPopUp.activate();
    	} else {
    		PopupGroup.addPopUp(new FUEIntroPopUp());
    	}
    }

    @Deprecated
    public static void showCitizenPopUp() {
        // Intentionally empty, so calls have no effect.
        return;
    }

	@Deprecated
	public static void showGameUpdateOptionalPopup()
	{
		GameUpdateOptionalPopup popUp = (GameUpdateOptionalPopup) PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
		if(popUp != null)
		{
			popUp.activate();
		}
		else
		{
			PopupGroup.addPopUp(new GameUpdateOptionalPopup());
		}
	}

	@Deprecated
	public static void NotEnoughHappinessPopup()
	{
		NotEnoughHappinessPopup popUp = (NotEnoughHappinessPopup) PopupGroup.findPopUp(WidgetId.NOT_ENOUGH_HAPPINESS_POPUP);
		if(popUp != null)
		{
			popUp.activate();
		}
		else
		{
			PopupGroup.addPopUp(new NotEnoughCoolnessPopup(false));
		}
	}

	/**
	 * Shows a generic popup only if a popup with same WidgetId has not been instantiated
	 * or activates instantiated one.
	 *
	 * This makes popup a singleton incl. in the sense that only one popup of each widget id
	 * can be shown in the stage.
	 *
	 * @param clazz Kind of popup to be created if needed
	 * @param id WidgetId of popup
	 * @param <T> Implicit
	 */
	@Deprecated
	public static <T extends PopUp> void showGenericPopup(Class<T> clazz, WidgetId id) {
		T popup = (T) PopupGroup.findPopUp(id);
		if (popup != null)
			popup.activate();
		else {
			try {
				// Needs an accessible no-argument constructor on clazz; if creation fails, the
				// trace is printed and the method returns without adding anything.
				popup = clazz.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			PopupGroup.addPopUp(popup);
		}
	}

	@Deprecated
	public static void NewHelperPopUp() {
        NewAnimalHelperPopup popUp = (NewAnimalHelperPopup) PopupGroup.findPopUp(WidgetId.NEW_ANIMAL_HELPER_POPUP);
        if(popUp != null){
            popUp.activate();
        } else {
            // The helper is looked up by a fixed id and paired with a null second argument.
            Helper helper = AssetHelper.getHelper("edward");
			PopupGroup.addPopUp(new NewAnimalHelperPopup(helper, null));
        }
	}

	@Deprecated
	public static void NewXpromoPopUp() {
		// Only re-activates an existing popup; nothing is created when none is registered under
		// this id.
		LaunchXpromoPopUp popUp = (LaunchXpromoPopUp) PopupGroup.findPopUp(WidgetId.XPROMO_NEW_GAME_POPUP);
		if(popUp != null){
			popUp.activate();
		}
	}

	@Deprecated
	public static void XpromoThanksPopUp() {
		XpromoThanksPopUp popUp = (XpromoThanksPopUp) PopupGroup.findPopUp(WidgetId.XPROMO_NEW_GAME_POPUP);
		if(popUp != null){
			popUp.activate();
		} else {
			// The cross-promo game is fetched by a fixed id, and the popup is added only when that
			// lookup returns non-null.
			CrossPromoGame crossPromoGame = AssetHelper.getInstance(CrossPromoGame.class, 4);
			if( crossPromoGame != null){
				PopupGroup.addPopUp(new XpromoThanksPopUp(crossPromoGame, 3));
			}
		}
	}

	@Deprecated
	public static void limitedQuestPopUp() {
		LimitedTimeQuestPopUp popUp = (LimitedTimeQuestPopUp) PopupGroup.findPopUp(WidgetId.LIMITED_TIME_QUEST_POPUP);
		if(popUp != null){
			popUp.activate();
		} else {
			// The popup is added only when the fixed quest id resolves; otherwise the call does
			// nothing.
			Quest quest = AssetHelper.getInstance(Quest.class, "260_first_things");
			if(quest != null){
					PopupGroup.addPopUp(new LimitedTimeQuestPopUp(quest));
			}
		}
	}

	@Deprecated
	public static void showGuidedNarrationContainer() {
		// The narration container is built on every call but attached only to a newly created
		// blank popup. A registered popup is re-activated with whatever content it already holds.
		GuidedTaskNarrationContainer gnc = new GuidedTaskNarrationContainer(KiwiGame.getSkin());
		FullscreenBlankPopup popUp = (FullscreenBlankPopup) PopupGroup.findPopUp(WidgetId.FULL_SCREEN_POPUP);
		if (popUp != null) {
			popUp.activate();
		}
		else {
			PopUp popup = new FullscreenBlankPopup();
			gnc.setNarrator("bounty_hunter");
			popup.addActor(gnc);
			PopupGroup.addPopUp(popup);
		}
	}

	@Deprecated
	public static void expiredQuestPopUp() {
		ExpiredQuestPopUp popUp = (ExpiredQuestPopUp) PopupGroup.findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
		if(popUp != null){
			popUp.activate();
		} else {
			// Shares the fixed quest id with limitedQuestPopUp, and builds the popup's quest icon
			// with the game skin.
			Quest quest = AssetHelper.getInstance(Quest.class, "260_first_things");
			if(quest != null){
				PopupGroup.addPopUp(new ExpiredQuestPopUp(quest, new QuestIcon(quest, KiwiGame.getSkin())));
			}
		}
	}
}
