/*
 * Plain holder for a menu's animation, element and text arrays.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class menu {
    elMenuMozAnim[] menuAnim;
    elMenuMozAnim[] menuMoz;
    eleMenuTxt[] menuTxt;
    int[] uprav;
}
