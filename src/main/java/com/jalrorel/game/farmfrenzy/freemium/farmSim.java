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

    /**
     * posArray is static and gets its offsets only when first loaded, as medvedSim does.
     */
    public farmSim(game p, int level) {
        this.p = p;
        this.level = level;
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
    }

    /**
     * Objects are offered the click from the highest slot down; the first that takes it ends the
     * search, so a click on a product or a bear does not water the grass below it.
     */
    public void click(final int clickX, final int clickY) {
        this.clickX = clickX;
        this.clickY = clickY;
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
}
