/*
 * Implements the game's GUI interface by putting forms and commands on the display and by painting
 * overlays on the game canvas. Message boxes and select boxes are Window threads: show() starts
 * one, which makes its form current and polls until a command or the back key closes it, then
 * hands the result to the listener and restores the previous screen. Async images are Windows kept
 * in DRAWABLES, painted on each onDraw and offered pointer and key events newest first. Static
 * fields hold the current modal window, the wait-screen count and the articles-button state, and
 * all instances share them.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Vector;

public class DefaultGUI
	implements GUI
{
	/**
	 * Lock held while a window swaps the current displayable and currentWindow, so opening and
	 * closing windows don't interleave those two writes.
	 */
	private static final Object RUN_SYNC = new Object();
	/**
	 * Hit rectangle that onPointerEvent reads as {left, right, top, bottom}, with inclusive
	 * bounds.
	 */
	private static final int[] articlesButtonDim = new int[] {0, 0, 0, 0};
	/**
	 * -1 means no articles button; any other value makes onPointerEvent send touches to the
	 * rectangle above and makes isActive true.
	 */
	private static int articlesButtonQty = -1;
	private static OnResultListener articlesButtonOnPressListener = null;
	private static OnResultListener articlesButtonListener = null;
	/**
	 * Modal window whose form is current; each window saves the previous one and puts it back when
	 * it finishes.
	 */
	private static Window currentWindow;
	/**
	 * Number of open wait screens; while it is above zero onDraw paints the spinner.
	 */
	private static int iWaitScreens = 0;
	private MIDlet midlet = null;
	/**
	 * Async image windows in the order they were added: painted in that order and offered events
	 * in reverse, so the newest is tried first.
	 */
	private final Vector DRAWABLES = new Vector();
	private int iScreenWidth = 0;
	private int iScreenHeight = 0;
	private boolean bAppOnBackground = false;
	/**
	 * Spinner rotation in degrees, advanced by drawWaitScreen on every frame.
	 */
	private int waitScreenAngle = 0;
	/**
	 * Translucent tile built on first use and shared by all instances.
	 */
	private static Image imgFog;

	public DefaultGUI(MIDlet midlet)
	{
		if (MidletAppConfig.DEBUG) Utils.debug_print("DefaultGUI.<init>", false);
		this.midlet = midlet;
	}

	public WindowController showMessageBox(Label title, Label message, ButtonRu[] buttons, int defaultButton,
			OnResultListener onResultListener)
	{
		String strTitle = (title == null) ? null : title.text;
		String strMessage = (message == null) ? null : message.text;

		if (MidletAppConfig.DEBUG)
		{
			Utils.debug_print("DefaultGUI.showMessageBox V2", false,
					new Object[] {strTitle, strMessage, buttons, "" + defaultButton, onResultListener});
		}
		Form form = new Form(strTitle);

		if (strMessage != null) form.append(new StringItem(null, strMessage));

		Command[] commands = null;

		if (buttons != null && buttons.length > 0)
		{
			commands = new Command[buttons.length];

			// Example: buttons {Yes, No} with default 1 give Yes type 4, priority 1 and No type 3,
			// priority 2; tapping Yes yields 0, and the back key finds the type-3 command and
			// yields 1. A default of -1 leaves no type-3 command, so back presses are ignored.
			for (int i = 0; i < buttons.length; i++)
			{
				// priority encodes the button index (index + 1)
				commands[i] = new Command(buttons[i].text, ((i == defaultButton) ? 3 : 4), i + 1);
				form.addCommand(commands[i]);
			}
		}

		Window window = new Window(Window.TYPE_MESSAGE_BOX, form, commands, null, onResultListener);

		// Returns only once the window thread has made the form current; the result arrives later,
		// on that thread, through onResultListener.
		window.show();

		return window;
	}

	public WindowController showMessageBox(Label title, Label message, ButtonRu[] buttons,
			OnResultListener onResultListener)
	{
		// With exactly one button it becomes the default, so the back key answers with 0.
		return showMessageBox(title, message, buttons, (buttons != null && buttons.length == 1) ? 0 : -1,
						onResultListener);
	}

	public WindowController showSelectBox(Label title, Label message, ButtonRu[] buttons, boolean exclusive,
			ButtonRu buttonOK, ButtonRu buttonCancel, OnResultListener onResultListener)
	{
		String strTitle = (title == null) ? null : title.text;
		String strMessage = (message == null) ? null : message.text;

		if (MidletAppConfig.DEBUG)
		{
			Utils.debug_print("DefaultGUI.showSelectBox", false, new Object[] {strTitle, strMessage, buttons,
					"" + exclusive, buttonOK, buttonCancel, onResultListener});
		}
		Form form = new Form(strTitle);

		if (strMessage != null) form.append(new StringItem(null, strMessage));

		Command[] commands = null;

		ChoiceGroup choiceGroup = null;

		if (buttons != null && buttons.length > 0)
		{
			// exclusive picks kind 1, with its first entry preselected below; otherwise kind 2,
			// and commandAction falls back to the selection flags.
			choiceGroup = new ChoiceGroup(null, (exclusive ? 1 : 2));

			form.append(choiceGroup);

			for (int i = 0; i < buttons.length; i++)
				choiceGroup.append(buttons[i].text, null);

			if (exclusive) choiceGroup.setSelectedIndex(0, true);
		}
		// OK goes first in commands and Cancel last; with only one of them the array has length 1
		// and holds it at index 0. Cancel gets type 3, which commandAction and processBackKey
		// treat as cancelling, with a null result.
		int commandsQty = 0;

		commandsQty += ((buttonOK != null) ? 1 : 0);
		commandsQty += ((buttonCancel != null) ? 1 : 0);

		if (commandsQty > 0) commands = new Command[commandsQty];

		if (commands != null)
		{
			if (buttonOK != null) commands[0] = new Command(buttonOK.text, 4, 1);

			if (buttonCancel != null)
				commands[commands.length - 1] = new Command(buttonCancel.text, 3, 2);

			for (int i = 0; i < commands.length; i++)
			{
				form.addCommand(commands[i]);
			}
		}
		// The choice group travels as the window's data so commandAction can read the selection;
		// without buttons it is null and the result stays null.
		Window window = new Window(Window.TYPE_SELECT_BOX, form, commands, choiceGroup, onResultListener);

		window.show();

		return window;
	}

	public WindowController showProfileManager(OnResultListener onResultListener)
	{
		if (MidletAppConfig.DEBUG)
			Utils.debug_print("DefaultGUI.showProfileManager STUB", false, new Object[] {onResultListener});
		return null;
	}

	public WindowController showArticlesButton(int qty, int x, int y, int w, int h,
			OnResultListener onPressListener, OnResultListener onCloseListener)
	{
		if (MidletAppConfig.DEBUG)
			Utils.debug_print("DefaultGUI.showNewsButton STUB", false, new Object[] {
					"" + qty, "" + x, "" + y, "" + w, "" + h, onPressListener, onCloseListener});
		return null;
	}

	public WindowController showWaitScreen(Label waitText, OnResultListener onResultListener)
	{
		// The constructor counts this window as a wait screen but it is never started, so it only
		// makes onDraw paint the spinner until close() is called on it.
		return new Window(Window.TYPE_WAIT_SCREEN, null, null, null, onResultListener);
	}

	public WindowController showAnimation(AsyncImage imageAsync, int x, int y, int anchor, boolean autorepeat,
			OnResultListener onPushListener, OnResultListener onEndListener)
	{
		if (MidletAppConfig.DEBUG)
			Utils.debug_print("DefaultGUI.showAnimation(" + imageAsync + ", " + x + ", " + y + ", " + anchor + ", "
					+ autorepeat + ", " + onPushListener + ", " + onEndListener + ")", false);
		// The image is the window's data; onEndListener gets null when the window closes, and
		// onPushListener gets tap offsets inside the image.
		Window window = new Window(Window.TYPE_ASYNC_IMAGE, null, null, imageAsync, onEndListener, onPushListener);

		// setPosition only stores pending coordinates; refresh copies them to the values that draw
		// and the hit test use, so both calls are needed before the first frame.
		window.setPosition(x, y, anchor);
		window.refresh();

		// This window is never started as a thread; it lives only in DRAWABLES until close()
		// removes it.
		addDrawable(window);

		return window;
	}

	public WindowController showAsyncImage(AsyncImage imageAsync, int x, int y, int anchor,
			OnResultListener onPushListener, OnResultListener onEndListener)
	{
		if (MidletAppConfig.DEBUG)
			Utils.debug_print("DefaultGUI.showAsyncImage(" + imageAsync + ", " + x + ", " + y + ", " + anchor + ", "
					+ onPushListener + ", " + onEndListener + ")", false);
		Window window = new Window(Window.TYPE_ASYNC_IMAGE, null, null, imageAsync, onEndListener, onPushListener);

		window.setPosition(x, y, anchor);
		window.refresh();

		addDrawable(window);

		return window;
	}

	public void onDisplayResize(int w, int h)
	{
		if (MidletAppConfig.DEBUG)
			Utils.debug_print("DefaultGUI.onDisplayResize", false, new Object[] {"" + w, "" + h});
		// Both stay 0 until the first call, so before it the fog covers one tile at the origin.
		iScreenWidth = w;
		iScreenHeight = h;
	}

	public void onDraw(RenderContext renderContext)
	{
		if (renderContext == null) return;
		// Layers are painted images first, then the background fog, then the spinner on top.
		if (DRAWABLES.size() > 0)
			synchronized (DRAWABLES)
			{
				for (int i = 0; i < DRAWABLES.size(); i++)
					((Window) DRAWABLES.elementAt(i)).draw(renderContext.graphics);
			}
		if (bAppOnBackground) drawAppOnBackground(renderContext.graphics);

		if (iWaitScreens > 0) drawWaitScreen(renderContext.graphics);
	}

	public void onUpdate()
	{
	}

	public boolean onPointerEvent(int act1on, int x, int y)
	{
		try
		{
			// While an articles button is set it takes every touch: a hit inside its rectangle
			// calls the press listener and is consumed, and anything else returns false without
			// reaching the drawables.
			if (articlesButtonQty > -1)
			{
				if (x >= articlesButtonDim[0] && x <= articlesButtonDim[1] && y >= articlesButtonDim[2]
						&& y <= articlesButtonDim[3])
				{
					if (articlesButtonOnPressListener != null) articlesButtonOnPressListener.onResult(null);

					return true;
				}
				return false;
			}
			if (DRAWABLES.size() > 0)
				synchronized (DRAWABLES)
				{
					// Walks from the newest drawable down; the first that reports the event
					// handled ends the search.
					for (int i = DRAWABLES.size() - 1; i >= 0; i--)
					{
						Window window = (Window) DRAWABLES.elementAt(i);

						if (window.onPointerEvent(act1on, x, y)) return true;
					}
				}
			// When the GUI is active, the touch is reported consumed so it stays away from the
			// game, unless the current window is an articles button; an exception reports it
			// unhandled.
			if (isActive()) return currentWindow.type != Window.TYPE_ARTICLES_BUTTON;
		}
		catch (Exception e)
		{
			return false;
		}
		return false;
	}

	public boolean onKeyEvent(int act1on, int key)
	{
		Window window = currentWindow;

		// Action 1 with key 7 only raises the window's back flag; the window thread sees it within
		// one 20 ms poll and runs processBackKey there.
		if (window != null && act1on == 1 && key == 7)
		{
			try
			{
				window.bBack = true;
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		if (DRAWABLES.size() > 0)
			synchronized (DRAWABLES)
			{
				for (int i = DRAWABLES.size() - 1; i >= 0; i--)
				{
					if (((Window) DRAWABLES.elementAt(i)).onKeyEvent(act1on, key)) return true;
				}
			}
		return false;
	}

	public boolean isActive()
	{
		return currentWindow != null || articlesButtonQty > -1 || bAppOnBackground || DRAWABLES.size() > 0;
	}

	public void setAppOnBackground(boolean b)
	{
		bAppOnBackground = b;
	}

	public boolean isAppOnBackground()
	{
		return bAppOnBackground;
	}

	private void drawAppOnBackground(Graphics g)
	{
		try
		{
			if (imgFog == null)
			{
				// Each pixel is black with alpha 0x70, so the screen beneath stays visible but
				// dimmed.
				int[] rgb = new int[10 * 10];

				for (int i = 0; i < rgb.length; i++)
					rgb[i] = 0x70000000;
				imgFog = Image.createRGBImage(rgb, 10, 10, true);
			}
			// Steps equal the tile size and the bounds are inclusive, so tiles run past the right
			// and bottom edges; a width of 480 draws 49 columns, from x=0 to x=480.
			for (int y = 0; y <= iScreenHeight + 1; y += imgFog.getHeight())
				for (int x = 0; x <= iScreenWidth + 1; x += imgFog.getWidth())
					g.drawImage(imgFog, x, y, 20);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void drawWaitScreen(Graphics g)
	{
		try
		{
			// c is one twentieth of the shorter side, and the arc box is 2c square with its
			// top-left at the screen centre; 480x800 gives c=24 and a 48x48 box at (240,400).
			int k = 2;
			int c = Math.min(iScreenWidth, iScreenHeight) / 20;
			int x = iScreenWidth / 2;
			int y = iScreenHeight / 2;

			g.setColor(0x00FFFFFF);
			g.setClip(0, 0, iScreenWidth, iScreenHeight);
			// Two 42-degree sectors half a turn apart, both starting from the negated counter.
			g.fillArc(x, y, c * k, c * k, -waitScreenAngle, 42);
			g.fillArc(x, y, c * k, c * k, -waitScreenAngle + 180, 42);
			// Each frame adds 18 degrees, so a full turn takes 20 frames; the modulo keeps the
			// counter within 0..359.
			if ((waitScreenAngle += 18) >= 360)
			{
				waitScreenAngle %= 360;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adding and removing lock the same Vector that onDraw and the event loops lock, so an image
	 * closing on another thread can't change it mid-iteration.
	 */
	private void addDrawable(Window drawable)
	{
		synchronized (DRAWABLES)
		{
			DRAWABLES.addElement(drawable);
		}
	}

	private void removeDrawable(Window drawable)
	{
		synchronized (DRAWABLES)
		{
			DRAWABLES.removeElement(drawable);
		}
	}

	public boolean isFullScreen()
	{
		return false;
	}

	public boolean isUseGraphics()
	{
		return true;
	}

	/**
	 * The type field decides which methods act: form types run as a thread between show() and
	 * close(), and async images are only drawn and hit-tested.
	 */
	private final class Window
		extends Thread
		implements WindowController, CommandListener
	{
		public static final int TYPE_MESSAGE_BOX = 1;
		public static final int TYPE_SELECT_BOX = 2;
		public static final int TYPE_INPUT_BOX = 3;
		public static final int TYPE_STUB = 4;
		public static final int TYPE_ARTICLES_BUTTON = 5;
		public static final int TYPE_ARTICLES_WINDOW = 6;
		public static final int TYPE_WAIT_SCREEN = 7;
		public static final int TYPE_ASYNC_IMAGE = 8;
		private static final int POS_IND_X = 0;
		private static final int POS_IND_Y = 1;
		private static final int POS_IND_A = 2;
		/**
		 * bRun is set once run starts, bClose ends its poll loop, and bBack is the back-key
		 * request from onKeyEvent; volatile lets the polling thread see writes from other threads.
		 */
		private volatile boolean bRun = false;
		private volatile boolean bClose = false;
		private volatile boolean bBack = false;
		/**
		 * Handed to onResultListener after close: a button index, a selected index, a flag array
		 * or null.
		 */
		private Object oCloseResult = null;
		private int type = 0;
		private Displayable displayable = null;
		private Command[] commands = null;
		private Object data = null;
		private OnResultListener onResultListener = null;
		private OnResultListener onClickListener = null;
		/**
		 * pos is what draw and the hit test use, and pos_new the pending value from setPosition;
		 * both are indexed x, y, anchor and guarded by pos's monitor.
		 */
		private final int[] pos = new int[3];
		private final int[] pos_new = new int[3];

		public Window(int type, Displayable displayable, Command[] commands, Object data,
				OnResultListener onResultListener)
		{
			this(type, displayable, commands, data, onResultListener, null);
		}

		public Window(int type, Displayable displayable, Command[] commands, Object data,
				OnResultListener onResultListener, OnResultListener onClickListener)
		{
			if (MidletAppConfig.DEBUG)
				Utils.debug_print("Window(" + type + ", " + displayable + ", " + commands + ", " + data + ", "
						+ onResultListener + ")", false);
			// A window without a form is accepted only for the articles-button, wait-screen and
			// async-image types; otherwise, or with no midlet, all fields keep their defaults and
			// type stays 0.
			if (midlet != null
					&& (type == TYPE_ARTICLES_BUTTON || type == TYPE_WAIT_SCREEN || type == TYPE_ASYNC_IMAGE
							|| displayable != null))
			{
				this.type = type;
				this.displayable = displayable;
				if (displayable != null) this.displayable.setCommandListener(this);
				this.commands = commands;
				this.data = data;
				this.onResultListener = onResultListener;
				this.onClickListener = onClickListener;
			}
			else if (MidletAppConfig.DEBUG)
				Utils.debug_print("Window(" + midlet + ", " + type + ", " + displayable + ", " + onResultListener
						+ ") create error!", true);
			// Wait screens are counted here rather than in show(), so creating one is enough to
			// start the spinner.
			if (type == TYPE_WAIT_SCREEN)
			{
				iWaitScreens++;
			}
		}

		private void show()
		{
			// Polls every 5 ms until run() has set bRun, so the form is current before the caller
			// continues.
			start();
			Thread.yield();
			while (!bRun)
				Utils.sleep(5);
		}

		public boolean onKeyEvent(int act1on, int key)
		{
			return false;
		}

		public boolean onPointerEvent(int act1on, int x, int y)
		{
			if (type == TYPE_ASYNC_IMAGE)
			{
				AsyncImage image = (AsyncImage) data;

				if (onClickListener != null && image != null && image.isReady() && image.getImage() != null)
				{
					synchronized (pos)
					{
						// The hit box takes pos as its top-left and the image's size; an image at
						// (100,50) tapped at (130,70) passes {30, 20}. Returning false lets
						// DefaultGUI keep offering the event to older windows.
						if (x >= pos[POS_IND_X] && y >= pos[POS_IND_Y] && x <= pos[POS_IND_X] + image.getWidth()
								&& y <= pos[POS_IND_Y] + image.getHeight())
							onClickListener.onResult(new int[] {x - pos[POS_IND_X], y - pos[POS_IND_Y]});
					}
				}
			}
			return false;
		}

		public void draw(Graphics g)
		{
			try
			{
				if (type == TYPE_ASYNC_IMAGE)
				{
					AsyncImage image = (AsyncImage) data;

					if (image != null && image.isReady() && image.getImage() != null)
					{
						synchronized (pos)
						{
							g.drawImage(image.getImage(), pos[POS_IND_X], pos[POS_IND_Y], pos[POS_IND_A]);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public void commandAction(Command cmd, Displayable d)
		{
			try
			{
				switch (type)
				{
				case TYPE_MESSAGE_BOX:
					oCloseResult = new Integer(cmd.getPriority() - 1);
					close();
					break;

				case TYPE_SELECT_BOX:
					// A type-3 command cancels and leaves the result null; any other command reads
					// the choice group.
					if (cmd.getCommandType() != 3)
					{
						ChoiceGroup choiceGroup = (ChoiceGroup) data;

						if (choiceGroup != null)
						{
							int selectedIndex = choiceGroup.getSelectedIndex();

							// A single selected index wins; when getSelectedIndex gives -1 the
							// result is one flag per entry instead.
							if (selectedIndex > -1)
								oCloseResult = new Integer(selectedIndex);
							else
							{
								boolean[] sel = new boolean[choiceGroup.size()];

								choiceGroup.getSelectedFlags(sel);
								oCloseResult = sel;
							}
						}
					}
					close();
					break;

				case TYPE_INPUT_BOX:
					close();
					break;

				case TYPE_ARTICLES_WINDOW:

					oCloseResult = data;
					close();
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public void close()
		{
			// Setting bClose ends run()'s loop, which then delivers oCloseResult; the branches
			// below notify their own listeners with null directly, since these types have no
			// running thread.
			bClose = true;

			if (type == TYPE_ARTICLES_BUTTON)
			{
				articlesButtonQty = -1;
				if (articlesButtonListener != null) articlesButtonListener.onResult(null);

				articlesButtonListener = null;
				articlesButtonOnPressListener = null;
			}
			else if (type == TYPE_WAIT_SCREEN)
			{
				iWaitScreens--;
				if (onResultListener != null) onResultListener.onResult(null);
			}
			else if (type == TYPE_ASYNC_IMAGE)
			{
				removeDrawable(this);
				if (onResultListener != null) onResultListener.onResult(null);
			}
		}

		public void refresh()
		{
			// One locked copy, so a frame never pairs x from one setPosition call with y from
			// another.
			synchronized (pos)
			{
				for (int i = 0; i < pos.length; i++)
					pos[i] = pos_new[i];
			}
		}

		public void setPosition(int x, int y, int anchor)
		{
			synchronized (pos)
			{
				pos_new[POS_IND_X] = x;
				pos_new[POS_IND_Y] = y;
				pos_new[POS_IND_A] = anchor;
			}
		}

		/**
		 * These getters return the pending position, which can differ from what is drawn until
		 * refresh runs.
		 */
		public int getAnchor()
		{
			return pos_new[POS_IND_A];
		}

		public int getX()
		{
			return pos_new[POS_IND_X];
		}

		public int getY()
		{
			return pos_new[POS_IND_Y];
		}

		public int getWidth()
		{
			return ((type == TYPE_ASYNC_IMAGE && data != null) ? ((AsyncImage) data).getWidth() : 0);
		}

		public int getHeight()
		{
			return ((type == TYPE_ASYNC_IMAGE && data != null) ? ((AsyncImage) data).getHeight() : 0);
		}

		/**
		 * Runs on the window's own thread and returns at once without a form. It swaps in its form
		 * under RUN_SYNC, polls every 20 ms for back presses until close(), and calls the listener
		 * before the old screen returns. It then waits until it is currentWindow again and
		 * restores what was current when it opened.
		 */
		public synchronized void run()
		{
			if (bRun || displayable == null) return;
			bRun = true;

			Display display = Display.getDisplay(midlet);

			Displayable oldDisplayable = null;
			Window oldWindow = null;

			synchronized (RUN_SYNC)
			{
				oldDisplayable = display.getCurrent();
				oldWindow = currentWindow;
				display.setCurrent(displayable);
				currentWindow = this;
				Thread.yield();
			}
			while (!bClose)
			{
				if (bBack)
				{
					processBackKey();
					bBack = false;
				}
				Utils.sleep(20);
			}

			if (onResultListener != null) onResultListener.onResult(oCloseResult);

			synchronized (RUN_SYNC)
			{
				while (currentWindow != this)
					Utils.sleep(15);
				display.setCurrent(oldDisplayable);
				currentWindow = oldWindow;
			}
		}

		private void processBackKey()
		{
			// Only form types react to back; every type-3 command found closes the window,
			// reporting its index for message boxes and null for the others.
			if ((type == TYPE_MESSAGE_BOX || type == TYPE_SELECT_BOX || type == TYPE_INPUT_BOX
					|| type == TYPE_ARTICLES_WINDOW) && commands != null)
			{
				for (int i = 0; i < commands.length; i++)
				{
					Command cmd = commands[i];

					if (cmd == null) continue;
					if (cmd.getCommandType() == 3)
					{
						if (type == TYPE_MESSAGE_BOX)
							oCloseResult = new Integer(i);
						else
							oCloseResult = null;
						close();
					}
				}
			}
		}
	}
}
