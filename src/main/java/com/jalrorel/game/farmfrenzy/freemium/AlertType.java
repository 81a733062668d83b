package com.jalrorel.game.farmfrenzy.freemium;

/**
 * MIDP alert type; Alert only stores it.
 */
public class AlertType {
}
