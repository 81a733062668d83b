package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Callback that receives a Command together with the Item it was invoked on.
 */
public interface ItemCommandListener
{
    public abstract void commandAction (Command cmd, Item el);
}
