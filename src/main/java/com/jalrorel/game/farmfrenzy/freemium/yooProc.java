/*
 * Runs in-app purchases in rubles against a signed JSON payment API that has a primary and a
 * reserve server, and hands bought products to the game. The caller drives it by calling
 * yooProcess repeatedly. While YOO_STATE is YooNeedStart it loads shop prices into game.detailki;
 * once the state is YooStarted it fetches unconsumed payments into INVENT_ITEMS and delivers or
 * consumes them one per call. A purchase goes from yooKupit to the tokenize activity, then to
 * TokenReceived and yooKupit_, which either opens a confirmation URL in the browser or queues an
 * inventory reload. All network work runs on new threads that share state with the rest only
 * through static flags, and every request goes through Zapros, which signs the body and fails over
 * between servers.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class yooProc implements Utils.ActivityResultListener, Utils.ActivityEventListener
{	
	/**
	 * Current stage, one of the four Yoo* constants below; it starts at YooNeedStart, so the first
	 * yooProcess call with rubli set loads the shop items.
	 */
	public static int YOO_STATE = 1;

	private final static String glyphs = "abcdefghijklmnopqrstuvwxyz0123456789";
	
	/**
	 * Queue of unconsumed payments filled by yooGetInventory; yooProcess and yooConsum always work
	 * on element 0 and remove it when done, so items are handled in server order.
	 */
	private static final Vector<invItemYoo> INVENT_ITEMS = new Vector<invItemYoo>();
	
	private static final String TAG = yooProc.class.getSimpleName();
	
	public static final int YooNeedStart = 1; // - нужно запустить
	/**
	 * Set after the shop items load; inventory loading and delivery run only in this state.
	 */
	public static final int YooStarted = 2; 
	/**
	 * Set when loading the shop fails; the next onResume turns it back into YooNeedStart so the
	 * load is retried.
	 */
	public static final int YooNeStarted = 3; 
	/**
	 * Passed to toGame as fill for restored items, so toGame skips the success analytics, which
	 * run only for fill 0.
	 */
	public static final int YooNeNADA = 4; 
	
	/**
	 * Payment type passed to toGame and pokupToAmpl; pokupToAmpl picks its event name by whether
	 * the type is 1, the value of TYPE_YOO.
	 */
	public static final int TYPE_GPS 	= 0;
	public static final int TYPE_YOO 	= 1;
	
	/**
	 * Guard so that yooProcess starts yooLoadVseTov only once; onResume clears it after a failed
	 * load.
	 */
	public static boolean YooStartedLoadTov = false;
	/**
	 * Request flag raised by a finished shop load, by a payment with status SUCCESS, by a browser
	 * return and by a long pause; yooProcess turns it into a yooGetInventory call.
	 */
	private static boolean YooNeedLoadInv = false;
	/**
	 * True while a yooGetInventory thread runs; each exit path of that thread clears it.
	 */
	private static boolean YooStartedLoadInv = false;
	
	/**
	 * True while INVENT_ITEMS holds items waiting for delivery; it blocks a new inventory load
	 * until yooProcess has drained the queue.
	 */
	private static boolean YooNeedUpdateInv = false;
	/**
	 * True while a yooConsum thread runs, so yooProcess does not start a second consume for the
	 * same head item.
	 */
	private static boolean YooInConsum = false;
	/**
	 * Allows one purchase at a time; it is set in yooKupit and cleared on each exit of yooKupit_
	 * or by TokenCanceled.
	 */
	private static boolean YooLock = false;

	/**
	 * Activity from the latest constructor call; the tokenize screen, the browser intent and the
	 * advertising ID lookup all use it.
	 */
	private static Activity ONA = null;

    public static final boolean sandbox = false;

	/**
	 * Gates debugPrint; while it is false nothing is logged.
	 */
	private static boolean needLog = false;	
	
    private static final String SANBOX_PARAM      = "?sandbox=true";

    private static final String URL_GET_INVENTORY = "/payment/my_nonconsumed";
    private static final String URL_CONSUME_ITEM  = "/payment/mark_consumed";
    private static final String URL_NEW_PAYMENT   = "/payment/new";
    private static final String URL_GET_SHOP_ITEMS = "/shop_items";
    
    /**
     * Mixed into every request and response signature in Zapros.
     */
    private static final String SALT = "SALT_PLACEHOLDER";
    
    /**
     * Request code of the browser confirmation; onActivityResult answers it with an inventory
     * reload.
     */
    private static final int RC_PAYSTATION = 2;

    /**
     * Index into BASE_API_URL_ARRAY; Zapros only ever increments it, so after one failover every
     * later request goes to the reserve server.
     */
    private static int currentURL = 0;
    
    /**
     * Order matters: Zapros starts at index 0 and moves to index 1 on any failure.
     */
    private static final String[] BASE_API_URL_ARRAY = (sandbox ? new String[] {
                                                            "https://pay.primary.example/api/ymoney" + SANBOX_PARAM, // основной сервер
                                                            "https://pay.reserve.example/api/ymoney" + SANBOX_PARAM  // резервный сервер
                                                    } : new String[] {
                                                            "https://pay.primary.example/api/ymoney", // основной сервер
                                                            "https://pay.reserve.example/api/ymoney"  // резервный сервер
                                                    });
    
	/**
	 * Wall-clock time of the last pause, or 0 when not paused; onResume uses it to detect a long
	 * absence.
	 */
	private static long biloTime = 0;		
	
    /**
     * Filled asynchronously by getIdThread; it stays null if the lookup fails.
     */
    public static String googleAdID = null;	
    /**
     * Must be true before yooProcess will start loading the shop.
     */
    public static boolean rubli = false;
    
	
	/**
	 * Registers this object for activity results and for pause and resume events, starts the
	 * advertising ID lookup and clears the inventory load flags. ONA is static, so a later
	 * instance replaces the activity used by all the static methods.
	 */
	public yooProc(Activity _ONA) 
	{
		ONA = _ONA;		
	    Utils.addActivityResultListener(this);   	
	    Utils.addActivityStatusListener(this);   	
	    getIdThread();
	    
        
	    YooNeedLoadInv = false;
	    YooStartedLoadInv = false;
	}

	// ==============================================================================
    @Override
    public void onActivityEvent(int event_)
    {
    	debugPrint("(HCSDK) onActivityEvent<" + event_ + ">");
    	
    	// Event 2 is handled as a pause and event 3 as a resume; other codes are ignored.
    	switch (event_)
    	{
    	case 2:
    		debugPrint("onPause()");
    		biloTime = System.currentTimeMillis();
            break;
    	case 3:
    		debugPrint("onResume()  YOO_STATE = " + YOO_STATE);
    		// A failed shop load is retried: the state goes back to YooNeedStart and the load
    		// guard is dropped, so the next yooProcess call starts yooLoadVseTov again.
    		if(YOO_STATE == YooNeStarted)
    		{		
    			YOO_STATE = YooNeedStart;	
    			YooStartedLoadTov = false;	
    		}
    		else 
    			if((YOO_STATE == YooStarted) && (YooNeedLoadInv || YooStartedLoadInv || YooNeedUpdateInv))
    			{
    			    // An inventory job is already pending, running or being delivered, so nothing
    			    // more is queued.
    			    debugPrint("onResume()  XLAstarted && XLAneedLoadInv");    			    	
    			}
    			else  if((biloTime != 0) && ((System.currentTimeMillis() - biloTime) > 10 * 60 * 1000) && (YOO_STATE == YooStarted))
			{
    				// Away more than 10 * 60 * 1000 = 600000 ms while started; a new inventory
    				// load picks up payments made in the meantime, for example in the browser.
    				YooNeedLoadInv = true;
			}
    		
       		// Cleared on every resume, so a later resume that had no pause never sees a stale
       		// time.
       		biloTime = 0;
            
            break;
    	}	
    }    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	debugPrint("onActivityResult " + requestCode);
    	
    	switch (requestCode)
    	{
    	case RC_PAYSTATION:
    		// Any return from the confirmation page, whatever the resultCode, queues an inventory
    		// reload, because the payment may have completed.
    		YooNeedLoadInv = true;
    		break;  		
    	}
    }
    
    // ==============================================================================

    	
	public final void yooProcess()
	{				
		// Each block only starts background work or handles one queued item, so every call returns
		// quickly and the caller must keep calling.
		if(YOO_STATE == YooNeedStart)			
    		if(rubli)
    			if(!YooStartedLoadTov)
    			{   				
    				// The guard is set before the thread starts, so later calls do not launch a
    				// second load.
    				YooStartedLoadTov = true;
    				yooLoadVseTov();
    			}
		
		if((YOO_STATE == YooStarted) && YooNeedLoadInv)
    		if(!YooStartedLoadInv && !YooNeedUpdateInv)
    		{
    			debugPrint("yooProcess -->  yooGetInventory()");
    			
    			// The flags are flipped on the calling thread before the worker starts, so the
    			// next call already sees the load as running.
    			YooStartedLoadInv = true;
    			YooNeedLoadInv = false;
    			yooGetInventory();
    		}
		
		if((YOO_STATE == YooStarted) && YooNeedUpdateInv)
    		if(!YooInConsum)
    		{
    			// A consume in flight owns the head item; delivery waits until yooConsum clears
    			// YooInConsum.
    			Vector itemStack = INVENT_ITEMS;
    			
    			debugPrint("yooProcess INVENT_ITEMS.size() = " + INVENT_ITEMS.size());
    			
    			if(itemStack.size() > 0)
                {
    				// Only the head item is handled per call; three queued items take at least
    				// three calls to drain.
    				invItemYoo item = (invItemYoo) itemStack.elementAt(0);
    				
    				if(item.needConsum)
                    {
    					debugPrint("startConsume <" + item.sku + ">");
 	    
    					// Items that need consuming are delivered by yooConsum after the server
    					// confirms; the return keeps them from also being delivered here.
    					YooInConsum =true;
    					yooConsum(item.payment_id);
    					return;
                    }
 
    				// Items without the consume flag are delivered locally; restored ones are
    				// passed with YooNeNADA, so toGame skips the success analytics.
    				toGame(item.sku, item.isRestored ? YooNeNADA : 0 , TYPE_YOO, item.payment_id);
 	   
    				itemStack.removeElement(item);
  	    
                }
    			else
    			{ 
    				// Queue empty: delivery is finished and new inventory loads are allowed again.
    				YooNeedUpdateInv = false;
    				return;    			
    			}
    		}
	}





