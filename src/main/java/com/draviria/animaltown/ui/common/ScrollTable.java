/*
 * Contract for views that fill their item table from an untyped extra input.
 */
package com.draviria.animaltown.ui.common;

public interface ScrollTable {

    public void initializeItemsTable(Object extraInput);
}
