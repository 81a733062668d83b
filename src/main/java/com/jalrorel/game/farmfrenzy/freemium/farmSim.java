package com.jalrorel.game.farmfrenzy.freemium;

/**
 * The farm level (MODE_GAME): money, the object slots and the rules the objects call back into.
 * Fixed slots: 0 the store, 2 the well, 4 the truck, each followed by its upgrade; a house is
 * followed by its upgrade too. Animals, products and the grass take free slots.
 */
public class farmSim {
    public static final int ANIM_TOSTORE = 1;
    private static final int ANIM_TIME = 1000;
    private static final int TIP_TIME = 3000;
    /**
     * Rows of upgrade's price table for the store, the well and the truck, in the order of their
     * slots 0, 2 and 4. Houses use their type as the row.
     */
    private static final int[] UPGRADE_ROW = {6, 7, 8};
    private static final int[] animalAnim = {15, 20, 21, 23, 24, 25};
    public static int[][] posArray;
    /**
     * The levels' data from /l.dat, one row a level as tools/GenAssets.java writes it; levels past
     * the last row play the last one.
     */
    public static int[][] levels;
    private static final int D_MONEY = 0, D_TIME3 = 1, D_TIME2 = 2, D_LIMIT = 3, D_GOAL_MONEY = 4, D_GOALS = 5,
            D_START = 18, D_STORE = 21, D_WELL = 22, D_CAR = 23, D_UPMAX = 24, D_HOUSES = 25, D_BEAR_TIME = 31,
            D_BEAR_ROW = 32, D_SIZE = 33;
    private static final int SLOT_GRASS = 6, SLOT_SHOP = 7, SLOT_HOUSES = 8;
    /**
     * An animal of type 0..2 eats every EAT_TIME ms from the grass under it and lays its product
     * (egg, wool, milk: 6 + type) once it has eaten FOOD[type].
     */
    private static final int EAT_TIME = 1000;
    private static final int[] FOOD = {16, 24, 32};
    public static final int ANIM_GRASS = 52;
    private static final int[] PRODUCT_HOUSE = {6, 0, 7, 2, 8, 4};
    /**
     * The lessons, game.lessons[i] set once learnt: {level, string}: on the first level planting
     * grass and picking a product, on the second sending the truck.
     */
    private static final int[][] LESSONS = {{0, 48}, {0, 49}, {1, 51}};
    // the level's menu, its dialogs and the end: the codes clickMenu gives and releasedCalc reads
    public static final int TOUCH_MENU = 1000, TOUCH_YES = 201, TOUCH_NO = 200, TOUCH_OK = 4000;
    private static final int[][] menuRect = {{490, 270, 300, 50}, {490, 340, 300, 50}, {490, 410, 300, 50}};
    private static final int[] okRect = {561, 468, 158, 48};
    private static final int[][] yesNoRect = {{461, 430, 158, 48}, {661, 430, 158, 48}};

    public game p;
    public objFarm[] obj;
    public int[] area;
    public int[][] downAnimalPos;
    public int clickX;
    public int clickY;
    public int money;
    public int level;
    public boolean isBuyBear;
    public boolean isDrawSale;
    public boolean isDrawStore;
    public boolean isGetBear;
    public boolean isGetProductNow;
    public boolean isWatering;
    public boolean isMenu;
    public int isEndGame;
    public int isLesson;
    public int strN;
    /**
     * The tip shown (0 well empty, 1 store full) or -1, and how long it still shows, in ms.
     */
    public int tip;
    public int timeTip;
    private boolean isPause;
    private long oldTime;
    public long currentTime;
    /**
     * Queued effects: each entry is {ms left, params...} as addAnimation got them.
     */
    public int[][] anim;
    public int[] data;
    /**
     * Products 0..9 brought to the store in this level, for the goals.
     */
    public int[] collected = new int[10];
    private int[] food = new int[100];
    private int[] eatTime = new int[100];
    private long bearTime;
    private boolean carWorked;
    public int stars;
    public int score;
    public int isFlash;

    /**
     * posArray is static and gets its offsets only when first loaded, as medvedSim does.
     */
    public farmSim(game p, int level) {
        this.p = p;
        this.level = level;
        this.data = farmSim.levelData(level);
        this.money = this.data[D_MONEY];
        if (farmSim.posArray == null) {
            farmSim.posArray = Loader.getPosFromAnimation(7, 0, 0, 0);
            for (int i = 0; i < 6; ++i) {
                farmSim.posArray[i][0] += (i < 3) ? 20 : 30;
                farmSim.posArray[i][1] += 25;
            }
            farmSim.posArray[11][1] -= 35;
        }
        this.obj = new objFarm[100];
        this.anim = new int[100][];
        (this.area = new int[4])[0] = farmSim.posArray[12][0];
        this.area[1] = farmSim.posArray[12][1];
        this.area[2] = dConst.CS_NUM_39;
        this.area[3] = dConst.CS_NUM_40;
        // First point of each animal animation, which drawing subtracts as medvedSim does.
        this.downAnimalPos = new int[6][2];
        for (int i = 0; i < 6; ++i) {
            final int[][] pos = Loader.getPosFromAnimation(farmSim.animalAnim[i], 0, 0, 0);
            this.downAnimalPos[i][0] = pos[0][0];
            this.downAnimalPos[i][1] = pos[0][1];
        }
        this.isWatering = true;
        this.isEndGame = -1;
        this.isLesson = -1;
        this.strN = -1;
        this.tip = -1;
        this.clickX = -1;
        this.clickY = -1;
        this.pause(false);
    }

    /**
     * Resuming resets oldTime, so the paused span is not counted.
     */
    public void pause(final boolean isPause) {
        if (!isPause) {
            this.oldTime = System.currentTimeMillis();
        }
        this.isPause = isPause;
    }

