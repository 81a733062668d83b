/*
 * Plain data holder for a text item's anchor, id, font bytes, position and width.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class eleMenuTxt
{
  byte ancor;
  int id;
  byte stringF;
  byte typeF;
  int posX;
  int posY;
  int widthF;

  byte font;
}
