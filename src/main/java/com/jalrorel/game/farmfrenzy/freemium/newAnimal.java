/*
 * A clickable shop strip on the farm that buys one of five animal kinds. addEvent turns a click
 * inside the strip into a slot index. addAnimal then applies the unlock and money rules, asks
 * farmSim to place the animal and takes its price. While game.CP_cardAnimal is positive the price
 * is halved, and each discounted buy uses one card. getInfoRender marks in render slots 3 to 7
 * which animals the player can currently pay for.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class newAnimal extends objFarm
{
    /**
     * Indexed by shop slot 0 to 4; render slots 3 to 7 mirror these entries.
     */
    public static int[] PRICE_ANIMAL = new int[]{ 100, 1000, 10000, 100, 100 };
    private int step;
    private farmSim farm;
    
    public newAnimal(int type, farmSim farm) {
        id = type;
        this.farm = farm;
        x = 0;
        y = 0;
        init();
    }

    public newAnimal(farmSim farm, byte[] b) {
        super(b);
        this.farm = farm;
        db = null;
        init();
    }

    /**
     * Sets neither farm nor render, so only the fields decoded by objFarm are filled.
     */
    public newAnimal(byte[] b) {
        super(b);
        db = null;
    }

    private void init() {
        // step is one slot's width, so the strip is five slots wide.
        dx = step = dConst.CS_NUM_43;
        dx *= 5;
        dy = dConst.CS_NUM_44;
        render = new int[10];
        render[0] = 8;
        render[1] = x;
        render[2] = y;

    }

    protected byte[] info() {
        byte[] b = {8};
        return b;
    }

    protected void addEvent() {
        // A click two and a half slot widths right of x gives slot 2, because integer division
        // truncates.
        int n = (farm.clickX
                - x)
                / step;
        addAnimal(n);
    }

    protected void addAnimal(int a) {
        // Slots 3 and 4 stay locked unless the matching accessNK entry is 2 or a subscription is
        // active; otherwise the unlock dialog opens and the farm pauses.
        if (game.PokupEnabled) {
            if (((a == 3)
                    && (game.accessNK[7] != 2)
                    && !game.isPodpiska)
                    || ((a == 4)
                    && (game.accessNK[8] != 2)
                    && !game.isPodpiska)) {
                game.dialUnlockCatDog = true;
                game.typeUnlock = a;
                gameMIDlet.Game.FarmSim.pause(true);
                return;
            }
        }
        if (a >= 0 && a < 5) {
            // With a card, half price is enough; for example, 600 money buys the 1000 animal only
            // while a card is held.
            if (farm.money >= PRICE_ANIMAL[a]
                    || ((farm.money >= (PRICE_ANIMAL[a] >> 1)) && game.CP_cardAnimal > 0)) {
                if (farm.addAnimal(a)) {
                    if (a == 3) {
                        GetResource.track("buypets", "unused", "/buypet", "1", new String[][]{{"nom", "1"}});
                    } else if (a == 4) {
                        GetResource.track("buypets", "unused", "/buypet", "2", new String[][]{{"nom", "2"}});
                    }
                    // The shift halves the price, so 10000 becomes 5000 and 100 becomes 50.
                    int cena = PRICE_ANIMAL[a];
                    if (game.CP_cardAnimal > 0) {
                        cena = cena >> 1;
                        game.CP_cardAnimal--;
                        if (game.CP_cardAnimal == 0) {
                            game.selectNK = 0;
                        }
                        game.saveProfile();
                    }
                    farm.money -= cena;
                    farmSim.addSound(7);
                    game.fullStatistic[1]++;
                    return;
                }
            } else if (game.levelState[2] != 0 && game.CP_cardAnimal <= 0) {
                if (a >= 0 && a < 3 && game.PokupEnabled) {
                    game.dial3card = true;
                    gameMIDlet.Game.FarmSim.pause(true);
                }
            }
        }
    }

    protected void next(int time) {
    }

    protected int[] getInfoRender() {
        for (int i = 0;
                i < PRICE_ANIMAL.length;
                i++) {
            render[i + 3] = farm.money >= PRICE_ANIMAL[i] ? 1 : 0;
            if (game.CP_cardAnimal > 0) {
                // When a card is held, this half-price test replaces the full-price result.
                render[i + 3] = farm.money >= (PRICE_ANIMAL[i] >> 1) ? 1 : 0;
            }
        }

        return render;
    }
}
