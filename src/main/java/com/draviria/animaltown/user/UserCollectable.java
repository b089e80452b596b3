/*
 * Pairs a collectable id string with a count, plus a numeric id that the constructors leave at
 * zero.
 */
package com.draviria.animaltown.user;

public class UserCollectable {
    public int id;
    public String collectableId;
    public int count;

    public UserCollectable() {
    }

    public UserCollectable(String collectableId, int count) {
        this.collectableId = collectableId;
        this.count = count;
    }
}
