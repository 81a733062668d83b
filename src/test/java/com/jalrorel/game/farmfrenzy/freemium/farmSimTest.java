package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class farmSimTest {
    private farmSim farm;
    private store st;

    /** A layout with one point per animation, 13 in animation 7, as a level file gives. */
    @Before
    public void setUp() throws Exception {
        kadr[][][] animaca = new kadr[41][1][];
        for (int i = 0; i < animaca.length; i++) {
            animaca[i][0] = new kadr[i == 7 ? 13 : 1];
            for (int j = 0; j < animaca[i][0].length; j++) {
                animaca[i][0][j] = new kadr();
                animaca[i][0][j].sX = 100 + 10 * j;
                animaca[i][0][j].sY = 100;
            }
        }
        Field f = Loader.class.getDeclaredField("animaca");
        f.setAccessible(true);
        f.set(null, animaca);
        farm = new farmSim(null, 1);
        farm.obj[0] = st = new store(farm, new int[] {300, 300});
    }

    private int count(int type) {
        int n = 0;
        for (objFarm o : farm.obj) {
            if (o instanceof animalExt && ((animalExt) o).type == type) n++;
        }
        return n;
    }

    @Test
    public void animalsNeedAFreeSlotAndTheTruckTakesTheCountSold() {
        for (int i = 0; i < 3; i++) assertTrue(farm.addAnimal(0));
        for (int i = 0; i < 2; i++) assertTrue(farm.addAnimal(1));
        farm.getAnimal(0, 2);
        assertEquals(1, count(0));
        assertEquals(2, count(1));
        int[] list = farm.getListProduct();
        assertEquals(1, list[10]);
        assertEquals(2, list[11]);

        while (farm.addAnimal(2)) { }
        int full = count(2);
        assertFalse(farm.addAnimal(2));
        assertEquals(full, count(2));
    }

    @Test
    public void productsGoToTheStoreOnlyWhileItHasRoom() {
        farm.addProduct(4, 50, 60);
        farm.addProduct(4, 70, 60);
        int first = farm.getProduct();
        int second = farm.getProduct();
        assertTrue(first > 0 && second > 0 && first != second);
        assertEquals(-1, farm.getProduct());

        farm.toStoreProd(first);
        assertNull(farm.obj[first]);
        assertEquals(1, st.list[4]);
        assertEquals(1, farm.getListProduct()[4]);

        // a second product of size 60 does not fit a level-1 store of 120
        farm.toStoreProd(second);
        assertTrue(farm.obj[second] instanceof product);
        assertEquals(1, st.list[4]);
        assertEquals(1, farm.tip);
    }

    @Test
    public void aBearIsChasedByOneAnimalAndFreesItWhenStored() {
        assertTrue(farm.addAnimal(3));
        assertTrue(farm.addAnimal(3));
        int cat = 1, cat2 = 2, bear = 3;
        farm.obj[bear] = new animalExt(bear, farm, 5, 0);

        animalExt chaser = (animalExt) farm.obj[cat];
        chaser.link = farm.searchBear(cat);
        assertEquals(bear, chaser.link);
        assertEquals(-1, farm.searchBear(cat2));

        farm.toStoreBear(bear);
        assertNull(farm.obj[bear]);
        assertEquals(1, st.list[9]);
        assertEquals(-1, chaser.link);
    }
}
