/*
 * Holds the user's daily-bonus timing state (last time the app was played, last time the bonus was
 * shown), a mini-game odds counter that only grows through incrementMiniGameOdds or is replaced by
 * setMiniGameOdds, and the list of reward items. The reward list starts empty and is filled only
 * when initializeDailyBonusItems loads it from AssetHelper.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DailyBonusItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDailyBonus {
    private long lastAppPlayedTime;
    private long lastBonusShowedTime;
    private int miniGameOdds = 0;


    public List<DailyBonusItem> rewards = new ArrayList<DailyBonusItem>();

    public UserDailyBonus(){
    }

    public UserDailyBonus(long _lastAppPlayedTime, long _lastBonusShowTime, int _miniGameOdds){
        this.lastAppPlayedTime = _lastAppPlayedTime;
        this.lastBonusShowedTime = _lastBonusShowTime;
        this.miniGameOdds = _miniGameOdds;
    }

    public void initializeDailyBonusItems() {
        rewards = AssetHelper.getDailyBonusItems();
    }

    public void setLastAppPlayedTime(long _lastAppPlayedTime){
        this.lastAppPlayedTime = _lastAppPlayedTime;
    }

    public long getLastAppPlayedTime(){
        return lastAppPlayedTime;
    }

    /**
     * Stores the new time and returns it, so callers can assign and use the value in one
     * expression.
     */
    public long setLastBonusShowedTime(long _lastBonusShowTime){
        this.lastBonusShowedTime = _lastBonusShowTime;
        return this.lastBonusShowedTime;
    }

    public long getLastBonusShowedTime(){
        return lastBonusShowedTime;
    }

    public void setMiniGameOdds(int _miniGameOdds){
        miniGameOdds = _miniGameOdds;
    }

    /**
     * Adds to the current odds rather than replacing them; a negative argument lowers them.
     */
    public void incrementMiniGameOdds(int incOdds){
        miniGameOdds +=incOdds;
    }

    public int getMiniGameOdd(){
        return miniGameOdds;
    }

    /**
     * Pairs a database resource with a quantity for one reward entry.
     */
    private class BonusRewards{
        DbResource.Resource resource;
        int quantity;

        public BonusRewards(DbResource.Resource _res, int _quantity){
            resource = _res;
            quantity = _quantity;
        }
    }
}
