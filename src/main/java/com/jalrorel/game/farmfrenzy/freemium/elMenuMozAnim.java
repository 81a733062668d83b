/*
 * Plain data holder for X and Y coordinates and an sNum value.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class elMenuMozAnim
{
  int X;
  int Y;
  int sNum;
}
