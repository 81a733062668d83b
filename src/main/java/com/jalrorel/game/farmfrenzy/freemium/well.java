/*
 * Simulates a well that spends money to make water and grass. Below level 5, addEvent pays
 * price[level-1] and sets isWorked, and next counts timeWorked up to TIME_WORKED. The full
 * timeWorked is then the water stock: each watering call subtracts WATERING[level-1] and adds
 * grass, and at 0 the well can be bought again. From level 5 up, addEvent toggles isStart, and
 * next pays and plants grass at a random spot each time timeWorked passes TIME_WORKED_AUTO,
 * stopping when money runs short. info() and the byte[] constructors save and restore this state.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class well extends objFarm 
{
    private static final int TIME_WORKED = 3000;
    private static final int TIME_WORKED_AUTO = 1000;

    /**
     * Indexed by level - 1.
     */
    private static int price[] = {19,17,15,14,7,3,0};

    /**
     * Water removed per watering at levels 1–4; levels 5 and up never read it because watering
     * returns first.
     */
    private static int WATERING[] = {600,440,300,200,7,3,0};

    public int level;
    private boolean isWorked;
    public boolean isStart;
    public int timeWorked;
    private farmSim p;

    public int down;
    public int downStep;

    public well(int id,farmSim main,int xy[],int level)
    {
        p = main;
        this.id = id;

        x = xy[0];
        y = xy[1];

        this.level = 1;
        if(level != -1)
            this.level = level;

        isWorked = false;
        isStart = true;
        // A new well starts full. At level 1 that allows 3000 / 600 = 5 waterings before it is
        // empty.
        timeWorked = TIME_WORKED;
        init();
    }

    public well(farmSim main,byte data[])
    {
        super(data);
        p = main;

        db.read();//type

        level = db.read();
        isWorked = db.readBoolean();
        isStart = db.readBoolean();
        timeWorked = db.readInt();
        db = null;

        init();
    }

    public well(byte data[])
    {
        super(data);
        db.read();

        level = db.read();
        isWorked = db.readBoolean();
        isStart = db.readBoolean();
        timeWorked = db.readInt();
        db = null;
    }

    private void init()
    {
        render = new int[10];
        render[0] = 5;
        render[1] = x;
        render[2] = y;
        render[3] = x + dConst.CS_NUM_19;
        render[4] = y + dConst.CS_NUM_20;
        dx = dConst.CS_NUM_17;
        dy = dConst.CS_NUM_18;
    }

    protected byte[] info()
    {
        DataBuffer db = new DataBuffer(512);
        
        db.write((byte) 5);
        db.write((byte) level);
        db.write(isWorked);
        db.write(isStart);
        db.write(timeWorked);

        return db.getData();
    }

    protected void next(int dt) 
    {
        // down
        if(down != 0)
        {
        game g = p.p;
            // down decays toward 0 through slowEffect with a growing step; setUpgrade in upgrade
            // restarts it.
            down = g.slowEffect(down, 0, downStep);
            downStep += dConst.CS_NUM_255;
        }
        else
            downStep = 0;

 if(level >= 5)          
  {
          // The assignment copies isStart into isWorked and then tests it, so the auto mode runs
          // only while it is switched on.
          if(isWorked = isStart)
          {
                    timeWorked += dt;
                    if(timeWorked > TIME_WORKED_AUTO)
                    {
                        //Start Worked
                        if(p.money >= price[level - 1])
                        {
                            p.money -= price[level - 1];
                            int add[] = {0,price[level - 1]};
                            p.addAnimation(add);
                            p.addGrass(game.getRandom(dConst.CS_NUM_39),game.getRandom(dConst.CS_NUM_40));
                        }
                        else
                            isStart = false;
                        // Resets even when the payment failed.
                        timeWorked = 0;
                    }
           }
  }
  else
  {
          if(isWorked)
          {
                    timeWorked += dt;
                    if(timeWorked > TIME_WORKED)
                    {
                        // End Worked
                        timeWorked = TIME_WORKED;
                        isWorked = false;
                    }
           }
  }
    }

    public void watering(int x,int y)
    {
        if(level >= 5)return;
        if(!p.isWatering)return;

        // Does nothing while the well is filling or empty; in either case, when not filling, a tip
        // is shown instead.
        if(isWorked || timeWorked <= 0)
        {
        }
        else
        {
            timeWorked -= WATERING[level - 1];
            if(timeWorked < 0)
                timeWorked = 0;
            p.addGrass(x, y);
            return;
        }

        if(!isWorked)
            p.addTip((byte) 0);
    }

    public void watering(int x)
    {
        if(level >= 5)return;
        if(!p.isWatering)return;

        if(isWorked || timeWorked <= 0)
        {

        }
        else
        {
            timeWorked -= WATERING[level - 1];
            if(timeWorked < 0)
                timeWorked = 0;
            int y = game.getRandom(10);

            byte id = -1;
            // With a given x, the row is (x - 1) / 10, for example x = 25 gives row 2; with x = -1
            // the random row is kept.
            if(x != id)
            {
                y = (x-1) / 10;
            }

            p.addGrass(game.getRandom(6), y);

            return;
        }

        if(!isWorked)
            p.addTip((byte) 0);
    }

    public boolean isAction()
    {
    if(level >= 5) return p.money >= price[level - 1];

        // Below level 5, the well can act only when it is idle and empty (timeWorked == 0) and
        // affordable.
        if(isWorked || timeWorked != 0)
        {
            return false;
        }
        else
        {
            if(p.money < price[level - 1])
                return false;
        }
        return true;
    }

    protected void addEvent() 
    {
        if(level >= 5)
        {
            isStart = !isStart;
            if((p.money < price[level - 1]))
                isStart = false;
        }
        else
        {
            if(isWorked || timeWorked != 0)
            {
            }
            else
            {
                if(p.money < price[level - 1])
                    return;

                p.money -= price[level - 1];
                isWorked = true;
                timeWorked = 0;
                farmSim.addSound(4);
            }
        }
    }

    protected int[] getInfoRender()
    {  
        render[5] = level;
        // A stock of 3000 maps to a gauge of 100.
        render[6] = timeWorked / 30;
        render[7] = 0;
        // The price is shown only when the well is empty, and always in auto mode.
        if(timeWorked == 0)
            render[7] = price[level - 1];

        render[8] = 0;
        if(isWorked)
            render[8] = 1;

        if(level >= 5)
        {
            render[6] = 0;
            render[7] = price[level - 1];
        }

        render[9] = down;

        return render;
    }

    public boolean testClick(int ix,int iy)
    {
        // The hit box is x, y, dx, dy; a hit triggers addEvent and reports the tap as handled.
        if(!Loader.collisionRect(ix, iy, new int[]{x,y,dx,dy}))
            return false;
        
        addEvent();
        return true;
    }
}
