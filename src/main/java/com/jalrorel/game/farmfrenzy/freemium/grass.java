/*
 * Models a grass field as a 10 by 10 grid of amounts, each watered cell capped at 32. A tap on the
 * field is passed to the well object at farm.obj[2]. add turns a tap into a list of covered cells
 * with water shares in pp, and next pours that water into the grid a little each tick and keeps
 * the grid total in all. getGrass finds the nearest non-empty cell and getEatGrass takes grass
 * from a cell. info and the byte constructors save and restore the grid.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class grass extends objFarm {
    public int oneX = 0, oneY = 0;
    private int
        widthOneX = 0,
        widthOneY = 0;
    private int[] center;
    
    /**
     * Grass per cell, indexed [column][row], where each cell is oneX by oneY pixels.
     */
    public int[][] point;
    private int[] water;
    
    private farmSim farm;
    
    /**
     * Pending watering: each entry is {column, row, water still to pour}, and pp is null when
     * nothing is pending.
     */
    public int[][]
        pp = null;
    
    public int all = 0;
    
    public grass(int id, farmSim farm, int xy[]) {
        water = new int[]{6, 16, 16, 6};
        this.id = id;
        this.farm = farm;
        x = xy[0];
        y = xy[1];
        dx = dConst.CS_NUM_39;
        dy = dConst.CS_NUM_40;
        point = new int[10][10];
        init();
    }
    
    public grass(farmSim farm, byte[] info) {
        super(info);
        water = new int[]{6, 16, 16, 6};
        this.farm = farm;
        // One byte is read and dropped before the 100 grid values, matching the single leading
        // byte that info() writes before the grid.
        db.read();
            point = new int[10][10];
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 10; j++)
                point[i][j] = db.read();
        db = null;
        init();
    }
    
    public grass(byte[] info) {
        super(info);
        water = new int[]{6, 16, 16, 6};
        // Same restore, but without a farm and without init, so center, oneX, oneY and render stay
        // unset here.
        db.read();
            point = new int[10][10];
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 10; j++)
                point[i][j] = db.read();
        db = null;
    }
    
    private void init() {
        widthOneX = dConst.CS_NUM_41;
        widthOneY = dConst.CS_NUM_42;
        // oneX and oneY are the cell size, and center is half the watering footprint, used to
        // centre it on the tap.
        center = new int[]{ widthOneX >> 1, widthOneY >> 1 };
        oneX = dx / 10;
        oneY = dy / 10;
        render = new int[10];
        render[0] = 7;
    }
    
    @Override
    protected byte[] info() {
        DataBuffer bufer = new DataBuffer(512);
        // Each cell fits in a byte because watering caps it at 32.
        bufer.write((byte)7);
        int n;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                n = point[i][j];
                bufer.write((byte)n);
            }
        }
    return bufer.getData();
    }
    
    private int findEmpty() {
        // Returns the first column whose row-0 cell is empty, or -1.
        for (int i = 0; i < point.length; i++) if (point[i][0] == 0) return i;
    return -1;
    }
    
    @Override
    protected void next(int pix) {
        if (pp != null) {
            // p counts entries that still had water at the start of this tick, and each entry
            // pours at most 8 per tick. Example: 20 pours 8, 8 and 4, and the fourth tick finds
            // none left and clears pp.
            int p = 0;
            for (int i = 0; i < pp.length; i++) {
                if (pp[i][2] != 0) p++;
                
                int realWater = pp[i][2];
                if (realWater > 8) realWater = 8;
                pp[i][2] -= realWater;
                
                int tmpI = pp[i][0],
                    tmpJ = pp[i][1];
                
                // Shares for cells outside the grid are used up without being written anywhere.
                if (tmpI >= 0 && tmpI < 10 && tmpJ >= 0 && tmpJ < 10) {
                    int[] k = point[tmpI];
                    k[tmpJ] += realWater;
                    if (k[tmpJ] > 32) k[tmpJ] = 32;
                }
            }
            if (p == 0) pp = null;
        }
        
        // all is rebuilt from scratch every tick as the grid total.
        all = 0;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                if (point[i][j] != 0) all += point[i][j];
            }
        }
    }
    
    @Override
    protected void addEvent() {
        ((well) farm.obj[2]).watering(farm.clickX - x, farm.clickY - y);
    }
    
    @Override
    protected int[] getInfoRender() {
        return render;
    }
    
    public void add(int x, int y) {
        int boxX = x - center[0];
        int boxY = y - center[1];
        
        // x and y are relative to the field. A new tap replaces any water still pending in pp.
        farm.addAnimation(new int[]{ 3, this.x + x - dConst.CS_NUM_47, this.y + y - dConst.CS_NUM_48 });
        
        pp = getBoxes(boxX - dConst.CS_NUM_262, boxY - dConst.CS_NUM_262);
    }
    
    public short[] getGrass(int x1, int y1) {
        // Converts pixels to cells by integer division. The nearest non-empty cell by Loader.sqrt
        // of the squared distance wins, and ties keep the first in scan order. 1000 marks none
        // found, so an empty grid returns null; otherwise the result is {column, row, distance}.
        int tmpOneX = x1 / oneX, tmpOneY = y1 / oneY;
        
        short[] result = new short[3];
        result[2] = 1000; // начальное значение для поиска минимального расстояния
        
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {    
                if (point[i][j] != 0) {
                    int
                        x2 = tmpOneX - i,
                        y2 = tmpOneY - j;
                    
                    int dist = Loader.sqrt(x2 * x2 + y2 * y2);
                    
                    if (dist < 0) dist = -dist;
                    if (result[2] > dist) {
                        result[0] = (short)i;
                        result[1] = (short)j;
                        result[2] = (short)dist;
                    }
                }
            }
        }
        
        if (result[2] != 1000) return result;
        else return null;
    }
    
    // eaten point
    public int getEatGrass(int x, int y, int n) {
        // x and y are cell indices here. It takes at most n and returns the amount taken. Example:
        // a cell holding 5 with n 8 returns 5 and leaves 0.
        int[] k = point[x];
        int e = k[y];
        if (e < n) n = e;
        k[y] = e - n;
        
        return n;
    }
    
    private int[][] getBoxes(int pixX, int pixY) {
        int[][] info = new int[16][3];
        // Splits a widthOneX by widthOneY footprint at (pixX, pixY) over up to 4 columns and 3
        // rows, and arrX and arrY hold the pixel overlap with each. Example: oneX 10, widthOneX 25
        // and pixX 13 give columns 1 to 3 with overlaps 7, 10 and 8, the last being what remains
        // of 25.
        int boxX = pixX / oneX, boxY = pixY / oneY, minBoxX = 0, minBoxY = 0;
        int[] arrX = new int[4], arrY = new int[4];
        
        for (int i = 0; i < 4; i++) {
            int boxX1 = (boxX + i) * oneX;
            
            if (boxX1 < pixX + widthOneX && boxX1 < dx) {
                if (minBoxX == 0) arrX[minBoxX] = oneX - (pixX - boxX1);
                else arrX[minBoxX] = oneX;
                    
                minBoxX++;
            }
        }
        
        int sum = 0;
        for (int i = 0; i < minBoxX - 1; i++) sum += arrX[i];
        if (minBoxX > 0) arrX[minBoxX - 1] = widthOneX - sum;
        
        for (int i = 0; i < minBoxX; i++) {
            int n = arrX[i];
            if (n > oneX) arrX[i] = oneX;
        }
        
        for (int i = 0; i < 3; i++) {
            int boxY1 = (boxY + i) * oneY;
            
            if (boxY1 < pixY + widthOneY && boxY1 < dy) {
                if (minBoxY == 0) arrY[minBoxY] = oneY - (pixY - boxY1);
                else arrY[minBoxY] = oneY;
                    
                minBoxY++;
            }
        }
        
        sum = 0;
        for (int i = 0; i < minBoxY - 1; i++) sum += arrY[i];
        if (minBoxY > 0) arrY[minBoxY - 1] = widthOneY - sum;
        
        for (int i = 0; i < minBoxY; i++) {
            int n = arrY[i];
            if (n > oneY) arrY[i] = oneY;
        }
        
        int square = oneX * oneY;
        
        int g = 0;
        for (int i = 0; i < minBoxY; i++) {
            for (int j = 0; j < minBoxX; j++) {
                info[g][0] = boxX + j;
                info[g][1] = boxY + i;
                // The water share is overlap area over cell area, scaled to 32, so a fully covered
                // cell gets 32.
                info[g][2] = (arrX[j] * arrY[i]) * 32 / square;
                
                // An entry with an index of exactly -1 is not counted and is overwritten by the
                // next one.
                if (info[g][0] != -1 && info[g][1] != -1) g++;
            }
        }
        
        // Trims the result to the g entries that were kept.
        int[][] toReturn = new int[g][3];
        for (int i = 0; i < toReturn.length; i++) {
            toReturn[i][0] = info[i][0];
            toReturn[i][1] = info[i][1];
            toReturn[i][2] = info[i][2];
        }
        info = null;
        
        return toReturn;
    }
}
