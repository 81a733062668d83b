/*
 * Holds the constants the SDK shares: the log tag, the intent-extra keys that the agent writes and
 * the offers activity reads back, a URL pattern, preference names and server URL templates.
 */
package com.galtafen.sdk;

import java.util.regex.Pattern;

final class GaltaFenConst {
	
	static final String LOG_TAG = "GaltaFen";
	
	static final String EXTRA_APP_ID = "app_id";
	static final String EXTRA_CLIENT_ID = "client_id"; 
	static final String EXTRA_ITEM_ID = "item";
	static final String EXTRA_UUID = "uuid";
	static final String EXTRA_CUSTOM_PARAMS = "custom";
	static final String EXTRA_VERBOSE = "verbose";
	
	static final Pattern INTERNAL_URL_PATTERN = Pattern.compile("http[\\:/\\w]{4,15}\\.adnetwork\\.example/\\S+");

	static final String PREFS_FILE = "device_id.xml";
	static final String PREFS_DEVICE_ID  = "device_id";
	/**
	 * The four %s slots are filled in order with the app id, the encoded client id, the token and
	 * the uuid.
	 */
	static final String GET_POINTS_URL = "https://manage.adnetwork.example/MobileAPI/get-points?app_id=%s&client_id=%s&token=%s&uuid=%s";
	static final String OFFERS_URL_PREFIX = "https://offers.adnetwork.example/show?";
	
}