//=======================================================================================================================	
	
	public static void toGame(String ProdID, int fill, int type, String payment_id)
	{
		debugPrint("toGame( "+ ProdID + ", " + fill + ", " + type + ")");
		
		// Hands the product to the game in every case; the analytics below run only for fill 0,
		// that is, a fresh purchase.
		Market.toGame(ProdID, fill, type);
		
		if(fill == 0)
		{
			pokupToAmpl(ProdID, type, "success");
            // Reads price and currency from game.detailki; a missing entry throws here, and the
            // empty catch drops only this report, not the delivery already made.
            try {
                DTDAnalytics.INSTANCE.realCurrencyPayment(payment_id, game.detailki.get(ProdID).cenaSmall, ProdID, game.detailki.get(ProdID).valuta);
            } catch(Exception e) {}

		}
		
		
	}
	

	
	
	
    /**
     * Starts a thread that fetches the shop item list and stores price, name and description for
     * each known SKU in game.detailki. It then moves YOO_STATE to YooStarted with an inventory
     * load queued. A failed request or parse sets YooNeStarted.
     */
    public static void yooLoadVseTov()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
            	try
            	{	
                    String request_id = RandomRequesId();
                    JSONObject json = null;

                    try {
                        json = GetBody(request_id);

                        if(json == null) {
                            debugPrint("loadVseTov() JSONException");
                            return;
                        }

                        json.put("lang", "RU");
                        json.put("currency", "RUB");

                    } catch (JSONException e) {
                        debugPrint("loadVseTov() JSONException");
                        YOO_STATE = YooNeStarted;
                        return;
                    }

                    String sret = Zapros(URL_GET_SHOP_ITEMS, json.toString(), request_id);

                    if (sret == null) {
                        debugPrint("loadVseTov() OSIBKA !!!");
                        YOO_STATE = YooNeStarted;
                        return;
                    }

                    debugPrint("loadVseTov() <" + sret + ">");

                    JSONObject obj = new JSONObject(sret);

                    // The response holds an object keyed by SKU; if it is empty, names() returns
                    // null, names.length() throws, and the outer catch sets YooNeStarted.
                    JSONObject items = obj.getJSONObject("items");
                    JSONArray names = items.names();
                    String key = null;
                    int prodNom = 0;

                    for (int idx = 0; idx < names.length(); idx++) {
                        key = (String) names.get(idx);

                        debugPrint(" " + idx + ") <" + key + ">");

                        // Only SKUs found in game.AM_PURCHASE_PREFIX_GOODS are stored; others are
                        // logged and skipped.
                        prodNom = getProdNomBySku(key);

                        if (prodNom >= 0) {
                            // obj is reused for the item entry, because the top-level response is
                            // no longer needed.
                            obj = items.getJSONObject(key);

                            String  nTPrice = obj.optString("no_tax_price", "");
                            String  price = obj.optString("price", "");
                            String  name = obj.optString("name", "");
                            String  desc = obj.optString("desc", "");
                            // Currency is fixed to RUB, matching the currency sent in the request.
                            String  currency = "RUB";

                            debugPrint("sku = <" + key + ">");
                            debugPrint("currency = <" + currency + ">");
                            debugPrint("no_tax_price = <" + nTPrice + "> (" + nTPrice + ")");
                            debugPrint("price = <" + price + "> (" + price + ")");
                            debugPrint("name = <" + name + ">");
                            debugPrint("desc = <" + desc + ">");

                            if(game.detailki.containsKey(key))
                            {
                                game.detailki.remove(key);
                            }

                            // Any old entry is replaced by a new Tovar built from the server
                            // strings, each an empty string when its field is absent.
                            game.detailki.put(key, new Tovar(currency, price, nTPrice, name, desc));

                        } else {
                            debugPrint(" Ne Nashli <" + key + ">");
                        }

                    }

                    // Reached only after every item has been parsed; the inventory flag makes the
                    // next yooProcess call load unconsumed payments.
                    YOO_STATE = YooStarted;
                    YooNeedLoadInv = true;
            	}
            	catch (Throwable e)
            	{
	                debugPrint("OSIBKA (1) (" + e.toString());
	    	        YOO_STATE = YooNeStarted;
	    	        e.printStackTrace();
            	}            	
     	        return;
            }
        }).start();
    }	
	
    
    //==================================================================================================
    public static void yooGetInventory()
    {
        // Runs the unconsumed-payments request on its own thread, rebuilds INVENT_ITEMS from each
        // payment whose status is SUCCESS and whose SKU is known, and raises YooNeedUpdateInv when
        // something was queued.
        new Thread(new Runnable() {
            @Override
            public void run() {
            	try
            	{            		
                    String  request_id = RandomRequesId();
                    JSONObject json = GetBody(request_id);

                    if(json == null) { 
                        YooStartedLoadInv = false;
                        debugPrint("GetInventory() JSONException"); 
                        return; 
                    }
                    
                    String rez = Zapros(URL_GET_INVENTORY, json.toString(), request_id);

                    if (rez == null) {
                        YooStartedLoadInv = false;
                        debugPrint("GetInventory() OSIBKA !!!");
                        return;
                    }
                    
            		// YOO_2IN stays false until the first inventory parse succeeds; on that first
            		// run the first product group below is queued with needConsum true, and on
            		// later runs with it false.
            		boolean DE2IN     = HCLib.getGlobalProperty("YOO_2IN",    false);
                    boolean needConsum = !DE2IN;
	
            		// The queue is rebuilt from scratch; yooProcess starts this load only when
            		// YooNeedUpdateInv is false, that is, after the previous queue was drained.
            		INVENT_ITEMS.clear();
	
            		json = new JSONObject(rez);
		
            		debugPrint(" <" + rez + ">");			
		
					JSONArray connections = json.getJSONArray("payments");

					debugPrint(" payments = <" + connections.toString() + ">");
                    debugPrint(" L = <" + connections.length() + ">");
		     
					for(int idx = 0; idx < connections.length(); idx++) 
					{      						
                        JSONObject existence = (JSONObject) connections.get(idx);

                   		debugPrint(" payments.get(" + idx + ") = <" + existence.toString() + ">");

						String  s = existence.optString("status", "");                   		

                        debugPrint("status = <" + s + ">");

						// Payments with any other status are skipped.
						if(s.equalsIgnoreCase("SUCCESS"))
                        {            			
                            int prodNum = 0;
	             
                            String  id  = existence.optString("item_id", "");                            
                            String payment_id = existence.optString("payment_id", "");

            	            debugPrint("item_id = <" + id + ">");
            	            debugPrint("payment_id = <" + payment_id + ">");
            	           	             
            	            prodNum = getProdNomBySku(id);
			             
            	            // Unknown SKUs (-1) are skipped; known ones fall into three groups:
            	            // product numbers 0-3, 7-10, 33 and 34; number 23; and all the others.
            	            if(prodNum >= 0)            	            	
            	                if((prodNum >= 0 && prodNum <= 3) || (prodNum >= 7 && prodNum <= 10) || (prodNum == 33) || (prodNum == 34))
            	                {
            	                    // Added only when needToAddTogame reports the game does not
            	                    // already hold the product, so the same product is not granted
            	                    // twice.
            	                    if(needToAddTogame(prodNum))
            	                    {
                                        debugPrint("(1) INVENT_ITEMS.add(new invItemYoo(false, " + id + ", false, " + prodNum + ")");

                                        INVENT_ITEMS.add(new invItemYoo(false, id, needConsum, prodNum, payment_id));
            	                    }
            	                }
            	                else
            	                if(prodNum == 23)
                                {
            	                    // Product 23 is always queued with the third constructor
            	                    // argument true; its creation time chooses the first argument.
            	                    String  s1 = existence.optString("created_utc", "");

                                    debugPrint("kupuli = <" + s1 + ">");
            	
            	                    // Fewer than 19 characters cannot fill the yyyy-MM-dd HH:mm:ss
            	                    // pattern, so the age check is skipped and the item reaches
            	                    // the add further below.
            	                    if(s1.length() >= 19)
            	                    {            	                		
    									SimpleDateFormat sdf_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);    	        			
    	
    									// Parsed in the device's default time zone; the zone
    									// offset computed below is then added on top.
    									Date date_ = sdf_.parse(s1);
 
    		                            debugPrint("date1 = " + sdf_.format(date_));   

    						 	        TimeZone tz_ = new GregorianCalendar().getTimeZone();
    						 	        // Raw offset, plus one hour during daylight time; for a
    						 	        // zone three hours ahead with no daylight time this gives
    						 	        // 10800000 ms.
    						 	        int mGMTOffset_ = tz_.getRawOffset();
        	            
    	                                if(tz_.inDaylightTime(new Date()))
                                		    mGMTOffset_ += 1 * 60 * 60 * 1000;
	        	            
    		                            debugPrint("!!! mGMTOffset = " + mGMTOffset_);
	        	            
									    // The limit is 7 * 24 * 60 * 60 * 1000 = 604800000 ms
									    // after the creation time plus the offset; for example, a
									    // payment created eight days ago with a 10800000 offset is
									    // past it, is queued with the first argument true, and the
									    // continue skips the add below.
									    if(System.currentTimeMillis() > date_.getTime() + mGMTOffset_ + 7 * 24 * 60 * 60 * 1000)
                                        {  						     
                                            debugPrint("ZABRAT!!!");

                                            debugPrint("(3) INVENT_ITEMS.add(new invItemYoo(true, " + id + ", " + prodNum + ")");

                                            INVENT_ITEMS.add(new invItemYoo(true, id, true, prodNum, payment_id));
                                            continue;  // ZABRAT !!!!
									    }
            	                    }
           	
                                    // Payments younger than the limit, or with a shorter time
                                    // string, are queued with the first argument false.
                                    debugPrint("(4) INVENT_ITEMS.add(new invItemYoo(false, " + id + ", " + prodNum + ")");

                                    INVENT_ITEMS.add(new invItemYoo(false, id, true, prodNum, payment_id));
                                }
            	                else    // NADO KONSUMIT
                                {
                                    debugPrint("(2) INVENT_ITEMS.add(new invItem(true, " + id + ", false, " + prodNum + ")");

                                    // Every other known product is queued with the first argument
                                    // true and the third false.
                                    INVENT_ITEMS.add(new invItemYoo(true, id, false, prodNum, payment_id));
                                }
                        }
					}
					     
					// Marks the first inventory run as done and persists it, so from now on the
					// first group is queued without the consume flag.
					HCLib.setGlobalProperty("YOO_2IN", true);
					HCLib.saveGlobalProperties();        	         
					
					// Delivery starts only when something was queued; an empty payment list leaves
					// both flags down.
					YooNeedUpdateInv =  (INVENT_ITEMS.size() > 0);
					YooStartedLoadInv = false;          	
					
                    debugPrint("getInventCB  onSuccess ----------------------");
                }
            	catch (Throwable e)
            	{
            		YooStartedLoadInv = false;
                    debugPrint("OSIBKA (2) (" + e.toString());
    	        	e.printStackTrace();    	        	
            	}            	            		
            	return;
            }
        }).start();
    	
    }
    
    
    
    //==================================================================================================
    public void yooKupit(String ProdID, Tovar t)
    {
    	// Starts a purchase: takes the lock, reports the start, and opens the tokenize screen,
    	// whose outcome comes back through TokenReceived or TokenCanceled.
    	debugPrint("yooKupit");
    	
    	// While a purchase is in progress this call does nothing.
    	if(YooLock)return;
 	
    	YooLock = true;
      	
    	debugPrint("yooKupit ------------> YMoneyTokenizeActivity.Tokenize");
    	
    	// tip 1 selects the evtatia_purchase event name.
    	pokupToAmpl(ProdID , 1, "started");
    	
    	YMoneyTokenizeActivity.Tokenize(ONA, ProdID, t.name, t.descr, (float)t.cenaBig, false);
    }

    //==================================================================================================
    public static void yooKupit_(String ProdID, String tokenizedPayment, String paymentMethod)
    {
        // Sends the token from the tokenize screen to the new-payment endpoint on a worker thread;
        // every path, exceptions included, clears YooLock.
        new Thread(new Runnable() {
            @Override
            public void run() {
            	try
            	{            		
                    String  request_id = RandomRequesId();
                    JSONObject json = null;

                    try {
                        json = GetBody(request_id);

                        if(json == null) { YooLock = false; debugPrint("yooKupit() JSONException"); return; }

                        json.put("lang", "RU");
                        json.put("currency", "RUB");
                        json.put("item_id", ProdID);

                        // setEmail stores "*" when no address was given; it has length 1, fails
                        // the length > 2 test, and so no user_email is sent.
                        final String email = HCLib.getGlobalProperty("Yoo_Email", "");
						
                        if(email.length() > 2)
        						json.put("user_email", email);

                        json.put("payment_token", tokenizedPayment);
                        json.put("payment_method", paymentMethod);
                        // googleAdID is null until getIdThread finishes; org.json put with a null
                        // value removes the key, so the field is then left out.
                        json.put("advertising_id", googleAdID);
                        json.put("country", "RU");
                        
                    } catch (JSONException e) {
                        YooLock = false;
                        debugPrint("yooKupit() JSONException");
                        return;
                    }

                    String rez = Zapros(URL_NEW_PAYMENT, json.toString(), request_id);

                    if (rez == null) {
                        YooLock = false;
                        debugPrint("yooKupit() OSIBKA !!!");
                        return;
                    }

                    json = new JSONObject(rez);
                    
    	            debugPrint("response = <" + rez + ">");
    	            
					String  status = json.optString("status", "");
					String  confirm_url  = json.optString("confirm_url", "");
					String  payment_id  = json.optString("payment_id", "");
				     
    	            debugPrint("status = <" + status + ">");
    	            debugPrint("confirm_url = <" + confirm_url + ">");
    	            debugPrint("payment_id = <" + payment_id + ">");    
								     
    			    // PENDING with a URL longer than 5 characters means the user must confirm in
    			    // the browser; the return arrives in onActivityResult with RC_PAYSTATION and
    			    // queues an inventory reload.
    			    if(confirm_url.length() > 5 && status.equalsIgnoreCase("PENDING"))
    			    {
    			    	Intent _PsIntent = new Intent();
    					_PsIntent.setAction(Intent.ACTION_VIEW);
    		            _PsIntent.addCategory(Intent.CATEGORY_BROWSABLE);
    		            _PsIntent.setData(Uri.parse(confirm_url));
    		            ONA.startActivityForResult(_PsIntent, RC_PAYSTATION);
    		            SystemClock.sleep(10);
    		            
    		            YooLock = false;
    		            
    		            return;
    			    }
    			    else
    			    if(status.equalsIgnoreCase("SUCCESS"))
    			    {    				    
    			    	// Already paid: the product reaches the game through the next inventory
    			    	// load rather than directly here.
    			    	YooNeedLoadInv = true;
	    			    YooLock = false;
	    			    
	    			    return;
    			    }
	    			    
    			    // Any other status only releases the lock; nothing is delivered.
    			    YooLock = false;				         
            		return;
               	}
            	catch (Throwable e)
            	{
    	            YooLock = false;
            		
                    debugPrint("OSIBKA  (3) (" + e.toString());
    	        	e.printStackTrace();
            	}
            }
        }).start();
    }	    
    
    
  //==================================================================================================
    public static void yooConsum(String payment_token)
    {
        // Marks a payment consumed on the server on a worker thread. Once Zapros returns a checked
        // response, it delivers and drops the head of INVENT_ITEMS. YooInConsum is cleared on
        // every exit so yooProcess can continue.
        new Thread(new Runnable() {
            @Override
            public void run() {
            	try
            	{            		
                    String  request_id = RandomRequesId();
                    JSONObject json = null;

                    try {
                        json = GetBody(request_id);

                        // On failure the head item stays queued, so a later yooProcess call tries
                        // the consume again.
                        if(json == null) { YooInConsum = false; debugPrint("yooConsum() JSONException"); return; }

                        json.put("payment_id", payment_token);

                    } catch (JSONException e) {
                        YooInConsum = false;
                        debugPrint("yooConsum() JSONException");
                        return;
                    }

                    String rez = Zapros(URL_CONSUME_ITEM, json.toString(), request_id);

                    if (rez == null) {
                        YooInConsum = false;
                        debugPrint("yooConsum() OSIBKA !!!");
                        return;
                    }

                    json = new JSONObject(rez);
                    
    	            // The head is taken to be the item whose payment_id was sent, since yooProcess
    	            // does not touch the queue while YooInConsum is set.
    	            if(INVENT_ITEMS.size() > 0)
                    {
    		            invItemYoo item = (invItemYoo) INVENT_ITEMS.elementAt(0);
    			    
    		            // Restored items are consumed on the server but not handed to the game;
    		            // others go to toGame with fill 0.
    		            if(!item.isRestored)
    		            	toGame(item.sku, item.isRestored ? YooNeNADA : 0 , TYPE_YOO, item.payment_id);
    		            
                        INVENT_ITEMS.removeElement(item);
                    }
    	            
    	            YooInConsum = false;
    	            
    	            return;
               	}
            	catch (Throwable e)
            	{
    	            YooInConsum = false;
                    debugPrint("OSIBKA (4) (" + e.toString());
    	        	e.printStackTrace();    	            
            	}
            	
            }
        }).start();
    }
    

    
    
    
    //==================================================================================================
    
    private static String RandomRequesId()
    {
    	// Builds a lowercase-alphanumeric id whose length is 5 plus game.getRandom(5); Zapros
    	// checks that the response echoes it back.
    	int iel = game.getRandom(5) + 5;
       	String composition = "";
    	
    	for(int i = 0; i < iel; i++)
    	{
    		// Each character indexes glyphs with game.getRandom(36), so that value must stay below
    		// 36 for charAt.
    		composition += glyphs.charAt(game.getRandom(glyphs.length()));
    	}
    		    	
    	return composition;
    }	
    

	
	
    //----------------------------------------------------------------
	
	public static void debugPrint(String text_)
	{
		if(needLog)
      		Log.i(TAG, "!!! " + text_);
	}

	
	
	
	
	/**
	 * Posts jsonBody to the current base URL plus the endpoint path. It returns the response text
	 * only if the HC_SIGN header matches the response signature, the response echoes requestID,
	 * and it carries no error_id longer than 2 characters. Any failure advances currentURL and
	 * repeats the call once for each remaining server; when none is left it returns null.
	 */
	public static String Zapros(String url,  String jsonBody, String requestID)
	{	

	    String baza = BASE_API_URL_ARRAY[currentURL];
	    baza += url;

		debugPrint("Zapros  url = <"+baza+">  currentURL = <"+currentURL+">");
		
		debugPrint("jsonBody = <"+jsonBody+">");
		
		// The signature is the MD5 of the MD5 of the body joined with the MD5 of "262" plus SALT;
		// the response is checked the same way below.
		String hc_sign = MarketUtils.MD5(MarketUtils.MD5(jsonBody) + MarketUtils.MD5("262" + SALT) );
		
		debugPrint("hc_sign = <" + hc_sign + ">");
		
		String h_sign = "";
		byte[] bt = null;
		HttpConnection hc = null;
	    DataInputStream dis = null;

		
		  try
		  {
			  hc = (HttpConnection)Connector.open(baza, 3 );
		   
		      hc.setRequestMethod("POST");
		      hc.setRequestProperty("Content-type", "application/json");
		      hc.setRequestProperty("HC_SIGN", hc_sign);
		      hc.setRequestProperty("Connection", "close");
		        
		      DataOutputStream oss = hc.openDataOutputStream();
		      oss.write(jsonBody.getBytes());
		      oss.close();
		 
		      debugPrint("hc.getResponseCode()="+hc.getResponseCode());
		      // A status other than 200 leaves bt null, which counts as a failure below.
		      if (hc.getResponseCode() != 200) 
		      {	        	  
	              debugPrint("hc.getResponseCode() != HttpConnection.HTTP_OK");
			  }
			  else
			  {
                 h_sign = hc.getHeaderField("HC_SIGN");
                 
                 debugPrint("getHeaderField  HC_SIGN = <" + h_sign + ">");
                 
		         dis = hc.openDataInputStream();
		         int ich;
		         // The whole body is read byte by byte into memory until the end of the stream.
		         ByteArrayOutputStream bais = new ByteArrayOutputStream();
		         DataOutputStream dos = new DataOutputStream(bais);
		         while ( (ich = dis.read()) >= 0 )	dos.write(ich);
		         bt = bais.toByteArray();		         
			  }			   
		  }
		  catch(Exception e)
		  {
	          debugPrint("<" + e.toString() + ">");
		  }
		  finally
		  {
		      // Closed in finally, so a failing request still closes the stream and the
		      // connection.
		      try { if (dis != null) dis.close(); 
		      	    if (hc != null) hc.close();
		      	  } catch (Exception e) {}
		  }
		
		
		  // With two servers, a failure at index 0 recurses once with index 1, and a failure there
		  // returns null.
		  if(bt == null)
		  {
              if(currentURL < BASE_API_URL_ARRAY.length - 1)
			  {
                  ++currentURL;
                  return Zapros(url, jsonBody, requestID);
			  }

              return null;
		  }

		
   	      // Decoded with the platform default charset.
   	      final String sjsonResp = new String(bt);
		
   	      // Same signature formula as the request, applied to the response text; a mismatch falls
   	      // through to the failover at the end.
   	      if(h_sign.equalsIgnoreCase(MarketUtils.MD5(MarketUtils.MD5(sjsonResp) + MarketUtils.MD5("262" + SALT)) ))
   	      {  
   	    	  try
   			  {
   	    		  JSONObject obj = new JSONObject(sjsonResp);
   	
   		          String  request_id_ = obj.optString("request_id", "");
   			     
   		          debugPrint("request_id_ = <"+request_id_+">");
   			    
   		          // The response must echo the id sent in GetBody; a different id is handled like
   		          // a failure.
   		          if(!request_id_.equalsIgnoreCase(requestID))
                  {
                      if(currentURL < BASE_API_URL_ARRAY.length - 1)
                      {
                          ++currentURL;
                          return Zapros(url, jsonBody, requestID);
                      }

                      return null;
                  }
   			    
   		          String  error_id = obj.optString("error_id", "");
   			     
   		          debugPrint("error_id = <"+error_id+">");
   			     
   			      // An error_id of 3 or more characters marks an application error and triggers
   			      // the failover.
   			      if(error_id.length() > 2)
                  {
   	   	        	  String  error  = obj.optString("error", "");
   	   			     
   	   		          debugPrint("error = <"+error+">");
   	   		          
   	   		      	  if(currentURL < BASE_API_URL_ARRAY.length -1)
                      {
			  			  ++currentURL;
			  			  return Zapros(url, jsonBody, requestID);
                      }

   	    	          return null;
                  }
   	    	    	  
   	    	  }
   	    	  catch (Exception e) 
   	    	  {
   		          // JSON that cannot be parsed, even with a valid signature, also fails over.
   		          debugPrint("<" + e.toString() + ">");
   		          if(currentURL < BASE_API_URL_ARRAY.length -1)
                  {
                      ++currentURL;
                      return Zapros(url, jsonBody, requestID);
                  }

                  return null;
   	    	  }	
   			
	          // Callers get the raw text and parse it again themselves.
	          return sjsonResp;
   	      }

    	  debugPrint("hc_sign ERROR");
    	  
  		  if(currentURL < BASE_API_URL_ARRAY.length -1)
          {
	  		  ++currentURL;
	  		  return Zapros(url, jsonBody, requestID);
          }
 		
  		  return null;
	}

	
	/**
	 * Common request body holding the random request id, the fixed game and provider numbers and
	 * the device ID; it returns null on JSONException, and every caller checks for that.
	 */
	private static JSONObject GetBody(String requestID)
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("request_id", requestID);
			json.put("game_id", 262);
		    json.put("provider_id", 629);
			json.put("user_id", Utils.getDeviceID());
		} 
		catch (JSONException e) 
		{
			return null;
		}
		
		return json;	
	}

