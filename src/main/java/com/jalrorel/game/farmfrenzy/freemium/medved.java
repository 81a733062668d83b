/*
 * Drives one bear in the farm area: it drops in from above, walks toward random targets, and
 * leaves unless the player cages it. z is its height. While z is not 0 the bear hangs and then
 * eases down, and only a landed bear moves or accepts clicks. Clicks raise cage one step each,
 * while an uncaged bear loses a step every 1500 time units. A full cage sets modeBear, after which
 * clicks hand the bear to p.toStoreBear. next runs all the timers and sets isBearRun, which
 * isDelete reports.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class medved extends objFarm{
    private medvedSim p;

    private int areaX, areaY;
    private int level;
    private int direct;
    private int timeWorked;
    private int down_step, currentAction, prodStore, cage;
    private int timeBearCage, timeBearStop;
    public int modeBear;
    public boolean isDownBear, isBearRun;
    private short[] target;
    private int deltaX, deltaY;
    private int bearX, bearY;
    public int z;
    /**
     * Wall-clock start of the current stay, in milliseconds. It is reset when the bear lands.
     */
    long medvedPrihod = 0;

    public medved(int id, medvedSim parent, int level){
        this.id = id;
        this.p = parent;
        this.level = level;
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
        init();
        // y is drawn twice, and only the second draw, bounded by areaY>>2, is kept. For example,
        // an areaY of 400 gives a bound of 100.
        this.x = game.getRandom(areaX);
        this.y = game.getRandom(areaY);
        this.y = game.getRandom(areaY>>2);
        deltaX = -p.downAnimalPos[5][0]+dConst.CS_NUM_60;
        deltaY = -p.downAnimalPos[5][1]+dConst.CS_NUM_61;
        // bearX and bearY follow x and y by fixed deltas and are recomputed after each step, so
        // the hit box moves with the bear.
        bearX = x+deltaX;
        bearY = y+deltaY;
        dx = dConst.CS_NUM_58-(dConst.CS_NUM_60>>1);
        dy = dConst.CS_NUM_59-(dConst.CS_NUM_61>>1);
        medvedPrihod = System.currentTimeMillis();
        // Rendering uses y-z, which starts at -(area[1]+30), so the bear begins above the area.
        this.z = y + parent.area[1]+30;
        this.target = newTarget(true, 0, 0);
        this.direct = 0;
    }

    private void init(){
        areaX = p.area[2];
        areaY = p.area[3];
        render = new int[14];
        render[0] = 2;
        render[1] = x;
        render[2] = y;
        render[3] = 5;
        render[13] = id;
    }

    protected byte[] info() {
        DataBuffer db = new DataBuffer(512);
        db.write((byte)2);
        db.write((byte)5);
        db.write((byte)-1);
        db.write((byte)z);
        db.write((byte)level);
        db.write(target);
        db.write((byte)direct);
        db.write(timeWorked);
        db.write((byte)down_step);
        db.write(timeBearCage);
        db.write(timeBearStop);
        db.write((byte)modeBear);
        db.write((byte)currentAction);
        db.write((byte)prodStore);
        db.write((byte)cage);
        db.write(isDownBear);
        db.write(isBearRun);
        db.write(bearX);
        db.write(bearY);
        db.write(deltaX);
        db.write(deltaY);
        return db.getData();
    }

    protected boolean isDelete(){
        return isBearRun;
    }

    protected void next(int time){
        timeWorked+=time;
        if(cage>-1){
            timeBearCage+=time;
        }
        if(modeBear>0){
            timeBearStop+=time;
            // A caged bear switches to mode 2 after 7000 time units and runs off after 10000. ID 4
            // or 5 picks the run-off animation by which half of the area x lies in.
            if(timeBearStop>7000){
                this.modeBear = 2;
            }
            if(timeBearStop>10000){
                int ID = 4;
                if(x>(areaX>>1)) ID = 5;
                p.addAnimation(new int[]{ID,x,y,10});
                isBearRun = true;
            }
        }
        if(modeBear==0) {
            // A free bear leaves once its stay exceeds column 3 of medvedi for the current
            // medvedLevel.
            if (medvedPrihod!=0 && System.currentTimeMillis() - medvedPrihod > medvedSim.medvedi[medvedSim.medvedLevel][3]) {
                int ID = 4;
                if (x > (areaX >> 1)) ID = 5;
                p.addAnimation(new int[]{ID, x, y, 10});
                isBearRun = true;
            }
        }
        boolean isUpdateTarget = false;
        // Every 3000 time units a target refresh is flagged. While airborne, the first flag also
        // starts the fall.
        if(timeWorked>3000){
            timeWorked = 0;
            isUpdateTarget = true;
        }
        // timeBearCage only counts while cage>-1, so decay stops once cage drops back to -1.
        if(modeBear==0 && timeBearCage>1500){
            timeBearCage = 0;
            cage--;
        }
        if(this.z!=0){
            if(isUpdateTarget){
                isDownBear = true;
            }
            if(isDownBear) {
                this.z = game.slowEffect(this.z, 0, down_step);
                down_step+=10;
            }
            // Landing picks a new random target and restarts the stay timer.
            if(this.z==0) {
                this.target = newTarget(true, 0, 0);
                medvedPrihod = System.currentTimeMillis();
            }
        }else {
            int accelerator = 2;
            if (currentAction == 1) {
                accelerator = 5;
            }
            if (target != null && modeBear==0) {
                farmSim.addSound(1);
                int Xi = Loader.slowEffect(x, target[0], accelerator);
                int Yi = Loader.slowEffect(y, target[1], accelerator);
                // The target counts as reached when the eased step moves neither coordinate.
                if (Xi == x && Yi == y && accelerator!=0) {
                    target = null;
                }
                x = Xi;
                y = Yi;
                bearX = x+deltaX;
                bearY = y+deltaY;
            }

            if (currentAction == 0 && target == null) {
                target = newTarget(true, 0, 0);
            }
        }
    }

    protected void addEvent(){
        if(z!=0) return;
        if(modeBear!=0){
            p.toStoreBear(id);
            return;
        }
        // If cageInfo[level] has length 4, four clicks take cage from -1 to 3, and the fifth click
        // sets modeBear to 1.
        if(cage!=(animalExt.cageInfo[level].length-1)){
            timeBearCage = 0;
            cage++;
            farmSim.addSound(15);
            return;
        }
        modeBear = 1;
    }

    protected int[] getInfoRender(){
        render[1] = x;
        if(z!=0){
            render[2] = y-z;
        }else{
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
        if(cage!=-1){
            render[6] = animalExt.cageInfo[level][cage];
        }else{
            render[6] = -1;
        }
        return render;
    }

    public int[] getInfoCrossing(){
        int[] it = new int[7];
        it[4] = id;
        it[0] = x;
        it[1] = y;
        it[5] = 0;
        // An airborne bear reports -1000 and category 2. A landed bear reports 30 and category 1,
        // or category 2 once modeBear is set.
        if(z!=0) {
            it[2] = -1000;
            it[5] = 2;
        }else{
            it[5] = 1;
            if(modeBear>0) it[5] = 2;
        }
        if(z==0) it[2] = 30;
        it[3] = 6;
        it[6] = 5;
        return it;
    }

    private  short[] newTarget(boolean isRandom, int x, int y){
        short[] now = new short[3];
        if(isRandom) {
            now[0] = (short) game.getRandom(areaX);
            now[1] = (short) game.getRandom(areaY);
        }else{
            now[0] = (short)x;
            now[1] = (short)y;
        }
        int angle = Loader.getAngle(this.x, this.y, now[0], now[1]);
        now[2] = 3;
        // Angle buckets: below 30 or from 330 up gives 2; 160–200 gives 0; above 200 and below 330
        // gives 1; anything else, such as 90, gives 3. direct is also set here.
        if((angle<30 && angle>=0) || (angle>=330)) now[2] = 2;
        if((angle>=160 && angle<=200)) now[2] = 0;
        if((angle>200 && angle<330)) now[2] = 1;
        direct = now[2];
        return now;
    }

    public boolean testClick(int x, int y){
        // Converts the click to area coordinates. The hit box then spans bearX-5 to bearX+dx and
        // bearY-5 to bearY+dy.
        x-=p.area[0];
        y-=p.area[1];
        if(x<=bearX+dx && y<=bearY+dy && bearX<=(x+5) && bearY<=(y+5)){
            addEvent();
            return true;
        }
        return false;
    }
}
