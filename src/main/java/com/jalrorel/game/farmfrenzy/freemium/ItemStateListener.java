package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Callback told which Item changed; Item.notifyStateChanged() calls it through the item's
 * container.
 */
public interface ItemStateListener
{
    void itemStateChanged (Item item);
}
