/*
 * Plain data holder for screen coordinates, an animation level and a condition byte.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class elMenuAnimMapShop
{
  int X;
  int Y;
  int animLvl;
  byte condition;
}
