package com.draviria.db;

/**
 * The game as the shared services see it; the sync manager keeps it in Config.listener.
 */
public interface IGame {
}
