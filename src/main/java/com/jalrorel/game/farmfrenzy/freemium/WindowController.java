/*
 * Lets a caller place, refresh and close a window, and query its position, size and anchor.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public interface WindowController
{
    void setPosition(int x, int y, int anchor);
    void refresh();
    void close();
    int getX();
    int getY();
    int getWidth();
    int getHeight();
    int getAnchor();
}