    /**
     * A pause from outside (another app, a wrong orientation) opens the in-level menu while the
     * level runs, and always stops the sound.
     */
    public void setPause() {
        if (!this.isPause) {
            this.isMenu = true;
            game.nadoSound = false;
        }
        this.keep();
        if (game.soundManager != null) {
            game.Sleep(50L);
            game.soundManager.stop();
            game.Sleep(50L);
        }
        this.pause(true);
    }

    public static void addSound(final int n) {
        GetResource.addSound(n);
    }

    /**
     * Moves the level clock, lets every object step, removes the finished ones and sends clicked
     * products to the store. Effects and the tip age by the same time.
     */
    public void process() {
        ++this.isFlash;
        if (this.isPause) {
            return;
        }
        final int elapsed = (int)(System.currentTimeMillis() - this.oldTime);
        this.oldTime = System.currentTimeMillis();
        this.currentTime += elapsed;
        for (int i = 0; i < this.obj.length; ++i) {
            if (this.obj[i] != null) {
                this.obj[i].next(elapsed);
                if (this.obj[i].isDelete()) {
                    this.remove(i);
                } else if (this.obj[i] instanceof product && ((product)this.obj[i]).toStore) {
                    this.toStoreProd(i);
                }
            }
        }
        for (int i = 0; i < this.anim.length; ++i) {
            if (this.anim[i] != null && (this.anim[i][0] -= elapsed) <= 0) {
                this.anim[i] = null;
            }
        }
        if (this.tip != -1 && (this.timeTip -= elapsed) <= 0) {
            this.tip = -1;
        }
        this.feed(elapsed);
        this.addBear();
        this.countTrip();
        this.testLesson();
        this.checkEnd();
    }

    /**
     * Objects are offered the click from the highest slot down; the first that takes it ends the
     * search, so a click on a product or a bear does not water the grass below it.
     */
    public void click(final int clickX, final int clickY) {
        this.clickX = clickX;
        this.clickY = clickY;
        if (this.saleOpen()) {
            ((car)this.obj[4]).saleSet(clickX, clickY);
            return;
        }
        if (this.isPause) {
            return;
        }
        if (this.testClick(clickX, clickY, new int[]{farmSim.posArray[9][0], farmSim.posArray[9][1], dConst.CS_NUM_256, dConst.CS_NUM_256})) {
            this.setPause();
            return;
        }
        for (int i = this.obj.length - 1; i >= 0; --i) {
            if (this.obj[i] != null && this.obj[i].testClick(clickX, clickY)) {
                return;
            }
        }
    }

    public boolean testClick(final int x, final int y, final int[] rect) {
        return Loader.collisionRect(x, y, rect);
    }

    /**
     * params by type: 0 {0, money spent}, 1 {1, product, x, y} flying to the store, 2 {2, count,
     * product, x, y} taken from the store, 3 {3, x, y} watering, 4 and 5 {type, x, y, speed} a bear
     * running off. The first free of 100 slots is used; when all are full the effect is dropped.
     */
    public void addAnimation(final int[] params) {
        for (int i = 0; i < this.anim.length; ++i) {
            if (this.anim[i] == null) {
                this.anim[i] = new int[params.length + 1];
                this.anim[i][0] = ANIM_TIME;
                System.arraycopy(params, 0, this.anim[i], 1, params.length);
                return;
            }
        }
    }

    public void addTip(final int tip) {
        this.tip = tip;
        this.timeTip = TIP_TIME;
    }

