/*
 * Captures one result delivered through onResult and lets other threads poll it or wait for it. A
 * configured action (rate-me or auth-notify, each of which only logs in debug builds) runs either
 * inline or on a new thread. The result is stored before the done flag is raised, so a waiter that
 * sees the flag also sees the result.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class CommonResultListener implements OnResultListener, Runnable {

	public static final int RESULT_ACTION_NONE = 0;
	public static final int RESULT_ACTION_RATE_ME = 1;
	public static final int RESULT_ACTION_AUTH_NOTIFY = 2;

	private boolean separateThread = false;
	/**
	 * volatile so that threads waiting in waitResult see the update without locking.
	 */
	private volatile boolean bOnResultCalled = false;

	private volatile Object oResult = null;
	private int resultAction = RESULT_ACTION_NONE;
	
	public CommonResultListener() {}

	public CommonResultListener(int action, boolean separateThread) {
		this.resultAction = action;
		this.separateThread = separateThread;
	}

	public void onResult(Object o) {
		if (MidletAppConfig.DEBUG) {
			Utils.debug_print("ResultListener.onResult: " + o, false);
		}

		oResult = o;

		// Inline, the action finishes before waiters are released; on a separate thread it may
		// still be running when they wake.
		if (resultAction != RESULT_ACTION_NONE) {
			if (separateThread) {
				new Thread(this).start();
				Thread.yield();
			} else {
				run();
			}
		}

		bOnResultCalled = true;
	}

	public boolean hasResult() {
		return bOnResultCalled;
	}

	public Object getResult() {
		return oResult;
	}

	/**
	 * A timeout of -1 waits with no limit. Otherwise the loop polls every 10 ms and returns
	 * whatever result exists, possibly null, once the time has passed; Math.abs counts a backwards
	 * clock jump as elapsed time.
	 */
	public Object waitResult(long timeout) {
		long m1 = -1;
		if (timeout != -1) {
			m1 = System.currentTimeMillis();
		}

		while (!hasResult() && (timeout == -1 || Math.abs((System.currentTimeMillis() - m1)) < timeout)) {
			Utils.sleep(10);
		}

		return getResult();
	}

	public Object waitResult() {
		return waitResult(-1);
	}

	public void run() {
		switch (resultAction) 
		{
			case RESULT_ACTION_RATE_ME:
				if (MidletAppConfig.DEBUG) {
					Utils.debug_print("RESULT_ACTION_RATE_ME: " + oResult, false);
				}
				break;
			case RESULT_ACTION_AUTH_NOTIFY:
				if (MidletAppConfig.DEBUG) {
					Utils.debug_print("RESULT_ACTION_AUTH_NOTIFY: " + oResult, false);
				}
				break;
		}
	}
}
