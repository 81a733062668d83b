/*
 * Models one farm building that turns a stored resource into products on a timer. The constructors
 * place it at its slot and split a combined level code into level and type; init then fills the
 * pointSupport offsets and render array, mirrored for slots 3 and up. A hit in testClick calls
 * addEvent, which takes resources from the store in p.obj[0] and starts work. next adds elapsed
 * time and, past TIME_WORKED, gives productN products to the parent and goes idle. info and the
 * byte[] constructors share one field order for saving and loading.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class house extends objFarm{
    /**
     * Indexed by type, and resDev[type] selects the resource asked of the store. type must
     * therefore stay below 6.
     */
    private static int[] resDev = new int[]{6,0, 7,2, 8,4};
    private static final int TIME_WORKED = 10000;
    private farmSim p;
    public int type;
    public int level;
    public int place;
    public int down;
    public int[] pointSupport;
    public int downStep;
    private boolean isWorked;
    private int timeWorked;
    private int productN;

    public house(int id, farmSim parent, int place, int level){
        this.id = id;
        this.p = parent;
        this.x = farmSim.posArray[place][0];
        this.y = farmSim.posArray[place][1];
        this.dx = dConst.CS_NUM_00;
        this.dy = dConst.CS_NUM_01;
        // level arrives as a two-digit code: 23 gives level 2 and type 3.
        this.level = level/10;
        this.type = level-this.level*10;
        this.place = place;
        isWorked = false;
        timeWorked = 0;
        productN = 0;
        init();
    }

    public house(farmSim parent, byte[] info){
        super(info);
        this.p = parent;
        // Skips the leading 0 byte that info writes. The reads must keep info's exact order.
        db.read();
        this.type = db.read();
        this.level = db.read();
        this.place = db.read();
        this.isWorked = db.readBoolean();
        this.timeWorked = db.readInt();
        this.productN = db.read();
        db = null;
        init();
    }

    /**
     * Same read as above, but with no parent and no init call, so p and pointSupport stay unset
     * here.
     */
    public house(byte[] info){
        super(info);
        db.read();
        this.type = db.read();
        this.level = db.read();
        this.place = db.read();
        this.isWorked = db.readBoolean();
        this.timeWorked = db.readInt();
        this.productN = db.read();
        db = null;
    }

    private void init(){
        this.render = new int[11];
        this.down = 0;
        this.pointSupport = new int[7];
        if(place<3){
            this.pointSupport[0] = dConst.CS_NUM_04;
            this.pointSupport[1] = dConst.CS_NUM_06;
            this.pointSupport[2] = dConst.CS_NUM_07;

            this.pointSupport[3] = dConst.CS_NUM_13;
            this.pointSupport[4] = dConst.CS_NUM_15;

            this.render[4] = this.x+dConst.CS_NUM_08;
        }else{
            this.pointSupport[0] =dConst.CS_NUM_05;
            this.pointSupport[1] = dConst.CS_NUM_06;
            // A negative spacing makes products of right-side slots line up toward smaller x.
            this.pointSupport[2] = -dConst.CS_NUM_07;

            this.pointSupport[3] = dConst.CS_NUM_14;
            this.pointSupport[4] = dConst.CS_NUM_15;

            this.render[4] = this.x+dConst.CS_NUM_09;
        }
        this.pointSupport[5] = dConst.CS_NUM_00>>1;
        this.pointSupport[6] = dConst.CS_NUM_16;
        this.render[0] = 0;
        this.render[1] = this.x;
        this.render[2] = this.y;
        render[2] -= 20;
        if(place<3){
            render[1] -= 20;
        }else{
            render[1] -= 30;
        }
        this.render[3] = this.type*31;
        this.render[5] = this.y+dConst.CS_NUM_10;
        this.render[9] = this.place;
    }

    protected byte[] info() {
        DataBuffer db = new DataBuffer(512);
        db.write((byte)0);
        db.write((byte)type);
        db.write((byte)level);
        db.write((byte)place);
        db.write(isWorked);
        db.write(timeWorked);
        db.write((byte)productN);
        return db.getData();
    }

    public void next(int time){
        if(down!=0){
            // Eases down toward 0 with a step that grows by CS_NUM_255 each tick. The step resets
            // to 0 once down reaches 0.
            down = game.slowEffect(down, 0, downStep);
            downStep+=dConst.CS_NUM_255;
        }else{
            downStep = 0;
        }
        if(isWorked && level!=0){
            timeWorked+=time;
            // The check is strictly greater than. Product i lands at
            // x+pointSupport[0]+i*pointSupport[2], so 3 products sit at 0, 1 and 2 spacings from
            // the first.
            if(timeWorked>TIME_WORKED){
                for(int i=0; i<productN; i++){
                    p.addProduct(type,x+pointSupport[0]+pointSupport[2]*i, y+pointSupport[1]);
                }
                isWorked = false;
                timeWorked = 0;
            }
        }
    }

    public int[] getInfoRender(){
        this.render[6] = level;
        // Progress in hundredths of TIME_WORKED, so a timeWorked of 5000 gives 50.
        this.render[7] = timeWorked/100;
        this.render[8] =(isWorked)?1:0;
        this.render[10] = down;
        return render;
    }

    public boolean isGetProduct(){
        if(isWorked) return false;
        return ((store)(p.obj[0])).isGetProduct(resDev[type]);
    }

    public void addEvent(){
        // A level-0 house passes the click on to the next object, p.obj[id+1].
        if(level==0){
            p.obj[id+1].addEvent();
            return;
        }
        if(!isWorked) {
            int product = ((store) (p.obj[0])).getProduct(resDev[type], level);
            // A zero from the store means nothing was taken, so the house stays idle.
            if (product != 0) {
                int dx = 150;
                if(place>=3) dx = -dx;
                p.addAnimation(new int[]{2,product,resDev[type],render[4]+dx, y+100});
                isWorked = true;
                productN = product;
                timeWorked = 0;
            }
        }
    }

    public boolean testClick(int x, int y){
        if(Loader.collisionRect(x, y, new int[]{this.x,this.y,this.dx,this.dy}))  addEvent(); else return false;
        return true;
    }
}