    private int searchEmpty() {
        for (int i = 0; i < this.obj.length; ++i) {
            if (this.obj[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Empties a slot and frees every animal linked to what stood there, so a chaser looks for a
     * new bear.
     */
    private void remove(final int index) {
        this.obj[index] = null;
        this.food[index] = 0;
        this.eatTime[index] = 0;
        for (int i = 0; i < this.obj.length; ++i) {
            if (this.obj[i] instanceof animalExt && ((animalExt)this.obj[i]).link == index) {
                ((animalExt)this.obj[i]).link = -1;
            }
        }
    }

    /**
     * x and y are local to the grass field.
     */
    public void addGrass(final int x, final int y) {
        for (int i = 0; i < this.obj.length; ++i) {
            if (this.obj[i] instanceof grass) {
                ((grass)this.obj[i]).add(x, y);
                return;
            }
        }
    }

    /**
     * Drops a product at a screen point; with no free slot it is lost.
     */
    public void addProduct(final int type, final int x, final int y) {
        final int empty = this.searchEmpty();
        if (empty != -1) {
            this.obj[empty] = new product(this, empty, type, new int[]{x, y});
        }
    }

    /**
     * Adds an animal of type 0..4 falling into the field; false when no slot is free.
     */
    public boolean addAnimal(final int type) {
        final int empty = this.searchEmpty();
        if (empty == -1) {
            return false;
        }
        this.obj[empty] = new animalExt(empty, this, type, 0);
        return true;
    }

    /**
     * Takes count animals of the type off the field (sold by the truck).
     */
    public void getAnimal(final int type, int count) {
        for (int i = 0; i < this.obj.length && count > 0; ++i) {
            if (this.obj[i] instanceof animalExt && ((animalExt)this.obj[i]).type == type) {
                this.remove(i);
                --count;
            }
        }
    }

    /**
     * A fresh stock list: the ten store products, then the animals of types 0, 1 and 2 on the
     * field.
     */
    public int[] getListProduct() {
        final int[] list = new int[13];
        final store st = (store)this.obj[0];
        for (int i = 0; i < 10; ++i) {
            list[i] = st.list[i];
        }
        for (int i = 0; i < this.obj.length; ++i) {
            if (this.obj[i] instanceof animalExt && ((animalExt)this.obj[i]).type < 3) {
                ++list[10 + ((animalExt)this.obj[i]).type];
            }
        }
        return list;
    }

    /**
     * A product no fetcher has claimed yet: it is claimed (isCat) and its slot returned, or -1.
     */
    public int getProduct() {
        for (int i = 0; i < this.obj.length; ++i) {
            if (this.obj[i] instanceof product) {
                final product pr = (product)this.obj[i];
                if (!pr.isCat && !pr.toStore) {
                    pr.isCat = true;
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A free bear for the chaser id: the bear is linked to it and its slot returned, or -1.
     */
    public int searchBear(final int id) {
        for (int i = 0; i < this.obj.length; ++i) {
            if (this.obj[i] instanceof animalExt) {
                final animalExt bear = (animalExt)this.obj[i];
                if (bear.type == 5 && bear.link == -1 && bear.modeBear == 0) {
                    bear.link = id;
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The caught bear goes into the store as product 9 and flies there; a full store leaves it
     * on the field.
     */
    public void toStoreBear(final int id) {
        if (this.obj[id] != null && ((store)this.obj[0]).addProduct(9)) {
            ++this.collected[9];
            this.addAnimation(new int[]{ANIM_TOSTORE, 9, this.obj[id].x + this.area[0], this.obj[id].y + this.area[1]});
            this.remove(id);
            addSound(2);
        }
    }

    /**
     * The product at obj[index] goes into the store and flies there; a full store leaves it on the
     * field for another click.
     */
    public void toStoreProd(final int index) {
        if (index < 0 || !(this.obj[index] instanceof product)) {
            return;
        }
        final product pr = (product)this.obj[index];
        if (((store)this.obj[0]).addProduct(pr.type)) {
            ++this.collected[pr.type];
            this.addAnimation(new int[]{ANIM_TOSTORE, pr.type, pr.x, pr.y});
            this.remove(index);
            addSound(2);
        } else {
            pr.toStore = false;
        }
    }

    /**
     * With no truck on the level, a click on the store opens the store's view and pauses the
     * level, as the truck's sale window does.
     */
    public void toStoreProduct(final int storeLevel) {
        this.isDrawStore = true;
        this.pause(true);
    }

    /**
     * {price row, level, x, y, centre x, centre y} of the object an upgrade belongs to: the
     * upgrade button sits at the top right corner of it, and before the first level at its
     * centre.
     */
    public int[] getInfoUpgrade(final int index) {
        final objFarm o = this.obj[index];
        final int[] info = new int[6];
        if (o instanceof house) {
            info[0] = ((house)o).type;
            info[1] = ((house)o).level;
        } else if (o instanceof store) {
            info[0] = UPGRADE_ROW[0];
            info[1] = ((store)o).level;
        } else if (o instanceof well) {
            info[0] = UPGRADE_ROW[1];
            info[1] = ((well)o).level;
        } else if (o instanceof car) {
            info[0] = UPGRADE_ROW[2];
            info[1] = ((car)o).level;
        }
        info[2] = o.x + o.dx - dConst.CS_NUM_12;
        info[3] = o.y;
        info[4] = o.x + (o.dx >> 1);
        info[5] = o.y + (o.dy >> 1);
        return info;
    }

    /**
     * The row of level n in /l.dat, read once; an unreadable file leaves one row with 1000 coins,
     * no goals and no limit.
     */
    public static int[] levelData(final int n) {
        if (farmSim.levels == null) {
            try {
                final java.io.DataInputStream in = new java.io.DataInputStream(GetResource.getResourceAsStream("/l.dat"));
                final int count = in.readInt();
                final int[][] rows = new int[count][D_SIZE];
                for (int i = 0; i < count; ++i) {
                    for (int j = 0; j < D_SIZE; ++j) {
                        rows[i][j] = in.readInt();
                    }
                }
                in.close();
                farmSim.levels = rows;
            } catch (Exception ex) {
                final int[] row = new int[D_SIZE];
                row[D_MONEY] = 1000;
                row[D_STORE] = row[D_WELL] = row[D_CAR] = 1;
                java.util.Arrays.fill(row, D_HOUSES, D_HOUSES + 6, -1);
                farmSim.levels = new int[][]{row};
            }
        }
        return farmSim.levels[Math.max(0, Math.min(n, farmSim.levels.length - 1))];
    }

    /**
     * A new level: the store, the well and the truck each with its upgrade, the grass field, the
     * animal shop, the houses with their upgrades, then the first animals.
     */
    public void place() {
        final int upMax = this.data[D_UPMAX];
        final store st = new store(this, farmSim.posArray[6]);
        st.level = Math.max(1, this.data[D_STORE]);
        this.obj[0] = st;
        this.obj[1] = new upgrade(1, this, 0, upMax);
        this.obj[2] = new well(2, this, farmSim.posArray[7], this.data[D_WELL]);
        this.obj[3] = new upgrade(3, this, 2, upMax);
        this.obj[4] = new car(4, this, farmSim.posArray[8], this.data[D_CAR]);
        this.obj[5] = new upgrade(5, this, 4, upMax);
        this.obj[SLOT_GRASS] = new grass(SLOT_GRASS, this, this.area);
        final newAnimal shop = new newAnimal(SLOT_SHOP, this);
        shop.x = shop.render[1] = farmSim.posArray[11][0];
        shop.y = shop.render[2] = farmSim.posArray[11][1];
        this.obj[SLOT_SHOP] = shop;
        for (int place = 0; place < 6; ++place) {
            if (this.data[D_HOUSES + place] != -1) {
                final int slot = SLOT_HOUSES + (place << 1);
                this.obj[slot] = new house(slot, this, place, this.data[D_HOUSES + place]);
                this.obj[slot + 1] = new upgrade(slot + 1, this, slot, upMax);
            }
        }
        for (int type = 0; type < 3; ++type) {
            for (int i = 0; i < this.data[D_START + type]; ++i) {
                this.addAnimal(type);
            }
        }
        this.nextLesson();
    }

    /**
     * The first lesson of this level not yet learnt, or none.
     */
    private void nextLesson() {
        this.isLesson = -1;
        this.strN = -1;
        for (int i = 0; i < LESSONS.length && !game.isNowStartNolimit; ++i) {
            if (LESSONS[i][0] == this.level && game.lessons[i] == 0) {
                this.isLesson = i;
                this.strN = LESSONS[i][1];
                return;
            }
        }
    }

    /**
     * The lesson shown is learnt once its step is done: grass on the field, a product in the
     * store, the truck on its way.
     */
    private void testLesson() {
        final int i = this.isLesson;
        if (i == -1) {
            return;
        }
        int sum = 0;
        for (int k = 0; k < 10; ++k) {
            sum += this.collected[k];
        }
        if ((i == 0 && ((grass)this.obj[SLOT_GRASS]).all > 0) || (i == 1 && sum > 0) || (i == 2 && this.carWorked)) {
            game.lessons[i] = 1;
            game.saveProfile();
            this.nextLesson();
        }
    }

    /**
     * Animals of type 0..2 on the ground eat from the grass cell under them and lay their product
     * where they stand once fed.
     */
    private void feed(final int elapsed) {
        final grass gr = (grass)this.obj[SLOT_GRASS];
        for (int i = 0; i < this.obj.length; ++i) {
            if (this.obj[i] instanceof animalExt) {
                final animalExt an = (animalExt)this.obj[i];
                if (an.type < 3 && an.z == 0 && (this.eatTime[i] += elapsed) >= EAT_TIME) {
                    this.eatTime[i] = 0;
                    final int col = Math.max(0, Math.min(9, an.x / gr.oneX));
                    final int row = Math.max(0, Math.min(9, an.y / gr.oneY));
                    this.food[i] += gr.getEatGrass(col, row, 4);
                    if (this.food[i] >= FOOD[an.type]) {
                        this.food[i] -= FOOD[an.type];
                        this.addProduct(6 + an.type, an.x + this.area[0], an.y + this.area[1]);
                    }
                }
            }
        }
    }

    /**
     * A bear drops in every D_BEAR_TIME seconds of the level clock, where the level has bears.
     */
    private void addBear() {
        final int every = this.data[D_BEAR_TIME] * 1000;
        if (every > 0 && this.currentTime - this.bearTime > every) {
            final int empty = this.searchEmpty();
            if (empty != -1) {
                this.obj[empty] = new animalExt(empty, this, 5, this.data[D_BEAR_ROW]);
                this.bearTime = this.currentTime;
            }
        }
    }

    /**
     * Counts the truck's trips as it leaves, for the mode being played.
     */
    private void countTrip() {
        final boolean worked = this.obj[4] instanceof car && ((car)this.obj[4]).isWorked;
        if (worked && !this.carWorked) {
            if (game.isNowStartNolimit) {
                ++game.CP_kolOtpravNoLimit;
            } else {
                ++game.CP_kolOtprav;
            }
        }
        this.carWorked = worked;
    }

    /**
     * Animals of each type on the field.
     */
    private int[] countAnimals() {
        final int[] count = new int[6];
        for (int i = 0; i < this.obj.length; ++i) {
            if (this.obj[i] instanceof animalExt) {
                ++count[((animalExt)this.obj[i]).type];
            }
        }
        return count;
    }

    /**
     * Whether every goal of the level is met: the money, the products brought to the store and the
     * animals on the field.
     */
    public boolean isGoal() {
        if (this.money < this.data[D_GOAL_MONEY]) {
            return false;
        }
        final int[] animals = this.countAnimals();
        for (int i = 0; i < 13; ++i) {
            if ((i < 10 ? this.collected[i] : animals[i - 10]) < this.data[D_GOALS + i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The goals met win the level; the clock past the limit loses it. The endless mode has
     * neither.
     */
    private void checkEnd() {
        if (this.isEndGame != -1 || game.isNowStartNolimit) {
            return;
        }
        if (this.isGoal()) {
            this.win();
        } else if (this.data[D_LIMIT] > 0 && this.currentTime > this.data[D_LIMIT] * 1000L) {
            this.lose();
        }
    }

    /**
     * Stars by the time taken, the score from the money and the time left; the best of both are
     * kept, the next level opens, the level pass counts a level won the first time and the boards
     * event takes the level's points.
     */
    public void win() {
        this.end(1);
        this.stars = this.currentTime <= this.data[D_TIME3] * 1000L ? 3 : this.currentTime <= this.data[D_TIME2] * 1000L ? 2 : 1;
        this.score = this.money + (int)Math.max(0L, this.data[D_LIMIT] * 1000L - this.currentTime) / 100;
        if (game.levelState[this.level] < 2) {
            ++game.CP_levelsZaZo;
        }
        game.levelState[this.level] = (byte)Math.max(game.levelState[this.level], this.stars + 1);
        game.levelScore[this.level] = Math.max(game.levelScore[this.level], this.score);
        if (this.level + 1 < game.levelState.length) {
            if (game.levelState[this.level + 1] == 0) {
                game.levelState[this.level + 1] = 1;
            }
            game.CP_Max_Level = Math.max(game.CP_Max_Level, this.level + 1);
        }
        game.CP_scores += this.score;
        game.pobedili = true;
        game.isOpenNolimit = game.isOpenNoLimitMode();
        game.saveProfile();
        toBoard();
    }

    public void lose() {
        this.end(2);
        game.pobedili = false;
        game.saveProfile();
    }

    private void end(final int state) {
        this.isEndGame = state;
        this.isMenu = false;
        this.pause(true);
        game.soundStop();
        game.gameData = null;
    }

    /**
     * Back to the map: the endless mode keeps its best score and gives its board points, and the
     * farm level is left.
     */
    public void toMap() {
        if (game.isNowStartNolimit) {
            game.scoresNoLimit = Math.max(game.scoresNoLimit, this.money);
            game.saveProfile();
            toBoard();
        }
        game.isNowStartNolimit = false;
        game.isPay = -1;
        game.dialUnlockCatDog = false;
        game.dial3card = false;
        this.p.FarmSim = null;
        this.p.initMap(false, false);
    }

    /**
     * The end of a level (a win, or the endless mode left): while a boards event runs, the board
     * points of the mode played go into its board's total and are saved, the mode's count starts
     * again, and the map shows the board's dialog.
     */
    private static void toBoard() {
        if (doski.doskaType > 0) {
            if (game.isNowStartNolimit) {
                doski.doskaItogo[doski.doskaType - 1] += doski.doskaOchkiLvlNLM;
                doski.doskaOchkiLvlNLM = 0;
            } else {
                doski.doskaItogo[doski.doskaType - 1] += doski.doskaOchkiLvl;
                doski.doskaOchkiLvl = 0;
            }
            doski.doskiSaveInfo();
            leftPanel.needONO = true;
        }
    }

    /**
     * Keeps the level in progress in game.gameData (the endless mode's in gameDataNolimit).
     */
    public void keep() {
        if (this.isEndGame != -1) {
            return;
        }
        if (game.isNowStartNolimit) {
            game.gameDataNolimit = this.getInfo();
        } else {
            game.gameData = this.getInfo();
        }
    }

    /**
     * The level, its money, clock and goals' progress, then each object's getInfo by slot.
     */
    public byte[] getInfo() {
        final DataBuffer db = new DataBuffer(32768);
        db.write(this.level);
        db.write(this.money);
        db.write(this.currentTime);
        db.write(this.bearTime);
        for (int i = 0; i < 10; ++i) {
            db.write(this.collected[i]);
        }
        for (int i = 0; i < this.obj.length; ++i) {
            if (this.obj[i] != null) {
                db.write((byte)i);
                db.write(this.food[i]);
                db.write(this.obj[i].getInfo());
            }
        }
        db.write((byte)-1);
        return db.getData();
    }

    /**
     * Brings back a level kept by getInfo, each object by its byte[] constructor, chosen by the type
     * its info() writes first; false, with nothing changed, when the data is of another level.
     */
    public boolean load(final byte[] b) {
        final DataBuffer db = new DataBuffer(b);
        if (db.readInt() != this.level) {
            return false;
        }
        this.money = db.readInt();
        this.currentTime = db.readLong();
        this.bearTime = db.readLong();
        for (int i = 0; i < 10; ++i) {
            this.collected[i] = db.readInt();
        }
        for (int slot = db.readByte(); slot != -1; slot = db.readByte()) {
            this.food[slot] = db.readInt();
            final byte[] info = db.readArray();
            // header: id, x, y, dx, dy, the length of info(), then info()'s type
            switch (info[11]) {
                case 0: this.obj[slot] = new house(this, info); break;
                case 2: this.obj[slot] = new product(this, info); break;
                case 3: this.obj[slot] = new store(this, info); break;
                case 4: this.obj[slot] = new upgrade(this, info); break;
                case 5: this.obj[slot] = new well(this, info); break;
                case 6: this.obj[slot] = new car(this, info); break;
                case 7: this.obj[slot] = new grass(this, info); break;
                case 8: this.obj[slot] = new newAnimal(this, info); break;
                case 9: this.obj[slot] = new animalExt(this, info); break;
            }
        }
        return true;
    }

    private boolean saleOpen() {
        return this.obj[4] instanceof car && this.obj[4].render[4] != 0;
    }

    /**
     * The code of the dialog's button under the point, or -1: the level's menu, the upgrade's
     * confirmation, the cat and dog offer, the cards offer and the end of the level come first.
     */
    public int clickMenu(final int x, final int y) {
        if (this.isEndGame != -1 || game.dialUnlockCatDog || game.dial3card) {
            return this.testClick(x, y, okRect) ? TOUCH_OK : -1;
        }
        if (game.isPay != -1) {
            return this.testClick(x, y, yesNoRect[0]) ? TOUCH_YES : this.testClick(x, y, yesNoRect[1]) ? TOUCH_NO : -1;
        }
        if (this.isMenu) {
            for (int i = 0; i < menuRect.length; ++i) {
                if (this.testClick(x, y, menuRect[i])) {
                    return TOUCH_MENU + i;
                }
            }
        }
        return -1;
    }

    /**
     * What the button pressed (game.touch_flash) does: the menu goes on, starts the level again or
     * goes back to the map keeping the level; the confirmation upgrades or not; OK closes an offer
     * or, at the end, goes back to the map.
     */
    public void releasedCalc() {
        final int k = game.touch_flash;
        if (k == TOUCH_OK) {
            if (this.isEndGame != -1) {
                this.toMap();
                return;
            }
            if (game.dialUnlockCatDog) {
                // the map offers the pet on the next visit, its countdown started by the first offer
                game.needCat = true;
                if (HCLib.getGlobalProperty("kotTime", 0L) < System.currentTimeMillis()) {
                    HCLib.setGlobalProperty("kotTime", System.currentTimeMillis() + leftPanel.KOT_TIME);
                    HCLib.saveGlobalProperties();
                }
            }
            game.dialUnlockCatDog = false;
            game.dial3card = false;
            this.pause(false);
        } else if ((k == TOUCH_YES || k == TOUCH_NO) && game.isPay != -1) {
            if (k == TOUCH_YES && this.obj[game.isPay] instanceof upgrade) {
                ((upgrade)this.obj[game.isPay]).setUpgrade();
                addSound(16);
            }
            game.isPay = -1;
            this.pause(false);
        } else if (k == TOUCH_MENU && this.isMenu) {
            this.isMenu = false;
            game.nadoSound = true;
            game.sound(game.soundGame + 4, true);
            this.pause(false);
        } else if (k == TOUCH_MENU + 1 && this.isMenu) {
            if (game.isNowStartNolimit) {
                game.gameDataNolimit = null;
                this.p.startNolimit();
            } else {
                game.gameData = null;
                this.p.startLevel(this.level);
            }
        } else if (k == TOUCH_MENU + 2 && this.isMenu) {
            this.keep();
            game.saveProfile();
            this.toMap();
        }
    }

    /**
     * The field, its objects by their getInfoRender type (lower ones over higher ones), the
     * upgrade buttons and the animal shop, the panel, the effects, the tip, then the open dialog.
     */
    public void draw(final Graphics g) {
        this.isDrawSale = this.saleOpen();
        fill(g, 0, 0, 1280, 752, 0x7CC050);
        fill(g, 0, 0, 1280, 110, 0x8CC8F0);
        fill(g, this.area[0] - 10, this.area[1] - 10, this.area[2] + 20, this.area[3] + 20, 0x9A7A40);
        fill(g, this.area[0], this.area[1], this.area[2], this.area[3], 0xB89A60);
        fill(g, 0, 722, 1280, 30, 0x808080);
        for (int i = 0; i < this.obj.length; ++i) {
            if (this.obj[i] != null && this.obj[i].getInfoRender()[0] == 7) {
                this.drawGrass(g, (grass)this.obj[i]);
            }
        }
        final int[] order = this.sortObj();
        for (int i = 0; i < order.length; ++i) {
            this.drawObject(g, this.obj[order[i]]);
        }
        for (int i = 0; i < this.obj.length; ++i) {
            if (this.obj[i] != null && (this.obj[i].getInfoRender()[0] == 4 || this.obj[i].getInfoRender()[0] == 8)) {
                this.drawObject(g, this.obj[i]);
            }
        }
        this.drawPanel(g);
        this.drawAnim(g);
        if (this.tip != -1) {
            game.imgFnt[1].drawString(g, StringManager.getProperty(this.tip == 0 ? "T93" : "T94"), 640, 250, 17);
        } else if (this.strN != -1) {
            game.imgFnt[1].drawString(g, StringManager.getProperty("T" + this.strN), 640, 250, 17);
        }
        Loader.drawAnimation(g, 53, 0, farmSim.posArray[9][0], farmSim.posArray[9][1]);
        if (this.isDrawSale) {
            this.drawSale(g, (car)this.obj[4]);
        } else if (this.isEndGame != -1) {
            this.drawEnd(g);
        } else if (game.isPay != -1 && this.obj[game.isPay] != null) {
            game.drawZatemnen(g);
            Loader.drawBox(g, 500, 250, null, 35, 0, false);
            game.imgFnt[0].drawString(g, StringManager.getProperty("T95") + " " + this.obj[game.isPay].getInfoRender()[4] + "?", 640, 340, 17);
            this.drawButton(g, yesNoRect[0], "T96", TOUCH_YES);
            this.drawButton(g, yesNoRect[1], "T97", TOUCH_NO);
        } else if (game.dialUnlockCatDog || game.dial3card) {
            game.drawZatemnen(g);
            Loader.drawBox(g, 600, 250, null, 35, 0, false);
            Loader.drawBlockText(g, StringManager.getProperty(game.dialUnlockCatDog ? "T100" : "T101"), 0, 640, 330, 17, 520, 0);
            this.drawButton(g, okRect, "T92", TOUCH_OK);
        } else if (this.isMenu) {
            game.drawZatemnen(g);
            Loader.drawBox(g, 400, 300, StringManager.getProperty(game.isNowStartNolimit ? "T103" : "T98") + (game.isNowStartNolimit ? "" : " " + (this.level + 1)), 35, 0, false);
            final String[] words = {"T45", "T88", "T89"};
            for (int i = 0; i < 3; ++i) {
                Loader.drawAnimation(g, 37, game.touch_flash == TOUCH_MENU + i ? 10 : 9, menuRect[i][0], menuRect[i][1]);
                game.imgFnt[1].drawString(g, StringManager.getProperty(words[i]), 640, menuRect[i][1] + 12, 17);
            }
        }
    }

    private static void fill(final Graphics g, final int x, final int y, final int w, final int h, final int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h, color);
    }

    private void drawButton(final Graphics g, final int[] r, final String word, final int code) {
        Loader.drawAnimation(g, 37, game.touch_flash == code ? 8 : 7, r[0], r[1]);
        game.imgFnt[1].drawString(g, StringManager.getProperty(word), r[0] + (r[2] >> 1), r[1] + 10, 17);
    }

    /**
     * The slots of the objects but the grass, the upgrades and the shop, by their y: products as
     * if CS_NUM_49 higher.
     */
    private int[] sortObj() {
        final int[] idx = new int[this.obj.length];
        final int[] key = new int[this.obj.length];
        int count = 0;
        for (int i = 0; i < this.obj.length; ++i) {
            if (this.obj[i] != null) {
                final int type = this.obj[i].getInfoRender()[0];
                if (type != 7 && type != 4 && type != 8) {
                    key[count] = this.obj[i].y - (this.obj[i] instanceof product ? dConst.CS_NUM_49 : 0);
                    idx[count++] = i;
                }
            }
        }
        for (int i = 1; i < count; ++i) {
            for (int j = i; j > 0 && key[j - 1] > key[j]; --j) {
                final int k = key[j]; key[j] = key[j - 1]; key[j - 1] = k;
                final int n = idx[j]; idx[j] = idx[j - 1]; idx[j - 1] = n;
            }
        }
        return java.util.Arrays.copyOf(idx, count);
    }

    private void drawGrass(final Graphics g, final grass gr) {
        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 10; ++j) {
                if (gr.point[i][j] > 0) {
                    Loader.drawAnimation(g, ANIM_GRASS, Math.min(3, (gr.point[i][j] - 1) >> 3), gr.x + i * gr.oneX, gr.y + j * gr.oneY);
                }
            }
        }
    }

    /**
     * One object by its getInfoRender: 0 house, 2 product, 3 store, 4 upgrade, 5 well, 6 truck,
     * 8 the animal shop, 9 an animal.
     */
    private void drawObject(final Graphics g, final objFarm o) {
        final int[] r = o.getInfoRender();
        final ImageFont f = game.imgFnt[3];
        switch (r[0]) {
            case 0: {
                final int y = o.y - r[10] / 10;
                Loader.drawAnimation(g, 46, r[6] == 0 ? 6 : r[3] / 31, o.x, y);
                if (r[6] > 0) {
                    Loader.drawAnimation(g, 45, PRODUCT_HOUSE[r[3] / 31], o.x + 40, y + 40);
                    f.drawString(g, StringManager.getProperty("T98") + " " + r[6], o.x + 60, y + 2, 17);
                    if (r[8] == 1) {
                        fill(g, o.x + 10, y + o.dy - 12, 100 * r[7] / 100, 8, 0xF0D040);
                    }
                }
                break;
            }
            case 2: {
                if (r[4] == 0 || (this.isFlash & 2) == 0) {
                    Loader.drawAnimation(g, 45, r[3], r[1], r[2]);
                }
                break;
            }
            case 3: {
                final int y = r[2] - r[15] / 10;
                Loader.drawAnimation(g, 47, 0, r[1], y);
                fill(g, r[1] + 7, y + 74, 100, 10, 0x404040);
                fill(g, r[1] + 7, y + 74, Math.min(100, r[14]), 10, r[14] >= 90 ? 0xE03020 : 0x40C040);
                f.drawString(g, StringManager.getProperty("T98") + " " + r[3], r[1] + 57, y + 2, 17);
                break;
            }
            case 4: {
                if (r[5] == 1) {
                    Loader.drawAnimation(g, 50, r[3] == 1 ? 1 : 0, r[1], r[2]);
                    f.drawString(g, "" + r[4], r[1] + 20, r[2] + 42, 17);
                }
                break;
            }
            case 5: {
                final int y = r[2] - r[9] / 10;
                Loader.drawAnimation(g, 48, 0, r[1], y);
                fill(g, r[1] + 100, y + 40, 12, 80, 0x303030);
                fill(g, r[1] + 100, y + 120 - 80 * Math.min(100, r[6]) / 100, 12, 80 * Math.min(100, r[6]) / 100, 0x3080F0);
                if (r[7] > 0) {
                    f.drawString(g, "" + r[7], r[1] + 60, y + 60, 17);
                }
                f.drawString(g, StringManager.getProperty("T98") + " " + r[5], r[1] + 60, y + 2, 17);
                break;
            }
            case 6: {
                final car c = (car)o;
                if (r[5] == 1) {
                    Loader.drawAnimation(g, 49, 0, r[1], r[2] - r[8] / 10);
                    f.drawString(g, StringManager.getProperty("T98") + " " + r[3], r[1] + 40, r[2] - r[8] / 10 - 16, 17);
                } else {
                    final int[] pos = c.isAvtoPos();
                    if (pos != null) {
                        Loader.drawAnimation(g, 49, 1, r[1] + (1280 - r[1]) * pos[0] / 100, 726);
                    }
                }
                break;
            }
            case 8: {
                for (int i = 0; i < 5; ++i) {
                    Loader.drawAnimation(g, 51, r[3 + i] == 1 ? i : 5, r[1] + i * dConst.CS_NUM_43, r[2]);
                    final int price = game.CP_cardAnimal > 0 ? newAnimal.PRICE_ANIMAL[i] >> 1 : newAnimal.PRICE_ANIMAL[i];
                    f.drawString(g, "" + price, r[1] + i * dConst.CS_NUM_43 + 30, r[2] + 30, 17);
                }
                break;
            }
            case 9: {
                final int anim = farmSim.animalAnim[r[3]];
                final int dx = r[3] == 5 ? dConst.CS_NUM_60 : 0;
                final int x = r[1] + this.area[0] + dx;
                Loader.drawAnimation(g, anim, 1, x, r[4] + this.area[1] + dx);
                Loader.drawAnimation(g, anim, r[12] != 0 ? 9 : 2 + (r[5] << 2) + (this.isFlash % 8 >> 1), x, r[2] + this.area[1] + dx);
                if (r[6] != -1) {
                    Loader.drawAnimation(g, 40, r[6], x, r[2] + this.area[1] + dx);
                }
                break;
            }
        }
    }

    /**
     * Money, the clock against the limit, and each goal with its progress.
     */
    private void drawPanel(final Graphics g) {
        final ImageFont f = game.imgFnt[1];
        f.drawString(g, "$ " + this.money, 520, 10, 20);
        final long sec = this.currentTime / 1000L;
        String time = sec / 60 + ":" + Loader.addZero(sec % 60, 2);
        if (!game.isNowStartNolimit && this.data[D_LIMIT] > 0) {
            time += " / " + this.data[D_LIMIT] / 60 + ":" + Loader.addZero(this.data[D_LIMIT] % 60, 2);
        }
        f.drawString(g, time, 520, 45, 20);
        if (game.isNowStartNolimit) {
            f.drawString(g, StringManager.getProperty("T103"), 1260, 10, 24);
            return;
        }
        final int[] animals = this.countAnimals();
        int x = 1260;
        if (this.data[D_GOAL_MONEY] > 0) {
            f.drawString(g, "$ " + Math.min(this.money, this.data[D_GOAL_MONEY]) + "/" + this.data[D_GOAL_MONEY], x, 75, 24);
        }
        for (int i = 12; i >= 0; --i) {
            final int goal = this.data[D_GOALS + i];
            if (goal > 0) {
                x -= 110;
                if (i < 10) {
                    Loader.drawAnimation(g, 45, i, x, 8);
                } else {
                    Loader.drawAnimation(g, 51, i - 10, x - 8, 0);
                }
                game.imgFnt[3].drawString(g, Math.min(goal, i < 10 ? this.collected[i] : animals[i - 10]) + "/" + goal, x + 20, 52, 17);
            }
        }
    }

    /**
     * The effects addAnimation queued, as far as their time has run: 0 coins spent, 1 a product
     * flying to the store, 2 products taken from it, 3 water, 4 and 5 a bear running off.
     */
    private void drawAnim(final Graphics g) {
        for (int i = 0; i < this.anim.length; ++i) {
            final int[] a = this.anim[i];
            if (a == null) {
                continue;
            }
            final int done = ANIM_TIME - a[0];
            switch (a[1]) {
                case 0:
                    game.imgFnt[3].drawString(g, "-" + a[2], farmSim.posArray[7][0] + 60, farmSim.posArray[7][1] - done / 20, 17);
                    break;
                case 1: {
                    final int x = a[3] + (farmSim.posArray[10][0] - a[3]) * done / ANIM_TIME;
                    final int y = a[4] + (farmSim.posArray[10][1] - a[4]) * done / ANIM_TIME;
                    Loader.drawAnimation(g, 45, a[2], x, y);
                    break;
                }
                case 2:
                    Loader.drawAnimation(g, 45, a[3], a[4], a[5] - done / 20);
                    game.imgFnt[3].drawString(g, "-" + a[2], a[4] + 20, a[5] - 20 - done / 20, 17);
                    break;
                case 3:
                    fill(g, a[2] + dConst.CS_NUM_47 - 20, a[3] + dConst.CS_NUM_48 - 10, 40, 20, 0x3080F0);
                    break;
                case 4:
                case 5: {
                    final int x = a[2] + this.area[0] + (a[1] == 4 ? -done : done);
                    Loader.drawAnimation(g, farmSim.animalAnim[5], 2 + ((a[1] == 4 ? 0 : 2) << 2) + (this.isFlash % 8 >> 1), x, a[3] + this.area[1]);
                    break;
                }
            }
        }
    }

    /**
     * The end of the level: won with its stars and score, or lost; OK goes back to the map.
     */
    private void drawEnd(final Graphics g) {
        game.drawZatemnen(g);
        Loader.drawBox(g, 500, 300, StringManager.getProperty(this.isEndGame == 1 ? "T90" : "T91"), 35, 0, false);
        if (this.isEndGame == 1) {
            for (int i = 0; i < 3; ++i) {
                fill(g, 560 + i * 60, 300, 40, 40, i < this.stars ? 0xF0D020 : 0x606060);
            }
            game.imgFnt[0].drawString(g, StringManager.getProperty("T99") + " " + this.score, 640, 370, 17);
        }
        this.drawButton(g, okRect, "T92", TOUCH_OK);
    }

    /**
     * The truck's sale window (car's buttons): each row of the stock with its price and its two
     * buttons (one, all) over the pages' buttons, the boxes loaded, the sum, the send and close
     * buttons and the send after a video.
     */
    private void drawSale(final Graphics g, final car c) {
        game.drawZatemnen(g);
        final int x0 = 1280 - dConst.CS_NUM_122 >> 1;
        final int y0 = 752 - dConst.CS_NUM_123 >> 1;
        fill(g, x0, y0, dConst.CS_NUM_122, dConst.CS_NUM_123 + 60, 0xF2E2B8);
        final ImageFont f = game.imgFnt[3];
        for (int t = 0; t < 2; ++t) {
            fill(g, c.button[12 + t][0], c.button[12 + t][1], c.button[12 + t][2], c.button[12 + t][3], c.topUP == t ? 0x3A9D23 : 0x9A7A40);
            Loader.drawAnimation(g, t == 0 ? 45 : 51, t == 0 ? 6 : 0, c.button[12 + t][0] + 50, c.button[12 + t][1] - 4);
        }
        for (int t = 0; t < 2; ++t) {
            fill(g, c.button[15 + t][0], c.button[15 + t][1], c.button[15 + t][2], c.button[15 + t][3], c.page == t ? 0x3A9D23 : 0x9A7A40);
            f.drawString(g, "" + (t + 1), c.button[15 + t][0] + (c.button[15 + t][2] >> 1), c.button[15 + t][1] + 12, 17);
        }
        int row = 0;
        int skip = c.page == 1 ? 5 : 0;
        for (int i = 0; i < c.list.length && row < 5; ++i) {
            if (c.list[i][1] == 0 || c.list[i][3] != c.topUP || skip-- > 0) {
                continue;
            }
            final int y = c.button[row << 1][1];
            if (c.list[i][0] < 10) {
                Loader.drawAnimation(g, 45, c.list[i][0], c.columnStart[0], y);
            } else {
                Loader.drawAnimation(g, 51, c.list[i][0] - 10, c.columnStart[0] - 8, y - 6);
            }
            f.drawString(g, "" + c.list[i][1], c.columnStart[0] + 45, y + 12, 20);
            fill(g, c.button[row << 1][0], y, c.button[row << 1][2] - 4, c.button[row << 1][3] - 4, 0x3A9D23);
            f.drawString(g, "$" + c.list[i][2], c.button[row << 1][0] + 35, y + 10, 17);
            fill(g, c.button[(row << 1) + 1][0], y, c.button[(row << 1) + 1][2], c.button[(row << 1) + 1][3] - 4, 0x2E6FD0);
            f.drawString(g, "all", c.button[(row << 1) + 1][0] + 23, y + 10, 17);
            ++row;
        }
        for (int i = 0; c.box != null && i < c.box.length; ++i) {
            final int bx = 660 + (i % 5) * 44;
            final int by = 370 + (i / 5) * 44;
            fill(g, bx, by, 40, 40, 0x9A7A40);
            if (c.box[i][0] != -1) {
                fill(g, bx, by + 40 - 40 * c.box[i][2] / 100, 40, 40 * c.box[i][2] / 100, 0xE0C080);
                f.drawString(g, "" + c.box[i][1], bx + 20, by + 12, 17);
            }
        }
        f.drawString(g, "$ " + c.amount, 770, 460, 17);
        fill(g, c.button[14][0], c.button[14][1], c.button[14][2], c.button[14][3], 0xB03A2E);
        game.drawDisableADSbutton(g, false, c.button[10][0], c.button[10][1]);
        fill(g, c.button[11][0], c.button[11][1], c.button[11][2], c.button[11][3], c.amount > 0 ? 0x3A9D23 : 0x808080);
        game.imgFnt[1].drawString(g, StringManager.getProperty("T102"), c.button[11][0] + 86, c.button[11][1] + 15, 17);
        fill(g, c.button[17][0], c.button[17][1], c.button[17][2], c.button[17][3], c.amount > 0 && !game.fyber.seroeRV(0, 4) ? 0x3A9D23 : 0x808080);
        game.imgFnt[1].drawString(g, "video", c.button[17][0] + 86, c.button[17][1] + 15, 17);
    }
}
