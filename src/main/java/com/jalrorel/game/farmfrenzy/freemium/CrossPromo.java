/*
 * Keeps a list of cross-promotion banners, loads it from local storage or the network, and shows
 * one animated banner at a time while counting impressions and clicks. crossPromotionDataLoad
 * starts a thread that reads the stored list; if the record is empty or unreadable it fetches a
 * fresh JSON list instead, and after a good read it sends pending counters and then fetches. Each
 * JSON entry may trigger downloads of an XML frame layout and an image atlas, both saved locally
 * and flagged ready. show picks the current banner, builds its image on first use and counts an
 * impression; paint steps through the atlas frames; hide moves to the next banner; getTargetURL
 * counts a click. The banner list and the static display state are shared, and several methods
 * synchronize on the list.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kxml2.io.KXmlParser;

public class CrossPromo
{
	// Show / hide cross - promotion banner
	
	static final String                 DEFAULT_CROSS_PROMOTION_URL          = "http://adv.crosspromo.example/external/api/crosspromo/get?game_id=[gid]&provider_id=[prov]&device_id=[did]";
	/**
	 * Template for counter reports, filled per banner in crossPromotionAnalyticsSend; [did] is
	 * also replaced with an empty string.
	 */
	static final String                 DEFAULT_CROSS_PROMOTION_ANALYTICS_URL = "http://adv.crosspromo.example/external/api/crosspromo/stats?banner_id=[banner_id]&game_id=[gid]&impressions=[banner_impr]&clicks=[banner_clicks]&device_id=[did]";
	/**
	 * When the current banner's impression count reaches this in show, and no banner has clicks,
	 * counters are sent.
	 */
	static final int                    BANNER_IMPRESSIONS_FOR_DISPATCH      = 5;

	static public final boolean         DEBUG                                = false;
			
	/**
	 * Result codes returned by show; only ErrorNone means the banner became visible.
	 */
	static final int                    ErrorNone                            = 0;
	static final int                    ErrorImageNotLoaded                  = 1;
	static final int                    ErrorPromoNotLoaded                  = 2; 	
	static final int                    ErrorPromoNotAvailable               = 3; 
	static final int                    ErrorPromoAlreadyShowing			 = 4;
	static final int                    ErrorImageNotCreated				 = 5;
	
	/**
	 * Record name for the serialized banner list; atlas images use separate records named "cpi_"
	 * plus the promo id.
	 */
	private static final String storePath = "cropro";
	
	/**
	 * Shared banner list; its order is the rotation order, and parseCrossPromotionData replaces
	 * its contents as a whole.
	 */
	public static Vector<CrossPromotionInfo> htCrossPromotionInfo                     = new Vector<CrossPromotionInfo>();
	
	
	static float scaleX = 1.0f;
	static float scaleY = 1.0f;
	static int positionX = 0;
	static int positionY = 0;
	/**
	 * Index of the banner that show, paint, hide and getTargetURL act on; show wraps it to 0 if
	 * the list has shrunk.
	 */
	static int currentBannerNumber = 0;
	static boolean isVisible = false;
	
	/**
	 * Column and row of the frame currently drawn from the atlas grid; hide resets both to 0.
	 */
	static int currFrameX = 0;
	static int currFrameY = 0;
	/**
	 * Set when the animation wraps to its first frame and the banner's loop value is 0, which
	 * stops further frame advances.
	 */
	static boolean loopFinished = false;
	static boolean isInited = false;
	/**
	 * Time of the last frame advance; a value of 0 or less makes the next paint restart the timer.
	 */
	static long timeStart = -1;
		
	
	/**
	 * Runs the load on a new thread so the caller does not wait on storage or network; the yield
	 * gives that thread a chance to start.
	 */
	public static final void crossPromotionDataLoad()
	{
		new Thread(new Runnable() {
			public void run() {
				crossPromotionDataLoad__();
			}
		}).start();
		// end Thread
		Thread.yield();
	}
	
	public static final void crossPromotionDataLoad__()
	{
		debug_print("crossPromotionDataLoad__");
		
		// 2. Создаем пустой список баннеров и загружаем в него данные
		debug_print("loadcrossPromotion()...");
		DataInputStreamEx in = null;
		try
		{
			in =  Utils.loadData(storePath);
			htCrossPromotionInfo.clear();
			// Count header written by crossPromotionDataSave; a count of 0 or less means nothing
			// is cached, so the list is fetched from the network instead.
			XInt l = in.readXInt();
			if(l.get() <= 0) {
				Utils.closeInputStream(in);
				requestCrossPromotion();
				return;
			}
			synchronized(htCrossPromotionInfo) {
			htCrossPromotionInfo.clear();
			// Fields are read in exactly the order crossPromotionDataSave writes them; changing
			// one side requires the same change on the other.
			for(int _i = 0; _i < l.get(); _i++) {
				CrossPromotionInfo elem = new CrossPromotionInfo();
				elem.promoId = in.readInt();
				elem.weight = in.readInt();
				elem.imageFramesWidth = in.readInt();
				elem.imageFramesHeight = in.readInt();
				elem.imageFramesX = in.readInt();
				elem.imageFramesY = in.readInt();
				elem.imageFramesSpeed = in.readInt();
				elem.imageFramesLoop = in.readInt();
				elem.clicks = in.readInt();
				elem.impressions = in.readInt();
				elem.isXmlReady = in.readBoolean();
				elem.isImageReady = in.readBoolean();
				elem.atlasUrl = in.readUTF();
				elem.atlasHash = in.readUTF();
				elem.xmlUrl = in.readUTF();
				elem.xmlHash = in.readUTF();
				elem.targetUrl = in.readUTF();
				elem.savedImagePath = in.readUTF();
				htCrossPromotionInfo.add(elem);
			}
			}
			Utils.closeInputStream(in);
		}
		catch (Exception e)
		{
			// Any failure, such as a missing record or truncated data, leaves an empty list and
			// falls back to a network request.
			Utils.closeInputStream(in);
			debug_print("crossPromotionDataLoad__ - RECORD NOT FOUND!");
			htCrossPromotionInfo.clear();
			requestCrossPromotion();
			return;
		}
		 
		// Reached only after a non-empty list was read: pending counters are reported, then a
		// fresh list is requested.
		crossPromotionAnalyticsSend(true);
	}
	
	/**
	 * Writes a count and then each banner's fields in the order crossPromotionDataLoad__ reads
	 * them. The decoded img is not stored; show rebuilds it from the banner's cpi_ record.
	 * Failures are only logged.
	 */
	static void crossPromotionDataSave()
	{
		debug_print("crossPromotionDataSave");
		// 1. Сохранение
		synchronized(htCrossPromotionInfo) {
			ByteArrayOutputStream                        baos  = null;
			DataOutputStreamEx                           dos   = null;
			try
			{
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStreamEx(baos);
	
				dos.writeXInt(new XInt(htCrossPromotionInfo.size())); 
				for(int _i = 0; _i < htCrossPromotionInfo.size(); _i++) {
					CrossPromotionInfo elem = htCrossPromotionInfo.elementAt(_i);
					if (elem == null)
						continue;
					dos.writeInt(elem.promoId);
					dos.writeInt(elem.weight);
					dos.writeInt(elem.imageFramesWidth);
					dos.writeInt(elem.imageFramesHeight);
					dos.writeInt(elem.imageFramesX);
					dos.writeInt(elem.imageFramesY);
					dos.writeInt(elem.imageFramesSpeed);
					dos.writeInt(elem.imageFramesLoop);
					dos.writeInt(elem.clicks);
					dos.writeInt(elem.impressions);
					dos.writeBoolean(elem.isXmlReady);
					dos.writeBoolean(elem.isImageReady);
					dos.writeUTF(elem.atlasUrl);
					dos.writeUTF(elem.atlasHash);
					dos.writeUTF(elem.xmlUrl);
					dos.writeUTF(elem.xmlHash);
					dos.writeUTF(elem.targetUrl);
					dos.writeUTF(elem.savedImagePath);
				}
				Utils.closeOutputStream(dos); 
				Utils.saveData(storePath, baos.toByteArray()); 
			}
			catch (Exception e){
				debug_print("crossPromotionDataSave error <"+e+">");
			}
		}
	}	
	
	/**
	 * Sends one GET per banner that has non-zero counters, e.g. impressions 5 and clicks 0 give
	 * banner_impr=5 and banner_clicks=0. Counters reset only when the request does not throw, so a
	 * failed report is retried later. The list is saved so the reset persists, and a new list is
	 * fetched only when withNewDataRequest is true.
	 */
	static void crossPromotionAnalyticsSend(boolean withNewDataRequest)
	{
		debug_print("crossPromotionAnalyticsSend");
		String analytics_url = HCLib.getGlobalProperty("CROSS_PROMOTION_ANALYTICS_URL", DEFAULT_CROSS_PROMOTION_ANALYTICS_URL);
		
		for(int _i = 0 ; _i < htCrossPromotionInfo.size(); _i++) {
			CrossPromotionInfo crossPromotionInfo = htCrossPromotionInfo.elementAt(_i);
			if((crossPromotionInfo == null) || 
				((crossPromotionInfo.impressions == 0) && (crossPromotionInfo.clicks == 0)))
				// nothing to dispatch
				continue;
			String url = analytics_url.replace("[gid]", HCLib.iAppID + "").replace("[banner_id]", crossPromotionInfo.promoId + "").replace("[banner_impr]", crossPromotionInfo.impressions + "").replace("[banner_clicks]", ""+crossPromotionInfo.clicks).replace("[did]", ""); 
			debug_print("!!! URL = <" + url + ">");
			try
			{
				Utils.httpRequest(url, "GET", null);
				crossPromotionInfo.clicks = 0;
				crossPromotionInfo.impressions = 0;
			}
			catch (Exception e)
			{
			}
		}
		crossPromotionDataSave();
		if(withNewDataRequest){
			requestCrossPromotion();
		}
	}
	
	/**
	 * Fetches the banner list. On a download error or null response the list is cleared and saved
	 * empty, so the next load sees count 0 and requests again.
	 */
	static void requestCrossPromotion()
	{
		debug_print("requestCrossPromotion");
		String promo_url = HCLib.getGlobalProperty("CROSS_PROMOTION_URL", DEFAULT_CROSS_PROMOTION_URL);
		byte data[] = null;
		try
		{
			promo_url = promo_url.replace("[prov]", HCLib.iProviderID + "").replace("[gid]", HCLib.iAppID + "").replace("[did]", ""); 
			debug_print("!!! CROSS_PROMOTION_URL = <" + promo_url + ">");
			data = Utils.httpRequest(promo_url, "GET", null);			
		} catch (Exception e){
			debug_print("   requestCrossPromotion download error <"+e+">");
			htCrossPromotionInfo.clear();
			crossPromotionDataSave();
		}
		if(data != null)
			parseCrossPromotionData(data);
		else {
			htCrossPromotionInfo.clear();
			crossPromotionDataSave();
		}
	}
	
	/**
	 * Expects a JSON array of objects with id, weight, atlas, atlas_hash, xml, xml_hash and
	 * target. Banners whose id matches an existing one are reused with their counters, hashes and
	 * decoded image; banners missing from the response are dropped when the list is replaced. Any
	 * exception, such as malformed JSON or a non-object element, clears and saves an empty list.
	 */
	static void parseCrossPromotionData(byte bebe[])
	{
		debug_print("parseCrossPromotionData()...");
		if(bebe != null && bebe.length != 0)
		{
			debug_print("   parseCrossPromotionData) XML: "+Utils.utfBytes2String(bebe, false));			
			// [ {"id":1,"weight":100,"atlas":"...","atlas_hash":"...","xml":"...","xml_hash":"...","target":"..."} ] 
			try {
				JSONArray json = new JSONArray( Utils.utfBytes2String(bebe, false) );
				debug_print("!!! L = " + json.length());
				if(json.length() == 0) {
					debug_print("parseCrossPromotionData()  - bebe is null or empty");
					htCrossPromotionInfo.clear();
					crossPromotionDataSave();
					return;
				}
				Vector<CrossPromotionInfo> newCPI = new Vector<CrossPromotionInfo>();
				for(int i = 0; i < json.length(); i++) {
					JSONObject bj = (JSONObject) json.get(i);
					debug_print("!!! " + i + ")" + bj.toString());
	
					boolean existingPI = false;
					CrossPromotionInfo crossPromotion = null;
					
					// A missing id becomes -1.
					int curId = bj.optInt("id", -1);
					for(int j = 0; j < htCrossPromotionInfo.size(); j++)
					{
						crossPromotion = htCrossPromotionInfo.elementAt(j);
						if(crossPromotion.promoId == curId){
							existingPI = true;
							newCPI.add(crossPromotion);
							break;
						}
					}
	
					if(existingPI == false){
						crossPromotion = new CrossPromotionInfo();
						crossPromotion.promoId = curId;
						newCPI.add(crossPromotion);
					}
					
					crossPromotion.weight = bj.optInt("weight", -1);
					crossPromotion.atlasUrl = bj.optString("atlas");
					String atlasHash = bj.optString("atlas_hash");
					crossPromotion.xmlUrl = bj.optString("xml");
					String xmlHash = bj.optString("xml_hash");
					crossPromotion.targetUrl = bj.optString("target");
					
					byte[] xml_data_bytes = null, atlas_image_data_bytes = null;
					// The XML is downloaded again only when the stored hash differs (ignoring
					// case) from the server hash and a URL is given. A new banner has an empty
					// stored hash, so any non-empty server hash triggers a download. The hash is
					// stored only after a good parse, so a failed download is retried on the next
					// fetch while the banner stays unavailable.
					if(crossPromotion.xmlHash.equalsIgnoreCase(xmlHash) == false &&
						crossPromotion.xmlUrl.length() > 0) {
						crossPromotion.isXmlReady = false;
						try
						{
							
							debug_print("!!! xmlUrl = <" + crossPromotion.xmlUrl + ">");
							xml_data_bytes = Utils.httpRequest(crossPromotion.xmlUrl, "GET", null);							
						} catch (Exception e){
							debug_print("   requestCrossPromotion download error <"+e+">");
						}
						if(xml_data_bytes != null) {
							parseCrossPromotionXMLImageData(xml_data_bytes, crossPromotion);
							if(crossPromotion.isXmlReady)
								crossPromotion.xmlHash = xmlHash;
						}
					}					

					// Same rule as for the XML: the stored atlas hash changes only after the image
					// is saved, so a failed download is retried on the next fetch.
					if(crossPromotion.atlasHash.equalsIgnoreCase(atlasHash) == false &&
						crossPromotion.atlasUrl.length() > 0) {
						crossPromotion.isImageReady = false;
						try
						{
							
							debug_print("!!! atlasUrl = <" + crossPromotion.atlasUrl + ">");
							atlas_image_data_bytes = Utils.httpRequest(crossPromotion.atlasUrl, "GET", null);
						} catch (Exception e){
							debug_print("   requestCrossPromotion download error <"+e+">");
						}
						if(atlas_image_data_bytes != null) {
							onDownloadCrossPromotionImage(atlas_image_data_bytes, crossPromotion);
							if(crossPromotion.isImageReady)
								crossPromotion.atlasHash = atlasHash;
						}
					}					
				}
					
				// The list is swapped inside one block synchronized on the list, so synchronized
				// readers see either the old or the new list, not a partly built one.
				synchronized(htCrossPromotionInfo) {
				htCrossPromotionInfo.clear();
				htCrossPromotionInfo.addAll(newCPI);
				}
				
				crossPromotionDataSave();
			} catch (Exception e){
				htCrossPromotionInfo.clear();
				crossPromotionDataSave();
			}
			debug_print("parseCrossPromotionData()... ------------>");
		}
		else
		{
			debug_print("parseCrossPromotionData()  - data is null or empty");
			htCrossPromotionInfo.clear();
			crossPromotionDataSave();
		}
	}
	
	/**
	 * Reads an animfile element with width, height, framesX, framesY, speed and loop children. The
	 * XML counts as ready at the closing animfile tag only if the product of the first five values
	 * is positive, e.g. 64*32*4*2*10 is ready but a speed of 0 is not. A non-numeric value throws
	 * and is only logged.
	 */
	static void parseCrossPromotionXMLImageData(byte bebe[], CrossPromotionInfo crossPromotion)
	{
		debug_print("parseCrossPromotionXMLImageData()...");
		if(bebe != null && bebe.length != 0)
		{
			debug_print("   parseCrossPromotionXMLImageData) XML: "+ Utils.utfBytes2String(bebe, false) );
			try
			{
				KXmlParser kxml = new KXmlParser();
				kxml.setInput(new ByteArrayInputStream(bebe), null);
				while(true){
					int eventType = kxml.next();
					if(eventType == KXmlParser.END_DOCUMENT)
						break;
					String tagName = kxml.getName();
					if(eventType == KXmlParser.START_TAG){
						if("animfile".equals(tagName))
							continue;
						else if("width".equals(tagName)) {
							// nextText leaves the parser on this element's end tag, so the
							// following next() moves past it.
							tagName = kxml.nextText();
							crossPromotion.imageFramesWidth = Integer.parseInt(tagName);
							continue;
						} else if("height".equals(tagName)) {
							tagName = kxml.nextText();
							crossPromotion.imageFramesHeight = Integer.parseInt(tagName);
							continue;
						} else if("framesX".equals(tagName)) {
							tagName = kxml.nextText();
							crossPromotion.imageFramesX = Integer.parseInt(tagName);
							continue;
						} else if("framesY".equals(tagName)) {
							tagName = kxml.nextText();
							crossPromotion.imageFramesY = Integer.parseInt(tagName);
							continue;
						} else if("speed".equals(tagName)) {
							tagName = kxml.nextText();
							crossPromotion.imageFramesSpeed = Integer.parseInt(tagName);
							continue;
						} else if("loop".equals(tagName)) {
							tagName = kxml.nextText();
							crossPromotion.imageFramesLoop = Integer.parseInt(tagName);
							continue;
						}
					}
					else if(eventType == KXmlParser.END_TAG){
						if("animfile".equals(tagName)){
							if(crossPromotion.imageFramesWidth * crossPromotion.imageFramesHeight * crossPromotion.imageFramesX * crossPromotion.imageFramesY * crossPromotion.imageFramesSpeed > 0)
								crossPromotion.isXmlReady = true;
						}
					}
				}
				debug_print("!!! (" + crossPromotion.imageFramesWidth + ", " + crossPromotion.imageFramesHeight + ", " + crossPromotion.imageFramesX + ", " + crossPromotion.imageFramesY + ", " + crossPromotion.imageFramesSpeed + ", " + crossPromotion.imageFramesLoop + ")");
			} catch (Exception e){
				debug_print("parseCrossPromotionXMLImageData error <"+e+">");
			}
		}
		else
		{
			debug_print("parseCrossPromotionXMLImageData()  - data is null or empty");
		}
	}
	
	/**
	 * Stores the image bytes prefixed by their int length in record "cpi_" plus the promo id, the
	 * format show reads back. isImageReady is set only after the save succeeds.
	 */
	static void onDownloadCrossPromotionImage(byte bebe[], CrossPromotionInfo crossPromotion)
	{
		debug_print("onDownloadCrossPromotionImage()...");
		if(bebe != null && bebe.length != 0)
		{
			try
			{
				crossPromotion.savedImagePath = "cpi_" + crossPromotion.promoId;
				int iSGLLen = bebe.length;

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStreamEx dos = new DataOutputStreamEx(baos);
				
				dos.writeInt(iSGLLen);
				dos.write(bebe);					
				Utils.closeOutputStream(dos);
				Utils.saveData(crossPromotion.savedImagePath, baos.toByteArray());	
				
				debug_print("!!!  crossPromotion.isImageReady = true;");
				crossPromotion.isImageReady = true;
			}
	        catch (Exception e)
	        {
	        	debug_print("YCProfile::onDownloadCrossPromotionImage() - error creating image file! + <" + e + ">");
	        }
		}
		else
			debug_print("onDownloadCrossPromotionImage()  - data is null or empty");
	}

	/**
	 * True only if the list is non-empty and every banner has both its XML layout and its image
	 * ready; one unready banner makes it false.
	 */
	public static boolean isAvailable(){
		if(htCrossPromotionInfo.size() == 0)
			return false;
		for(int i = 0; i < htCrossPromotionInfo.size(); i++)
		{
			if( htCrossPromotionInfo.elementAt(i).isAvailable() == false )
			{
				debug_print("!!! isAvailable() " + i + ")");
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Checks run in order and the first failure's code is returned. The image is decoded from its
	 * cpi_ record on first use and kept in img. Each successful show counts an impression and
	 * saves the list; e.g. on the fifth show of a banner, impressions reach 5 and, if no banner
	 * has clicks, counters are sent without a new list request.
	 */
	public static int show(){
		synchronized(htCrossPromotionInfo) {
		if(htCrossPromotionInfo.size() == 0)
			return ErrorPromoNotAvailable;
		// The list may have shrunk after a parse, so an out-of-range index wraps to the first
		// banner.
		if(currentBannerNumber >= htCrossPromotionInfo.size())
			currentBannerNumber = 0;
		if(isVisible)
			return ErrorPromoAlreadyShowing;
		if(!htCrossPromotionInfo.elementAt(currentBannerNumber).isImageReady)
			return ErrorImageNotLoaded;
		if(!htCrossPromotionInfo.elementAt(currentBannerNumber).isXmlReady)
			return ErrorImageNotLoaded;
		if(htCrossPromotionInfo.elementAt(currentBannerNumber).img == null)
		{
			DataInputStreamEx               in       = null;
			byte                             sgl[]   = null;

		    try
		    {
				in = Utils.loadData("cpi_"+htCrossPromotionInfo.elementAt(currentBannerNumber).promoId);
				// Reads the length prefix that onDownloadCrossPromotionImage wrote before the
				// image bytes.
				sgl = new byte[in.readInt()];
		        in.readFully(sgl);
		    }
		    catch (Exception e)
		    {
		        if(MidletAppConfig.DEBUG)
					Utils.debug_print("AsynchImage.loadFromCache error ( + URL + )", true, e);
		    }
		    finally
		    {
		    	Utils.closeInputStream(in);
		    }
		    
		    // cached image data missing: img stays null and ErrorImageNotCreated is returned below
		    if(sgl != null)
		    	htCrossPromotionInfo.elementAt(currentBannerNumber).img = Image.createImage(sgl, 0, sgl.length);
		   
		}
		if(htCrossPromotionInfo.elementAt(currentBannerNumber).img == null){
			return ErrorImageNotCreated;
		}
		if(!isInited){
			isInited = true;
		}
		isVisible = true;		
		htCrossPromotionInfo.elementAt(currentBannerNumber).impressions++;
		crossPromotionDataSave();
		if(htCrossPromotionInfo.elementAt(currentBannerNumber).impressions >= BANNER_IMPRESSIONS_FOR_DISPATCH){
			boolean flag = true;
			for(int i = 0; i < htCrossPromotionInfo.size(); i++){
				if(htCrossPromotionInfo.elementAt(i).clicks > 0)
				{
					flag = false;
					break;
				}
			}
			if(flag == true)
				crossPromotionAnalyticsSend(false);
		}
		return ErrorNone;
		}
	}
	
	/**
	 * Resets the animation and moves to the next banner; with 3 banners, index 2 becomes 0, and a
	 * single banner stays at 0.
	 */
	public static void hide(){
		if(!isVisible)
			return;
		isVisible = false;
		
		
		currFrameX = 0;
		currFrameY = 0;
		// A value of 0 makes the next paint restart the frame timer.
		timeStart = 0;
		loopFinished = false;
				
		if(htCrossPromotionInfo.size() > 1)
			currentBannerNumber = (currentBannerNumber + 1) % htCrossPromotionInfo.size();
	}
	
	public static void setScale(float scx, float scy){
		scaleX = scx;
		scaleY = scy;
	}
	
	public static void setPosition(int x, int y){
		positionX = x;
		positionY = y;		
	}
	
	/**
	 * Scaled on-screen size of the current banner's frame, e.g. scale 1.5 and width 64 give 96.
	 * The list must be non-empty and the index valid.
	 */
	public static int[] getGlobalSize(){
		return new int[]{ 
				(int)(scaleX * htCrossPromotionInfo.elementAt(currentBannerNumber).imageFramesWidth), 
				(int)(scaleY * htCrossPromotionInfo.elementAt(currentBannerNumber).imageFramesHeight)
			};
	}
	
	/**
	 * Draws the current frame and advances it once at least 1000/speed ms have passed, using
	 * integer division; a speed of 10 gives 100 ms per frame.
	 */
	public static void paint(Graphics g)
	{
		synchronized(htCrossPromotionInfo) {
		if(!isVisible)
			return;
		if(htCrossPromotionInfo.size() <= currentBannerNumber || htCrossPromotionInfo.elementAt(currentBannerNumber) == null || htCrossPromotionInfo.elementAt(currentBannerNumber).img == null)
			return;
		if(htCrossPromotionInfo.elementAt(currentBannerNumber).isAvailable() == false)
			return;
		
		// The source cell is found from the frame's column and row, e.g. frame (2, 1) with 64x32
		// frames starts at (128, 32), and it is drawn at the scaled size.
		g.drawRegionCroPro(htCrossPromotionInfo.elementAt(currentBannerNumber).img, positionX , positionY, 
				(int)(scaleX * htCrossPromotionInfo.elementAt(currentBannerNumber).imageFramesWidth), 
				(int)(scaleY * htCrossPromotionInfo.elementAt(currentBannerNumber).imageFramesHeight), 
				currFrameX * htCrossPromotionInfo.elementAt(currentBannerNumber).imageFramesWidth, currFrameY * htCrossPromotionInfo.elementAt(currentBannerNumber).imageFramesHeight, 
				htCrossPromotionInfo.elementAt(currentBannerNumber).imageFramesWidth, 
				htCrossPromotionInfo.elementAt(currentBannerNumber).imageFramesHeight);
		
		if(timeStart <= 0){
			timeStart = System.currentTimeMillis();
		}
		
		boolean advanceFrame = false;
		if(System.currentTimeMillis() - timeStart >= 1000/htCrossPromotionInfo.elementAt(currentBannerNumber).imageFramesSpeed)	{
			advanceFrame = true;
			timeStart = System.currentTimeMillis();
		}

		if(loopFinished || !advanceFrame)
			return;	
		
		// Frames advance along a row and then to the next row. With 4 columns and 2 rows, (3, 0)
		// goes to (0, 1), and (3, 1) goes to (0, 2), which wraps to (0, 0); if loop is 0, the
		// animation then stops on that first frame.
		currFrameX++;
		if(currFrameX % htCrossPromotionInfo.elementAt(currentBannerNumber).imageFramesX == 0){
			currFrameX = 0;
			currFrameY++;
		}
		currFrameY %= htCrossPromotionInfo.elementAt(currentBannerNumber).imageFramesY;
		if(currFrameX == 0 && currFrameY == 0){
			if(htCrossPromotionInfo.elementAt(currentBannerNumber).imageFramesLoop == 0)
				loopFinished = true;
		}			
		}
	}
	
	/**
	 * Counts a click on the visible, ready banner, sends counters at once without fetching a new
	 * list, and returns the banner's target URL; in any other state it returns null and counts
	 * nothing.
	 */
	public static String getTargetURL(){
		synchronized(htCrossPromotionInfo) {
		if(!isVisible)
			return null;
		if(htCrossPromotionInfo.size() <= currentBannerNumber || htCrossPromotionInfo.elementAt(currentBannerNumber) == null || htCrossPromotionInfo.elementAt(currentBannerNumber).img == null)
			return null;
		if(htCrossPromotionInfo.elementAt(currentBannerNumber).isAvailable() == false)
			return null;
		htCrossPromotionInfo.elementAt(currentBannerNumber).clicks++;
		crossPromotionAnalyticsSend(false);
		return htCrossPromotionInfo.elementAt(currentBannerNumber).targetUrl;
		}
	}
	    
    /**
     * Prints only when DEBUG is true.
     */
    public static final void debug_print(String str)
    {
		if(CrossPromo.DEBUG) {
			System.out.println(str);
		}
    }
}
