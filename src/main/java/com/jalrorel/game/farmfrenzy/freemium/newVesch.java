/*
 * A three-button bar for the bear mode. A click in the 420-wide strip picks button 0, 1 or 2. If
 * the player still has that item and its cooldown has passed, the handler stamps the use time in
 * medvedSim's static field. It then calls ubratMedvedi with 2, 4 or 6, uses one item, saves the
 * profile and queues animation 6, 7 or 8. The cooldown length comes from column 1 of the medvedi_v
 * table row for the current medvedLevel.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class newVesch extends objFarm {

    /**
     * Three buttons of 140 give the 420 set as dx.
     */
    private static final int step = 140;
    private medvedSim medved;

    public newVesch(final int type, medvedSim med) {
        id = type;
        medved = med;
        x = 428;
        y = 607;
        init();
    }

    private void init() {
        dx = 420;
        dy = 145;
        render = new int[10];
        render[0] = 1;
        render[1] = x;
        render[2] = y;

    }

    protected byte[] info() {
        final byte[] b = {1};
        return b;
    }

    protected void addEvent() {
        // For example, clickX 600 gives (600 - 428) / 140 = 1, the second button.
        final int n = (medved.clickX - x) / step;

        if (n == 0) {
            if (game.CP_LA_ve0kol > 0) {
                // A zero stamp means the item was never used; otherwise the stored time plus the
                // cooldown must be earlier than now.
                if (medvedSim.ve0TM == 0 || (medvedSim.ve0TM + medvedSim.medvedi_v0[medvedSim.medvedLevel][1]) < System.currentTimeMillis()) {
                    medvedSim.ve0TM = System.currentTimeMillis();
                    medved.ubratMedvedi(2);
                    game.CP_LA_ve0kol--;
                    // The profile is saved right after the count drops, so the spent item stays
                    // spent.
                    game.saveProfile();
                    medved.addAnimation(new int[]{6, 640, 376, 0});
                }
            }
        } else if (n == 1) {
            if (game.CP_LA_ve1kol > 0) {
                if (medvedSim.ve1TM == 0 || (medvedSim.ve1TM + medvedSim.medvedi_v1[medvedSim.medvedLevel][1]) < System.currentTimeMillis()) {
                    medvedSim.ve1TM = System.currentTimeMillis();
                    medved.ubratMedvedi(4);
                    game.CP_LA_ve1kol--;
                    game.saveProfile();
                    medved.addAnimation(new int[]{7, 640, 376, 0});
                }
            }
        } else if (n == 2) {
            if (game.CP_LA_ve2kol > 0) {
                if (medvedSim.ve2TM == 0 || (medvedSim.ve2TM + medvedSim.medvedi_v2[medvedSim.medvedLevel][1]) < System.currentTimeMillis()) {
                    medvedSim.ve2TM = System.currentTimeMillis();
                    medved.ubratMedvedi(6);
                    game.CP_LA_ve2kol--;
                    game.saveProfile();
                    medved.addAnimation(new int[]{8, 640, 376, 0});
                }
            }
        }

    }

    protected void next(final int time) {
    }

    protected int[] getInfoRender() {
        return render;
    }
}
