/*
 * Lists the two actions a contract task can track: starting and completing.
 */
package com.draviria.animaltown.db.quests;

public enum ContractActivityTaskType {
START,
COMPLETE
}
