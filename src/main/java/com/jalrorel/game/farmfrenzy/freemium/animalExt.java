/*
 * Models one wandering farm animal whose type selects its behaviour: each falls in from above,
 * then walks toward random or assigned points inside the farm area. The owner calls next every
 * tick, reads drawing data from getInfoRender and getInfoCrossing, and passes clicks to testClick,
 * which forwards hits to addEvent. Type 5 can be caged by repeated clicks and then stored or lost,
 * type 4 carries products chosen by farm.getProduct to farm.toStoreProd, and type 3 follows the
 * object found by farm.searchBear. info saves the state, and the byte-array constructors read it
 * back in the same field order.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class animalExt extends objFarm {

    /**
     * Rows are indexed by level and columns by cage, so a row's length sets how many cage steps
     * exist before capture.
     */
    public static final int[][] cageInfo = new int[][]{
        {1, 2, 3, 4, 5, 6, 7},
        {1, 2, 3, 4, 5},
        {1, 2, 3},
        {1, 2}};
    /**
     * Copied from farm.area[2] and farm.area[3] by init; they bound random positions and targets.
     */
    private int areaX;
    private int areaY;
    private farmSim farm;
    public int type;
    private int level;
    public int link;
    /**
     * Direction code 0 to 3, set as a side effect of newTarget.
     */
    private int direct;
    private int timeWorked;
    private int down_step;
    /**
     * Milliseconds since the last cage change; it only grows while cage is above -1.
     */
    private int timeBearCage;
    private int timeBearStop;
    /**
     * 0 while free, 1 once caught, and 2 after more than 7000 ms caught.
     */
    public int modeBear;
    private int currentAction;
    private int prodStore;
    /**
     * -1 means no cage is shown; otherwise a column index into cageInfo[level].
     */
    private int cage;
    private boolean isDownBear;
    private boolean isBearRun;
    private int deltaX;
    private int deltaY;
    private int bearX;
    private int bearY;
    /**
     * Height above the ground; any nonzero value means the animal is still falling and cannot
     * walk.
     */
    public int z;
    /**
     * Holds the goal x, the goal y and the direction code chosen for it.
     */
    private short[] target;

    public animalExt(int id, farmSim farmSim, int type, int timeReproduction) {
        this.id = id;
        this.farm = farmSim;
        this.type = type;
        this.level = timeReproduction;
        link = -1;
        direct = 0;
        timeWorked = 0;
        down_step = 0;
        timeBearCage = 0;
        timeBearStop = 0;
        modeBear = 0;
        currentAction = 0;
        prodStore = -1;
        cage = -1;
        isDownBear = false;
        isBearRun = false;

        // init must run first because the random position below reads areaX and areaY.
        init();

        x = game.getRandom(areaX);
        y = game.getRandom(areaY);
        if (type == 5) {
            // Type 5 starts only in the top quarter of the area, e.g. areaY 200 limits y to
            // getRandom(50).
            y = game.getRandom(areaY >> 2);

            deltaX = -farmSim.downAnimalPos[5][0] + dConst.CS_NUM_60;
            deltaY = -farmSim.downAnimalPos[5][1] + dConst.CS_NUM_61;

            bearX = x + deltaX;
            bearY = y + deltaY;

            dx = dConst.CS_NUM_58 - (dConst.CS_NUM_60 >> 1);
            dy = dConst.CS_NUM_59 - (dConst.CS_NUM_61 >> 1);
        }
        // The start height adds the area's top offset plus 30, so the fall starts above the
        // visible field.
        z = y + farm.area[1] + 30;

        target = newTarget(true, 0, 0);
        direct = 0;
    }

    public animalExt(farmSim farmSim, byte[] data) {
        super(data);
        farm = farmSim;
        // Skips the type tag 9 that info writes first.
        db.read();
        type = db.read();
        link = db.readByte();

        z = db.read();
        level = db.read();
        target = db.readShortArray();
        direct = db.read();
        timeWorked = db.readInt();
        down_step = db.read();
        timeBearCage = db.readInt();
        timeBearStop = db.readInt();
        modeBear = db.read();
        currentAction = db.read();
        prodStore = db.readByte();
        cage = db.readByte();
        isDownBear = db.readBoolean();
        isBearRun = db.readBoolean();
        bearX = db.readInt();
        bearY = db.readInt();
        deltaX = db.readInt();
        deltaY = db.readInt();
        db = null;
        // Rebuilds render from the restored x and y, which needs farm to be set already.
        init();
    }

    /**
     * Without a farm, init is not called, so render, areaX and areaY stay unset here.
     */
    public animalExt(byte[] data) {
        super(data);
        db.read();
        type = db.read();
        link = db.readByte();

        z = db.read();
        level = db.read();
        target = db.readShortArray();
        direct = db.read();
        timeWorked = db.readInt();
        down_step = db.read();
        timeBearCage = db.readInt();
        timeBearStop = db.readInt();
        modeBear = db.read();
        currentAction = db.read();
        prodStore = db.readByte();
        cage = db.readByte();
        isDownBear = db.readBoolean();
        isBearRun = db.readBoolean();
        bearX = db.readInt();
        bearY = db.readInt();
        deltaX = db.readInt();
        deltaY = db.readInt();
        db = null;
    }

    private void init() {
        areaX = farm.area[2];
        areaY = farm.area[3];

        render = new int[14];

        render[0] = 9;
        render[1] = x;
        render[2] = y;
        render[3] = type;
        render[13] = id;
    }

    @Override
    protected byte[] info() {
        // Field order and widths must match both reading constructors exactly.
        DataBuffer db = new DataBuffer(512);
        db.write((byte) 9);
        db.write((byte) type);
        db.write((byte) link);

        db.write((byte) z);
        db.write((byte) level);
        db.write(target);
        db.write((byte) direct);
        db.write(timeWorked);
        db.write((byte) down_step);
        db.write(timeBearCage);
        db.write(timeBearStop);
        db.write((byte) modeBear);
        db.write((byte) currentAction);
        db.write((byte) prodStore);
        db.write((byte) cage);
        db.write(isDownBear);
        db.write(isBearRun);
        db.write(bearX);
        db.write(bearY);
        db.write(deltaX);
        db.write(deltaY);
        return db.getData();
    }

    @Override
    protected boolean isDelete() {
        // Once the caught animal escapes, the owner may remove it.
        return isBearRun;
    }

    @Override
    protected void next(int dt) {
        boolean isWorked = false;
        timeWorked += dt;
        if (cage > -1) {
            timeBearCage += dt;
        }

        if (modeBear > 0) {
            timeBearStop += dt;
            // Caught for more than 7000 ms switches to mode 2; beyond 10000 ms the escape
            // animation runs and the object is marked for deletion.
            if (timeBearStop > 7000) {
                modeBear = 2;
            }
            if (timeBearStop > 10000) {
                int anim;
                // The escape animation is 5 in the right half of the area and 4 in the left half.
                if (x > (areaX >> 1)) {
                    anim = 5;
                } else {
                    anim = 4;
                }

                farm.addAnimation(new int[]{anim, x, y, 10});
                isBearRun = true;
            }
        }

        // Produces one work pulse about every 3000 ms.
        if (timeWorked > 3000) {
            timeWorked = 0;
            isWorked = true;
        }

        // A free, caged animal loses one cage step per 1500 ms without a click; e.g. cage 1 goes
        // to 0 and then to -1, after which the timer stops.
        if (modeBear == 0 && timeBearCage > 1500) {
            timeBearCage = 0;
            cage--;
        }

        // While falling, type 5 waits for the first work pulse, while the other types drop at
        // once, and down_step grows by 10 each tick to speed the fall.
        if (z != 0) {
            if (isWorked) {
                isDownBear = true;
            }
            if ((type == 5 && isDownBear) || type != 5) {
                z = game.slowEffect(z, 0, down_step);
                down_step += 10;
            }
            if (z == 0) {
                target = newTarget(true, 0, 0);
            }
            // No walking or tasks run until landing.
            return;
        }

        int speed = 2;
        // Carriers and a linked type 3 move at 5 instead of 2.
        if (currentAction == 1 || (link != -1 && type == 3)) {
            speed = 5;
        }

        if (target != null && modeBear == 0) {
            if (type == 5 && link != -1) {
                int dx = x - farm.obj[link].x;
                int dy = y - farm.obj[link].y;
                // A linked type 5 halts within 18 units of its link; speed 0 keeps the target so
                // it is not treated as reached.
                if (Loader.sqrt(dx * dx + dy * dy) < 18) {
                    speed = 0;
                }
                farmSim.addSound(14);
            } else if (type == 5) {
                farmSim.addSound(1);
            }
            int x_ = Loader.slowEffect(x, target[0], speed);
            int y_ = Loader.slowEffect(y, target[1], speed);

            // An unchanged position means the goal is reached, so the target is cleared.
            if (x_ == x && y_ == y && speed != 0) {
                target = null;
            }
            x = x_;
            y = y_;

            bearX = x + deltaX;
            bearY = y + deltaY;
        }

        // Idle animals pick a new random goal as soon as the old one is reached.
        if (currentAction == 0 && target == null) {
            target = newTarget(true, 0, 0);
        }

        if (type == 4) {
            // The delivery is dropped if the product vanished or no longer sits at the target,
            // which stores it minus the area offset.
            if (prodStore != -1 && (farm.obj[prodStore] == null || (target != null && (farm.obj[prodStore].x != target[0] + farm.area[0] || farm.obj[prodStore].y != target[1] + farm.area[1])))) {
                target = null;
                prodStore = -1;
                currentAction = 0;
            }

            // A carrier with a cleared target has arrived, so the product is handed to the store.
            if (currentAction == 1 && target == null) {
                farm.toStoreProd(prodStore);
                currentAction = 0;
                prodStore = -1;
                return;
            }

            // Idle collectors look for a product only on a work pulse.
            if (currentAction == 0 && isWorked) {
                int obj = farm.getProduct();
                if (obj != -1) {
                    target = newTarget(false, farm.obj[obj].x - farm.area[0], farm.obj[obj].y - farm.area[1]);
                    currentAction = 1;
                    prodStore = obj;
                    return;
                }
            }
        } else if (type == 3) {
            // The first tick only searches for a link; following starts on the next tick.
            if (link == -1) {
                link = farm.searchBear(id);
                return;
            }
            if (farm.obj[link] != null) {
                // The target is renewed every tick to a point 15 below the linked object.
                target = newTarget(false, farm.obj[link].x, farm.obj[link].y + 15);
            }
        }
    }

    @Override
    protected void addEvent() {
        // Clicks count only after landing; a caught animal is stored, and a free type 5 gains a
        // cage step.
        if (z == 0) {
            if (modeBear != 0) {
                farm.toStoreBear(id);
            } else {
                if (type == 5) {
                    // Example at level 3 (row length 2): clicks take cage from -1 to 0 to 1, and
                    // the next click catches it if no gap exceeds 1500 ms.
                    if (cage != cageInfo[level].length - 1) {
                        timeBearCage = 0;
                        cage++;
                        farmSim.addSound(15);
                    } else {
                        farm.isGetBear = true;
                        modeBear = 1;
                        game.fullStatistic[2]++;
                    }
                }
            }
        }
    }

    @Override
    protected int[] getInfoRender() {
        render[1] = x;
        if (z != 0) {
            // While falling, the drawn y is raised by z, and render[4] keeps the ground y.
            render[2] = y - z;
        } else {
            render[2] = y;
        }
        render[4] = y;
        render[5] = direct;
        render[7] = bearX;
        render[8] = bearY;

        render[9] = dx;
        render[10] = dy;

        render[11] = level;
        render[12] = modeBear;

        if (cage != -1) {
            // The cage slot shows the cageInfo value for the current step, or -1 without a cage.
            render[6] = cageInfo[level][cage];
        } else {
            render[6] = -1;
        }
        return render;
    }

    public int[] getInfoCrossing() {
        // Class 0 is a plain grounded animal, 1 a free grounded type 5, and 2 covers falling
        // animals, a caught type 5 and every type 3; buf[2] is -1000 while falling and 30 on the
        // ground.
        int[] buf = new int[7];
        buf[4] = id;
        buf[0] = x;
        buf[1] = y;
        buf[5] = 0;
        if (z != 0) {
            buf[2] = -1000;
            buf[5] = 2;
        } else {
            if (type == 5) {
                buf[5] = 1;
                if (modeBear > 0) {
                    buf[5] = 2;
                }
            }
        }
        if (type == 3) {
            buf[5] = 2;
        }

        if (z == 0) {
            buf[2] = 30;
        }
        buf[3] = 6;
        buf[6] = type;
        return buf;
    }

    private short[] newTarget(boolean isRect, int _x, int _y) {
        short[] target = new short[3];
        if (isRect) {
            target[0] = (short) game.getRandom(areaX);
            target[1] = (short) game.getRandom(areaY);
        } else {
            target[0] = (short) _x;
            target[1] = (short) _y;
        }

        // Direction from angle: below 30 or from 330 gives 2, 160 to 200 gives 0, over 200 and
        // below 330 gives 1, and the rest give 3; e.g. 250 gives 1.
        int etta = Loader.getAngle(x, y, target[0], target[1]);
        target[2] = 3;

        if ((etta < 30 && etta >= 0) || etta >= 330) {
            target[2] = 2;
        }
        if (etta >= 160 && etta <= 200) {
            target[2] = 0;
        }
        if (etta > 200 && etta < 330) {
            target[2] = 1;
        }

        direct = target[2];

        return target;
    }

    @Override
    public boolean testClick(int x, int y) {
        if (type != 5) {
            return false;
        }
        int cs_x = x - farm.area[0];
        int cs_y = y - farm.area[1];
        // Screen coordinates are shifted into area coordinates; the hit box runs from bearX-5 to
        // bearX+dx, e.g. bearX 100 and dx 40 accept x from 95 to 140, and y works the same way.
        if ((cs_x <= bearX + dx) && (cs_y <= bearY + dy) && (bearX <= cs_x + 5) && (bearY <= cs_y + 5)) {
            addEvent();
            return true;
        }
        return false;
    }
}
