/*
 * Holds a name, a taktov count and a Boolean zerkal, all three set by the only constructor.
 */
package com.jalrorel.game.farmfrenzy.freemium;

    class kadrZver {

        String name = "";
        Boolean zerkal = false;
        int taktov;

        kadrZver(String Name, int taktov, Boolean zerkal) {
            this.name = Name;
            this.zerkal = zerkal;
            this.taktov = taktov;
        }

    }
