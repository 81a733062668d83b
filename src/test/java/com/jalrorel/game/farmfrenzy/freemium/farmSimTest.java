/*
 * Robolectric tests of the farm level on the running app: the well and field, buying animals, a
 * hen's egg reaching the store, the locked-dogs dialog, the truck's video, winning and losing,
 * board points, leaving through the pause menu and coming back, store upgrades, the endless mode,
 * store room, the truck's pages and the bear. setUp launches the app once and waits for it to
 * leave the start mode. Then, holding the game's lock, it resets progress to only the first level
 * open and starts that level, keeping the level and its store in fields. The tests have no fixed
 * order, so each relies on that reset rather than on an earlier test.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.unity3d.ads.UnityAds;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The farm level on the running app: each test starts level 1 as the map's tap does and holds the
 * game's lock, so the loop does not move the level under it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class farmSimTest {
    /**
     * Launched by the first setUp and kept for every later test.
     */
    private static ActivityController<? extends Activity> app;
    /**
     * g is the game instance that setUp locks on, farm the running level and st the store in slot
     * 0 of its objects.
     */
    private game g;
    private farmSim farm;
    private store st;

    @Before
    public void setUp() throws Exception {
        if (app == null) {
            app = Play.launch();
        }
        // Waits up to about 30 s for init0 to end and the start mode to be left; the menu does not
        // need to be reached.
        for (int i = 0; i < 300 && !(game.init0ended && game.mode != ScreenCanvas.MODE_START); i++) {
            Play.waitFor(0.1);
        }
        g = gameMIDlet.Game;
        synchronized (g) {
            // Only level 0 is open and nothing is kept, so startLevel begins a fresh level 0
            // rather than a kept game.
            Arrays.fill(game.levelState, (byte) 0);
            game.levelState[0] = 1;
            game.CP_Max_Level = 0;
            game.gameData = null;
            game.isNowStartNolimit = false;
            game.PokupEnabled = false;
            game.CP_cardAnimal = 0;
            g.startLevel(0);
            farm = g.FarmSim;
            st = (store) farm.obj[0];
        }
    }

    /**
     * Counts animals of one type among the level's objects; empty slots fail the instanceof and
     * are skipped.
     */
    private int count(int type) {
        int n = 0;
        for (objFarm o : farm.obj) {
            if (o instanceof animalExt && ((animalExt) o).type == type) n++;
        }
        return n;
    }

    @Test
    public void aLevelStartsWithItsFieldAndShowsIt() throws Exception {
        assertEquals(ScreenCanvas.MODE_GAME, game.mode);
        assertTrue(farm.obj[0] instanceof store);
        assertTrue(farm.obj[2] instanceof well);
        assertTrue(farm.obj[4] instanceof car);
        assertTrue(farm.obj[6] instanceof grass);
        assertTrue(farm.obj[7] instanceof newAnimal);
        // Level 1 begins with two type-0 animals and 250 money.
        assertEquals(2, count(0));
        assertEquals(250, farm.money);
        Bitmap b = Play.shot();
        HashSet<Integer> colours = new HashSet<Integer>();
        for (int y = 0; y < b.getHeight(); y += 8) {
            for (int x = 0; x < b.getWidth(); x += 8) {
                colours.add(b.getPixel(x, y));
            }
        }
        // More than eight distinct sampled colours shows the field was drawn rather than a flat
        // fill.
        assertTrue("field painted, colours: " + colours.size(), colours.size() > 8);
    }

    @Test
    public void theWellWatersTheFieldUntilItRunsDryThenIsFilledForItsPrice() {
        synchronized (g) {
            grass gr = (grass) farm.obj[6];
            well w = (well) farm.obj[2];
            // Five taps on the field at (640, 430) each leave tip at -1, with no warning shown.
            for (int i = 0; i < 5; i++) {
                farm.click(640, 430);
                assertEquals(-1, farm.tip);
            }
            // Four 50 ms ticks make the grass grow while the well is used up, timeWorked reaching
            // 0.
            for (int i = 0; i < 4; i++) gr.next(50);
            assertTrue(gr.all > 0);
            assertEquals(0, w.timeWorked);
            int all = gr.all;
            // A sixth tap sets tip 0 and the grass no longer grows, so the well is dry.
            farm.click(640, 430);
            assertEquals(0, farm.tip);
            for (int i = 0; i < 4; i++) gr.next(50);
            assertEquals(all, gr.all);

            // Tapping the well costs 19 (250 to 231), and a tick of 3001 ms brings timeWorked to
            // 3000.
            farm.click(w.x + 10, w.y + 10);
            assertEquals(250 - 19, farm.money);
            w.next(3001);
            assertEquals(3000, w.timeWorked);
        }
    }

    @Test
    public void theFirstLevelTeachesPlantingThenPicking() {
        synchronized (g) {
            // Cleared lessons make the level start at tutorial text 48; one field tap and a
            // process step mark lesson 0 and move to text 49.
            Arrays.fill(game.lessons, (byte) 0);
            g.startLevel(0);
            farm = g.FarmSim;
            assertEquals(48, farm.strN);
            farm.click(640, 430);
            farm.process();
            assertEquals(1, game.lessons[0]);
            assertEquals(49, farm.strN);
        }
    }

    @Test
    public void anAnimalBoughtCostsItsPriceAndIsRefusedWithoutTheMoney() {
        synchronized (g) {
            // One purchase costs 100, so 150 goes to 50, and a second purchase with 50 is refused
            // with no animal added.
            farm.money = 150;
            objFarm shop = farm.obj[7];
            farm.click(shop.x + 10, shop.y + 10);
            assertEquals(3, count(0));
            assertEquals(50, farm.money);
            farm.click(shop.x + 10, shop.y + 10);
            assertEquals(3, count(0));
            assertEquals(50, farm.money);
        }
    }

    @Test
    public void aFedHenLaysAnEggThatATapSendsToTheStore() {
        synchronized (g) {
            grass gr = (grass) farm.obj[6];
            // Every grass point is set to 32, so there is food wherever the hen walks.
            for (int[] row : gr.point) Arrays.fill(row, 32);
            // one hen: two fed alike lay at once, and a tap takes the egg drawn on top
            farm.getAnimal(0, 1);
            farm.pause(false);
            int eggs = 0;
            // Runs up to 400 steps with 25 ms sleeps, about 10 s, until a product appears.
            for (int t = 0; t < 400 && eggs == 0; t++) {
                farm.process();
                for (objFarm o : farm.obj) {
                    if (o instanceof animalExt) ((animalExt) o).z = 0;
                }
                try { Thread.sleep(25); } catch (InterruptedException e) { }
                for (objFarm o : farm.obj) {
                    if (o instanceof product) eggs++;
                }
            }
            // getProduct gives the slot of a product, which must be type 6; tapping it and one
            // process step empty the slot and count it in both the store and collected.
            int slot = farm.getProduct();
            assertTrue(slot != -1);
            assertEquals(6, ((product) farm.obj[slot]).type);
            farm.click(farm.obj[slot].x + 5, farm.obj[slot].y + 5);
            farm.process();
            assertNull(farm.obj[slot]);
            assertEquals(1, st.list[6]);
            assertEquals(1, farm.collected[6]);
        }
    }

    @Test
    public void theLockedDogsDialogLeadsToThePetOfferOnTheMap() {
        synchronized (g) {
            game.PokupEnabled = true;
            objFarm shop = farm.obj[7];
            // The tap three fifths across the shop's width opens dialUnlockCatDog when
            // PokupEnabled is set.
            farm.click(shop.x + shop.dx * 3 / 5 + 5, shop.y + 10);
            assertTrue(game.dialUnlockCatDog);
            // clickMenu returns the button under the point, stored in touch_flash as a press would
            // be, and releasedCalc then acts on it as a release.
            game.touch_flash = farm.clickMenu(640, 490);
            farm.releasedCalc();
            assertFalse(game.dialUnlockCatDog);
            // kotTime must lie in the future and no more than KOT_TIME away.
            long left = HCLib.getGlobalProperty("kotTime", 0L) - System.currentTimeMillis();
            assertTrue(left > 0 && left <= leftPanel.KOT_TIME);
            // Back on the map the next dialog must be KN_KOT; it is closed so later tests start
            // without it.
            farm.toMap();
            leftPanel.openNextDial();
            assertEquals(leftPanel.KN_KOT, leftPanel.getActiveDial());
            leftPanel.closeDialOnback();
        }
    }

    @Test
    public void theLevelGoesOnWhenTheTrucksVideoEndsWatchedOrNot() throws Exception {
        synchronized (g) {
            // Each completion state of the video is tried: the level is paused, the callback for
            // placement "4" comes, and the level's time must advance on the next step.
            for (UnityAds.UnityAdsShowCompletionState end : UnityAds.UnityAdsShowCompletionState.values()) {
                farm.pause(true);
                game.fyber.onUnityAdsShowComplete("4", end);
                long time = farm.currentTime;
                Thread.sleep(5);
                farm.process();
                assertTrue(farm.currentTime > time);
            }
        }
    }

    @Test
    public void aWonLevelOpensTheNextAndStoresItsStarsAndARunOutOneIsLost() {
        synchronized (g) {
            farm.pause(false);
            // Four of product 6 collected and one more type-0 animal let one process step end the
            // level as won, isEndGame 1.
            farm.collected[6] = 4;
            farm.addAnimal(0);
            farm.process();
            assertEquals(1, farm.isEndGame);
            // The won level's state becomes 4, and the next level opens with state 1 and
            // CP_Max_Level 1.
            assertEquals(4, game.levelState[0]);
            assertEquals(1, game.levelState[1]);
            assertEquals(1, game.CP_Max_Level);
            assertTrue(game.levelScore[0] > 0);
            assertTrue(game.pobedili);
            // The button at (640, 490) is OK, and releasing it leaves the level, so FarmSim
            // becomes null.
            game.touch_flash = farm.clickMenu(640, 490);
            assertEquals(farmSim.TOUCH_OK, game.touch_flash);
            farm.releasedCalc();
            assertNull(g.FarmSim);

            g.startLevel(1);
            farm = g.FarmSim;
            farm.pause(false);
            // Time past 300 s ends level index 1 as lost, isEndGame 2, and the next level stays
            // closed.
            farm.currentTime = 300 * 1000 + 1;
            farm.process();
            assertEquals(2, farm.isEndGame);
            assertEquals(1, game.levelState[1]);
            assertEquals(0, game.levelState[2]);
        }
    }

    @Test
    public void aWonLevelMovesItsBoardPointsIntoTheRunningBoardOnce() {
        synchronized (g) {
            // the boards event of type 1, from level 1 on, a day each side of now
            SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy,HH.mm", Locale.US);
            HCLib.setGlobalProperty("cascade_event_lvl_start", 1);
            HCLib.setGlobalProperty("cascade_event_type", 1);
            // 86400000 ms is one day, so the event runs from yesterday to tomorrow.
            HCLib.setGlobalProperty("cascade_event_start", f.format(new Date(System.currentTimeMillis() - 86400000L)));
            HCLib.setGlobalProperty("cascade_event_end", f.format(new Date(System.currentTimeMillis() + 86400000L)));
            doski.refreshEvent(true);
            int before = doski.doskaItogo[0];
            // win moves the 20 level points into doskaItogo[0] and zeroes doskaOchkiLvl, so going
            // to the map adds nothing more; the active dialog is then 5.
            doski.doskaOchkiLvl = 20;
            farm.win();
            assertEquals(before + 20, doski.doskaItogo[0]);
            assertEquals(0, doski.doskaOchkiLvl);
            farm.toMap();
            assertEquals(before + 20, doski.doskaItogo[0]);
            assertEquals(5, leftPanel.getActiveDial());
        }
    }

    @Test
    public void backOpensThePauseMenuAndALevelLeftComesBackWithItsObjects() {
        synchronized (g) {
            // The level is changed in several ways (a field tap, a type-6 product, a type-1
            // animal, money 77) so the check after returning covers each of them.
            farm.click(640, 430);
            farm.addProduct(6, 500, 400);
            farm.addAnimal(1);
            farm.money = 77;
            g.keyBack();
            assertTrue(farm.isMenu);
            // In the pause menu the point (640, 435) is TOUCH_MENU + 2, whose release leaves the
            // level and keeps it in gameData.
            game.touch_flash = farm.clickMenu(640, 435);
            assertEquals(farmSim.TOUCH_MENU + 2, game.touch_flash);
            farm.releasedCalc();
            assertNull(g.FarmSim);
            assertNotNull(game.gameData);

            // Starting the same level again must restore the money, the class in every slot, grass
            // rows 0 to 9 and the well's timeWorked.
            g.startLevel(0);
            farmSim back = g.FarmSim;
            assertEquals(77, back.money);
            for (int i = 0; i < farm.obj.length; i++) {
                assertEquals(farm.obj[i] == null ? null : farm.obj[i].getClass(), back.obj[i] == null ? null : back.obj[i].getClass());
            }
            for (int i = 0; i < 10; i++) {
                assertArrayEquals(((grass) farm.obj[6]).point[i], ((grass) back.obj[6]).point[i]);
            }
            assertEquals(((well) farm.obj[2]).timeWorked, ((well) back.obj[2]).timeWorked);

            // another level drops what was kept
            g.startLevel(1);
            assertNull(game.gameData);
            // Level index 1 starts fresh, with 300 money and gameData cleared.
            assertEquals(300, g.FarmSim.money);
        }
    }

    @Test
    public void anUpgradeIsConfirmedBeforeItIsPaidAndRefusedWithoutTheMoney() {
        synchronized (g) {
            farm.money = 1000;
            farm.obj[1].next(0);
            // With 1000 money the tap only raises the confirmation, isPay 1, and the store stays
            // at level 1 until the yes at (540, 454).
            farm.click(farm.obj[1].x + 5, farm.obj[1].y + 5);
            assertEquals(1, game.isPay);
            assertEquals(1, st.level);
            game.touch_flash = farm.clickMenu(540, 454);
            assertEquals(farmSim.TOUCH_YES, game.touch_flash);
            farm.releasedCalc();
            assertEquals(-1, game.isPay);
            assertEquals(2, st.level);
            // The upgrade to level 2 costs 300 (1000 to 700) and closes the dialog.
            assertEquals(700, farm.money);

            // With 100 money the same tap raises no dialog and leaves the store at level 2.
            farm.money = 100;
            farm.obj[1].next(0);
            farm.click(farm.obj[1].x + 5, farm.obj[1].y + 5);
            assertEquals(-1, game.isPay);
            assertEquals(2, st.level);
        }
    }

    @Test
    public void theEndlessModeStaysClosedUntilTheLastLevelOpens() {
        synchronized (g) {
            // Level 70 open is not enough: the endless mode opens only once level 70 is won.
            game.CP_Max_Level = 70;
            game.levelState[70] = 1;
            assertFalse(game.isOpenNoLimitMode());
            g.startLevel(70);
            g.FarmSim.pause(false);
            g.FarmSim.win();
            assertTrue(game.isOpenNolimit);
            g.startNolimit();
            farm = g.FarmSim;
            assertTrue(game.isNowStartNolimit);
            farm.pause(false);
            // Even at 10,000 s the endless level has not ended, isEndGame -1.
            farm.currentTime = 10000 * 1000;
            farm.process();
            assertEquals(-1, farm.isEndGame);
        }
    }

    @Test
    public void productsGoToTheStoreOnlyWhileItHasRoom() {
        synchronized (g) {
            farm.addProduct(4, 50, 60);
            farm.addProduct(4, 70, 60);
            // Three calls give the two slots in turn and then -1; slot 0 holds the store, so a
            // product's slot is above 0.
            int first = farm.getProduct();
            int second = farm.getProduct();
            assertTrue(first > 0 && second > 0 && first != second);
            assertEquals(-1, farm.getProduct());

            farm.toStoreProd(first);
            assertNull(farm.obj[first]);
            assertEquals(1, st.list[4]);
            // getListProduct reports the store's count for type 4.
            assertEquals(1, farm.getListProduct()[4]);

            // a second product of size 60 does not fit a level-1 store of 120
            farm.toStoreProd(second);
            assertTrue(farm.obj[second] instanceof product);
            assertEquals(1, st.list[4]);
            // tip 1 is the warning shown when the store refuses the product, which stays in its
            // slot.
            assertEquals(1, farm.tip);
        }
    }

    @Test
    public void theTruckTakesTheCountOfAnimalsSold() {
        synchronized (g) {
            // After two type-1 animals are added and one type-0 removed, getListProduct counts
            // animals at index 10 plus the type: list[10] is 1 and list[11] is 2.
            farm.addAnimal(1);
            farm.addAnimal(1);
            farm.getAnimal(0, 1);
            assertEquals(1, count(0));
            assertEquals(2, count(1));
            int[] list = farm.getListProduct();
            assertEquals(1, list[10]);
            assertEquals(2, list[11]);
            // Type-2 animals are added until addAnimal returns false; one more try must change
            // nothing.
            while (farm.addAnimal(2)) { }
            int full = count(2);
            assertFalse(farm.addAnimal(2));
            assertEquals(full, count(2));
        }
    }

    @Test
    public void theTrucksSecondPageLoadsOnlyItsOwnRows() {
        synchronized (g) {
            g.startLevel(1);
            farm = g.FarmSim;
            st = (store) farm.obj[0];
            // Each of the seven products must fit the level-2 store for the truck to list them.
            for (int type : new int[] {0, 1, 2, 3, 5, 6, 7}) assertTrue(st.addProduct(type));
            car truck = (car) farm.obj[4];
            farm.click(truck.x + 5, truck.y + 5);
            // Button 16 turns the truck's list to page 1.
            farm.click(truck.button[16][0] + 30, truck.button[16][1] + 30);
            assertEquals(1, truck.page);
            // page 1 shows column 0's sixth and seventh rows, so its third row has nothing to load
            farm.click(truck.button[4][0] + 30, truck.button[4][1] + 30);
            // The load attempt leaves amount 0 and the first box at -1, so nothing was put on the
            // truck.
            assertEquals(0, truck.amount);
            assertEquals(-1, truck.box[0][0]);
        }
    }

    @Test
    public void aBearIsChasedByOneAnimalAndFreesItWhenStored() {
        synchronized (g) {
            // 1000 money pays for two type-3 animals; the type-5 animal added next takes the slot
            // just after the second of them.
            farm.money = 1000;
            farm.addAnimal(3);
            farm.addAnimal(3);
            int[] dogs = new int[2];
            int n = 0;
            for (int i = 0; i < farm.obj.length; i++) {
                if (farm.obj[i] instanceof animalExt && ((animalExt) farm.obj[i]).type == 3) dogs[n++] = i;
            }
            farm.addAnimal(5);
            int bear = dogs[1] + 1;
            assertEquals(5, ((animalExt) farm.obj[bear]).type);

            animalExt chaser = (animalExt) farm.obj[dogs[0]];
            // searchBear from the first animal returns the bear's slot, and once it is linked the
            // second animal finds none, -1.
            chaser.link = farm.searchBear(dogs[0]);
            assertEquals(bear, chaser.link);
            assertEquals(-1, farm.searchBear(dogs[1]));

            // Storing the bear empties its slot, counts it at list[9] and resets the chaser's link
            // to -1.
            farm.toStoreBear(bear);
            assertNull(farm.obj[bear]);
            assertEquals(1, st.list[9]);
            assertEquals(-1, chaser.link);
        }
    }
}
