package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Fields are package-private and default to zero until assigned.
 */
class kadr {
    int sNum;           // Номер смещения
    int sX;         // Точка отрисовки по X
    int sY;         // Точка отрисовки по Y
    byte sCol;	    // Цвет тени
}
