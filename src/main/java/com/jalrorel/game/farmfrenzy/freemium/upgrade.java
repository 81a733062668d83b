/*
 * Drives the upgrade button for one farm building, found as p.obj[parentObject] (a house, well,
 * store or car). Each frame next reads p.getInfoUpgrade for that building and fills render with
 * the cost, affordability, position and button flags. A tap goes to addEvent, which only records
 * game.isPay and pauses the game. setUpgrade, called from elsewhere, then raises the building's
 * level, charges the cost that next stored in render[4], and refreshes isMax through calcMax.
 * info() writes four bytes, and the byte[] constructors read them back in the same order.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class upgrade extends objFarm 
{
    /**
     * Rows are picked by info[0] and columns by info[1] from getInfoUpgrade; isUpgrade refuses
     * column 5 and above, and next stops when the column is 5.
     */
    private static int price[][] =
    {
        {200,300,400,500,600},{400,600,800,1000,1200},
        {2000,3000,4000,5000,6000},{4000,6000,8000,10000,12000},{20000,30000,40000,50000,60000},{40000,60000,80000,100000,120000},
        {0,300,600,1200,5000,0,0,0},{0,150,500,1000,12000},{0,300,800,1500,5000,0,0,0}
    };

    public int parentObject;
    private farmSim p;

    private byte levelMax;
    private byte isMax;

    /**
     * p and parentObject must be set before calcMax, because it reads p.obj[parentObject].
     */
    public upgrade(int id,farmSim main,int parent,int levelMax)
    {
        parentObject = 0;
        p = main;
        this.id = id;
        dx = dConst.CS_NUM_12;
        dy = dConst.CS_NUM_12;
        this.levelMax = (byte) levelMax;
        parentObject = parent;
        isMax = (byte) 0;
        int info[] = p.getInfoUpgrade(parent);
        x = info[2];
        y = info[3];

        calcMax();
        init();
    }

    /**
     * Reads the fields in the order info() wrote them; the leading type byte is read and thrown
     * away.
     */
    public upgrade(farmSim main,byte data[])
    {
        super(data);
        p = main;
        db.read();//type
        parentObject = db.read();
        levelMax = db.readByte();
        isMax = db.readByte();
        db = null;
        init();
    }

    /**
     * Reads the same fields but sets neither p nor render, since it does not call init.
     */
    public upgrade(byte data[])
    {
        super(data);
        db.read();//type
        parentObject = db.read();
        levelMax = db.readByte();
        isMax = db.readByte();
        db = null;
    }

    private void init()
    {
        render = new int[8];
        // 0 - тип. 1 - xx. 2 - xy. 3 - state. 4 - cost
        // 5 - button. 6 - блестки. 7 - parent
        render[0] = 4;
        render[7] = parentObject;
    }

    /**
     * Four bytes, in the order the byte[] constructors read them: type tag 4, parent index,
     * levelMax, isMax.
     */
    protected byte[] info()
    {
        byte data[] = new byte[4];

        data[0] = 4;
        data[1] = (byte) parentObject;

        data[2] = levelMax;
        data[3] = isMax;
        return data;
    }

    /**
     * Ignores the tap while the car at index 4 is working, when the state is 0 (too expensive) or
     * 3 (fully upgraded), when money is short, or when the game is ending. Otherwise it only marks
     * this id as the pending purchase; the money moves in setUpgrade.
     */
    protected void addEvent()
    {
        if(parentObject == 4)
            if(((car)p.obj[4]).isWorked)
                return;
        if(render[3] == 0 || render[3] == 3)return;
        if(p.money < render[4])return;
        if(!isUpgrade())return;
        if(p.isEndGame != -1)return;

        game.isPay = id;
        p.isLesson = -1;
        p.strN = -1;
        p.pause(true);
    }

    /**
     * Example: info {1, 2} gives price[1][2] = 800, so at least 800 money is needed. A house
     * qualifies while level <= levelMax - 1; the other building types qualify while level <=
     * levelMax.
     */
    public boolean isUpgrade()
    {
        int info[] = p.getInfoUpgrade(parentObject);
        if(info[1] >= 5)return false;

        if(price[info[0]][info[1]] > p.money)return false;

        boolean isUp = false;
        
        if(p.obj[parentObject] instanceof house)
            if(((house)p.obj[parentObject]).level <= (levelMax - 1))
                isUp = true;
        if(p.obj[parentObject] instanceof well)
            if(((well)p.obj[parentObject]).level <= levelMax)
                isUp = true;
        if(p.obj[parentObject] instanceof store)
            if(((store)p.obj[parentObject]).level <= levelMax)
                isUp = true;

        if(p.obj[parentObject] instanceof car)
        {
            if(((car)p.obj[parentObject]).level <= levelMax)
            {
                isUp = true;
            }
        }

        return isUp;
    }

    /**
     * Charges render[4], the cost the last next call stored, rather than reading price again.
     * Setting down to CS_NUM_254 starts the building's bounce, which its own next decays.
     */
    public void setUpgrade()
    {
        if(p.money >= render[4])
        {
            if(p.obj[parentObject] instanceof house)
            {
                if(((house)p.obj[parentObject]).level <= (levelMax - 1))
                {
                    ((house)p.obj[parentObject]).level++;
                    ((house)p.obj[parentObject]).down = dConst.CS_NUM_254;
                    p.money -= render[4];
                }
            }
            else if(p.obj[parentObject] instanceof well)
            {
                if(((well)p.obj[parentObject]).level <= levelMax)
                {
                    ((well)p.obj[parentObject]).level++;
                    ((well)p.obj[parentObject]).down = dConst.CS_NUM_254;
                    p.money -= render[4];

                }
            }
            else if(p.obj[parentObject] instanceof store)
            {
                if(((store)p.obj[parentObject]).level <= levelMax)
                {
                    ((store)p.obj[parentObject]).level++;
                    ((store)p.obj[parentObject]).down = dConst.CS_NUM_254;
                    p.money -= render[4];
                }
            }
            else if(p.obj[parentObject] instanceof car)
            {
                if(((car)p.obj[parentObject]).level <= levelMax)
                {
                    ((car)p.obj[parentObject]).level++;
                         ((car)p.obj[parentObject]).down = dConst.CS_NUM_254;
                    p.money -= render[4];
                }
            }
        }

        // Runs even when nothing was bought.
        calcMax();
    }

    /**
     * Only ever sets isMax to 1 and never clears it. A house counts as maxed at level >= levelMax;
     * the other types only above it. Example with levelMax 3: a house at level 3 is maxed, while a
     * well at level 3 is not.
     */
    private void calcMax()
    {
        if(p.obj[parentObject] instanceof well)
        {
            if(((well)p.obj[parentObject]).level > levelMax)
            {isMax = 1;return;}
        }
        else if(p.obj[parentObject] instanceof house)
        {
            if(((house)p.obj[parentObject]).level >= levelMax)
            {isMax = 1;return;}
        }
        else if(p.obj[parentObject] instanceof car)
        {
            if(((car)p.obj[parentObject]).level > levelMax)
            {isMax = 1;return;}
        }
        else if(p.obj[parentObject] instanceof store)
        {
            if(((store)p.obj[parentObject]).level > levelMax)
            {isMax = 1;return;}
        }
    }

    protected void next(int dt)
    {
        int info[] = p.getInfoUpgrade(parentObject);
        // At column 5 the state becomes 3 and every other render slot keeps its previous value.
        if(info[1] == 5)
        {
            render[3] = 3;
            return;
        }

        render[4] = price[info[0]][info[1]];//cost

        // State 0 means the player can't afford it, 1 means they can.
        render[3] = 0;

        if(p.money >= render[4])
            render[3] = 1;

        // At column 0 the button is placed relative to info[4] and info[5] with render[6] off;
        // after that it sits at this object's x and y with render[6] on.
        if(info[1] == 0)
        {
            render[6] = 0;
            render[1] = info[4] - dConst.CS_NUM_263;
            render[2] = info[5] - dConst.CS_NUM_264 ;
        }
        else
        {
            render[6] = 1;
            render[1] = x;
            render[2] = y;
        }

        // The button is hidden while the car is working or once isMax is set.
        render[5] = 1;
        if(parentObject == 4)
            if(((car)p.obj[4]).isWorked)
                render[5] = 0;
        if(isMax == 1)
            render[5] = 0;
    }

    protected int[] getInfoRender()
    {
        return render;
    }
}
