/*
 * A single method for widgets that defer building, called by whatever decides they are needed.
 */
package com.draviria.animaltown.ui.common;

/**
 * A widget that builds its content only when it is first needed, e.g. when scrolled into view.
 */
public interface LazyLoader {
	void lazyInitialize();
}