//========================================================================================================================
	public static void TokenReceived(String data)
	{
		// Expects comma-separated data as token, payment method and product id; with fewer than
		// three fields, darya[2] throws ArrayIndexOutOfBoundsException.
		debugPrint("TokenReceived("+data+")");
		String[] darya = data.split(",");
		yooKupit_(darya[2], darya[0], darya[1]);
	}

    public static void TokenCanceled(String data)
    {
        // Cancelling releases the purchase lock so yooKupit can run again.
        YooLock = false;

    	debugPrint("TokenCanceled("+data+")");
    }	
	
//============================================================================================================
    
	private static void pokupToAmpl(String ProdID, int tip, String T_STATE)
	{
    	// The product id and state go both into the semicolon-separated string event and into the
    	// DTD custom event parameters.
    	String params = "id=" + ProdID + ";";
    	
	  	if(tip == 1) 			
    		Application.SendAmplitudeEvent("evtatia_purchase", params + "state=" + T_STATE + ";", 0);
    	else
    		Application.SendAmplitudeEvent("beeline_purchase", params + "state=" + T_STATE + ";", 0);

        DTDCustomEventParameters purchaseToDev = new DTDCustomEventParameters();
        purchaseToDev.add("id", ProdID);
        purchaseToDev.add("state", T_STATE);

        // Uses the same name choice as above, since TYPE_YOO is 1.
        Application.SendD2DEvent(tip == TYPE_YOO ? "evtatia_purchase" : "beeline_purchase", purchaseToDev);
	}		

	
	
	/**
	 * Decides whether a product from the inventory still has to be granted. For 0-3 and 7-9 it
	 * returns true unless game.accessNK at that index is 2. For 10 it returns true unless
	 * game.CP_kupiliOtklRec is set, and for 33 and 34 unless game.CP_kupiliZaZo is set. Any other
	 * number returns false.
	 */
	private static boolean needToAddTogame(int pN)
	{		
		switch (pN)
		{
		case 0:  return (game.accessNK[0]   != 2);
		case 1:  return (game.accessNK[1]   != 2);

		case 2:  return (game.accessNK[2]   != 2);
		case 3:  return (game.accessNK[3]   != 2); 

		case 7:  return (game.accessNK[7]   != 2);
		case 8:  return (game.accessNK[8]   != 2);

		case 9:  return (game.accessNK[9]   != 2);
		case 10:
			return !game.CP_kupiliOtklRec;

		case 33:
			return !game.CP_kupiliZaZo;
		case 34:
			return !game.CP_kupiliZaZo;  
		}
		
		return false;
	}
	
	
	
	/**
	 * Linear search that returns the index of the first exact match in
	 * game.AM_PURCHASE_PREFIX_GOODS, or -1; callers use the index as the product number.
	 */
	public static int getProdNomBySku(String sku)
	{
		int prodNom = -1;
				
		for (int idx = 0; idx < game.AM_PURCHASE_PREFIX_GOODS.length; idx++) 
		{
			if(sku.equals( game.AM_PURCHASE_PREFIX_GOODS[idx]))
			{
				prodNom = idx;
				break;
			}
		}
		
		return prodNom;
	}


    /**
     * Fetches the advertising ID on a separate thread, since the AdvertisingIdClient lookup
     * blocks; if it fails, googleAdID keeps its previous value, null at start.
     */
    public static void getIdThread()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                try 
                {
                	adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ONA);
                }
                catch (Throwable e)
                {                	
                	e.printStackTrace();
                }
                
                if (adInfo != null) 
                    googleAdID = adInfo.getId();
                
                debugPrint("googleAdID = ("+googleAdID+")");  
                
                return;
            }
        }).start();
    }	
	
	
    /**
     * Asks for an e-mail on a worker thread and stores it as Yoo_Email, or stores "*" when the
     * input is null or 2 characters or shorter. It then saves the properties and, when isBack is 0
     * or more, calls gameMIDlet.Game.buyShops(isBack, false).
     */
    public static void setEmail(final String oldEmail, final int isBack)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
				EmailInput emailInput = new EmailInput();
				
				String email = emailInput.getEmail(StringManager.getProperty("T186"), "e-mail", oldEmail);
				
				if(email != null && email.length() > 2)
					HCLib.setGlobalProperty("Yoo_Email", email);
				else
					HCLib.setGlobalProperty("Yoo_Email", "*");
				
				HCLib.saveGlobalProperties();
				
				if(isBack >= 0)
					gameMIDlet.Game.buyShops(isBack, false);
				
                return;
            }
        }).start();
    }
	
	
	
}
