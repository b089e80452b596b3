/*
 * Lists the lifecycle states of a quest and converts them to and from lowercase names.
 */
package com.draviria.animaltown.db.quests;

import com.draviria.animaltown.util.Utility;

public enum QuestStatus {
    NONINITIALIZED,
    INITIALIZED,
    PRE_ACTUAL_START,
    ACTIVATED,
    PRE_ACTIVATED,
    COMPLETED,
    USER_EXPIRED,
    READY_FOR_ACTUAL_EXPIRY,
    FORCE_ACTIVATED,
    ACTUAL_EXPIRED;

    public static QuestStatus getValue(String name) {
        // Input is upper-cased before lookup; a name that matches no constant throws
        // IllegalArgumentException from valueOf.
        return valueOf(Utility.toUpperCase(name));
    }

    public String getName() {
        return Utility.toLowerCase(name());
    }

}
