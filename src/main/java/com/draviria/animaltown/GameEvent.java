/*
 * Lists game events: zooming in, zooming out, and RON_PAM_WALK.
 */
package com.draviria.animaltown;

public enum GameEvent {
    ZOOM_IN,
    ZOOM_OUT,
    RON_PAM_WALK
}
