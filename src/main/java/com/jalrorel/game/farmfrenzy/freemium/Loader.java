/*
 * Loads one packed data file into static tables and then draws from those tables. The tables hold
 * source rectangles (collekcii), mosaics (mozaiki), multi-frame animations (animaca) and either
 * menu layouts (menuki) or map elements (menuMapShop). init reads the file through readData and
 * parses a table of block addresses, adding hard-coded entries for some modes; it drops the buffer
 * at the end, so getByte and getInt work only during init. Every draw goes through drawCollection
 * or drawCollectionWithSlale, which map a collection number to an image in game.Img through the
 * zamenaCol row for game.mode and trim against isCut; the Scale variants enlarge offsets and sizes
 * by 1.5. drawItemMenu combines these with per-item rules and keeps frame counters in cadrAnim,
 * and setFocus, slowEffect and calcVelocity turn a target point into clamped scroll offsets. All
 * state is static, so init must run before any draw, touch or correct* call, and each init
 * replaces what the previous one built.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public final class Loader {

	// для анимации
	public static final int MAX_FINGER = 30;

	/**
	 * Set by init and released at its end; getByte and getInt read from it, so parsing is possible
	 * only inside init.
	 */
	private static byte[] data; // весь массив данных
	/**
	 * Read cursor into data; init moves it to each block address taken from ptr before parsing
	 * that block, and each getByte advances it by one.
	 */
	private static int index = 0; // текущая позиция

	// коллекции
	public static eleColl[][] collekcii;

	// мозаики
	private static kadr[][] mozaiki;

	// анимации
	private static kadr[][][] animaca;

	// настройка позиций меню
	private static menu[] menuki;
	// элементы карты уровней
	private static elMenuAnimMapShop[] menuMapShop;

	// кол-во байт данных атрибутов
	private static final int MAX_BYTE = 36000;

	// максимальные размеры уровня
	public static int widthLevel, heightLevel;

	// позиция фокуса
	private static final int FOCUS_ALIGN = 0;
	/**
	 * setFocus uses these to choose newSlowDirect: FOCUS_CENTER gives (1280 - focusWidth) / 2,
	 * FOCUS_LEFT gives 1280 - focusWidth and FOCUS_RIGHT gives 0.
	 */
	public static final int FOCUS_CENTER = 0;
	public static final int FOCUS_LEFT = 1;
	public static final int FOCUS_RIGHT = 2;

	// 0- равномерно, 1-ускорение, 2-торможение, 3-ускорение и торможение
	@SuppressWarnings("unused")
	private static final int STEP_DIRECT = 0;

	// таблица ACOS
	private static final int[] acosdata = {
			100, 100, 99, 99, 99, 99, 99, 99, 99, 98,
			98, 98, 97, 97, 97, 96, 96,	95, 95, 94,
			93, 93, 92, 92, 91, 90,	89, 89, 88, 87,
			86, 85, 84, 83, 82, 81,	80, 79, 78, 77,
			76, 75, 74, 73,	71, 70,	69, 68,	66, 65,
			64, 62,	61,	60,	58,	57,	55,	54, 53,	51,
			50,	48,	46,	45,	43,	42,	40,	39,	37,	35,
			34,	32,	30,	29,	27,	25,	24,	22,	20,	19,
			17,	15,	13,	12,	10,	8,	7,	5,	3,	1,	0,	-1,
			-3,	-5,	-6,	-8,	-10, -12, -13, -15, -17, -18,
			-20, -22, -24, -25, -27, -29, -30, -32,	-34, -35,
			-37, -38, -40, -42, -43, -45, -46, -48, -49, -51,
			-52, -54, -55, -57, -58, -60, -61, -62, -64, -65,
			-66, -68, -69, -70, -71, -73, -74, -75, -76, -77,
			-78, -79, -80, -81, -82, -83, -84, -85, -86, -87,
			-88, -89, -89, -90, -91, -91, -92, -93, -93, -94,
			-95, -95, -96, -96, -96, -97, -97, -98, -98, -98,
			-99, -99, -99, -99, -99, -99,-99, -100};

	// адреса блоков данных
	private static int[][] ptr = new int[6][];

	// коровьи движения
	private static final int[][] animCow = {{0, 9}, {4, 5},
		{11, 0}, {18, 5},{22, 9}, {18, 5}, {11, 0}, {4, 5}};
	/**
	 * Index into the eight offset pairs of animCow; drawItemMenu advances it once per call for
	 * item 2 entry 5, wraps it to 0, and adds the pair to the position of the cow face.
	 */
	private static int animCowN = 0;

	// отрезать лишнее
	public static int isCut = 0;

	// для анимации в менюшках
	private static int[] cadrAnim = new int[160];
	/**
	 * Item drawn on the previous drawItemMenu call; a different item zeroes cadrAnim and sets
	 * isKey so the new item's control bytes are copied into key once.
	 */
	private static int lastItem = -1;
	private static boolean isKey = true;
	/**
	 * Copy of the current menu's ten uprav bytes; each drawItemMenu call decrements key[9] and,
	 * once it reaches 0, switches game.numMenu to key[8] unless key[8] is 0xff.
	 */
	public static int[] key = new int[10];

	// даные для проматывания
	public static int velocityX = 0;
	/**
	 * velocityX and velocityY are the scroll offsets produced by calcVelocity, clamped to the
	 * range 0 to level size minus screen size.
	 */
	public static int velocityY = 0;
	/**
	 * The focus point moves toward focusNewX and focusNewY by at most focusSlow units per
	 * calcVelocity call; focusWidth and focusHeight set the margin used to centre it.
	 */
	private static int focusX = 0;
	private static int focusY = 0;
	private static int focusWidth = 0;
	private static int focusHeight = 0;
	private static int focusSlow = 0;
	private static int focusType = 0;
	private static int focusNewX = 0;
	private static int focusNewY = 0;
	private static int currentSlowDirect = 0;
	private static int newSlowDirect = 0;

	// - массив замен нумерации коллекций на номера картинок для разных режимов
	private static int[][] zamenaCol = {
		{-1, 1, 2, 3, 4, 5, 6, 7, 8, -1, -1},
		{-1, 3, 4, 5, 6, 7, 8, 2, -1, -1, -1},
		{-1, 2, 9, 7, 8, -1, -1, -1, -1, -1, -1},
		{-1, 2, 4, 5, 6, 7, 8, -1, -1, -1, -1},
	};

	//очистка памяти
	public static void clear(){
		// Drops every loaded table so the next init starts empty; ptr and cadrAnim stay allocated
		// and are overwritten by init.
		data = null;
		collekcii = null;
		mozaiki = null;
		animaca = null;
		menuki = null;
		menuMapShop = null;

		// Requests garbage collection and pauses briefly before the caller allocates new tables.
		System.gc();
		game.Sleep(50);
	}
	// читаем весь файл в буфер
	public static byte[] readData(String fName, int size) {
		// A size of -1 means a buffer of MAX_BYTE bytes. readFully tries to fill the whole buffer,
		// so a resource shorter than the buffer throws EOFException, which the catch below absorbs
		// while keeping the bytes read so far.
		byte[] buffer = new byte[size == -1 ? MAX_BYTE : size];
		DataInputStream in = null;
		try {
			in = new DataInputStream(GetResource.getResourceAsStream(fName));
			in.readFully(buffer);
			in.close();
		} catch (Exception e) {
			// Any Exception ends with the stream closed and the buffer returned as filled so far,
			// with zeros after the last byte read.
			if (in != null) {
				try { in.close(); } catch(IOException i){}
			}
		} catch (Error e) {
			// Errors are rethrown after the stream is closed.
			if (in != null) {
				try { in.close(); } catch(IOException i){}
			}
			throw e;
		}

		return buffer;
	}

	//загрузка для нужного режима игры
	public static void init(String fName, int mode) {
		// When ads are enabled, the banner placed by the previous screen is hidden before loading
		// begins.
		if(game.needADMOB)
		{
			game.fyber.UnityBannerHide();// убираю размещенный на прошлой сцене баннер
			game.Sleep(100);
		}
	
		clear();//зачистка памяти
		
		// The file is read into a fixed MAX_BYTE buffer, so bytes beyond that length are never
		// parsed.
		data = readData(fName, -1);// считываем массив данных
		game.mode = mode;// запоминаем режим игры
		// The address table sits at the start of the file: six blocks, each a one-byte count
		// followed by that many two-byte addresses.
		index = 0;
		int count;
		// загрузка таблицы адресов
		for (int i = 0; i < ptr.length; i++) {
			count = getByte();
			ptr[i] = new int[count];

			for (int j = 0; j < ptr[i].length; j++) {
				ptr[i][j] = getInt();
			}
		}
		// коллекции
		if (mode == 3) { // две дополнительные коллекции
			// The extra collections go after the ones read from the file, at indexes ptr[0].length
			// and ptr[0].length + 1, and count sizes the outer array to leave room for them.
			count = (ptr[0].length + 2);
		} else {
			count = ptr[0].length;
		}

		// одна дополнительная коллекция
		if (mode == 1 || mode == 8) {
			count += 1;
		}

		collekcii = new eleColl[count][];
		eleColl col = null;

		// Each collection block is a two-byte element count followed by X, Y, DX and DY as
		// two-byte values. Because index is reset from ptr for every block, blocks can appear in
		// any order in the file.
		for (int i = 0; i < ptr[0].length; i++) {
			index = ptr[0][i]; // адрес
			count = getInt(); // количество элементов коллекции
			collekcii[i] = new eleColl[count];

			for (int j = 0; j < collekcii[i].length; j++) {
				col = new eleColl();
				col.X = getInt();
				col.Y = getInt();
				col.DX = getInt();
				col.DY = getInt();
				collekcii[i][j] = col;
			}
		}

		// Fills the reserved slots with fixed rectangles through toElemCol. The slots used here
		// must match the count computed above; changing one requires changing the other.
		if (mode == 3) {
			collekcii[ptr[0].length] = new eleColl[5];
			toElemCol(ptr[0].length, 0, 929, 732, 94, 28);
			toElemCol(ptr[0].length, 1, 929, 771, 94, 10);

			toElemCol(ptr[0].length, 2, 784, 732, 90, 41);
			toElemCol(ptr[0].length, 3, 784, 740, 117, 41);
			toElemCol(ptr[0].length, 4, 955, 740, 68, 41);
			
			collekcii[ptr[0].length + 1] = new eleColl[5];
			toElemCol(ptr[0].length + 1, 0, 681, 800, 19, 20);
			toElemCol(ptr[0].length + 1, 1, 706, 800, 17, 20);
			toElemCol(ptr[0].length + 1, 2, 729, 800, 19, 20);
			toElemCol(ptr[0].length + 1, 3, 754, 800, 17, 20);
			toElemCol(ptr[0].length + 1, 4, 777, 800, 20, 20);

		} else if (mode == 1 || mode == 8) {
			collekcii[ptr[0].length] = new eleColl[5];
			toElemCol(ptr[0].length, 0, 284, 208, 13, 16);
			toElemCol(ptr[0].length, 1, 318, 206, 14, 21);
			toElemCol(ptr[0].length, 2, 348, 206, 11, 11);
			toElemCol(ptr[0].length, 3, 370, 204, 13, 16);
			toElemCol(ptr[0].length, 4, 396, 206, 12, 12);
		}

		// мозаика
		if (ptr[1] != null && ptr[1].length > 0) {
			mozaiki = new kadr[ptr[1].length][];
			int sCol = 0;

			for (int i = 0; i < ptr[1].length; i++) {
				index = ptr[1][i]; // адрес
				count = getByte(); // кол-во спрайтов
				mozaiki[i] = new kadr[count];
				kadr ka = null;

				for (int j = 0; j < count; j++) {
					ka = new kadr();
					sCol = getByte();
					ka.sCol = (byte) sCol;
					ka.sNum = getInt();
					ka.sX = getInt();
					ka.sY = getInt();
					mozaiki[i][j] = ka;
				}
			}
		}

		// анимация
		if (ptr[2] != null && ptr[2].length > 0) {
			// для режимов 1 и 8 одна дополнительная анимация
			if ((mode == 1) || (mode == 8)) {
				// Modes 1 and 8 get one extra animation slot, filled after the loop with eleven
				// hand-built frames.
				animaca = new kadr[ptr[2].length + 1][][];
			} else {
				animaca = new kadr[ptr[2].length][][];
			}

			int sCol = 0;
			for (int i = 0; i < ptr[2].length; i++) {
				//читаю адрес анимации из массива
				index = ptr[2][i]; // адрес
				count = getByte(); // кол-во кадров
				// Each frame starts with a one-byte element count, and its elements use the same
				// five-value layout as mosaic sprites.
				animaca[i] = new kadr[count][];
				kadr ka = null;

				for (int j = 0; j < count; j++) {
					int countEl = getByte(); // кол-во даных

					// A frame with an element count of 0 stays null; the draw, size and touch
					// methods check for null before using a frame.
					if (countEl > 0) {
						animaca[i][j] = new kadr[countEl];
						ka = null;

						for (int k = 0; k < animaca[i][j].length; k++) {
							ka = new kadr();
							sCol = getByte();
							ka.sCol = (byte) sCol;
							ka.sNum = getInt();
							ka.sX = getInt();
							ka.sY = getInt();
							animaca[i][j][k] = ka;
						}
					}
				}
			}

			// дополнительная анимация для режимов 1 и 8
			if (mode == 1 || mode == 8) {
				// Each toElemAnim call takes the animation, frame, element slot, collection
				// (sWidth, 7), element number, x and y. Every frame array is allocated with one or
				// two slots just before it is filled.
				animaca[ptr[2].length] = new kadr[11][];
				int sWidth = 7; // номер коллекции
				int sHeight = 0;

				animaca[ptr[2].length][0] = new kadr[1];
				toElemAnim(ptr[2].length, 0, 0, sWidth, 3, sHeight + 21, 4);

				animaca[ptr[2].length][1] = new kadr[1];
				toElemAnim(ptr[2].length, 1, 0, sWidth, 2, sHeight + 20, 4);

				animaca[ptr[2].length][2] = new kadr[2];
				toElemAnim(ptr[2].length, 2, 0, sWidth, 1, sHeight + 20, 2);
				toElemAnim(ptr[2].length, 2, 1, sWidth, 0, sHeight + 101, 2);

				animaca[ptr[2].length][3] = new kadr[1];
				toElemAnim(ptr[2].length, 3, 0, sWidth, 2, sHeight + 100, 2);

				animaca[ptr[2].length][4] = new kadr[1];
				toElemAnim(ptr[2].length, 4, 0, sWidth, 1, sHeight + 100, 0);

				animaca[ptr[2].length][5] = new kadr[2];
				toElemAnim(ptr[2].length, 5, 0, sWidth, 0, sHeight + 151, 3);
				toElemAnim(ptr[2].length, 5, 1, sWidth, 4, sHeight + 101, 4);

				animaca[ptr[2].length][6] = new kadr[1];
				toElemAnim(ptr[2].length, 6, 0, sWidth, 2, sHeight + 150, 3);

				animaca[ptr[2].length][7] = new kadr[1];
				toElemAnim(ptr[2].length, 7, 0, sWidth, 0, sHeight + 151, 3);

				animaca[ptr[2].length][8] = new kadr[2];
				toElemAnim(ptr[2].length, 8, 0, sWidth, 0, sHeight + 231, 3);
				toElemAnim(ptr[2].length, 8, 1, sWidth, 4, sHeight + 151, 4);

				animaca[ptr[2].length][9] = new kadr[1];
				toElemAnim(ptr[2].length, 9, 0, sWidth, 2, sHeight + 230, 3);

				animaca[ptr[2].length][10] = new kadr[1];
				toElemAnim(ptr[2].length, 10, 0, sWidth, 0, sHeight + 231, 3);
			}

		}

		// меню
		boolean isSpell = fName.endsWith("b.l") || fName.endsWith("c.l");
		// Files ending in b.l or c.l carry a single list of map elements at ptr[4][0] instead of
		// menus. Each element is a one-byte animation, two-byte x and y and a one-byte condition;
		// drawLevel draws only the elements whose condition is 1.
		if (ptr[4] != null && ptr[4].length > 0) {
			if (isSpell) {
				index = ptr[4][0]; // адрес
				count = getByte(); // кол-во элемнтов
				menuMapShop = new elMenuAnimMapShop[count];
				elMenuAnimMapShop map = null;
				for (int j = 0; j < count; j++) {
					map = new elMenuAnimMapShop();
					map.animLvl = getByte();
					map.X = getInt();
					map.Y = getInt();
					map.condition = (byte) getByte();
					menuMapShop[j] = map;
				}
			} else {
				// For other files, each block 4 address is one menu made of three optional lists
				// (mosaics, animations and texts), each prefixed by a one-byte count.
				menuki = new menu[ptr[4].length];// адреса блоков атрибутов

				menu men = null;
				elMenuMozAnim moz = null;
				eleMenuTxt txt = null;
				int x, y;

				for (int i = 0; i < ptr[4].length; i++) {
					men = new menu();
					index = ptr[4][i]; 

					// мозаика
					count = getByte();
					if (count > 0) {
						men.menuMoz = new elMenuMozAnim[count];

						for (int j = 0; j < count; j++) {
							moz = new elMenuMozAnim();

							// Entry layout: a one-byte number, a one-byte flag, a two-byte height,
							// then two-byte x and y.
							int[] cor = new int[3];
							cor[0] = getByte();
							x = getByte();
							int h = getInt();
							cor[1] = getInt();
							cor[2] = getInt();
							y = cor[2];
							// координата от низа экрана
							if (x == 1) {
								// With flag 1, y is measured up from the bottom of the 752-high
								// layout with the element height taken off, e.g. h 40 and y 10
								// give 752 - 40 - 10 = 702.
								y = (752 - h - y);
							}

							moz.sNum = cor[0];
							moz.X = cor[1];
							moz.Y = y;
							men.menuMoz[j] = moz;
						}
					}

					// анимация
					count = getByte();
					if (count > 0) {
						men.menuAnim = new elMenuMozAnim[count];

						for (int j = 0; j < count; j++) {
							moz = new elMenuMozAnim();

							int[] cor = new int[3];
							cor[0] = getByte();
							x = getByte();
							int h = getInt();
							cor[1] = getInt();
							cor[2] = getInt();
							y = cor[2];
							// координата от низа экрана
							if (x == 1) {
								// Animation entries use the same bottom-relative rule as the
								// mosaic entries above.
								y = (752 - h - y);
							}

							moz.sNum = cor[0];
							moz.X = cor[1];
							moz.Y = y;
							men.menuAnim[j] = moz;
						}
					}

					// координаты каждого шрифта
					count = getByte();
					if (count > 0) {
						men.menuTxt = new eleMenuTxt[count];

						for (int j = 0; j < count; j++) {
							// Text entry layout: font, id, two-byte posX and posY, then single
							// bytes for ancor, typeF, widthF and stringF.
							txt = new eleMenuTxt();
							txt.font = (byte) getByte();
							txt.id = getByte();
							txt.posX = getInt();
							txt.posY = getInt();
							txt.ancor = (byte) getByte();
							txt.typeF = (byte) getByte();
							txt.widthF = getByte();
							txt.stringF = (byte) getByte();
							men.menuTxt[j] = txt;
						}

						// The ten control bytes follow the text list only when that list is
						// non-empty; drawItemMenu copies them into key on the first draw of the
						// item.
						men.uprav = new int[10];
						for (int j = 0; j < men.uprav.length; j++) {
							men.uprav[j] = getByte();
						}
					}
					menuki[i] = men;
				}
			}
		}

		//уровень,уровни
		if (game.mode != 0
				&& game.mode != 5
				&& game.mode != 6
				&& game.mode != 7
				&& game.mode != 9
				&& game.mode != 10
				) {
			// параметры уровня
			index = ptr[5][0]; // адрес

			// Block 5 starts with the level width and height, read only for modes other than 0, 5,
			// 6, 7, 9 and 10; calcVelocity clamps scrolling with these values.
			widthLevel = getInt(); // ширина
			heightLevel = getInt(); // высота
		}

		// счетчики анимации
		for (int i = 0; i < cadrAnim.length; i++) {
			// Frame counters restart for the new tables.
			cadrAnim[i] = 0;
		}

		// The raw buffer is released here, so getByte must not be called again until the next
		// init.
		data = null;
		if (fName.endsWith("b.l")) {
			// For b.l files, elements 0 and 2 of animation 22, frame 0, are moved down 100 units
			// after parsing.
			animaca[22][0][0].sY += 100;
			animaca[22][0][2].sY += 100;
		}

	}
	    // предзагрузка картинок
		public static void loadVseImg() {
		// Loads images 9 down to 1 from a path built from the character 97 + i, so index 1 reads
		// /img/b.png and index 9 reads /img/j.png. The init screen is redrawn after each image,
		// and a failed load leaves that slot unchanged.
		for (int i = 9; i >= 1; i--) {
			try {
				String path = "/img/" + (char) (97 + i) + ".png";
				game.Img[i] = Image.createImage(path);
				gameMIDlet.Game.redrawInInit0(false); 
			} catch (Exception e) {
			}
		}

		// фон
		try {
			game.Img[0] = Image.createImage("/img/back.png"); 
		}
		catch (Exception e) {}
	}

	// дополнение нулями до заданной длинны
	public static String addZero(long a, int len) {
		// Pads on the left to len characters; longer numbers come back unchanged, e.g. addZero(7,
		// 2) gives 07 and addZero(123, 2) gives 123.
		String s = new Long(a).toString();
		String r = "";
		if (s.length() < len) {
			for (int i = 0; i < len - s.length(); i++) {
				r = r + "0";
			}
		}
		r += s;
		return r;
	}
	// перевод из миллисекунд в минуты:секунды
	public static String getTime(long time) {
		// Milliseconds are truncated to whole seconds, e.g. 125999 gives second 125, minute 2 and
		// the text 02:05; minutes above 99 take more than two digits.
		int second = (int) (time / 1000);
		int minute = second / 60;
		String result = addZero(minute, 2) + ":"
				+ addZero((int) (second - minute * 60), 2);

		return result;
	}

	// чтение 1 байт данных и перемещение указателя
	private static int getByte() {
		// Unsigned read: the mask turns the byte value -1 into 255.
		return data[index++] & 0xFF;
	}

	// чтение 2 байт данных и перемещение указателя
	private static int getInt() {
		// Two bytes, high byte first, giving 0 to 65535; negative values cannot be stored this
		// way.
		return ((getByte() << 8) + (getByte()));
	}

	public static void drawCollection(Graphics g, int c, int n, int x, int y) {
		drawCollection(g, c, n, x, y, -1, -1, 0, 0);
	}

	/**
	 * Maps collection c to an image index through the zamenaCol row for the current mode (row 1
	 * for modes 1 and 8, row 2 for mode 3, row 3 for mode 4, row 0 otherwise). It then copies
	 * element n's source rectangle to screen position x, y.
	 */
	public static void drawCollection(Graphics g, int c, int n, int x, int y,
			int w, int h, int minusw, int minush) {
		int sc = 0;

		// переключаем коллекции для разных режимов
		if (game.mode == 1 || game.mode == 8)
			sc = zamenaCol[1][c];
		else if (game.mode == 3)
			sc = zamenaCol[2][c];
		else if (game.mode == 4)
			sc = zamenaCol[3][c];
		else
			sc = zamenaCol[0][c];

		// Image 1 is special: element 0 is the menu background stretched to the whole screen, and
		// only elements 22 to 25, 28 and 30 to 32 are drawn from it.
		if (sc == 1) {
			// подложка меню всегда рисуется на весь экран
			if (n == 0) {
				// The factors are the device pixel size divided by AppCtrl's scale times the 1024
				// by 602 background size.
				float scaleX = AppCtrl.WIDTHPIXELS
						/ (AppCtrl.scaleX * 1024f);

				float scaleY = AppCtrl.HEIGHTPIXELS
						/ (AppCtrl.scaleY * 602f);

				g.drawRegionWithScale(game.iMenuBack, 0, 0,
						game.iMenuBack.getWidth(), game.iMenuBack.getHeight(), 0,
						x, y, 20, scaleX, scaleY);
				return;
			}

			// из этой картинки рисуются только отдельные элементы
			if (n != 28 && (n < 30 || n > 32) && (n < 22 || n > 25)) {
				return;
			}
		}

		// A collection mapped to -1 has no image in this mode and is skipped.
		if (sc == -1)
			return;

		int _x = collekcii[c][n].X;
		int _y = collekcii[c][n].Y;
		int dx = collekcii[c][n].DX;
		int dy = collekcii[c][n].DY;

		// minusw and minush shorten the source rectangle from the right and the bottom.
		if (minusw != 0) 
			dx -= minusw;
		if (minush != 0) 
			dy -= minush;

		// A positive isCut is a bottom limit in y, and a negative one a right limit at -isCut in
		// x. An element starting past the limit is skipped and one crossing it is shortened, e.g.
		// isCut 600, y 580 and dy 40 give dy 20.
		if (isCut != 0) {
			if (isCut > 0) {
				if (y >= isCut)
					return;
				else if (y + dy > isCut)
					dy = isCut - y;
			} else {
				if (x >= -isCut)
					return;
				else if (x + dx > -isCut)
					dx = -isCut - x;
			}
		}
	
		// Nothing is drawn when the mapped index is 0 or that image is not loaded.
		if (sc > 0 && game.Img[sc]!=null)
			GetResource.drawImage(g, game.Img[sc], _x, _y, dx, dy, x, y);
	}

	// отрисовка мозаики
	public static void drawMosaic(Graphics g, int sCol, int x, int y) {

		// Each sprite's stored offset is added to x, y as is; drawMosaicScale enlarges the offsets
		// instead.
		for (int i = 0; i < mozaiki[sCol].length; i++) {
			drawCollection(g, mozaiki[sCol][i].sCol, mozaiki[sCol][i].sNum,
					mozaiki[sCol][i].sX + x, mozaiki[sCol][i].sY + y);
		}
	}

	// отрисовка мозаики
	public static void drawMosaicScale(Graphics g, int sCol, int x, int y) {

		// Offsets become sX + (sX >> 1), e.g. sX 100 draws at x + 150, matching the 1.5 scale used
		// in drawCollectionWithSlale.
		for (int i = 0; i < mozaiki[sCol].length; i++) {
			drawCollectionWithSlale(g, mozaiki[sCol][i].sCol,
					mozaiki[sCol][i].sNum, mozaiki[sCol][i].sX + (mozaiki[sCol][i].sX>>1)
							+ x, mozaiki[sCol][i].sY + (mozaiki[sCol][i].sY>>1) + y,
					-1, -1, 0, 0);
		}
	}

	// отрисовка коробки по центру экрана
	public static int[] drawBox(Graphics gr, int w, int h, String capt,
			int animID, int captID, boolean classicBox) {

		// point is the unscaled top-left corner that centres a w by h box on the 1280 by 752
		// layout.
		int[] point = new int[2];

		// ost is h modulo CS_NUM_230, the height of a partial tile row; adding half of it before
		// halving moves the box down by a quarter of ost.
		int ost = h - h / dConst.CS_NUM_230 * dConst.CS_NUM_230;
		point[0] = (1280 - w) >> 1;
		point[1] = (752 - h + (ost >> 1)) >> 1;
		// A captID of -1 raises the box 15 units and is then treated as 0.
		if (captID == -1) {
			point[1] -= 15;
			captID = 0;
		}

		// In the EtoRap branch the box is widened in CS_NUM_230 steps, kept centred by moving p[0]
		// left by half the growth, and drawn at the rectangle returned by ScaleRect; toRap and
		// fromRap bracket the drawing.
		if (GetResource.EtoRap()) {
			GetResource.toRap();

			int[] p = new int[] { point[0], point[1] };

			int _w;

			if (AppCtrl.scaleX > 1) {
				// ширина наращивается сегментами до масштабированной
				int maxW = (int) (w * AppCtrl.scaleX);
				// The loop has no body; it only advances _w to the first step that reaches maxW,
				// starting one step above w.
				for (_w = dConst.CS_NUM_230 + w; _w < maxW; _w += dConst.CS_NUM_230) {
				}
				p[0] -= (_w - w) >> 1;
			} else {
				_w = w;
			}

			drawBoxFree(gr, _w, h, capt, animID, captID, GetResource.ScaleRect(p, _w, h), classicBox);

			GetResource.fromRap();
			// Both branches return the unscaled point, so callers position the box contents in
			// layout units.
			return point;
		}

		drawBoxFree(gr, w, h, capt, animID, captID, point, classicBox);

		return point;
	}

	// отрисовка коробки в заданной точке
	public static int[] drawBoxFree(Graphics gr, int w, int h, String capt,
			int animID, int captID, int[] point, boolean classicBox) {
		// Tiles the box from frames of animation animID in squares CS_NUM_230 wide: frames 0 to 3
		// are corners, 4 and 6 the top and bottom edges, 7 and 5 the left and right edges, and 8
		// the middle. xx and yy count whole tiles across and down.
		int ost = h - h / dConst.CS_NUM_230 * dConst.CS_NUM_230;
		int yy = h / dConst.CS_NUM_230;
		int xx = w / dConst.CS_NUM_230;

		int sA = animID;
		// при captID == 1 верхние углы берутся из кадров 9 и 10
		int corner = (captID == 1) ? 9 : 0;
		// верхний левый
		drawAnimation(gr, sA, corner, point[0], point[1]);
		// верхний правый
		drawAnimation(gr, sA, corner + 1, point[0] + w - dConst.CS_NUM_230, point[1]);
		// нижний правый
		drawAnimation(gr, sA, 2, point[0] + w - dConst.CS_NUM_230,
				point[1] + h - dConst.CS_NUM_230);
		// нижний левый
		drawAnimation(gr, sA, 3, point[0], point[1] + h - dConst.CS_NUM_230);
		// yg is the top of the bottom row; the partial row below is shortened to end there.
		int yg = point[1] + h - dConst.CS_NUM_230;
		// The edge and middle loops run xx - 2 and yy - 2 times, leaving out the corners, so a box
		// less than three tiles wide gets no top or bottom edge tiles.
		for (int i = 0; i < xx - 2; i++) {
			// верх
			drawAnimation(gr, sA, 4, point[0] + dConst.CS_NUM_230 * (i + 1),
					point[1]);
			// низ
			drawAnimation(gr, sA, 6, point[0] + dConst.CS_NUM_230 * (i + 1),
					point[1] + h - dConst.CS_NUM_230);
		}

		for (int i = 0; i < yy - 2; i++) {
			// лево
			drawAnimation(gr, sA, 7, point[0], point[1] + dConst.CS_NUM_230
					* (i + 1));
			// право
			drawAnimation(gr, sA, 5, point[0] + w - dConst.CS_NUM_230,
					point[1] + dConst.CS_NUM_230 * (i + 1));
		}

		for (int i = 0; i < xx - 2; i++) {
			for (int j = 0; j < yy - 2; j++) {
				drawAnimation(gr, sA, 8, point[0] + dConst.CS_NUM_230
						* (i + 1), point[1] + dConst.CS_NUM_230 * (j + 1));
			}
		}

		// неполный последний ряд
		if (ost != 0) {
			// лево
			drawAnimation(gr, sA, 7, point[0], point[1] + dConst.CS_NUM_230 * (yy - 1),
					-1, -1, -1, 0, point[1] + dConst.CS_NUM_230 * yy - yg);
			// право
			drawAnimation(gr, sA, 5, point[0] + w - dConst.CS_NUM_230, point[1]
					+ dConst.CS_NUM_230 * (yy - 1), -1, -1, -1, 0, point[1]
					+ dConst.CS_NUM_230 * yy - yg);

			// The partial row repeats row yy - 1 with minush = CS_NUM_230 - ost. For a tile size T
			// = 230 and h = 500: yy = 2, ost = 40 and minush = 190, so a 40-high strip is drawn at
			// y 230, ending where the bottom row starts at 270.
			for (int i = 0; i < xx - 2; i++) {
				drawAnimation(gr, sA, 8, point[0] + dConst.CS_NUM_230
						* (i + 1), point[1] + dConst.CS_NUM_230 * (yy - 1),
						-1, -1, -1, 0, point[1] + dConst.CS_NUM_230 * yy - yg);
			}
		}

		// The caption plate comes from animation 36 (frame 1 when game.isSmallCaption is set), or
		// from animation 12 when classicBox is true, and is placed above the box; the caption text
		// is centred on the box width.
		if (capt != null) {
			// плашка заголовка
			if (!classicBox) {
				drawAnimationScale(gr, 36, game.isSmallCaption ? 1 : 0,
						point[0] + ((w - dConst.CS_NUM_237) >> 1),
						point[1] - dConst.CS_NUM_343);
			} else {
				drawAnimationScale(gr, 12, 0,
						point[0] + ((w - dConst.CS_NUM_147) >> 1),
						point[1] - dConst.CS_NUM_343 - 75);
			}

			game.imgFnt[0].drawStringScale(gr, capt, point[0] + (w >> 1),
					point[1] - 12, 17);
		}

		return point;
	}

	/**
	 * Draws the whole frame with no trims and returns the next frame index.
	 */
	public static int drawAnimation(Graphics g, int s, int n, int x, int y) {
		return drawAnimation(g, s, n, x, y, -1, -1);
	}

	public static int drawAnimation(Graphics g, int s, int n, int x, int y,
			int minus, int rapIndex) {
		return drawAnimation(g, s, n, x, y, -1, -1, -1, 0, 0);
	}

	/**
	 * Draws every element of frame n (frame 0 when n is past the end) at x, y plus each element's
	 * offset. It returns the frame to show next, wrapping to 0 after the last frame; callers store
	 * that value, as cadrAnim does, to animate. minusH limits how many elements are drawn, e.g. 2
	 * on a five-element frame draws only the first two.
	 */
	public static int drawAnimation(Graphics g, int s, int n, int x, int y,
			int w, int h, int minusH, int minusw, int minush) {

		int sA = s;
		int sC = n;
		int allCount = animaca[sA].length;

		if (sC >= allCount) {
			sC = 0;
		}

		// A null frame draws nothing but still advances the counter.
		int len = animaca[sA][sC] == null ? 0 : animaca[sA][sC].length;
		if (minusH != -1 && minusH < len) {
			len = minusH;
		}

		for (int i = 0; i < len; i++) {
			drawCollection(g, animaca[sA][sC][i].sCol, animaca[sA][sC][i].sNum,
					x + animaca[sA][sC][i].sX, y + animaca[sA][sC][i].sY, w,
					h, minusw, minush);
		}

		// номер следующего кадра
		if (allCount - 1 != sC) {
			sC++;
		} else {
			sC = 0;
		}

		return sC;
	}

	// попадание по точке
	public static int downTouch(int s, int cursorX, int cursorY) {
		// Tests frame 0 of animation s.
		return downTouch(s, 0, cursorX, cursorY);
	}

	/**
	 * Rectangles are {left, top, right, bottom}. The result is the overlap, or null when the
	 * rectangles do not overlap or only share an edge, e.g. {0,0,10,10} and {5,5,20,20} give
	 * {5,5,10,10}.
	 */
	public static int[] intersect(int[] r1, int[] r2) {
		int[] res = new int[4];
		res[0] = (r1[0] < r2[0] ? r2[0] : r1[0]);
		res[1] = (r1[1] < r2[1] ? r2[1] : r1[1]);
		res[2] = (r1[2] > r2[2] ? r2[2] : r1[2]);
		res[3] = (r1[3] > r2[3] ? r2[3] : r1[3]);

		if (res[0] >= res[2] || res[1] >= res[3]) {
			return null;
		}

		return res;
	}

	/**
	 * Area of a {left, top, right, bottom} rectangle.
	 */
	public static int getS(final int[] r) {
		return (r[2] - r[0]) * (r[3] - r[1]);
	}

	// прямоугольник касания вокруг точки (при s <= 0 половина стороны 15)
	public static int[] getTouchRect(int x, int y, int s) {
		// A positive s is a full side length and is halved here, e.g. s 40 gives {x-20, y-20,
		// x+20, y+20}.
		if (s > 0) {
			s = s >> 1;
		} else {
			s = 15;
		}

		return new int[] { x - s, y - s, x + s, y + s };
	}

	// попадание по точке: элемент кадра с наибольшей долей перекрытия
	public static int downTouch(int s, int n, int cursorX, int cursorY) {
		// Returns the index of the element of frame n whose area is most covered by the 30 by 30
		// touch square, or -1. Coverage is the overlap area over the element area, multiplied by
		// 65536 and 100 to keep precision in integers. Only a strictly larger value replaces the
		// best, so on a tie the earlier element wins.
		int sA = s;
		int sC = n;
		int count = animaca[sA][sC] == null ? 0 : animaca[sA][sC].length;

		int[] rR = getTouchRect(cursorX, cursorY, 0);
		int[] e = null;
		int percent = 0;
		int returnI = -1;
		int sCol = 0;
		int sNum = 0;
		int iSX = 0;
		int iSY = 0;
		int[] rI = null;
		int[] rC = null;

		for (int i = 0; i < count; i++) {
			rI = new int[2];
			sCol = animaca[sA][sC][i].sCol;
			sNum = animaca[sA][sC][i].sNum;
			iSX = animaca[sA][sC][i].sX;
			iSY = animaca[sA][sC][i].sY;

			rI[0] = collekcii[sCol][sNum].DX;
			rI[1] = collekcii[sCol][sNum].DY;

			// On menus 6 and 11, when animation s was the first entry recorded in game.animModel
			// by drawItemMenu, element 1 is tested at y 752 - CS_NUM_80 instead of its stored y.
			if ((game.numMenu == 6 || game.numMenu == 11) 
					&& game.animModel[0] == s 
					&& i == 1) {
				iSY = (752 - dConst.CS_NUM_80);
			}

			// область рисования
			rC = new int[] { iSX, iSY, rI[0] + iSX, rI[1] + iSY };

			e = intersect(rC, rR);

			// In mode 3, elements 3 to 6 of animation 8 never count as hits.
			if (e != null
					&& !(s == 8 && i > 2 && i < 7 && game.mode == 3)) {
				int sR = Loader.getS(rC);
				int sE = Loader.getS(e);
				if (sE > 0) {
					// Example: a 100 by 50 element (area 5000) with an overlap of 300 gives 300 *
					// 65536 / 5000 = 3932, times 100 = 393200. Full coverage gives 6553600, so the
					// int cast below cannot overflow.
					long p = sE * 65536L / sR * 100L;
					if (p > percent) {
						percent = (int) p;
						returnI = i;
					}
				}
			}
		}

		return returnI;
	}

	/**
	 * Tests r against three squares built from dConst offsets and sides and returns true on the
	 * first hit; collision expects rectangles as {x, y, w, h}.
	 */
	public static boolean collisionRect(int x, int y, final int[] r) {
		if (collision(r, new int[] { x - dConst.CS_NUM_209, y - dConst.CS_NUM_209, dConst.CS_NUM_210, dConst.CS_NUM_210 }))
			return true;
		if (collision(r, new int[] { x - dConst.CS_NUM_210, y - dConst.CS_NUM_210, dConst.CS_NUM_211, dConst.CS_NUM_211 }))
			return true;
		if (collision(r, new int[] { x - dConst.CS_NUM_211, y - dConst.CS_NUM_211, dConst.CS_NUM_212, dConst.CS_NUM_212 }))
			return true;

		return false;
	}

	/**
	 * Absolute position of each element of frame n, one {x, y} row per element; a null frame gives
	 * no rows. Array.newInstance builds the same int[len][2] as a plain new.
	 */
	public static int[][] getPosFromAnimation(int s, int n, int x, int y) {
		int sA = s;
		int sC = n;
		int allCount = animaca[sA].length;

		if (sC >= allCount) {
			sC = 0;
		}

		int len = animaca[sA][sC] == null ? 0 : animaca[sA][sC].length;

		int[][] p = (int[][])Array.newInstance(Integer.TYPE, new int[]
     		{len, 2});

		for (int i = 0; i < len; i++) {
			p[i][0] = x + animaca[sA][sC][i].sX;
			p[i][1] = y + animaca[sA][sC][i].sY;
		}
		return p;
	}

	//размеры анимации в заданном кадре
	public static int[] getSizeFromAnimation(int s, int n) {
		// Bottom-right extent of frame n relative to its origin: the largest sX + DX and sY + DY
		// over its elements. The extent starts at 0, so negative offsets never shrink it, and a
		// null frame gives {0, 0}.
		int sA = s;
		int sC = n;
		int[] sizeAn = new int[] { 0, 0 };
		int allCount = animaca[sA].length;

		if (sC >= allCount) {
			sC = 0;
		}

		int len = animaca[sA][sC] == null ? 0 : animaca[sA][sC].length;

		for (int i = 0; i < len; i++) {
			int x = animaca[sA][sC][i].sX;
			int y = animaca[sA][sC][i].sY;
			int sCol = animaca[sA][sC][i].sCol;
			int sNum = animaca[sA][sC][i].sNum;
			int dx = collekcii[sCol][sNum].DX;
			int dy = collekcii[sCol][sNum].DY;
			if (sizeAn[0] < x + dx)
				sizeAn[0] = x + dx;
			if (sizeAn[1] < y + dy)
				sizeAn[1] = y + dy;
		}
		return sizeAn;
	}

	// размеры анимации по всем кадрам
	public static int[] getSizeFromFullAnimation(int s ) {
		// Takes the same maximum over every frame of animation s.
		int sA = s;
		int sC = 0;
		int[] sizeAn = new int[] { 0, 0 };
		int allCount = animaca[sA].length;

		for (int p = 0; p < allCount; p++) {
			sC = p;
			int len = animaca[sA][sC] == null ? 0 : animaca[sA][sC].length;

			for (int i = 0; i < len; i++) {
				int x = animaca[sA][sC][i].sX;
				int y = animaca[sA][sC][i].sY;
				int sCol = animaca[sA][sC][i].sCol;
				int sNum = animaca[sA][sC][i].sNum;
				int dx = collekcii[sCol][sNum].DX;
				int dy = collekcii[sCol][sNum].DY;
				if (sizeAn[0] < x + dx)
					sizeAn[0] = x + dx;
				if (sizeAn[1] < y + dy)
					sizeAn[1] = y + dy;
			}

		}

		return sizeAn;
	}

	//проверка пересечения двух прямоугольников {x, y, w, h}
	public static boolean collision(final int[] r1, final int[] r2) {
		// Compares the distance between centres with the sum of half sizes on each axis. Halving
		// with >> 1 drops the odd unit, and the strict < means rectangles that only touch do not
		// collide, e.g. {0,0,10,10} and {10,0,10,10}.
		if (Math.abs((r1[0] + (r1[2] >> 1)) - (r2[0] + (r2[2] >> 1))) < ((r1[2] >> 1) + (r2[2] >> 1))
				&& Math.abs((r1[1] + (r1[3] >> 1)) - (r2[1] + (r2[3] >> 1))) < ((r1[3] >> 1) + (r2[3] >> 1)))
			return true;

		return false;
	}

	/**
	 * Draws text with word wrap and returns the number of lines drawn. Wrapping starts when the
	 * text is at least maxWidth wide and has a space (or ILANG is 9 or more), or when it contains
	 * ^, ~ or |; otherwise the text is drawn as one line.
	 */
	public static int drawBlockText(Graphics g, String text, int idFont, int x,
			int y, int anchor, int maxWidth, int addMultStr) {
		ImageFont IF = game.imgFnt[idFont];
		int result = 0;
		// For ILANG 9 and above, spaces are not break points: each segment is one word, broken
		// only at | or ~ or one character at a time.
		boolean test = StringManager.getProperty("ILANG", 0) >= 9; // ILANG

		if (IF.stringWidth(text) >= maxWidth
				&& (text.indexOf(" ", 0) != -1 || test)
				|| text.indexOf('^', 0) != -1 || text.indexOf('~', 0) != -1
				|| text.indexOf('|', 0) != -1) {
			// ^ splits the text into segments that always start on a new line.
			String mas[] = StringManager.SplitValue(text, '^');

			int iStart = 0;
			int iEnd = 0;
			String str = "";
			int deltaWidth = 0;
			int multStr = 0;
			boolean cikle = false;

			for (int i = 0; i < mas.length; i++) {
				text = mas[i]; // строки, разделенные ^
				str = "";
				deltaWidth = 0;
				iStart = 0;
				cikle = false;

				while (cikle != true) {
					iEnd = text.indexOf(' ', iStart);

					// без пробелов
					if (test) {
						iEnd = -1;
					}

					if (iEnd == -1) {
						iEnd = text.length();
						cikle = true; // останов
					}

					String strDelta = text.substring(iStart, iEnd);

					// Width of the line if the word is added, with a leading space for every word
					// except the first.
					int _deltaWidth = (deltaWidth == 0) ? deltaWidth
							+ IF.stringWidth(strDelta) : deltaWidth + IF
							.stringWidth(" " + strDelta);

					if (_deltaWidth <= maxWidth) {
						str += (deltaWidth == 0) ? strDelta : (" " + strDelta);
						deltaWidth = _deltaWidth;

						// On the segment's last word the line is drawn; a trailing ` left by a ~
						// split is shown as a hyphen.
						if (cikle == true) {
							if (str.endsWith("`")) {
								str = str.substring(0, str.length() - 1) + "-";
							}

							result++;
							// Each line moves down by the font height plus baseline plus
							// addMultStr, so a negative addMultStr tightens the spacing.
							IF.drawString(g, str, x, y + multStr, anchor);
							multStr += addMultStr
									+ (IF.getHeight() + IF.baseline);
						}
					} else {
						// The word does not fit, so the line built so far is drawn and the word
						// starts a new line.
						if (IF.stringWidth(str) > 0) {

							if (str.endsWith(("`"))) {
								str = str.substring(0, str.length() - 1) + "-";
							}

							result++;
							IF.drawString(g, str, x, y + multStr, anchor);
							multStr += addMultStr
									+ (IF.getHeight() + IF.baseline);
						}

						int w = IF.stringWidth(strDelta);

						// слово не влезает - режем по | или ~ (с переносом) или посимвольно
						if (w > maxWidth) {
							// Shortens the word until it fits: first to its last | (no hyphen),
							// then to its last ~, which is replaced by ` so it prints as a hyphen
							// at the line end, and otherwise by one character per pass.
							while (w > maxWidth) {
								String buf = text.substring(iStart, iEnd);
								
								if (buf.startsWith("~") || buf.startsWith("|")) {
									iStart++;
									buf = text.substring(iStart, iEnd);
								}
								
								if (buf.lastIndexOf('|') != -1) {
									iEnd = buf.lastIndexOf('|') + iStart;
								} else if (buf.lastIndexOf('~') != -1) {
									int pos = buf.lastIndexOf('~') + iStart;
									String head = text.substring(0, pos);
									iEnd = pos + 1;
									text = head + "`" + text.substring(iEnd);
								} else
									iEnd--;

								strDelta = text.substring(iStart, iEnd);
								w = IF.stringWidth(strDelta);
								// cikle is cleared so the rest of a cut word is handled on the
								// next pass, even when it was the segment's last word.
								cikle = false;
							}
							// Steps back one so that iStart = iEnd + 1 below resumes at the first
							// character not yet placed.
							iEnd--;
						}

						// The fitted piece starts the new line and is drawn at once if it ends the
						// segment.
						str = strDelta;
						deltaWidth = IF.stringWidth(str);

						if (cikle) {
							if (str.endsWith(("`"))) {
								str = str.substring(0, str.length() - 1) + "-";
							}
							result++;
							IF.drawString(g, str, x, y + multStr, anchor);
							multStr += addMultStr
									+ (IF.getHeight() + IF.baseline);
						}
					}

					iStart = iEnd + 1;
				}
				iStart = 0;
			}
		} else {
			result++;
			IF.drawString(g, text, x, y, anchor);
		}

		return result;
	}

	/**
	 * Draws menu item item from menuki: its mosaics, then each animation entry with item-specific
	 * frame choice and visibility, then its texts, and finally the timed jump in key. The rules
	 * below select by item number and entry index i, so they depend on the order of entries in the
	 * data file.
	 */
	public static void drawItemMenu(Graphics g, int item) {
		try {
			// An exception while drawing the mosaics is ignored, so the rest of the menu still
			// draws.
			if (menuki[item].menuMoz != null) // если есть что рисовать стат
				// мозаика
				for (int i = 0; i < menuki[item].menuMoz.length; i++) {
					drawMosaic(g, menuki[item].menuMoz[i].sNum,
							menuki[item].menuMoz[i].X,
							menuki[item].menuMoz[i].Y);
				}
		} catch (Exception e) {
			;
		}

		int count = (menuki[item].menuAnim == null) ? 0
				: menuki[item].menuAnim.length; // если есть что рисовать
		// анимация
		if (lastItem != item) {
			for (int i = 0; i < cadrAnim.length; i++)
				cadrAnim[i] = 0;

			lastItem = item;
			isKey = true;
		}

		for (int i = 0; i < count; i++) {
			// anims holds the animation number, x and y of entry i.
			int anims[] = new int[] {
					menuki[item].menuAnim[i].sNum, menuki[item].menuAnim[i].X,
					menuki[item].menuAnim[i].Y };
			boolean isDraw = true;

			// Animation 2 on items 0 to 6 and 10 is drawn at the origin instead of its stored
			// position.
			if (anims[0] == 2 && (item >= 0 && item <= 6 || item == 10)) {
				drawAnimation(g, 2, 0, 0, 0);
				isDraw = false;
			}

			// иконка языка
			if (anims[0] == 5 && (item >= 0 && item <= 6 || item == 10)) {

				// The language icon is drawn without element 14. The overlay element 182 of
				// collection 2 is added except on item 0, and except on items 2 and 10 when
				// language selection with proLang is active.
				if (!(((item == 2 || item == 10) && game.isSelectLanguage && game.proLang) || item == 0)) {
					drawAnimationBez(g, 5, 0, 0, 0, 14);
					drawCollectionWithSlale(g, 2, 182, 1195, 670, -1, -1, 0, 0);
				} else
					drawAnimationBez(g, 5, 0, 0, 0, 14);

				isDraw = false;
			}

			// Animation 6 on item 0 is replaced by elements 182 and 188 of collection 2.
			if (anims[0] == 6 && (item == 0)) {

				drawCollectionWithSlale(g, 2, 182, 1195, 670, -1, -1, 0, 0);
				drawCollectionWithSlale(g, 2, 188, 1215, 690, -1, -1, 0, 0);

				isDraw = false;
			}

			// Animation 12 is shifted 3 left and drawn scaled, 322 further left and 30 up; on item
			// 2 it is hidden during language selection with proLang.
			if (anims[0] == 12 && (item >= 0 && item <= 6 || item == 10)) {
				anims[1] -= 3;

				if (!(item == 2 && game.isSelectLanguage && game.proLang))
					drawAnimationScale(g, anims[0], 0, anims[1] - 322,
							anims[2] - 30);
				isDraw = false;
			}

			if (anims[0] == 35 && item == 10) {
				drawAnimation(g, 35, 0, 0, 0);				
				isDraw = false;
			}

			// галочка
			if (anims[0] == 32 && item == 6) {
				int before = 318;
				drawAnimationScale(g, anims[0], 0, anims[1] - before,
						anims[2] - 30);
				isDraw = false;
			}

			// j is the frame to draw; it comes from the stored counter unless a rule below fixes
			// it.
			int j = cadrAnim[i];

			// On item 0, an unset touch_flashDown becomes touch_flash + 11. On item 2 a fixed
			// table maps touch_flash 0 to 4 onto entries 6, 8, 11, 7 and 12.
			if (game.touch_flash != -1) {

				if (game.touch_flashDown == -1 && item == 0) {
					game.touch_flashDown = game.touch_flash + 11;
				}

				if (item == 2) {
					if (game.touch_flash == 0)
						game.touch_flashDown = 6;
					if (game.touch_flash == 1)
						game.touch_flashDown = 8;
					if (game.touch_flash == 2)
						game.touch_flashDown = 11;
					if (game.touch_flash == 3)
						game.touch_flashDown = 7;
					if (game.touch_flash == 4)
						game.touch_flashDown = 12;
				}
			}

			// These button entries show frame 1 when touch_flashDown equals i and frame 0
			// otherwise. Entry 10 of item 0 shows frame 8 while game.isOpenNolimit is false, and
			// frame 1 when touch_flashDown is 16.
			if (item == 0 && (i >= 9 && i <= 15) || item == 4 && i == 3
					|| ((item == 5 || item == 6) && i == 3) || item == 8
					&& i == 3 || item == 9 && i == 3) {
				j = (game.touch_flashDown == i) ? 1 : 0;
				if (i == 10) {
					if (!game.isOpenNolimit) {
						j = 8; // пиктограмма в неактивном состоянии
					} else {
						if (game.touch_flashDown == 16) {
							j = 1;
						}
					}
				}
			}

			// Item 2 entries alternate between frames 7 (selected) and 6.
			if (item == 2 && (i >= 6 && i <= 8 || i >= 11)) {
				j = (game.touch_flashDown == i) ? 7 : 6;
			}

			// These entries follow touch_flash 101 instead of an entry index.
			if (item == 1 && i == 3 || item == 2 && i == 3 || item == 3 && i == 3
					|| item == 4 && i == 3 || item == 5 && i == 3 || item == 8
					&& i == 3 || item == 9 && i == 3 || item == 6 && i == 9) {
				if (game.touch_flash == 101)
					j = 1;
				else
					j = 0;
			}

			if (item == 1 && (i == 4 || i == 5) || item == 2 && (i > 3 && i < 5)
					|| item == 6 && (i == 1 || i == 4 || i == 8)) {
				isDraw = false;
			}

			if (item == 2 && ((i > 3 && i < 9) || (i >= 11)) && game.isSelectLanguage) {
				isDraw = false;
			}
			
			if (item == 2 && (i==12) && ! game.isSelectLanguage ) {
				isDraw = false;
			}

			// корова рисуется отдельно ниже
			if (item == 2 && i == 5) {
				// The cow offset advances one step per drawItemMenu call; the face is drawn
				// further down with these offsets instead of in the generic branch.
				if (++animCowN >= animCow.length) {
					animCowN = 0;
				}

				isDraw = false;
			}

			// On item 0, entry 1 always uses frame 0. Entries 11 and up show only when
			// game.openMenu[i - 11] is 4, and entry 10 only when openMenu[5] is 4.
			if (item == 0) {
				if (i == 1)
					j = 0;

				if (i >= 11 && game.openMenu[i - 11] != 4) {
					isDraw = false;
				}

				if (i == 10 && game.openMenu[5] != 4) {
					isDraw = false;
				}
			}

			int X = anims[1];
			int Y = anims[2];

			// Item 11 lights entries 0 to 5 by touch_flashDown and entry 6 by touch_flash 101.
			if (item == 11) {
				if (i < 6 && i == game.touch_flashDown) {
					j = 1;
				} else {
					j = 0;
				}

				if (i == 6 && game.touch_flash == 101) {
					j = 1;
				}
			}

			if (item == 2 && game.isSelectLanguage && game.proLang && i > 2) {
				isDraw = false;
			}

			// Entry 9 of item 0 is forced visible unless it holds animation 6.
			if (item == 0 && i == 9 && anims[0] != 6) {
				isDraw = true;
			}

			if (item == 0 && i == 15) {
				if (yooProc.YOO_STATE != 2) {
					isDraw = false;
				}
			}

			if (isDraw) {
				// Animation 7 on the main menu is hidden while any of these dialogs is open.
				if ((game.myDialNew || game.myDialVers || game.myDialEma ||  game.toJDFwin ) && item == 0 && anims[0] == 7) {
					isDraw = false;
				}
			}

			// Animation 1 on item 0 at frame 0 is raised 48 units.
			if (item == 0 && anims[0] == 1 && j == 0) {
				Y -= 48;
			}

			// Each block below draws one animation scaled and clears isDraw so later branches skip
			// it; their order decides which rule wins when several match.
			if (isDraw) {
				if (anims[0] == 9 && (item >= 1 && item <= 6 || item == 10)) {
					drawAnimationScale(g, anims[0], j, anims[1] - 638,
							anims[2] - 20);
					isDraw = false;
				}
			}

			if (isDraw) {
				if (anims[0] == 7 && item == 2) {
					drawAnimationScale(g, anims[0], j, anims[1], anims[2]);
					isDraw = false;
				}
			}
			
			if (isDraw) {
				if (anims[0] == 7 && item == 0) {
					drawAnimationScale(g, anims[0], j, anims[1], anims[2]);
					isDraw = false;
				}
			}
			
			if (isDraw) {
				if (anims[0] == 36 && item == 10) {
					drawAnimationScale(g, anims[0], j, anims[1]-10, anims[2]-15);
					isDraw = false;
				}
			}

			if (isDraw) {
				// Animations 20 to 27 on items 4 and 5 store the returned frame, so they keep
				// animating across calls.
				if (anims[0] >= 20 && anims[0] <= 27 && (item == 4 || item == 5)) {
					cadrAnim[i] = drawAnimationScale(g, anims[0], j, anims[1],
							anims[2]);
					isDraw = false;
				}
			}

			// Labelled block so the language branch can leave early with break k. The last branch
			// draws the whole frame unscaled, except on item 1, which draws it scaled.
			k: {
				if (isDraw) {
					if (item == 0 && anims[0] == 6) {
						// Item 0 animation 6 draws only elements 1 and 2 of its frame.
						cadrAnim[i] = drawAnimation(g, anims[0], j, X, Y, 1);
						cadrAnim[i] = drawAnimation(g, anims[0], j, X, Y, 2);
					} else if (item == 2 && game.isSelectLanguage && game.proLang
							&& (anims[0] == 5 || anims[0] == 42)) {

						cadrAnim[i] = drawAnimationBez(g, anims[0], j, X, Y, 14);
						break k;
					} else if (item == 10 && anims[0] == 42 ) {
						cadrAnim[i] = drawAnimationBez(g, anims[0], j, X, Y, 14);
					} else if (item == 1) {
						cadrAnim[i] = drawAnimationScale(g, anims[0], j, X, Y);
					} else {
						cadrAnim[i] = drawAnimation(g, anims[0], j, X, Y);
					}
				}
			}

			// A locked main-menu entry (openMenu value 1 to 3) is overlaid with frame openMenu +
			// 1, e.g. a value of 2 shows frame 3; entry 10 uses openMenu[5].
			if (item == 0 && !game.myDialNew && !game.myDialVers && !game.myDialEma
					&& !game.toJDFwin && i >= 11 && game.openMenu[i - 11] != 0
					&& game.openMenu[i - 11] < 4 && !(yooProc.YOO_STATE != 2 && 
					i == 15)) {

				cadrAnim[i] = drawAnimationScale(g, anims[0],
						game.openMenu[i - 11] + 1, anims[1], anims[2]);
			}

			if (item == 0 && !game.myDialNew && !game.myDialVers &&  !game.myDialEma
					&& !game.toJDFwin && i == 10
					&& game.openMenu[5] != 0 && game.openMenu[5] < 4) {

				cadrAnim[i] = drawAnimationScale(g, anims[0],
						game.openMenu[5] + 1, anims[1], anims[2]);
			}

			// When StringManager.isMoreGame is set, four regions of game.dopAtlasi[2] are drawn at
			// fixed offsets from game.flyBallonRect.
			if (item == 0 && i == 1 && StringManager.isMoreGame) {

				GetResource.drawImage(g, game.dopAtlasi[2],
						hdG.crossAnim[0][1],
						hdG.crossAnim[0][2],
						hdG.crossAnim[0][3],
						hdG.crossAnim[0][4],
						game.flyBallonRect[0] + 34,
						game.flyBallonRect[1]);

				GetResource.drawImage(g, game.dopAtlasi[2],
						hdG.crossAnim[0][1],
						hdG.crossAnim[0][2],
						hdG.crossAnim[0][3],
						hdG.crossAnim[0][4],
						game.flyBallonRect[0] + 87,
						game.flyBallonRect[1]);
				
				GetResource.drawImage(g, game.dopAtlasi[2],
						hdG.crossAnim[0][1],
						hdG.crossAnim[0][2],
						hdG.crossAnim[0][3],
						hdG.crossAnim[0][4],
						game.flyBallonRect[0] + 139,
						game.flyBallonRect[1]);
						
				GetResource.drawImage(g, game.dopAtlasi[2],
						hdG.crossAnim[1][1],
						hdG.crossAnim[1][2],
						hdG.crossAnim[1][3],
						hdG.crossAnim[1][4], 
						game.flyBallonRect[0],  game.flyBallonRect[1]+45);
			}

			// морда коровы
			if (item == 2 && i == 5 && !game.isSelectLanguage) {
				// The face uses frame 9, or ILANG + 3 when more than one language exists and ILANG
				// is not 11, e.g. ILANG 2 gives frame 5. Frame 0 or frame isFlash % 2 + 1 is drawn
				// on top depending on game.isOption.
				int xX = X + animCow[animCowN][0];
				int xY = Y + animCow[animCowN][1];

				int xItem = 9;

				if (game.LANG_NUM > 1
						&& StringManager.getProperty("ILANG", 0) != 11)
					xItem = (StringManager.getProperty("ILANG", 0) + 3);

				cadrAnim[i] = drawAnimationScale(g, anims[0], xItem,
						xX - 17, xY);

				if (game.isOption[0] == 1 || game.isOption[3] == 1) {
					drawAnimationScale(g, anims[0], 0, xX - 17, xY);
				} 
				
				if (game.isOption[1] == 1) {
					drawAnimationScale(g, anims[0], game.isFlash % 2 + 1, xX - 17, xY); 
				}
			}

			// game.animModel records each entry's animation number and is reallocated when the
			// entry count changes; downTouch and risTouch read its first value.
			if (game.animModel == null
					|| game.animModel != null && game.animModel.length != count)
				game.animModel = new int[count];

			game.animModel[i] = anims[0];
		}

		// Item 3 adds the button from drawMyKnop when support is enabled.
		if(item == 3 && StringManager.supportEnabled){
			drawMyKnop(g,1);
		}
		
		// текст из массива
		int count_txt = menuki[item].menuTxt == null ? 0 : menuki[item].menuTxt.length;
		for (int i = 0; i < count_txt; i++) {
			byte font = menuki[item].menuTxt[i].font;
			int id = menuki[item].menuTxt[i].id;
			int posX = menuki[item].menuTxt[i].posX;
			int posY = menuki[item].menuTxt[i].posY;
			byte ancor = menuki[item].menuTxt[i].ancor;
			byte typeF = menuki[item].menuTxt[i].typeF;
			int widthF = menuki[item].menuTxt[i].widthF;
			byte stringF = menuki[item].menuTxt[i].stringF;

			// 0,1,2 - от левого края, от центра, от правого края
			// 3-5 то же, но относительно низа экрана
			if (widthF == 255) {
				// widthF is a single byte, so the values 255, 247 and 250 stand for widths 1000,
				// 275 and 300.
				widthF = 1000;
			}
			
			if(widthF == 247)
			{  
				 widthF = 275;
			} 
			else if(widthF == 250)
			{  
				 widthF = 300;
			}

			// Example: typeF 5 with posX 100 and posY 40 gives x 1180 and y 712.
			if (typeF >= 3)
				posY = 752 - posY; // от низа экрана

			if (typeF == 1 || typeF == 4)
				posX += 640; // от центра экрана

			if (typeF == 2 || typeF == 5)
				posX = 1280 - posX;

			// показываем
			boolean show = true;

			// Text 119 is shown only while game.androidMarket is null.
			if (!(game.androidMarket == null || id != 119))
			{
				show = false;
			}

			if ( item == 2 && (i == 5 || i == 6) && !game.isSelectLanguage) {
				show = false;
			}

			// Texts 119 and 135 get a fixed x, width and anchor, then move up 40 and widen by 80;
			// texts 120 to 126 move down 70.
			if (id == 119 || id == 135) {
				widthF = 980;
				posX = 230;
				ancor = 20;
			}
			
			if(id >= 120 && id <= 126)
			{
				widthF += 10; posX -= 5; posY += 70;
			}
			
			if(id == 119 || id == 135){ posY -= 40; widthF += 80;}
			
			// Main-menu texts are hidden while a dialog is open.
			if ((game.myDialNew || game.myDialVers || game.myDialEma || game.toJDFwin )&& item == 0)
				show = false;

			// Strings come from StringManager under the key T plus id, except where the lines
			// below choose another key.
			String s = StringManager.getProperty("T" + id); // получение строки
			
			if ( id == 152 ) s = StringManager.getProperty("VERSION"); 
			
			if (item == 0 && id == 1)
				s = StringManager.getProperty("M8");

			if ((item == 2)) {

				// Item 2 option lines append the current setting, read from T114 plus the option
				// value, or NA when the option is unavailable.
				if (i == 1) {
					s = StringManager.getProperty("LANG");
				} else if (i == 2) {
					if (game.isOption[3] == -1) {
						s = s + " " + StringManager.getProperty("NA");
					} else {
						s = s + " "
								+ StringManager
								.getProperty("T"
										+ (114 + game.isOption[3]));
					}
				} else if (i == 3) {
					if (game.bVIBRATE)
						s = s + " "
								+ StringManager
								.getProperty("T"
										+ (114 + game.isOption[1]));
					else
						s = s + " " + StringManager.getProperty("NA");
				} else if (i == 4) {
					s = s + " "
							+ StringManager
							.getProperty("T"
									+ (114 + game.isOption[0]));
				}

			}

			if ((item == 2 && i > 0 && game.isSelectLanguage) || (item == 1 && i == 0)) {
				show = false;
			}

			if ((item == 2) && id == 2 && game.isSelectLanguage && game.proLang) {
				show = false;
			}

			// в главном меню показываем только открытые пункты
			if (item == 0 && i != 6)
				if (game.openMenu[i] != 4) {
					show = false;
				}

			if (item == 2 && i == 1)
				if (StringManager.getProperty("ILANG", 0) == 9) {
					if(StringManager.getProperty("NEA", 0)==0 ){
						s = "a";
					}
				}

			// Text 1 of item 10 uses font 4.
			if ((item == 10 ) && i == 1) font = 4;

			if ((item == 0) && i == 4) {

				if (yooProc.YOO_STATE != 2) {
					show = false;
				}
				else {
					s = StringManager.getProperty("T187");
				}
			}
			
			if (show) {
				// These title texts are centred at x 640 with the scaled drawer.
				if (item == 1 && id == 3 || item == 2 && id == 2 ||  item == 3 && id == 4
						 || item == 4 && id == 47 || item == 5 && id == 47 || item == 6 && id == 116
						) {// заголовок по центру экрана

					drawBlockTextScale(g, s, font, 640, posY, 17, widthF, -1);
					
				} else {

					// Items 0 to 3 and 10 use the scaled drawer with anchor 17, items 4 and 5 use
					// it with a fixed width of 280, and other items use the unscaled drawBlockText
					// with the stored anchor.
					if (((item == 2) || (item == 10)|| item == 0 || item ==3 || item == 1)) {

						int maxH = -1;

						// Text 62 of item 3 uses -10 as line spacing and moves 10 down when ILANG
						// is 11.
						if (item == 3 && id == 62) {
							int len = StringManager.getProperty("ILANG", 0);

							if (len == 11)
								posY += 10;
							
							maxH = -10; 
						} 

						drawBlockTextScale(g, s, font, posX, posY,
								17, widthF, maxH);

					} else if (item == 4 || item == 5) {

						drawBlockTextScale(g, s, font, posX, posY,
								20, 280, -4);
					} else {

						drawBlockText(g, s, font, posX, posY, ancor,
								widthF, -1);

					}

				}
			}

		}

		// key is loaded only on an item's first draw, so the countdown in key[9] carries over
		// across calls.
		if (isKey) {
			for (int i = 0; i < key.length; i++) {
				key[i] = menuki[item].uprav[i];
			}

			isKey = false;
		}

		// переход
		if (key[8] != 0xff && --key[9] <= 0) {
			game.numMenu = key[8];
		}
	}

