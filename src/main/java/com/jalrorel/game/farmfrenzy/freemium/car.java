/*
 * Runs the sale truck: it opens a sale window where the player loads farm stock into a fixed
 * number of boxes, hands the loaded goods over on departure, and pays their total price once the
 * trip time has run out. addEvent clears the boxes and calls build, which recomputes the payout,
 * the box fill levels and the list of sellable rows split into two columns. saleSet maps touches
 * on the 18 rectangles laid out by init to toCar, build and the two send paths. next advances the
 * trip on each tick and settles payment. info writes the state in the same field order the
 * byte-array constructors read it back.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;

import java.lang.reflect.Array;

public class car
  extends objFarm
{
  /**
   * Box count per truck level, indexed by level - 1, so level must stay in 1..7.
   */
  private static final int[] BOX_NUM = { 2, 3, 5, 7, 9, 9, 9 };
  private static final String[] for_analit = { "MAYO", "CAKE", "STRINGS", "TEXTILE", "BUTTER", "CHEESE", "EGG", "WOOL", "MILK", "BEAR", "DUCK", "SHEEP", "COW" };
  /**
   * Capacity of one box for each of the 13 item types; indices match for_analit and PRICE.
   */
  private static final int[] INBOX = { 10, 15, 5, 10, 5, 10, 5, 3, 2, 1, 5, 2, 1 };
  private static final int[] PRICE = { 20, 80, 200, 800, 2000, 8000, 10, 100, 1000, 100, 50, 500, 5000 };
  /**
   * Total trip time per level, indexed by level - 1, in the same units as the delta passed to
   * next.
   */
  private static final int[] TIME_ROAD = { 20000, 18000, 16000, 10000, 5000, 3000, 3000 };
  public static int knopok = 1;
  /**
   * Each row is {type or -1 when empty, count, fill percent 0..100}.
   */
  public int[][] box;
  private int[] column;
  public int[] columnStart;
  public int down;
  public int downStep;
  private farmSim farm;
  public int level;
  /**
   * Rows of {type, count left to load, unit price, column 0 for types below 10 and 1 otherwise};
   * only the first column[0] + column[1] rows are filled.
   */
  public int[][] list;
  public int page;
  public int timeWorked;
  public boolean isWorked;
  public int topUP;
  public int amount;
  public int TIME_WORKED;
  /**
   * Rectangles {x, y, width, height}: 0..9 load list rows, 10 closes, 11 sends, 12 and 13 pick the
   * column, 14 empties, 15 and 16 switch page, 17 sends after a video.
   */
  public int[][] button = new int[18][4];
  
  /**
   * A level of -1 keeps the default level 1.
   */
  public car(int id, farmSim farm, int[] position, int level)
  {
    this.farm = farm;
    this.id = id;
    this.x = position[0];
    this.y = position[1];
    this.dx = dConst.CS_NUM_33;
    this.dy = dConst.CS_NUM_34;
    this.level = 1;
    if (level != -1) {
      this.level = level;
    }
    this.amount = 0;
    this.isWorked = false;
    this.timeWorked = 0;
    this.TIME_WORKED = TIME_ROAD[0];
    init();
  }
  
  /**
   * Skips the leading type byte and reads the fields in the order info writes them, then drops the
   * buffer; init needs farm, so only this restoring constructor builds the buttons.
   */
  public car(farmSim farm, byte[] data)
  {
    super(data);
    this.farm = farm;
    this.db.read();
    this.level = this.db.read();
    this.isWorked = this.db.readBoolean();
    this.timeWorked = this.db.readInt();
    this.TIME_WORKED = this.db.readInt();
    this.amount = this.db.readInt();
    this.db = null;
    init();
  }
  
  /**
   * init is not called here, so button rectangles and columnStart are not set up.
   */
  public car(byte[] data)
  {
    super(data);
    this.db.read();
    this.level = this.db.read();
    this.isWorked = this.db.readBoolean();
    this.timeWorked = this.db.readInt();
    this.TIME_WORKED = this.db.readInt();
    this.amount = this.db.readInt();
    this.db = null;
  }
  
  // puts up to count items of the given type into a box, returns what did not fit
  private int addBox(int boxIndex, int type, int count)
  {
    // The type is written unconditionally, so the caller must pass an empty box or one already
    // holding this type. Example: capacity 5, box holds 3, count 4: free is 2, the box ends at 5
    // and 2 is returned.
    int[] slot = this.box[boxIndex];
    slot[0] = type;
    int free = INBOX[type] - slot[1];
    if (free >= count)
    {
      slot[1] += count;
      return 0;
    }
    slot[1] += free;
    return count - free;
  }
  
  private void build()
  {
    int[] listProduct = this.farm.getListProduct();
    // The payout is rebuilt from scratch from the boxes on every call.
    this.amount = 0;
    int i = 0;
    while (i < this.box.length)
    {
      int[] slot = this.box[i];
      int type = slot[0];
      if (type != -1)
      {
        // Loaded counts are subtracted so the list shows only what is still left to load.
        listProduct[type] -= slot[1];
        this.amount += PRICE[type] * slot[1];
        // Example: 3 items in a box of capacity 5 gives 3 * 100 / 5 = 60 percent.
        slot[2] = (slot[1] * 100 / INBOX[type]);
      }
      i += 1;
    }
    // Only types with a non-zero remaining count get a row, in type order, so all column 0 rows
    // come before column 1 rows.
    this.list = ((int[][])Array.newInstance(Integer.TYPE, new int[] { 13, 4 }));
    int count = 0;
    for (i = 0; i < listProduct.length; i++)
    {
      if (listProduct[i] != 0)
      {
        this.list[count][0] = i;
        this.list[count][1] = listProduct[i];
        this.list[count][2] = PRICE[i];
        this.list[count][3] = i < 10 ? 0 : 1;
        count += 1;
      }
    }
    this.column = new int[2];
    i = 0;
    while (i < count)
    {
      this.column[this.list[i][3]] += 1;
      i += 1;
    }
    // Award 12 is granted when all 13 types have a row.
    if ((!this.farm.p.isTestAward(12)) && (game.awardGame[12] == 0))
    {
      int[] columns = this.column;
      if (columns[0] + columns[1] == 13) {
        this.farm.p.addAward(12);
      }
    }
  }
  
  private void init()
  {
    this.render = new int[9];
    this.render[0] = 6;
    this.render[1] = this.x;
    this.render[2] = this.y;
    // the sale window is centred on a 1280x752 screen
    int offsetX = 1280 - dConst.CS_NUM_122 >> 1;
    int offsetY = 752 - dConst.CS_NUM_123 >> 1;
    this.columnStart = new int[] { dConst.CS_NUM_127 + offsetX, offsetX + dConst.CS_NUM_128 };
    int index = 0;
    // Vertical padding that stretches each load button's hit area from CS_NUM_36 toward the row
    // height CS_NUM_124.
    int padY = dConst.CS_NUM_124 - dConst.CS_NUM_36 >> 1;
    // buttons 0..9: per row one button loading a single item and one loading all of them
    for (int row = 0; row < 5; row++)
    {
      this.button[index][0] = this.columnStart[0] + dConst.CS_NUM_145 - dConst.CS_NUM_35 - dConst.CS_NUM_35;
      this.button[index][1] = dConst.CS_NUM_124 * row + offsetY + dConst.CS_NUM_128 + dConst.CS_NUM_227 - padY;
      this.button[index][2] = (dConst.CS_NUM_35 * 3);
      this.button[index][3] = (dConst.CS_NUM_36 + 2 * padY);
      this.button[(index + 1)][0] = this.columnStart[0] + dConst.CS_NUM_146;
      this.button[(index + 1)][1] = dConst.CS_NUM_124 * row + offsetY + dConst.CS_NUM_128 + dConst.CS_NUM_227 - padY;
      this.button[(index + 1)][2] = dConst.CS_NUM_62;
      this.button[(index + 1)][3] = (dConst.CS_NUM_36 + 2 * padY);
      index += 2;
    }
    // Button 10 sits at the window's right edge and closes it.
    this.button[index] = new int[] { dConst.CS_NUM_122 + offsetX, offsetY + 26, 53, 48 };
    int bottom = (752 - dConst.CS_NUM_123 >> 1) + dConst.CS_NUM_123 - dConst.CS_NUM_141;
    int buttonY = bottom - 10;
    // Button 11's x depends on farm level and no-limit mode; reInitButtons applies the same rule
    // later.
    if ((this.farm.level < 2) && (!game.isNowStartNolimit)) {
      this.button[(index + 1)] = new int[] { 735, buttonY, 172, 61 };
    } else {
      this.button[(index + 1)] = new int[] { 650, buttonY, 172, 61 };
    }
    index += 2;
    // Buttons 12 and 13 share x and size and differ only in y.
    this.button[index] = new int[] { dConst.CS_NUM_214 + offsetX, dConst.CS_NUM_215 + offsetY, dConst.CS_NUM_217, dConst.CS_NUM_218 };
    this.button[(index + 1)] = new int[] { dConst.CS_NUM_214 + offsetX, dConst.CS_NUM_216 + offsetY, dConst.CS_NUM_217, dConst.CS_NUM_218 };
    this.button[(index + 2)] = new int[] { dConst.CS_NUM_219 + offsetX, dConst.CS_NUM_221 + offsetY, dConst.CS_NUM_222, dConst.CS_NUM_222 };
    this.button[(index + 3)] = new int[] { dConst.CS_NUM_220 + offsetX, dConst.CS_NUM_223 + offsetY, dConst.CS_NUM_222, dConst.CS_NUM_222 };
    this.button[(index + 4)] = new int[] { dConst.CS_NUM_220 + offsetX, offsetY + dConst.CS_NUM_224, dConst.CS_NUM_222, dConst.CS_NUM_222 };
    // Button 17 is the video send button; in this case it is placed off the visible area.
    if ((this.farm.level < 2) && (!game.isNowStartNolimit)) {
      // placed below the screen
      this.button[(index + 5)] = new int[] { offsetX + dConst.CS_NUM_122 - 322, bottom + 990, 172, 61 };
    } else {
      this.button[(index + 5)] = new int[] { 831, buttonY, 172, 61 };
    }
    this.topUP = 0;
    this.page = 0;
  }
  
  private boolean testClick(int touchX, int touchY, int[] rect)
  {
    // Bounds are inclusive, with one pixel of slack on the left and top. Example: rect {10, 20, 5,
    // 5} accepts x from 9 to 15.
    return (touchX <= rect[2] + rect[0]) && (touchY <= rect[3] + rect[1]) && (rect[0] <= touchX + 1) && (rect[1] <= touchY + 1);
  }
  
  // loads one item (all == 0) or all items of a list row into the boxes
  private void toCar(int row, int all)
  {
    // all is the low bit of the button index: 0 loads one item, 1 loads the whole row count.
    int type = this.list[row][0];
    int count = 1;
    if (all != 0) {
      count = this.list[row][1];
    }
    // A partly filled box of the same type is filled first, then an empty one; when no box can
    // take more, the rest is not loaded. A sound plays for each box touched.
    do
    {
      int slot = getSemiBox(type);
      if (slot == -1) {
        slot = getEmptyBox();
      }
      if (slot == -1) {
        return;
      }
      count = addBox(slot, type, count);
      farmSim.addSound(2);
    } while (count != 0);
  }
  
  private void toD2D(int[][] boxes)
  {
    // Totals the loaded count per type across all boxes.
    boolean[] present = new boolean[13];
    int[] counts = new int[13];
    int i = 0;
    while (i < 13)
    {
      present[i] = false;
      counts[i] = 0;
      i += 1;
    }
    for (i = 0; i < boxes.length; i++)
    {
      int type = boxes[i][0];
      if (type != -1)
      {
        present[type] = true;
        counts[type] += boxes[i][1];
      }
    }
    for (i = 0; i < 13; i++)
    {
      if (!present[i]) {
        continue;
      }
      // Board points go to types chosen by doskaType (1: 10..12, 2: 9, 3: 0..5, 4: 6..8); the
      // count is doubled when doskaPrem or doskaRV is set, and added to the no-limit or the normal
      // total depending on mode.
      if ((doski.EST) && (doski.doskaType == 1) && ((i == 10) || (i == 11) || (i == 12)))
      {
        if (game.isNowStartNolimit) {
          doski.doskaOchkiLvlNLM += !doski.doskaPrem && !doski.doskaRV ? counts[i] : 2 * counts[i];
        } else {
          doski.doskaOchkiLvl += !doski.doskaPrem && !doski.doskaRV ? counts[i] : 2 * counts[i];
        }
      }
      else if ((doski.EST) && (doski.doskaType == 2) && (i == 9))
      {
        if (game.isNowStartNolimit) {
          doski.doskaOchkiLvlNLM += !doski.doskaPrem && !doski.doskaRV ? counts[i] : 2 * counts[i];
        } else {
          doski.doskaOchkiLvl += !doski.doskaPrem && !doski.doskaRV ? counts[i] : 2 * counts[i];
        }
      }
      else if ((doski.EST) && (doski.doskaType == 3) && (i >= 0) && (i <= 5))
      {
        if (game.isNowStartNolimit) {
          doski.doskaOchkiLvlNLM += !doski.doskaPrem && !doski.doskaRV ? counts[i] : 2 * counts[i];
        } else {
          doski.doskaOchkiLvl += !doski.doskaPrem && !doski.doskaRV ? counts[i] : 2 * counts[i];
        }
      }
      else if ((doski.EST) && (doski.doskaType == 4) && ((i == 6) || (i == 7) || (i == 8)))
      {
        if (game.isNowStartNolimit) {
          doski.doskaOchkiLvlNLM += !doski.doskaPrem && !doski.doskaRV ? counts[i] : 2 * counts[i];
        } else {
          doski.doskaOchkiLvl += !doski.doskaPrem && !doski.doskaRV ? counts[i] : 2 * counts[i];
        }
      }
      // One analytics event per type sold; exceptions are swallowed so the send is not
      // interrupted.
      try
      {
        DTDCustomEventParameters parameters = new DTDCustomEventParameters();
        parameters.add("type", for_analit[i]);
        Application.SendD2DEvent("Item_Sales", parameters);
      }
      catch (Exception e) {}
    }
  }
  
  @Override
  protected void addEvent()
  {
    // Ignored while the truck is on the road, at farm level 0, while products are being collected,
    // or when render[4] shows the window is already open.
    if ((this.isWorked) || (this.farm.level == 0) || (this.farm.isGetProductNow) || (this.render[4] != 0)) {
      return;
    }
    this.render[4] = 1;
    this.page = 0;
    this.topUP = 0;
    this.box = ((int[][])Array.newInstance(Integer.TYPE, new int[] { BOX_NUM[(this.level - 1)], 3 }));
    int i = 0;
    while (i < this.box.length)
    {
      this.box[i][0] = -1;
      i += 1;
    }
    build();
    // The farm stays paused until the window is closed or the truck is sent.
    this.farm.pause(true);
  }
  
  public int[] isAvtoPos()
  {
    // Returns null when the truck is idle.
    if (!this.isWorked) {
      return null;
    }
    int[] pos = new int[4];
    int half = this.TIME_WORKED >> 1;
    // First half of the trip is outbound. pos[0] is progress percent, pos[1] is 2 * (level - 1)
    // outbound and one more on return, pos[2] is the direction. Example: trip 20000, half 10000;
    // at 5000 pos[0] is 50 outbound, at 15000 it is 100 - 50 = 50 on return.
    if (half > this.timeWorked)
    {
      pos[1] = (this.level - 1 << 1);
      pos[0] = (this.timeWorked * 100 / half);
      pos[2] = 0;
    }
    else
    {
      pos[1] = (this.level - 1 << 1) + 1;
      pos[0] = (100 - (this.timeWorked - half) * 100 / half);
      pos[2] = 1;
    }
    if (this.level == 7) {
      pos[3] = (-dConst.CS_NUM_309 + 20);
    }
    if (this.level == 6) {
      pos[3] += 5;
    }
    return pos;
  }
  
  @Override
  protected byte[] info()
  {
    // Field order must match the byte-array constructors: type byte 6, level byte, working flag,
    // then three ints.
    DataBuffer buffer = new DataBuffer(512);
    buffer.write((byte)6);
    buffer.write((byte)this.level);
    buffer.write(this.isWorked);
    buffer.write(this.timeWorked);
    buffer.write(this.TIME_WORKED);
    buffer.write(this.amount);
    return buffer.getData();
  }
  
  @Override
  protected int[] getInfoRender()
  {
    this.render[3] = this.level;
    // render[5] is 1 while the truck is idle.
    this.render[5] = !this.isWorked ? 1 : 0;
    this.render[8] = this.down;
    return this.render;
  }
  
  private int getEmptyBox()
  {
    int i = 0;
    while (i < this.box.length)
    {
      if (this.box[i][0] == -1) {
        return i;
      }
      i += 1;
    }
    return -1;
  }
  
  private int getSemiBox(int type)
  {
    int i = 0;
    while (i < this.box.length)
    {
      if ((type == this.box[i][0]) && (this.box[i][1] < INBOX[type])) {
        return i;
      }
      i += 1;
    }
    return -1;
  }
  
  @Override
  protected void next(int delta)
  {
    if (this.down != 0)
    {
      // down eases toward 0 with a step that grows by CS_NUM_255 each tick.
      this.down = game.slowEffect(this.down, 0, this.downStep);
      this.downStep += dConst.CS_NUM_255;
    }
    else
    {
      this.downStep = 0;
    }
    // timeWorked only advances during a trip; when it passes TIME_WORKED the payout is credited
    // once and cleared.
    if (this.isWorked && (this.timeWorked += delta) > this.TIME_WORKED)
    {
      this.farm.money += this.amount;
      this.amount = 0;
      this.isWorked = false;
    }
  }
  
  public void reInitButtons()
  {
    // knopok is 2 unless the farm level is below 2 outside no-limit mode; only button 11 is moved.
    if ((farm.level < 2) && (!game.isNowStartNolimit)) {
      knopok = 1;
    } else if (game.isNowStartNolimit) {
      knopok = 2;
    } else {
      knopok = 2;
    }
    int i = dConst.CS_NUM_122;
    if (knopok == 2)
    {
      button[11][0] = 650;
      return;
    }
    button[11][0] = 735;
  }
  
  public void saleSet(int touchX, int touchY)
  {
    // Branches that don't return fall through, so every button whose rectangle contains the touch
    // is processed.
    for (int i = 0; i < this.button.length; i++)
    {
      if (!testClick(touchX, touchY, this.button[i])) {
        continue;
      }
      // send the truck
      if ((i == 11) && (this.amount > 0))
      {
        // Runs only when something is loaded. Types below 10 go to the store at obj[0]; the others
        // go to getAnimal as type - 10, and type 9 also sets isBuyBear.
        toD2D(this.box);
        for (int j = 0; j < this.box.length; j++)
        {
          int type = this.box[j][0];
          if (type != -1)
          {
            if (type == 9) {
              this.farm.isBuyBear = true;
            }
            if (type < 10) {
              ((store)this.farm.obj[0]).getProduct(type, this.box[j][1]);
            } else {
              this.farm.getAnimal(type - 10, this.box[j][1]);
            }
          }
        }
        // Trip time comes from the truck level; next pays out once it elapses.
        this.TIME_WORKED = TIME_ROAD[(this.level - 1)];
        this.isWorked = true;
        this.timeWorked = 0;
        this.farm.isDrawSale = false;
        if (game.needADMOB) {
          game.fyber.UnityBannerHide();
        }
        this.farm.pause(false);
        this.render[4] = 0;
        farmSim.addSound(13);
        return;
      }
      // send the truck after a rewarded video
      if ((i == 17) && (this.amount > 0))
      {
        // With no video ready, the video prompt flags are set and nothing is sent.
        if (!game.fyber.UnityAdsIsReady(4))
        {
          game.proSponVideo = true;
          game.stepProSponVideo = 40;
          game.typeProSponVideo = 1;
          return;
        }
        // Nothing is sent when the send counter for the current mode is zero; unlike button 11,
        // this path leaves the farm's pause call to other code.
        if (((game.isNowStartNolimit) && (game.CP_kolOtpravNoLimit == 0)) || ((!game.isNowStartNolimit) && (game.CP_kolOtprav == 0))) {
          return;
        }
        toD2D(this.box);
        for (int j = 0; j < this.box.length; j++)
        {
          int type = this.box[j][0];
          if (type != -1)
          {
            if (type == 9) {
              this.farm.isBuyBear = true;
            }
            if (type < 10) {
              ((store)this.farm.obj[0]).getProduct(type, this.box[j][1]);
            } else {
              this.farm.getAnimal(type - 10, this.box[j][1]);
            }
          }
        }
        this.TIME_WORKED = TIME_ROAD[(this.level - 1)];
        this.isWorked = true;
        this.timeWorked = 0;
        this.farm.isDrawSale = false;
        if (game.needADMOB) {
          game.fyber.UnityBannerHide();
        }
        this.render[4] = 0;
        farmSim.addSound(13);
        game.fyber.UnityAdsShow(4);
        return;
      }
      // close the sale window
      if (i == 10)
      {
        // Closing takes nothing from the farm, because goods are only handed over on send;
        // addEvent resets the boxes next time.
        this.farm.isDrawSale = false;
        if (game.needADMOB) {
          game.fyber.UnityBannerHide();
        }
        this.farm.pause(false);
        this.render[4] = 0;
        return;
      }
      if (i == 12)
      {
        this.topUP = 0;
        this.page = 0;
      }
      if (i == 13)
      {
        this.topUP = 1;
        this.page = 0;
      }
      if (i == 15) {
        this.page = 0;
      }
      // Page 1 exists only for the first column and only when it has more than 5 rows.
      if ((i == 16) && (this.column[0] > 5) && (this.topUP == 0)) {
        this.page = 1;
      }
      // empty the truck
      if ((i == 14) && (this.amount != 0))
      {
        // Emptying recreates blank boxes, and build then recomputes the payout as 0.
        this.box = ((int[][])Array.newInstance(Integer.TYPE, new int[] { BOX_NUM[(this.level - 1)], 3 }));
        for (int j = 0; j < this.box.length; j++) {
          this.box[j][0] = -1;
        }
        build();
        farmSim.addSound(16);
      }
      // first is the list index of the first visible row: column 1 rows start after the column[0]
      // rows of column 0, and page 1 starts at row 5.
      int first = this.topUP == 1 ? this.column[0] : 0;
      if (this.page == 1) {
        first = 5;
      }
      // Buttons come in pairs per row. Example: i = 7 gives row 3 and all = 1, loading every
      // remaining item of the fourth visible row.
      int row = i >> 1;
      int all = i - (row << 1);
      // The load runs only for buttons 0..9 whose visible row exists in the chosen column.
      if ((this.column[this.topUP] > row + (this.page == 1 ? 5 : 0)) && (i < 10))
      {
        toCar(row + first, all);
        build();
        // When loading leaves column 0 with 5 rows or fewer, the view falls back to page 0.
        if (this.column[0] <= 5) {
          this.page = 0;
        }
      }
    }
  }
}
