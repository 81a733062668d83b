/*
 * Holds an item identifier together with a boolean flag set at construction.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class Pokup {

	public boolean pur;
	public String pokupItemId;

	Pokup(boolean pur, String pokupItemId) {
				this.pur = pur;
				this.pokupItemId = pokupItemId;
			}
}
