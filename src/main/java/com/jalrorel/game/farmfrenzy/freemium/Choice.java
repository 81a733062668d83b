package com.jalrorel.game.farmfrenzy.freemium;

/**
 * MIDP choice type; ChoiceGroup implements it.
 */
public interface Choice {
}
