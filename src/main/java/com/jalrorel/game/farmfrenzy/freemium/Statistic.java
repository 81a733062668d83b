/*
 * Keeps share counters per channel plus an id in a single saved record, and formats them as a
 * URL-encoded query fragment. init loads the record, or creates it with a time-based id when the
 * store is empty. incSocialStatistic counts in memory; deinit writes the record back, and
 * succesfulSubmit does so after zeroing the counters. getStatisticData builds the parameter string
 * through urlEncode, which relies on its own UTF-8 encoder.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Statistic {
	
	/**
	 * Indices into ST_DATA; ST_LAST_ID is the number of counters, not a channel.
	 */
	public static final int ST_SMS      = 0;
	public static final int ST_VKONTAKTE= 1;
	public static final int ST_FACEBOOK = 2;
	public static final int ST_TWITTER  = 3;
	public static final int ST_MAIL     = 4;
	public static final int ST_BUZZ     = 5;
	public static final int ST_LAST_ID  = 6;
	
	private static final String ST_RMS_NAME = "st_data";
	private static final int ST_RMS_ID = 1;
	private static boolean 	stInit = false;
	
	/**
	 * -1 until init loads or creates it.
	 */
	private static long 	stUniqId 	= -1;	
	private static long[] 	ST_DATA 	= new long[ST_LAST_ID];

	public static final void init(){
		
		stInit = true;
		
		try {
			RecordStore rs = RecordStore.openRecordStore(ST_RMS_NAME, true);
			// An empty store means first run: the id becomes the current time in ms, and the
			// zeroed counters are saved as the first record.
			if(rs.getNumRecords() == 0){
				rs.closeRecordStore();
				stUniqId = System.currentTimeMillis();
				writeData();
				return;
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			// A failure clears the flag, and readData below does not set it again, so counting and
			// getStatisticData stay off.
			stInit = false;
			e.printStackTrace();
		}
		readData();
	}
	
	public static final void deinit() {
		writeData();
		stInit = false;
	}
	
	public static final void succesfulSubmit() {
		for (int i = 0; i < ST_DATA.length; i++) {
			ST_DATA[i] = 0;
		}
		writeData();
	}
	
	public static final long getUniqId() {
		return stUniqId;
	}	
	
	public static final String getStatisticData(int gameId) {
		if(!stInit) return null;
		// Worked: with counter 1 at 2 and the rest at 0, sd becomes "1|2;", is trimmed to "1|2",
		// and is encoded as 1%7C2 after st_val=. When every counter is 0 the method returns null.
		String out = "&game_id=" + gameId + "&uid=" + stUniqId + "&st_v=1&st_val="; 
		String sd = "";
		for (int i = 0; i < ST_DATA.length; i++) {
			if(ST_DATA[i] > 0){
				sd += (i + "|" + ST_DATA[i] + ";");
			}
		}
		if(sd.length()> 0) sd = sd.substring(0, sd.length()-1);
		if(sd.length()> 0) return (out + urlEncode(sd));
		return null;
	}
	
	public static final void incSocialStatistic(int type){
		if(!isInit()) return;
		// Counts that are out of range or made before init are dropped; counts stay in memory
		// until the next write.
		if (type >= 0 && type < ST_LAST_ID) ST_DATA[type]++;
	}
	
	public static final boolean isInit(){
		return stInit;
	}
	
	private static final void readData(){
		try {
			RecordStore rs = RecordStore.openRecordStore(ST_RMS_NAME, true);
			if(rs.getNumRecords() == 0) return;
			
			// Record layout: the id, then one long per counter, 8 bytes each and 56 bytes in all.
			byte[] ba = rs.getRecord(ST_RMS_ID);
    		ByteArrayInputStream stbis = new ByteArrayInputStream(ba);
    		DataInputStream stdis = new DataInputStream(stbis);			
    		stUniqId = stdis.readLong();
			for (int i = 0; i < ST_DATA.length; i++) ST_DATA[i] = stdis.readLong();
    		stdis.close();
    		rs.closeRecordStore();
    	} catch (Exception e) {
    		stInit = false;
    		e.printStackTrace();
    	}	
	}
	
	private static final void writeData(){
		try {
			RecordStore rs = RecordStore.openRecordStore(ST_RMS_NAME, true);
			
			final ByteArrayOutputStream stbos = new ByteArrayOutputStream();
    		final DataOutputStream stdos = new DataOutputStream(stbos);
    		stdos.writeLong(stUniqId);
    		for (int i = 0; i < ST_DATA.length; i++) stdos.writeLong(ST_DATA[i]);
    		stdos.close();
    		
    		final byte [] ba = stbos.toByteArray();
    		
    		// Replaces the single record once it exists, and adds it otherwise.
    		if (rs.getNumRecords() != 0){
    			rs.setRecord(ST_RMS_ID, ba, 0, ba.length);	
    		}else{
    			rs.addRecord(ba, 0, ba.length);
    		}
    		
    		rs.closeRecordStore();
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static char[] hexChar = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	private static String urlEncode(String s){        
		StringBuffer sbuf = new StringBuffer();
		byte[]  bytes = getUTFBytes(s);
		// Letters, digits and . - * _ ! are kept, a space becomes +, and every other byte is
		// written as %XX.
		for (int i = 0; i < bytes.length; ){
			int ch = bytes[i++];
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') ||	(ch >= '0' && ch <= '9') || 
			     ch == '.' || ch == '-' || ch == '*' || ch == '_' || ch == '!') sbuf.append((char)ch);
			else if (ch == ' ') sbuf.append('+');
			else{
				if (ch < 128) appendHex(ch, sbuf);
				else if (ch < 0xe0) {
					appendHex(ch, sbuf);
					appendHex(bytes[i++], sbuf);
				}
				else if (ch < 0xf0){
					appendHex(ch, sbuf);
					appendHex(bytes[i++], sbuf);
					appendHex(bytes[i++], sbuf);
				}			
			}
		}		
		return sbuf.toString();
	}
	 
	private static void appendHex(int ch, StringBuffer sbuf){
		sbuf.append('%');
		// Upper nibble, then lower nibble; e.g. '|' (0x7C) gives %7C, and a negative byte keeps
		// its low 8 bits through the masks.
		sbuf.append(hexChar[(ch & 0xf0) >> 4]);
		sbuf.append(hexChar[ch & 0x0f]);
	}
	 
	private static byte[] getUTFBytes(String s){
		int ch, st, i;
		int len = s.length();
		// Works in two passes: utf8Length sizes the array, then each char becomes one, two or
		// three bytes. Char 0 takes two bytes and each surrogate half takes three, e.g. U+00E9
		// gives 0xC3 0xA9.
		byte[] utf = new byte[utf8Length(s, 0, len)];
		for (st = 0, i = 0; i < len; i++, st++){
			ch = s.charAt(i);
			if (ch >= 0x01 && ch <= 0x7F) utf[st] = (byte)ch;
			else if ((ch == 0x00) || ((ch >= 0x80) && (ch <= 0x7FF))) {
				utf[st++] = (byte)(((ch >> 6) & 0x1F) | 0xC0);
				utf[st] = (byte)((ch & 0x3F) | 0x80);
			}
			else {
				utf[st++] = (byte)(((ch >> 12) & 0x0F) | 0xE0);
				utf[st++] = (byte)(((ch >> 6) & 0x3F) | 0x80);
				utf[st] = (byte)((ch & 0x3F) | 0x80);
			}
		}
		return utf;
	}
	 
	private static int utf8Length(String s, int id, int len){
		int st = 0;
		for (; id < len; id++){
			char c = s.charAt(id);
			if (c >= 0x01 && c <= 0x7F) st++;
			else if (c > 0x7FF) st += 3;
			else st += 2;
		}
		return st;
	}	
}
