package com.bradetro.promotion;

/**
 * Handed to ICustomR.initMoPubView by the host; nothing is called on it yet.
 */
public interface MopubClickListener {
}
