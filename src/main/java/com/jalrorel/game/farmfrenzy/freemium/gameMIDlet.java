/*
 * Drives the app lifecycle for the game. startApp does its one-time setup on the first call: the
 * version, the resources, the game canvas and statistics. On every call it then restarts the game
 * loop and clears pending notifications. pauseApp saves a pause timestamp and schedules reminder
 * notifications through EventsOnPause before pausing the game. EventsOnResume cancels those same
 * IDs and uses the time since that timestamp to set per-session flags and to refresh purchases or
 * server parameters. destroyApp tears down shared services once, guarded by game.konec, and then
 * reports destruction.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Intent;

import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class gameMIDlet extends MIDlet
{
	
	/**
	 * Static, so the one-time block in startApp runs only on its first call in the process.
	 */
	private static boolean firstShow = true;
	public static volatile boolean nado = true;

	public static gameMIDlet instance;
	public static game Game;
	
	public static boolean isActive;
	
	public static String strVersion;
	
	public gameMIDlet() {
		instance = this;
	}
	
	@Override
	public void startApp()
	{						 
		if (firstShow)
		{
			// A descriptor without a version property falls back to "1.0".
			strVersion = getAppProperty("MIDlet-Version");
			if (strVersion == null)
				strVersion = "1.0";
			
			firstShow = false;
			
			GetResource.init();
			if (nado)
			{						
				Game = new game(instance);
				Statistic.init();
				Display.getDisplay(this).setCurrent(Game);
			}
		}
	    
		// Runs on every start, not only the first, so the balance request is repeated after each
		// resume.
		if (game.fyber != null) {
			game.fyber.requestTJbalans();
		}
		
		if (nado) {
			Game.start();		
			EventsOnResume();
		}
	}
	
	@Override
	public void pauseApp()
	{
		// Skipped once teardown has begun (game.konec), while game.nepause is set, or before the
		// game exists. EventsOnPause runs before the game is paused.
		if (!game.konec && !game.nepause && Game != null)
		{
		    EventsOnPause();
			Game.setPause();
			notifyPaused();
		}
	}
	
	@Override
	public void destroyApp(boolean unconditional)
	{			
		// game.konec makes this teardown block run only once, while the market cleanup and
		// notifyDestroyed below run on every call.
		if (!game.konec)
		{
			game.konec = true;
			Statistic.deinit();

			SocialNetworks.deinit(true);
			
			if (game.soundManager != null) {
				game.soundManager.stop();
				game.soundManager.destroy();
			}
			game.soundManager = null;
			GetResource.bannerDeinit();		
			if (game.needADMOB)
				game.fyber.UnityBannerDeinit();
			System.gc();
		}
		
		if (game.androidMarket != null) {
			Market.getInstance().destroy();
		}
		
		notifyDestroyed();
		
	}

	/**
	 * Returns the raw UTC offset of the default zone in whole hours, without daylight saving and
	 * truncated toward zero: a +5:30 zone gives 5.
	 */
	public static int getTimeZone()
	{ 
		GregorianCalendar calendar = new GregorianCalendar(); 
		TimeZone timeZone = calendar.getTimeZone(); 
		int offset = timeZone.getRawOffset(); 
		return (int) TimeUnit.HOURS.convert(offset, TimeUnit.MILLISECONDS);	
	}

	public static void EventsOnPause()
	{
	    // Does nothing until game.init0ended is set. The saved timeForRef is what EventsOnResume
	    // measures time away against.
	    if (game.init0ended) {
	        HCLib.setGlobalProperty("timeForRef", (long)System.currentTimeMillis());
	        HCLib.saveGlobalProperties();
	        
	        // Delays are in milliseconds: 2, 3 and 7 days for IDs 111 to 113, with 100 ms sleeps
	        // between successive scheduling calls.
	        AndroidNotifications.AndroidNotificationCreate(111,StringManager.getProperty("PUSH2", " "), 2*24*60*60*1000, true);
			game.Sleep(100);
			
	        AndroidNotifications.AndroidNotificationCreate(112,StringManager.getProperty("PUSH3", " "), 3*24*60*60*1000, true);
			game.Sleep(100);

			AndroidNotifications.AndroidNotificationCreate(113,StringManager.getProperty("PUSH7", " "), 7*24*60*60*1000, true);
			game.Sleep(100);
			
			if ((game.isAcveAction(12) || game.isAcveAction(13) || game.isAcveAction(21))) {

				int day = 0, month = 0, year = 0;
				
				// Sale_time is expected as day.month.year. Any parse failure leaves a zero, which
				// makes hasAction false below.
				try {
						String Sale_time = HCLib.getGlobalProperty("Sale_time", null);
						if (Sale_time != null) {
							String[] parseTime = StringManager.SplitValue(Sale_time, '.');
							if (parseTime != null && parseTime.length == 3) {
								day = Integer.parseInt(parseTime[0]);			
								month = Integer.parseInt(parseTime[1]);								
								year = Integer.parseInt(parseTime[2]);
							}
						}						
					
				}
				catch (NumberFormatException e) {
				}
catch (Exception ee){				
}
									
				boolean hasAction = day * month * year != 0;
				if (hasAction) {
					
					long NowStamp = System.currentTimeMillis();
					// Calendar months are zero-based, hence month - 1; the hour is noon plus the
					// whole-hour offset from getTimeZone.
					long endStamp = new GregorianCalendar(year, month - 1, day, 12 + getTimeZone(), 0, 0).getTimeInMillis();				
					long endStamps2 = endStamp - NowStamp;

	    			if (endStamps2 > 24*60*60*1000){
	    				int cou = 3;
	    				// Schedules one notification for each whole day left beyond the first, at
	    				// most three (IDs 114 to 116, at 1, 2 and 3 days). Example: with 2.5 days
	    				// left it schedules 114 at 1 day (1.5 left), then 115 at 2 days (0.5
	    				// left), then stops.
	    				for (int i = 0; i < cou;  i++) {
	    					if (endStamps2 <= 24*60*60*1000)
	    						break;
	    					AndroidNotifications.AndroidNotificationCreate(i + 114,StringManager.getProperty("PUSH_ACT", " "), i *24*60*60*1000 + 24*60*60*1000, true);
	    					game.Sleep(100);
	    					endStamps2 -= 24*60*60*1000;
	    				}
	    			}									
				}
		    }
			if (!game.CP_pAnDa) {
				if (game.getMaxLevelNum() >= 2) {
				
				    if (HCLib.getGlobalProperty("pandaState", 0) == 1 || HCLib.getGlobalProperty("pandaState", 0) == 4) {
				    	long pandaTime = HCLib.getGlobalProperty("pandaTime", 0L);
				    	// Only when pandaTime is between one hour and one day ahead. The
				    	// notification fires one hour before it, and the under-a-day bound keeps
				    	// the int delay in range.
				    	if (pandaTime != 0 && pandaTime - System.currentTimeMillis() > 60*60*1000 && pandaTime - System.currentTimeMillis() < 24*60*60*1000) {
							switch (game.getRandom(3)) {
								case 0:
									AndroidNotifications.AndroidNotificationCreate(117,StringManager.getProperty("PUSH_PA1", " "), (int)(pandaTime - System.currentTimeMillis() - 60*60*1000), true);
									break;
								case 1:
									AndroidNotifications.AndroidNotificationCreate(118,StringManager.getProperty("PUSH_PA2", " "), (int)(pandaTime - System.currentTimeMillis() - 60*60*1000), true);
									break;
								case 2:
									AndroidNotifications.AndroidNotificationCreate(119,"[10][11][12][13][14]", (int)(pandaTime - System.currentTimeMillis() - 60*60*1000), true);									
									break;
							}
							game.Sleep(100);	
				    	}
				    }
				}
			}
			if (leftPanel.pigState == 3) {
		    	long pigTime = HCLib.getGlobalProperty("pigTime", 0L);
		    	// Same pattern for the pig timer: pigTime must be 24 to 48 hours ahead, and ID 120
		    	// fires 24 hours before it.
		    	if (pigTime != 0 && pigTime - System.currentTimeMillis() > 24*60*60*1000 && pigTime - System.currentTimeMillis() < 48*60*60*1000) {					
							AndroidNotifications.AndroidNotificationCreate(120,StringManager.getProperty("FREE55", " "), (int)(pigTime - System.currentTimeMillis() - 24*60*60*1000), true);
							game.Sleep(100);	
				    }				
			}
	    }
	}
	
	public static void EventsOnResume()
	{
		// Cancels every ID that EventsOnPause can schedule (111 to 120), so no scheduled reminder
		// remains while the game runs.
		AndroidNotifications.AndroidNotificationCancel(111);
		AndroidNotifications.AndroidNotificationCancel(112);
		AndroidNotifications.AndroidNotificationCancel(113);
		AndroidNotifications.AndroidNotificationCancel(114);
		AndroidNotifications.AndroidNotificationCancel(115);
		AndroidNotifications.AndroidNotificationCancel(116);
		AndroidNotifications.AndroidNotificationCancel(117);
		AndroidNotifications.AndroidNotificationCancel(118);
		AndroidNotifications.AndroidNotificationCancel(119);
		AndroidNotifications.AndroidNotificationCancel(120);
		
		
		// timeForRef stays 0 until the first pause saves it, so the checks below do nothing on a
		// fresh start. 60 * 60000 ms is one hour.
		long timeForRate = HCLib.getGlobalProperty("timeForRef", 0L);
		if (!game.needRateInSess && timeForRate != 0 && (System.currentTimeMillis() - timeForRate > 60 * 60000) && !HCLib.getGlobalProperty("RATED_GAME", false)) {
			game.needRateInSess = true;
		}
		
		if (timeForRate != 0 && (System.currentTimeMillis() - timeForRate > 60 * 60000)) {
				game.kudaInited = false;
				leftPanel.needONO = true;
		}
		
		
		if (!game.needShowBankInSess && timeForRate != 0 && (System.currentTimeMillis() - timeForRate > 60 * 60000)) {
				game.needShowBankInSess = true;
		}
		
		if (!Market.mDetailsGo.isEmpty()) {
			// After five minutes or more away, game.isPodpiska is cleared and purchases are fully
			// restored. Shorter absences only refresh them asynchronously.
			if ((timeForRate != 0 && (System.currentTimeMillis() - timeForRate >= 300000))) {
				game.isPodpiska = false;
				Market.getInstance().restorePurchases();
			} else {
				Market.getInstance().refreshPurchasesAsync();
			}
		}
		
		if (!game.detailki.isEmpty()) {
			// Server parameters are reloaded only after ten minutes or more away.
			if ((timeForRate != 0 && (System.currentTimeMillis() - timeForRate >= 300000 * 2))) {
				HCLib.resumeActionsParams();
				HCLib.downloadServerParams();
			} 
		}		
		
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	}
}
