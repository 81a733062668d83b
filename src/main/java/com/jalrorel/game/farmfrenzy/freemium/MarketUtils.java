package com.jalrorel.game.farmfrenzy.freemium;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

 /**
  * Two static helpers. httpRequest fetches a URL body into a byte array, and MD5 digests a string
  * into lowercase hex. Failures are logged and become a null body or an empty string.
  */
 class MarketUtils {
    
    static final byte[] httpRequest(String url) {
        HttpURLConnection conn = null;
        byte[] res = null;
        
        try {
            conn = (HttpURLConnection)(new URL(url)).openConnection();
            // Caching is disabled, so the response is not served from a local cache.
            conn.setUseCaches(false);
            
            int responseCode = conn.getResponseCode();
            
            Market.debug_print("!!! G_P U.hR RC="+responseCode);
            
            // Only HTTP 200 yields data; any other code, or an exception before the body is read,
            // leaves the result null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                DataInputStream dis = new DataInputStream(conn.getInputStream());
                
                int contentLength = conn.getContentLength();
                
                Market.debug_print("!!! ...G_P U.hR c-len="+contentLength);
                
                // Without a Content-Length header the length is -1, so the body is copied byte by
                // byte until end of stream. Otherwise exactly that many bytes are read, and a
                // length of 0 gives an empty array.
                if (contentLength < 0) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    int ch;
                    while ((ch = dis.read()) >= 0) dos.write(ch);
                    res = baos.toByteArray();
                } else if (contentLength >= 0) {
                    res = new byte[contentLength];
                    dis.readFully(res);
                }
            } else {
                Market.debug_print("!!! ...G_P U.hR RC err!");
            }
        } catch (Exception e) {
            Market.debug_print("!!! ...G_P U.hR exc="+e);
            e.printStackTrace();
        } finally {
            // The connection is released on every path, including failures.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable zzz) {
                    zzz.printStackTrace();
                }
            }
        }
        
        return res;
    }
    
    static final String MD5(String s) {
    	try {
    		MessageDigest messageDigest = MessageDigest.getInstance(new String(new byte[] { 'M', 'D', '5' }));
    		// getBytes() uses the platform default charset, so the digest of non-ASCII input
    		// depends on that charset.
    		messageDigest.update(s.getBytes());
    		byte[] bytes = messageDigest.digest();
    		StringBuffer hexString = new StringBuffer();
    		for (int i = 0; i < bytes.length; i++) {
    			String hlp = Integer.toHexString(0xFF & bytes[i]);
    			// Each byte becomes two hex digits: -1 becomes 255 and then "ff", and 10 becomes
    			// "a", padded to "0a".
    			while (hlp.length() < 2)
    				hlp = "0" + hlp;
    			hexString.append(hlp);
    		}
    		return hexString.toString();
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    	}
    	return "";
    }
}