/**
 * Draws the map elements of b.l and c.l files shifted by -x, -y, drawing only those whose
 * condition is 1. With classicBox, mosaic 0 is drawn behind, positions are scaled by 1.5 and
 * animation 4 is left out; otherwise animation 14 is drawn 50 units higher.
 */
public static void drawLevel(Graphics g, int x, int y , boolean classicBox) {

		int xx = x;
		int yy = y;

		if (classicBox)
			drawMosaicScale(g, 0, -xx, -yy);
		
		int anim;
		int x_s;
		int y_s;
		byte condition;
		int j;

		if (classicBox) {
			for (int i = 0; i < menuMapShop.length; i++) {

				anim = menuMapShop[i].animLvl;

				x_s = menuMapShop[i].X + (menuMapShop[i].X >> 1);
				y_s = menuMapShop[i].Y + (menuMapShop[i].Y >> 1);

				condition = menuMapShop[i].condition;

				// Frame counters share cadrAnim with drawItemMenu and are indexed by element.
				j = cadrAnim[i];

				if (condition == 1 && anim != 4) {

					cadrAnim[i] = drawAnimationScale(g, anim, j, x_s - xx, y_s
							- yy);
				}
			}
			return;
		}

		for (int i = 0; i < menuMapShop.length; i++) {

			anim = menuMapShop[i].animLvl;

			x_s = menuMapShop[i].X;
			y_s = menuMapShop[i].Y;

			condition = menuMapShop[i].condition;

			j = cadrAnim[i];

			if (condition == 1 && (!classicBox || anim != 4) ) {

				if (anim == 14) {
					cadrAnim[i] = drawAnimation(g, anim, j, x_s - xx, y_s - yy
							- 50);
				} else {
					cadrAnim[i] = drawAnimation(g, anim, j, x_s - xx, y_s - yy);
				}
			}
		}

	}

	/**
	 * Puts the focus and its target on the same point so calcVelocity does not slide from an old
	 * position.
	 */
	public static void initFocus(int x, int y) {
		focusNewX = x;
		focusNewY = y;
		focusX = x;
		focusY = y;
	}

	/**
	 * With focusSlow 0 the focus jumps to the new point; otherwise only the target moves and
	 * calcVelocity slides toward it. A change of type recomputes newSlowDirect.
	 */
	public static void setFocus(int x, int y, int type) {
		if (focusSlow == 0) {
			focusNewX = x;
			focusNewY = y;
			focusX = x;
			focusY = y;
		} else {
			focusNewX = x;
			focusNewY = y;
		}

		if (Loader.focusType != type) {
			Loader.focusType = type;

			if (type == FOCUS_CENTER) {
				newSlowDirect = ((1280 - focusWidth) >> 1);
			} else if (type == FOCUS_LEFT) {
				newSlowDirect = (1280 - focusWidth);
			} else if (type == FOCUS_RIGHT) {
				newSlowDirect = 0;
			}
		}

	}

	/**
	 * type is stored directly here, so a following setFocus with the same type leaves
	 * newSlowDirect unchanged.
	 */
	public static void setParamFocus(int width, int height, int slow, int type) {
		focusWidth = width;
		focusHeight = height;
		focusSlow = slow;// скорость

		focusType = type;
	}

	// высчитывает нужные вектора сдвигов
	public static void calcVelocity() {
		// The scroll offset is the focus point minus the centring margin, e.g. focusX 900 and
		// focusWidth 80 give 900 - 600 = 300. The result is then clamped to 0 through widthLevel -
		// 1280, and y works the same way with 752.
		if (currentSlowDirect != newSlowDirect) {
			currentSlowDirect = slowEffect(currentSlowDirect, newSlowDirect, 0);
		}

		if (focusX != focusNewX) {
			focusX = slowEffect(focusX, focusNewX, focusSlow);
		}

		velocityX = (focusX - ((1280 - focusWidth) >> 1));

		if (velocityX < 0) {
			velocityX = 0;
		}

		if (velocityX > widthLevel - 1280) {
			velocityX = widthLevel - 1280;
		}

		if (focusY != focusNewY) {
			focusY = slowEffect(focusY, focusNewY, focusSlow);
		}

		velocityY = (focusY - ((752 - focusHeight) >> 1));

		if (velocityY < 0) {
			velocityY = 0;
		}

		if (velocityY > heightLevel - 752) {
			velocityY = heightLevel - 752;
		}

		// уровень меньше экрана - центрируем
		if (widthLevel < 1280) {
			// widthLevel - 1280 >> 1 parses as (widthLevel - 1280) >> 1, a negative offset that
			// centres a narrow level, e.g. width 1000 gives -140.
			velocityX = (widthLevel - 1280 >> 1);
		}

		if (heightLevel < 752) {
			velocityY = (heightLevel - 752 >> 1);
		}

	}

	// получение координаты по отрезку с заданным шагом
	public static int[] getLinePos(int x1, int y1, int x0, int y0,
			int lengthVG, int currentVG) {
		// Linear interpolation from (x0, y0) toward (x1, y1) at step currentVG of lengthVG,
		// truncated toward zero, e.g. from 0,0 to 100,50 at step 1 of 3 gives 33, 16; lengthVG 0
		// returns the start point.
		int[] point = new int[2];

		if (lengthVG == 0) {
			point[0] = x0;
			point[1] = y0;
			return point;
		}

		point[0] = ((x1 - x0) * (currentVG) / (lengthVG)) + x0;
		point[1] = ((y1 - y0) * (currentVG) / (lengthVG)) + y0;

		return point;
	}

	public static int getNearPoint(int from, int angle, int[][] point,
			int[] rule, int max) {

		// Uses point[from] as the origin; that point itself is skipped by the equality test below.
		int[] p = point[from];
		return getNearPoint(p[0], p[1], angle, point, rule, max);
	}

	// ближайшая точка в заданном направлении (0-лево, 1-право, 2-вниз, 3-вверх)
	public static int getNearPoint(int _x, int _y, int angle, int[][] point,
			int[] rule, int max) {

		// Among the first max points (all of them when max is -1), returns the nearest non-null
		// point whose direction from (_x, _y) falls in the band for angle, or -1 if none does.
		// rule[angle] must be 1 for any point to qualify.
		if (max == -1)
			max = point.length;

		int count = 0;
		int[] p0 = null;

		int x = _x;
		int y = _y;
		int dx = 0;
		int dy = 0;
		boolean g1 = false;
		boolean r = false;
		int a = 0;

		int[][] tmp = (int[][])Array.newInstance(Integer.TYPE, new int[]
     		{max, 3});

		if (angle >= 0 && angle <= 3) {

			for (int i = 0; i < max; i++) {

				p0 = point[i];
				if (p0 != null) {
					dx = x - p0[0];
					dy = y - p0[1];

					g1 = x == p0[0] && y == p0[1];

					a = 0;
					r = false;

					if (angle >= 0 && angle <= 3 && rule[angle] == 1) {

						// With getAngle as written, a point straight to the right gives 178, to
						// the left 0, above (smaller y) 89 and below 271, which fall in bands 0,
						// 1, 2 and 3 respectively.
						a = (!g1) ? getAngle(x, y, p0[0], p0[1]) : 0;

						if (angle == 0 && a > 135 && a <= 225)
							r = true;

						if (angle == 1 && (a < 45 && a >= 0 || a >= 315))
							r = true;

						if (angle == 2 && (a >= 45 && a <= 135))
							r = true;

						if (angle == 3 && (a > 225 && a < 315))
							r = true;

					}

					if (!g1 && r) {
						tmp[count][0] = i;
						tmp[count][1] = sqrt(dx * dx + dy * dy);
						tmp[count][2] = a;

						count++;
					}
				}
			}
		}

		if (count == 0)
			return -1;

		int reT = 0;
		int min = 10000;

		for (int i = 0; i < count; i++) {
			// Distances come from the integer sqrt, and only a strictly smaller distance replaces
			// the best, so on a tie the earlier point wins.
			if (tmp[i][1] < min) {
				min = tmp[i][1];
				reT = tmp[i][0];
			}
		}

		return reT;
	}

	/**
	 * Returns the first index whose entry is at or above the value and whose next entry is at or
	 * below it; values outside the table's 100 to -100 range return 0.
	 */
	private static int acos(int acos) {

		for (int i = 0; i < 179; i++) {
			if (acosdata[i] >= acos && acosdata[i + 1] <= acos)
				return i;
		}

		return 0;
	}

	// корень
	public static int sqrt(int x) {
		// Integer Newton iteration starting at x; it stops when the next estimate no longer
		// decreases, which gives the floor of the root, e.g. 10 gives 3. Zero and negative inputs
		// give 0.
		int result;

		if (x <= 0)
			return 0;
		else {
			result = x;
			for (;;) {
				int result1 = (result + (x / result)) >> 1;

				if (result <= result1)
					break;

				result = result1;
			}
		}

		return result;
	}

	// угол по x,y точкам
	public static int getAngle(int x1, int y1, int x2, int y2) {
		// a is -100 times x over the distance, -10000x / (100 * length), and acos finds its table
		// index; a positive y then mirrors the result to 360 - grad. Example: x = 10 and y = 0
		// give a = -100 and acos returns 178.
		int grad = 0;

		if (x1 == x2 && y1 == y2)
			return grad;

		int x = x2 - x1;
		int y = y2 - y1;
		int a = (x * -10000) / (sqrt(10000) * sqrt(x * x + y * y));
		grad = acos(a);
		int _a = y * -100;
		if (_a < 0) {
			grad = 360 - grad;
		}

		return grad;
	}

	/**
	 * Returns true when every character appears in val and false in mode 5; an empty string gives
	 * true.
	 */
	public static boolean testStringNumbers(String text) {

		if (game.mode == 5)
			return false;

		String val = "0123456789K/[]$:X+a";

		int iS = 0;
		boolean result = true;

		for (int i = 0; i < text.length(); i++) {
			iS = val.indexOf(text.charAt(i));

			if (iS < 0) {
				result = false;
				break;
			}
		}

		return result;
	}

	// рисование прямоугольника попадания для отладки
	public static void risTouch(Graphics g, int s, int n, int h_x, int h_y) {

		// For each element of frame n, draws its rectangle in red with its index and a rectangle
		// 15 units larger on each side in green, matching the 30 by 30 touch square. It applies
		// the same element 1 override as downTouch.
		int sA = s;
		int sC = n;
		int count = animaca[sA][sC] == null ? 0 : animaca[sA][sC].length;

		int[] rR = null;
		int[] rI = null;

		int sCol = 0;
		int sNum = 0;
		int sX = 0;
		int sY = 0;

		for (int i = 0; i < count; i++) {
			rI = new int[2];

			sCol = animaca[sA][sC][i].sCol;
			sNum = animaca[sA][sC][i].sNum;
			sX = animaca[sA][sC][i].sX;
			sY = animaca[sA][sC][i].sY;

			rI[0] = collekcii[sCol][sNum].DX;
			rI[1] = collekcii[sCol][sNum].DY;

			if ((game.numMenu == 6 || game.numMenu == 11) 
					&& game.animModel[0] == s
					&& i == 1) {
				sY = (752 - dConst.CS_NUM_80);
			}

			int w = rI[0];
			int h = rI[1];
			rR = new int[] { sX, sY, sX + w, sY + h };
			g.drawRect(rR[0] + h_x, rR[1] + h_y, w, h, 0xff0000);
			game.imgFnt[0].drawString(g, i + "", rR[0] + h_x, rR[1] + h_y, 0);

			g.drawRect(rR[0] + h_x - 15, rR[1] + h_y - 15, rI[0] + 30,
					rI[1] + 30, 0x00ff00);
		}
	}

	/**
	 * Replaces each from character with to, or only the first one when firs is true, e.g.
	 * ("a-b-c", '-', " ", false) gives "a b c". The search restarts from the start of the string
	 * after each replacement.
	 */
	public static String ubratChar(String tt, char from, String to, boolean firs) {
		int sX;
		String promt = "";
		String sf = tt;

		while ((sX = sf.indexOf(from)) != -1) {
			promt = sf.substring(0, sX);
			int s = sX + 1;
			sf = promt + to + sf.substring(s);
			if (firs) {
				return sf;
			}
		}

		return sf;
	}

	/**
	 * Draws a KNOPI-sized square from image hdG.Im_knopi[0] at the bottom-left corner. A tm other
	 * than 0 moves the source two squares plus 20 to the right, touch_flash 9101 moves it one more
	 * square plus 10, and any Throwable is ignored.
	 */
	static public void drawMyKnop(Graphics grphcs, int tm)
	{
		int xK = (tm == 0) ? 0 : ((dConst.KNOPI << 1) + 20);
		if (game.touch_flash == 9101) {
			xK += (dConst.KNOPI + 10);
		}

		try {
			GetResource.drawImage(grphcs, game.Img[hdG.Im_knopi[0]],
					hdG.Im_knopi[1] + xK,
					hdG.Im_knopi[2], dConst.KNOPI, dConst.KNOPI, 0, 752
					- dConst.KNOPI);
		} catch (Throwable ill) {
		}
	}

	// отрисовка одного элемента кадра
	public static int drawAnimation(Graphics g, int s, int n, int x, int y,
			int c) {

		// Draws only element c of the frame and returns the next frame index, like the whole-frame
		// version.
		int sA = s;
		int sC = n;
		int allCount = animaca[sA].length;

		if (sC >= allCount) {
			sC = 0;
		}

		int i = c;
		drawCollection(g, animaca[sA][sC][i].sCol, animaca[sA][sC][i].sNum, x
				+ animaca[sA][sC][i].sX, y + animaca[sA][sC][i].sY, -1, -1, 0,
				0);

		if (allCount - 1 != sC) {
			sC++;
		} else {
			sC = 0;
		}

		return sC;
	}

	// отрисовка кадра без одного элемента
	public static int drawAnimationBez(Graphics g, int s, int n, int x, int y,
			int ignor) {
		// Skips element ignor; an ignor outside the frame draws every element.
		int sA = s;
		int sC = n;
		int allCount = animaca[sA].length;

		if (sC >= allCount) {
			sC = 0;
		}

		int len = animaca[sA][sC] == null ? 0 : animaca[sA][sC].length;

		for (int i = 0; i < len; i++) {
			int sCol = animaca[sA][sC][i].sCol;
			int sNum = animaca[sA][sC][i].sNum;
			int _x = x + animaca[sA][sC][i].sX;
			int _y = y + animaca[sA][sC][i].sY;

			if (i != ignor) {
				drawCollection(g, sCol, sNum, _x, _y, -1, -1, 0, 0);
			}

		}

		if (allCount - 1 != sC) {
			sC++;
		} else {
			sC = 0;
		}

		return sC;
	}

	// попадание по первому элементу анимации (полоса шириной 100)
	public static int downTouch(boolean s, int n, int cursorX, int cursorY,
			int col) {
		// Hit test against a strip 100 wide starting at x 660 for col 4 or 520 otherwise, spanning
		// vertically the first element of frame 0 of animation n. Returns 0 on overlap and -1
		// otherwise.
		int sA = n;

		int[] rR = getTouchRect(cursorX, cursorY, 0);
		int[] e = null;
		int[] rC = new int[4];
		int sCol = animaca[sA][0][0].sCol;
		int sNum = animaca[sA][0][0].sNum;

		if (col == 4) {
			rC[0] = 660;
		} else {
			rC[0] = 520;
		}
		int iSY = rC[1] = animaca[sA][0][0].sY;
		rC[2] = rC[0] + 100;
		rC[3] = iSY + collekcii[sCol][sNum].DY;

		e = intersect(rC, rR);

		if (e != null) {
			int sR = Loader.getS(rC);
			int sE = Loader.getS(e);
			// The ratio test passes whenever the overlap is at least 1/65536 of the strip's area.
			if (sE > 0 && sE * 65536L / sR * 100L > 0) {
				return 0;
			}
		}

		return -1;
	}

	/**
	 * Adjusts the tables built by init in place: fixed positions and sizes, level width and height
	 * grown by half, and the offsets of animation 1, frame 0 scaled by 1.5 and moved 7 left. It
	 * indexes fixed slots, so it must follow init of a file that has them, and running it twice
	 * applies the += changes twice.
	 */
	public static void correctBlStage15Map() {
		animaca[3][0][1].sX = 66;
		animaca[3][0][1].sY = 666;

		animaca[10][0][22].sX = 366;
		animaca[10][0][22].sY = 570;

		widthLevel += widthLevel >> 1;
		heightLevel += heightLevel >> 1;

		collekcii[0][22].DX = 72;
		collekcii[0][22].DY = 80;

		// Example: sX 100 becomes 100 + 50 - 7 = 143.
		for (int i = 0; i < animaca[1][0].length; i++) {
			animaca[1][0][i].sX += (animaca[1][0][i].sX >> 1) - 7;
			animaca[1][0][i].sY += (animaca[1][0][i].sY >> 1);
		}

		collekcii[0][25].DX = 66;
		collekcii[0][25].DY = 59;

		collekcii[0][26].DX = 225;
		collekcii[0][26].DY = 75;

		collekcii[0][27].DX = 98;
		collekcii[0][27].DY = 99;

		collekcii[0][28].DX = 71;
		collekcii[0][28].DY = 72;

		animaca[8][0][2].sX -= 22;
		animaca[8][0][2].sY -= 20;
		animaca[8][0][7].sX -= 22;
		animaca[8][0][7].sY -= 20;
	}

	/**
	 * Overwrites fixed source rectangles in collections 1 and 2; every slot used here must exist
	 * in the loaded file.
	 */
	public static void correctMnStage15ColB() {
		collekcii[2][145].DY = 45;

		collekcii[1][32].X = 0;
		collekcii[1][32].Y = 2;
		collekcii[1][32].DX = 340;
		collekcii[1][32].DY = 94;

		collekcii[1][28].X = 0;
		collekcii[1][28].Y = 98;
		collekcii[1][28].DX = 327;
		collekcii[1][28].DY = 93;

		collekcii[1][30].X = 329;
		collekcii[1][30].Y = 98;
		collekcii[1][30].DX = 76;
		collekcii[1][30].DY = 91;

		collekcii[1][31].X = 0;
		collekcii[1][31].Y = 193;
		collekcii[1][31].DX = 137;
		collekcii[1][31].DY = 53;

		collekcii[1][24].X = 139;
		collekcii[1][24].Y = 193;
		collekcii[1][24].DX = 10;
		collekcii[1][24].DY = 16;

		collekcii[1][23].X = 151;
		collekcii[1][23].Y = 193;
		collekcii[1][23].DX = 10;
		collekcii[1][23].DY = 15;

		collekcii[1][22].X = 163;
		collekcii[1][22].Y = 193;
		collekcii[1][22].DX = 10;
		collekcii[1][22].DY = 15;

		collekcii[1][25].X = 175;
		collekcii[1][25].Y = 193;
		collekcii[1][25].DX = 10;
		collekcii[1][25].DY = 14;
	}

	/**
	 * Rewrites the loaded menus and animations in place. Main-menu entries and texts are stacked
	 * at x 473 and 640 in rows 80 apart, item 3 texts are laid out in two columns, and several
	 * sizes grow by half. It relies on += and -=, so it must run once per init.
	 */
	public static void correctMnStage15() {
		collekcii[0][0].X = 0;
		collekcii[0][0].Y = 0;
		collekcii[0][0].DX = 333;
		collekcii[0][0].DY = 57;
		animaca[7][8][0].sY += 1;
		animaca[7][8][1].sY += 1;
		animaca[7][8][2].sY += 1;

		animaca[13][0][0].sX = 200;
		animaca[13][0][0].sY = 360;

		animaca[13][0][2].sX = 200;
		animaca[13][0][2].sY = 460;

		animaca[13][0][3].sX = 747;
		animaca[13][0][3].sY = 360;

		animaca[13][0][1].sX = 747;
		animaca[13][0][1].sY = 460;

		animaca[13][0][4].sX = 473;
		animaca[13][0][4].sY = 560;

		menuki[2].menuAnim[6].X = 200;
		menuki[2].menuAnim[6].Y = 360;

		menuki[2].menuAnim[7].X = 747;
		menuki[2].menuAnim[7].Y = 360;

		menuki[2].menuAnim[8].X = 747;
		menuki[2].menuAnim[8].Y = 460;

		menuki[2].menuAnim[11].X = 200;
		menuki[2].menuAnim[11].Y = 460;

		menuki[2].menuAnim[12].X = 473;
		menuki[2].menuAnim[12].Y = 560;

		menuki[2].menuTxt[1].posX = 366;
		menuki[2].menuTxt[1].posY = 367;

		menuki[2].menuTxt[2].posX = 913;
		menuki[2].menuTxt[2].posY = 367;

		menuki[2].menuTxt[3].posX = 366;
		menuki[2].menuTxt[3].posY = 467;

		menuki[2].menuTxt[4].posX = 913;
		menuki[2].menuTxt[4].posY = 467;

		menuki[2].menuTxt[5].posX = 640;
		menuki[2].menuTxt[5].posY = 567;

		menuki[2].menuTxt[6].posX = 640;
		menuki[2].menuTxt[6].posY = 667;
		menuki[2].menuTxt[6].typeF = 0;

		menuki[10].menuTxt[0].posX = 110;
		menuki[10].menuTxt[0].posY = 690;
		menuki[10].menuTxt[0].typeF = 0;

		animaca[0][0][0].sX  = 473; 
		animaca[0][0][0].sY  = 190; 

		animaca[0][0][5].sX  = 473; 
		animaca[0][0][5].sY  = 270; 
		
		animaca[0][0][1].sX  = 473; 
		animaca[0][0][1].sY  = 350;  
		
		animaca[0][0][3].sX  = 473; 
		animaca[0][0][3].sY  = 430; 
		
		animaca[0][0][2].sX  = 473; 
		animaca[0][0][2].sY  = 510; 
		
		animaca[0][0][4].sX  = 473; 
		animaca[0][0][4].sY  = 590; 

		menuki[0].menuAnim[11].X = 473; menuki[0].menuAnim[11].Y = 190;
		menuki[0].menuAnim[10].X = 473; menuki[0].menuAnim[10].Y = 270;
		menuki[0].menuAnim[12].X = 473; menuki[0].menuAnim[12].Y = 350;
		menuki[0].menuAnim[14].X = 473; menuki[0].menuAnim[14].Y = 430;
		menuki[0].menuAnim[13].X = 473; menuki[0].menuAnim[13].Y = 510;
		menuki[0].menuAnim[15].X = 473; menuki[0].menuAnim[15].Y = 590;

		// Текст
		menuki [0].menuTxt[0].posX = 640; menuki [0].menuTxt[0].posY = 197;
		menuki [0].menuTxt[5].posX = 640; menuki [0].menuTxt[5].posY = 277;
		menuki [0].menuTxt[1].posX = 640; menuki [0].menuTxt[1].posY = 357;
		menuki [0].menuTxt[3].posX = 640; menuki [0].menuTxt[3].posY = 437;
		menuki [0].menuTxt[2].posX = 640; menuki [0].menuTxt[2].posY = 517;
		menuki [0].menuTxt[4].posX = 640; menuki [0].menuTxt[4].posY = 597;
		// typeF 0 makes posX and posY absolute from the top-left, turning off the centre and
		// bottom rules in drawItemMenu.
		menuki [0].menuTxt[0].typeF = 0;
		menuki [0].menuTxt[5].typeF = 0;
		menuki [0].menuTxt[1].typeF = 0;
		menuki [0].menuTxt[3].typeF = 0;
		menuki [0].menuTxt[2].typeF = 0;
		menuki [0].menuTxt[4].typeF = 0;
		menuki [0].menuTxt[4].widthF = 420;

		menuki [3].menuTxt[1].posX = 388; menuki [3].menuTxt[1].posY = 170;
		menuki [3].menuTxt[2].posX = 388; menuki [3].menuTxt[2].posY = 200;
		menuki [3].menuTxt[3].posX = 388; menuki [3].menuTxt[3].posY = 230;
		menuki [3].menuTxt[4].posX = 388; menuki [3].menuTxt[4].posY = 260;
		menuki [3].menuTxt[1].typeF = 0;
		menuki [3].menuTxt[2].typeF = 0;
		menuki [3].menuTxt[3].typeF = 0;
		menuki [3].menuTxt[4].typeF = 0;
		menuki [3].menuTxt[1].widthF = 420;
		menuki [3].menuTxt[2].widthF = 420;
		menuki [3].menuTxt[3].widthF = 420;
		menuki [3].menuTxt[4].widthF = 420;
		menuki [3].menuTxt[4].font = 1;
		menuki [3].menuTxt[5].posX = 888; menuki [3].menuTxt[5].posY = 388;
		menuki [3].menuTxt[5].typeF = 0;
		menuki [3].menuTxt[5].widthF = 420;
		
		menuki [3].menuTxt[6].posX = 888; menuki [3].menuTxt[6].posY = 430;
		menuki [3].menuTxt[6].typeF = 0;
		menuki [3].menuTxt[6].widthF = 420;
		
		menuki [3].menuTxt[7].posX = 888; menuki [3].menuTxt[7].posY = 450;
		menuki [3].menuTxt[7].typeF = 0;
		menuki [3].menuTxt[7].widthF = 420;
		
		menuki [3].menuTxt[8].posX = 888; menuki [3].menuTxt[8].posY = 470;
		menuki [3].menuTxt[8].typeF = 0;
		menuki [3].menuTxt[8].widthF = 420;
		
		menuki [3].menuTxt[9].posX = 888; menuki [3].menuTxt[9].posY = 490;
		menuki [3].menuTxt[9].typeF = 0;
		menuki [3].menuTxt[9].widthF = 420;
		
		menuki [3].menuTxt[10].posX = 888; menuki [3].menuTxt[10].posY = 510;
		menuki [3].menuTxt[10].typeF = 0;
		menuki [3].menuTxt[10].widthF = 420;

		menuki [3].menuTxt[11].posX = 888; menuki [3].menuTxt[11].posY = 170;
		menuki [3].menuTxt[11].typeF = 0;
		menuki [3].menuTxt[11].widthF = 420;
		
		menuki [3].menuTxt[12].posX = 888; menuki [3].menuTxt[12].posY = 200;
		menuki [3].menuTxt[12].typeF = 0;
		menuki [3].menuTxt[12].widthF = 420;
		
		menuki [3].menuTxt[13].posX = 888; menuki [3].menuTxt[13].posY = 240;
		menuki [3].menuTxt[13].typeF = 0;
		menuki [3].menuTxt[13].widthF = 420;
		
		menuki [3].menuTxt[14].posX = 888; menuki [3].menuTxt[14].posY = 270;
		menuki [3].menuTxt[14].typeF = 0;
		menuki [3].menuTxt[14].widthF = 420;

		menuki [3].menuTxt[15].posX = 388; menuki [3].menuTxt[15].posY = 400;
		menuki [3].menuTxt[15].typeF = 0;
		menuki [3].menuTxt[15].widthF = 420;
		
		menuki [3].menuTxt[16].posX = 388; menuki [3].menuTxt[16].posY = 460;
		menuki [3].menuTxt[16].typeF = 0;
		menuki [3].menuTxt[16].widthF = 420;
		
		menuki [3].menuTxt[17].posX = 388; menuki [3].menuTxt[17].posY = 490;
		menuki [3].menuTxt[17].typeF = 0;
		menuki [3].menuTxt[17].widthF = 420;

		// увеличиваем размеры элементов в 1.5 раза
		for (int u = 3; u <= 13; u++) {
			// DX += DX >> 1 scales by 1.5 and drops the odd half, e.g. 45 becomes 67.
			collekcii[0][u].DX += collekcii[0][u].DX >> 1;
			collekcii[0][u].DY += collekcii[0][u].DY >> 1;
		}

		for (int u = 15; u <= 19; u++) {
			collekcii[0][u].DX += collekcii[0][u].DX >> 1;
			collekcii[0][u].DY += collekcii[0][u].DY >> 1;
		}

		collekcii[0][41].DX += collekcii[0][41].DX >> 1;
		collekcii[0][41].DY += collekcii[0][41].DY >> 1;

		collekcii[0][42].DX += collekcii[0][42].DX >> 1;
		collekcii[0][42].DY += collekcii[0][42].DY >> 1;

		animaca[8][0][15].sX -= 36;
		animaca[8][0][16].sX -= 36;
		
		animaca[8][0][2].sX -= 36;
		animaca[8][0][9].sX -= 36;

		animaca[8][0][8].sX -= 36;
		animaca[8][0][17].sX -= 36;
		animaca[8][0][12].sX -= 36;
		
		animaca[8][0][11].sX -= 14;

		animaca[8][0][3].sX = 270;
		animaca[8][0][3].sY = 60;
		animaca[8][0][10].sX = 812;
		animaca[8][0][10].sY = 60;

		animaca[8][0][13].sX -=10;
		
		animaca[8][0][6].sX =386;

		animaca[8][0][13].sY -= 30;
		animaca[8][0][6].sY -= 30;

		animaca[8][0][4].sY -= 20;
		animaca[8][0][14].sY -= 20;
		animaca[8][0][14].sX -= 56;

		animaca[8][0][0].sY -= 40;
		animaca[8][0][0].sX -= 56;

		animaca[8][0][5].sX += 10;
		animaca[8][0][5].sY -= 20;

		animaca[8][0][1].sY -= 40;
		animaca[8][0][1].sX -= 36;
		animaca[8][0][5].sY -= 40;

		animaca[8][0][7].sY -= 40;

		for (int u = 9; u <= 12; u++) {
			menuki[4].menuAnim[u].X -= 23;
			menuki[4].menuAnim[u].Y -= 23;
		}
		for (int u = 9; u <= 12; u++) {
			menuki[5].menuAnim[u].X -= 23;
			menuki[5].menuAnim[u].Y -= 23;
		}

		animaca[22][0][11].sY -= 1;
		animaca[22][1][11].sY -= 1;
		animaca[22][2][11].sY -= 1;

		animaca[25][0][14].sY -= 1;
		animaca[25][1][14].sY -= 1;
		animaca[25][2][14].sY -= 1;
		animaca[25][3][14].sY -= 1;

		animaca[27][0][2].sY -= 1;

		// Item 4 and 5 texts are nudged sideways and all four move 20 up.
		menuki[4].menuTxt[1].posX += 8;
		menuki[4].menuTxt[3].posX += 8;

		menuki[5].menuTxt[1].posX += 8;
		menuki[5].menuTxt[2].posX += 8;

		menuki[4].menuTxt[2].posX -= 5;
		menuki[4].menuTxt[4].posX -= 5;

		menuki[5].menuTxt[3].posX -= 5;
		menuki[5].menuTxt[4].posX -= 5;

		for (int u = 1; u <= 4; u++) {
			menuki[4].menuTxt[u].posY -= 20;
		}

		for (int u = 1; u <= 4; u++) {
			menuki[5].menuTxt[u].posY -= 20;
		}
	}

	// разница между центрами двух кадров анимации
	public static int[] getZelGalPos(int s, int n1, int n2) {

		// For frames n1 and n2, takes the largest element centre (sX + DX/2, sY + DY/2) on each
		// axis, starting from 0, and returns the first minus the second. A frame index past the
		// end gives {0, 0}.
		int[] p = { 0, 0 };

		int sA = s;
		int sC = n1;
		int allCount = animaca[sA].length;

		if (sC >= allCount) {
			return p;
		}

		int sC2 = n2;

		if (sC2 >= allCount) {
			return p;
		}

		int len = animaca[sA][sC] == null ? 0 : animaca[sA][sC].length;

		for (int i = 0; i < len; i++) {
			int x = animaca[sA][sC][i].sX;
			int y = animaca[sA][sC][i].sY;
			int sCol = animaca[sA][sC][i].sCol;
			int sNum = animaca[sA][sC][i].sNum;
			int dx = collekcii[sCol][sNum].DX;
			int dy = collekcii[sCol][sNum].DY;
			if (p[0] < x + (dx >> 1))
				p[0] = x + (dx >> 1);
			if (p[1] < y + (dy >> 1))
				p[1] = y + (dy >> 1);
		}

		int[] p2 = { 0, 0 };

		len = animaca[sA][sC2] == null ? 0 : animaca[sA][sC2].length;

		for (int i = 0; i < len; i++) {
			int x = animaca[sA][sC2][i].sX;
			int y = animaca[sA][sC2][i].sY;
			int sCol = animaca[sA][sC2][i].sCol;
			int sNum = animaca[sA][sC2][i].sNum;
			int dx = collekcii[sCol][sNum].DX;
			int dy = collekcii[sCol][sNum].DY;
			if (p2[0] < x + (dx >> 1))
				p2[0] = x + (dx >> 1);
			if (p2[1] < y + (dy >> 1))
				p2[1] = y + (dy >> 1);
		}
		int[] r = { p[0] - p2[0], p[1] - p2[1] };

		return r;
	}

	// отрисовка кадра по номеру
	public static int drawAnimationScale(Graphics g, int s, int n, int x, int y) {
		// The scaled versions draw through drawCollectionWithSlale and enlarge each element offset
		// by 1.5, while x and y are used as given.
		return drawAnimationScale(g, s, n, x, y, -1, -1);
	}

	public static int drawAnimationScale(Graphics g, int s, int n, int x, int y,
			int minus, int rapIndex) {
		return drawAnimationScale(g, s, n, x, y, -1, -1, -1, 0, 0);
	}

	/**
	 * Uses the same frame selection, minusH limit and next-frame result as drawAnimation, but sX
	 * becomes sX + (sX >> 1), e.g. 30 becomes 45.
	 */
	public static int drawAnimationScale(Graphics g, int s, int n, int x, int y,
			int w, int h, int minusH, int minusw, int minush) {
		int sA = s;
		int sC = n;
		int allCount = animaca[sA].length;

		if (sC >= allCount) {
			sC = 0;
		}

		int len = animaca[sA][sC] == null ? 0 : animaca[sA][sC].length;

		if (minusH != -1 && minusH < len)
			len = minusH;

		for (int i = 0; i < len; i++) {
			drawCollectionWithSlale(g, animaca[sA][sC][i].sCol,
					animaca[sA][sC][i].sNum,
					x + animaca[sA][sC][i].sX + (animaca[sA][sC][i].sX >> 1),
					y + animaca[sA][sC][i].sY + (animaca[sA][sC][i].sY >> 1),
					w, h, minusw, minush);
		}

		if (allCount - 1 != sC) {
			sC++;
		} else {
			sC = 0;
		}

		return sC;
	}

	// отрисовка одного элемента кадра
	public static int drawAnimationScale(Graphics g, int s, int n, int x, int y,
			int c) {

		int sA = s;
		int sC = n;
		int allCount = animaca[sA].length;

		if (sC >= allCount) {
			sC = 0;
		}

		int i = c;
		drawCollectionWithSlale(g, animaca[sA][sC][i].sCol,
				animaca[sA][sC][i].sNum, x + animaca[sA][sC][i].sX
				+ (animaca[sA][sC][i].sX >> 1), y + animaca[sA][sC][i].sY
				+ (animaca[sA][sC][i].sY >> 1), -1, -1, 0, 0);

		if (allCount - 1 != sC) {
			sC++;
		} else {
			sC = 0;
		}

		return sC;
	}

	// отрисовка кадра без одного элемента
	public static int drawAnimationBezScale(Graphics g, int s, int n, int x,
			int y, int ignor) {
		// Scaled counterpart of drawAnimationBez; element ignor is left out.
		int sA = s;
		int sC = n;
		int allCount = animaca[sA].length;

		if (sC >= allCount) {
			sC = 0;
		}

		int len = animaca[sA][sC] == null ? 0 : animaca[sA][sC].length;

		for (int i = 0; i < len; i++) {
			int sCol = animaca[sA][sC][i].sCol;
			int sNum = animaca[sA][sC][i].sNum;
			int _x = x + animaca[sA][sC][i].sX + (animaca[sA][sC][i].sX >> 1);
			int _y = y + animaca[sA][sC][i].sY + (animaca[sA][sC][i].sY >> 1);

			if (i != ignor) {
				drawCollectionWithSlale(g, sCol, sNum, _x, _y, -1, -1, 0, 0);
			}

		}

		if (allCount - 1 != sC) {
			sC++;
		} else {
			sC = 0;
		}

		return sC;
	}

	/**
	 * Applies the same collection mapping and isCut trimming as drawCollection, without the image
	 * 1 special cases, then draws the source rectangle at 1.5 times its size. The trim works on
	 * the source dx and dy.
	 */
	public static void drawCollectionWithSlale(Graphics g, int c, int n, int x,
			int y, int w, int h, int minusw, int minush) {
		int sc = 0;

		// переключаем коллекции в зависимости от режима
		if (game.mode == 1 || game.mode == 8)
			sc = zamenaCol[1][c];
		else if (game.mode == 3)
			sc = zamenaCol[2][c];
		else if (game.mode == 4)
			sc = zamenaCol[3][c];
		else
			sc = zamenaCol[0][c];

		if (sc == -1)
			return;

		int _x = collekcii[c][n].X;
		int _y = collekcii[c] [n].Y;
		int dx = collekcii[c][n].DX;
		int dy = collekcii[c][n].DY;

		if (minusw != 0)
			dx -= minusw;
		if (minush != 0)
			dy -= minush;

		if (isCut != 0) {
			if (isCut > 0) {
				if (y >= isCut)
					return;
				else if (y + dy > isCut)
					dy = isCut - y;
			} else {
				if (x >= -isCut)
					return;
				else if (x + dx > -isCut)
					dx = -isCut - x;
			}
		}

		if (sc > 0&& game.Img[sc]!=null)
			g.drawRegionWithScale(game.Img[sc], _x, _y, dx, dy, 0, x, y, 20, 1.5f, 1.5f);
	}

	/**
	 * Follows the same wrapping rules as drawBlockText, measuring with stringWidth15 and moving
	 * down by getHeightB15 per line; the entry test uses 1.5 times stringWidth.
	 */
	public static int drawBlockTextScale(Graphics g, String text, int idFont,
			int x, int y, int anchor, int maxWidth, int addMultStr) {

		ImageFont IF = game.imgFnt[idFont];
		int result = 0;
		boolean test = StringManager.getProperty("ILANG", 0) >= 9;

		if (IF.stringWidth(text) + (IF.stringWidth(text) >> 1) >= maxWidth
				&& (text.indexOf(" ", 0) != -1 || test)
				|| text.indexOf('^', 0) != -1 || text.indexOf('~', 0) != -1
				|| text.indexOf('|', 0) != -1) {
			String mas[] = StringManager.SplitValue(text, '^');

			int iStart = 0;
			int iEnd = 0;
			String str = "";
			int deltaWidth = 0;
			int multStr = 0;
			boolean cikle = false;

			for (int i = 0; i < mas.length; i++) {
				text = mas[i];
				str = "";
				deltaWidth = 0;
				iStart = 0;
				cikle = false;

				while (!cikle) {
					iEnd = text.indexOf(' ', iStart);

					// без пробелов
					if (test) {
						iEnd = -1;
					}

					if (iEnd == -1) {
						iEnd = text.length();
						cikle = true;
					}

					String strDelta = text.substring(iStart, iEnd);

					int _deltaWidth = deltaWidth == 0 ? deltaWidth
							+ IF.stringWidth15(strDelta) : deltaWidth
							+ IF.stringWidth15(" " + strDelta);

					if (_deltaWidth <= maxWidth) {
						str += deltaWidth == 0 ? strDelta : " " + strDelta;
						deltaWidth = _deltaWidth;

						if (cikle == true) {
							if (str.endsWith(("`")))
								str = str.substring(0, str.length() - 1) + "-";

							result++;
							IF.drawStringScale(g, str, x, y + multStr, anchor);

							multStr += addMultStr + IF.getHeightB15();
						}
					} else {
						if (IF.stringWidth15(str) > 0) {

							if (str.endsWith(("`")))
								str = str.substring(0, str.length() - 1) + "-";

							result++;
							IF.drawStringScale(g, str, x, y + multStr, anchor);

							multStr += addMultStr + IF.getHeightB15();
						}

						int w = IF.stringWidth15(strDelta);
						// слово не влезает - режем по | или ~ (с переносом) или посимвольно
						if (w > maxWidth) {
							while (w > maxWidth) {
								String buf = text.substring(iStart, iEnd);
								if (buf.startsWith("~") || buf.startsWith("|")) {
									iStart++;
									buf = text.substring(iStart, iEnd);
								}

								if (buf.lastIndexOf('|') != -1) {
									iEnd = buf.lastIndexOf('|') + iStart;
								} else if (buf.lastIndexOf('~') != -1) {
									int pos = buf.lastIndexOf('~') + iStart;
									String head = text.substring(0, pos);
									iEnd = pos + 1;
									text = head + "`" + text.substring(iEnd);
								} else {
									iEnd--;
								}

								strDelta = text.substring(iStart, iEnd);
								w = IF.stringWidth15(strDelta);

								cikle = false;
							}
							iEnd--;
						}
						str = strDelta;
						deltaWidth = IF.stringWidth15(str);

						if (cikle) {
							if (str.endsWith(("`")))
								str = str.substring(0, str.length() - 1) + "-";

							result++;
							IF.drawStringScale(g, str, x, y + multStr, anchor);

							multStr += addMultStr + IF.getHeightB15();
						}
					}
					iStart = iEnd + 1;
				}
				iStart = 0;
			}
		} else {
			result++;
			IF.drawStringScale(g, text, x, y, anchor);
		}

		return result;
	}

	/**
	 * The arguments after k and i are X, Y, DX and DY, in that order.
	 */
	private static void toElemCol(int k, int i, int col, int n, int r, int u) {
		collekcii[k][i] = new eleColl();
		collekcii[k][i].X = col;
		collekcii[k][i].Y = n;
		collekcii[k][i].DX = r;
		collekcii[k][i].DY = u;

	}

	/**
	 * Arguments: animation k, frame i and element slot col, then collection, element number, x and
	 * y. The frame array must already be allocated.
	 */
	private static void toElemAnim(int k, int i, int col, int n, int r, int u,
			int t) {
		animaca[k][i][col] = new kadr();
		animaca[k][i][col].sCol = (byte) n;
		animaca[k][i][col].sNum = r;
		animaca[k][i][col].sX = u;
		animaca[k][i][col].sY = t;
	}

	/**
	 * Fixed navigation table over positions 0 to 29. toN 0 steps +1 and toN 1 steps -1 within rows
	 * 0 to 8, 9 to 17 and 18 to 25; toN 3 moves +9 and toN 2 moves -9; positions 26 to 29 are
	 * linked by hand. The result is -1 when no move exists, e.g. from 8 with toN 0 gives 26.
	 */
	public static int myNearPoint(int from, int toN) {
		int to = -1;

		if (toN == 0) {

			if (from >= 0 && from <= 7 || from >= 9 && from <= 16
					|| from >= 18 && from <= 24) {
				return from + 1;
			} else if (from == 8) {
				return 26;
			} else if (from == 25 || from == 17) {
				return 27;
			} else if (from == 28) {
				return 29;
			}

		} else if (toN == 1) {

			if (from >= 1 && from <= 8 || from >= 10 && from <= 17 || from >= 19
					&& from <= 25) {
				return from - 1;
			} else if (from == 26) {
				return 8;
			} else if (from == 27) {
				return 25;
			} else if (from == 29) {
				return 28;
			}

		} else if (toN == 3) {

			if (from >= 0 && from <= 16) {
				return from + 9;
			} else if (from == 17 || from == 26) {
				return 27;
			} else if (from == 28) {
				return 7;
			} else if (from == 29) {
				return 8;
			}

		} else if (toN == 2) {

			if (from >= 9 && from <= 25) {
				return from - 9;
			} else if (from == 27) {
				return 17;
			} else if (from == 26) {
				return 29;
			} else if (from == 8) {
				return 29;
			} else if (from == 7) {
				return 28;
			}
		}

		return to;
	}

	/**
	 * Moves curent toward newE by speed and lands exactly on newE when it is within reach, e.g.
	 * (10, 13, 5) gives 13 and (10, 30, 5) gives 15. With speed 0, a value that differs stays at
	 * curent, e.g. (5, 9, 0) gives 5.
	 */
	public static int slowEffect(int curent, int newE, int speed) {

		int result = newE;

		if (newE == curent)
			return result;

		if (newE > curent) {
			if (newE > curent + speed) {
				result = curent + speed;
			}
		} else if (newE < curent) {
			if (newE < curent - speed) {
				result = curent - speed;
			}
		}

		return result;
	}
}
