package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Piece of a picture stored in an atlas. The offset is fixed at construction, and the atlas
 * rectangle is set later by setOpisan.
 */
class  Kusok {

	int  atlasNom;
	int  dx, dy;                          // Смещение куска (от левого верхнего угла картинки)
	int x, y, w, h;                       // Координаты куска в куске атласа

	Kusok (int offsetX, int offsetY) {
		dx = offsetX;  dy = offsetY;                  // Привязка к абстрактной картинке
	}

	void setOpisan (int atlas, int left, int top, int width, int height) {
		atlasNom = atlas;  x = left;  y = top;  w = width;  h = height;   // Описание куска в атласе 
	}
}
