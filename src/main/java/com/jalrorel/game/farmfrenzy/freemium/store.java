/*
 * Models a farm storage building that counts units of ten product types and the total space they
 * occupy. Each unit of type i takes PROD_SIZE[i] space, and capacity is STORE_SIZE[level - 1], so
 * level must stay within 1 to 5. addProduct checks room through isAddProduct, which calls
 * farm.addTip(1) when the store is full; getProduct removes up to the requested amount. info
 * serializes the state, and getInfoRender packs it into the render array.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class store extends objFarm {
	public int level;
	public int current;
	public int down;
	public int downStep;
	private final static int[] STORE_SIZE = { 120, 200, 400, 800, 2000 };
	private final static int[] PROD_SIZE = { 5, 2, 20, 10, 60, 40, 10, 30, 80, 60 };
	public short[] list;

	private farmSim farm;
	public boolean isAdd;

	public store(farmSim farm, int[] size) {
		this.farm = farm;
		x = size[0];
		// y is stored 20 lower; init subtracts it again, so render[2] holds the value given in
		// size.
		y = size[1] + 20;
		dx = 114;
		dy = 70;
		level = 1;
		list = new short[10];
		current = 0;
		init();
	}

	public store(farmSim farm, byte[] save) {
		super(save);
		this.farm = farm;
		// Skips one byte, matching the leading 3 that info writes before the level.
		db.read();
		level = db.read();
		current = db.readInt();
		list = db.readShortArray();
		db = null;
		init();
	}

	/**
	 * Unlike the other constructors, it reads the counts as a byte array, widens them to shorts
	 * and does not call init.
	 */
	public store(byte[] save) {
		super(save);
		db.read();
		level = db.read();
		current = db.readInt();
		byte[] tmp = db.readArray();
		list = new short[tmp.length];
		
		for (int i = 0; i < tmp.length; i++) {
			list[i] = (short) tmp[i];
		}
		db = null;
	}

	private void init() {
		isAdd = true;
		render = new int[16];
		render[0] = 3;
		render[1] = x;
		render[2] = y - 20;
	}

	@Override
	protected byte[] info() {
		DataBuffer db = new DataBuffer(512);
		db.write((byte) 3);
		db.write((byte) level);
		db.write(current);
		db.write(list);
		return db.getData();
	}

	/**
	 * Clamps k to the stock; for example, with list[2] = 3 and k = 5 it returns 3 and current
	 * drops by 20 * 3 = 60.
	 */
	public int getProduct(int index, int k) {
		if (list[index] <= k) {
			k = list[index];
		}
		list[index] -= k;
		current -= PROD_SIZE[index] * k;
		return k;
	}

	public boolean isGetProduct(int i) {
		boolean b = false;
		if (list[i] > 0) {
			b = true;
		}
		return b;
	}

	public boolean addProduct(int i) {
		if (isAddProduct(i)) {
			list[i]++;
			current += PROD_SIZE[i];
			return true;
		}
		return false;
	}

	public boolean isAddProduct(int i) {
		// The test is strict, so the store never fills exactly: at level 1 (capacity 120) with
		// current 115, a type-0 unit (size 5) gives 120 < 120, which is refused. The result is
		// also kept in isAdd.
		isAdd = (current + PROD_SIZE[i] < STORE_SIZE[level - 1]) ? true : false;
		if (!isAdd) {
			farm.addTip(1);
		}
		return isAdd;
	}

	public int getBoxStore(int i) {
		// Share of capacity taken by type i, in per-mille divided by 35 with integer division; for
		// example, at level 1 one unit of type 4 gives 60 * 1000 / 120 = 500, then 500 / 35 = 14.
		return ((list[i] * PROD_SIZE[i]) * 1000 / STORE_SIZE[level - 1]) / 35;
	}

	@Override
	protected void addEvent() {
		if (farm.obj[4] != null) {
			farm.obj[4].addEvent();
		} else {
			farm.toStoreProduct(level);
		}
	}

	@Override
	protected void next(int deltaTime) {
		// Eases down toward 0 with a step that grows by dConst.CS_NUM_255 each tick; the step
		// resets once down reaches 0.
		if (down != 0) {
			down = game.slowEffect(down, 0, downStep);
			downStep += dConst.CS_NUM_255;
		} else {
			downStep = 0;
		}
	}

	@Override
	protected int[] getInfoRender() {
		// Layout: [3] level, [4..13] unit counts, [14] fill percent, [15] down; for example,
		// current 60 at capacity 120 gives 50.
		render[3] = level;
		for (int i = 0; i < 10; i++) {
			render[4 + i] = list[i];
		}
		render[14] = current * 100 / STORE_SIZE[level - 1];
		render[15] = down;
		return render;
	}
}
