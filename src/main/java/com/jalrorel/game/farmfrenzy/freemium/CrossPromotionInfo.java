/*
 * Holds one banner's server data, download hashes, atlas frame layout, readiness flags, pending
 * counters and decoded image, all used by CrossPromo.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class CrossPromotionInfo{
	
	int promoId 			= 0;
	String atlasUrl 		= "";
	String atlasHash 		= "";
	String xmlUrl 			= "";
	String xmlHash 			= "";
	String targetUrl 		= "";
	String savedImagePath 	= "";
	
	int weight 				= 0;
	int imageFramesWidth 	= 0;
	int imageFramesHeight 	= 0;
	int imageFramesX 		= 0;
	int imageFramesY 		= 0;
	int imageFramesSpeed 	= 0;
	int imageFramesLoop 	= 0;
	
	boolean isXmlReady 		= false;
	boolean isImageReady 	= false;
	
	int     clicks          = 0;
	int     impressions     = 0;
	
	Image img = null;
	
	/**
	 * A banner is usable only when both its frame layout and its atlas image are stored.
	 */
	boolean isAvailable(){
		return isXmlReady && isImageReady;
	}
}
