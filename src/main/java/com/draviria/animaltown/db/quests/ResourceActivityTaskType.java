/*
 * Three fixed counting modes, with no fields or methods of their own.
 */
package com.draviria.animaltown.db.quests;

/**
 * What a resource or collectable task counts; constant names must match stored type text after
 * upper-casing.
 */
public enum ResourceActivityTaskType {
EARN,
SPEND,
POSSESS
}
