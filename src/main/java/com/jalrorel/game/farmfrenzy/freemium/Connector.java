/*
 * Opens connections by name. The name is parsed as a URL and the connection is opened with caching
 * disabled. HTTP connections are wrapped in AndroidHttpConnection and other URL connections in
 * AndroidStreamConnection, and the READ/WRITE mode is mapped onto the URLConnection's input and
 * output flags. The convenience methods open in READ_WRITE mode and hand back just a stream, or
 * null when the connection cannot supply one.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Connector {
	
    /**
     * READ_WRITE equals READ and WRITE combined, but open accepts only these three exact values.
     */
    public static final int READ = 1;
    public static final int WRITE = 2;
    public static final int READ_WRITE = 3;
    private static String SMS_CONNECTION_PREFIX = "sms://";
    
    /**
     * Streams come straight from the wrapped URLConnection, so the first stream request is what
     * makes it connect.
     */
    private static class AndroidStreamConnection implements StreamConnection 
	{
		protected URLConnection urlConnection;

		protected AndroidStreamConnection(URLConnection urlConnection){
			this.urlConnection = urlConnection;
		};

		public DataInputStream openDataInputStream() throws IOException {
			return new DataInputStream(openInputStream());
		}

		public InputStream openInputStream() throws IOException {
			return urlConnection.getInputStream();
		}

		public DataOutputStream openDataOutputStream() throws IOException{
			return new DataOutputStream(openOutputStream());
		}

		public OutputStream openOutputStream() throws IOException {
			return urlConnection.getOutputStream();
		}

		public void close() throws IOException {
		}
	}

	private static class AndroidContentConnection extends AndroidStreamConnection implements ContentConnection {

		protected AndroidContentConnection(URLConnection urlConnection) {
			super(urlConnection);
		}

		public String getEncoding() {
			return urlConnection.getContentEncoding();
		}

		/**
		 * URLConnection reports -1 when the length is unknown; the value is widened to long.
		 */
		public long getLength() {
			return urlConnection.getContentLength();
		}

		public String getType() {
			return urlConnection.getContentType();
		}
	}

	private static class AndroidHttpConnection extends AndroidContentConnection implements HttpConnection {
		/**
		 * Refers to the same object as urlConnection, kept typed so the HTTP-only calls need no
		 * cast.
		 */
		protected HttpURLConnection httpURLConnection;

		protected AndroidHttpConnection(HttpURLConnection urlConnection) {
			super(urlConnection);
			httpURLConnection = urlConnection;
		}

		public long getDate() throws IOException {
			return httpURLConnection.getDate();
		}

		public long getExpiration() throws IOException {
			return httpURLConnection.getExpiration();
		}

		public String getFile() {
			return httpURLConnection.getURL().getFile();
		}

		public String getHeaderField(int n) throws IOException {
			return httpURLConnection.getHeaderField(n);
		}

		public String getHeaderField(String name) throws IOException {
			return httpURLConnection.getHeaderField(name);
		}

		public long getHeaderFieldDate(String name, long def)
		throws IOException {
			return httpURLConnection.getHeaderFieldDate(name, def);
		}

		public int getHeaderFieldInt(String name, int def) throws IOException {
			return httpURLConnection.getHeaderFieldInt(name, def);
		}

		public String getHeaderFieldKey(int n) throws IOException {
			return httpURLConnection.getHeaderFieldKey(n);
		}

		public String getHost() {
			return httpURLConnection.getURL().getHost();
		}

		public long getLastModified() throws IOException {
			return httpURLConnection.getLastModified();
		}

		/**
		 * URL.getPort gives -1 when the URL names no explicit port.
		 */
		public int getPort() {
			return httpURLConnection.getURL().getPort();
		}

		public String getProtocol() {
			return httpURLConnection.getURL().getProtocol();
		}

		public String getQuery() {
			return httpURLConnection.getURL().getQuery();
		}

		public String getRef() {
			return httpURLConnection.getURL().getRef();
		}

		public String getRequestMethod() {
			return httpURLConnection.getRequestMethod();
		}

		public String getRequestProperty(String field) {
			return httpURLConnection.getRequestProperty(field);
		}

		public int getResponseCode() throws IOException {
			return httpURLConnection.getResponseCode();
		}

		public String getResponseMessage() throws IOException {
			return httpURLConnection.getResponseMessage();
		}

		public String getURL() {
			return httpURLConnection.getURL().toString();
		}

		/**
		 * HttpURLConnection refuses to change the method once connected, so this must come before
		 * any stream or response call.
		 */
		public void setRequestMethod(String method) throws IOException {
			httpURLConnection.setRequestMethod(method);
		}

		public void setRequestProperty(String field, String newValue)
		throws IOException {
			httpURLConnection.setRequestProperty(field, newValue);
		}

		/**
		 * Disconnects the underlying HttpURLConnection.
		 */
		public void close() throws IOException {
			httpURLConnection.disconnect();
		}
	}
	
	
	/**
	 * Maps READ to input only, WRITE to output only and READ_WRITE to both. It must run before the
	 * connection connects.
	 */
	private static void connectionSetMode(URLConnection urlConnection, int nMode){
		urlConnection.setDoInput(nMode == Connector.READ || nMode == Connector.READ_WRITE);
		urlConnection.setDoOutput(nMode == Connector.WRITE || nMode == Connector.READ_WRITE);
	}
	
	
	public static Connection open(String name) throws IOException {
		// The default mode is READ_WRITE
		return (Connector.open(name, READ_WRITE));
	}

	public static Connection open(String name, int nMode) throws IOException {
		// A null name or a mode other than READ, WRITE or READ_WRITE gives
		// IllegalArgumentException.
		if (name == null || (nMode != READ && nMode != READ_WRITE && nMode != WRITE)) {
			throw new IllegalArgumentException();
		}

		if (name.startsWith(Connector.SMS_CONNECTION_PREFIX)) {
			//sms://[recipient]
			return null;
		} 
		
		URL url;
		try {
			url = new URL(name);
		} catch (MalformedURLException e) {
			// The MalformedURLException is replaced, and its message is not carried over.
			throw new com.jalrorel.game.farmfrenzy.freemium.ConnectionNotFoundException();
		}
		// openConnection does not connect yet, so caching and mode can still be set below.
		URLConnection urlConnection = url.openConnection();

		urlConnection.setUseCaches(false);

		if (urlConnection instanceof HttpURLConnection) {
			// the mode is only set explicitly below SDK 14
			if(AppCtrl.sdkVersion<14){
				connectionSetMode(urlConnection, nMode);
			}
			return new AndroidHttpConnection((HttpURLConnection) urlConnection);
		
		} else if (urlConnection instanceof URLConnection) {
			// Non-HTTP URLs, such as file: URLs, get the mode applied on every SDK level.
			connectionSetMode(urlConnection, nMode);
			return new AndroidStreamConnection(urlConnection);
		} else {
			return null;
		} 
	}

	public static Connection open(String name, int mode, boolean timeouts) throws IOException {
		return Connector.open(name, mode);
	}

	/**
	 * Opens in READ_WRITE mode, so below SDK 14 an HTTP connection is also marked for output.
	 * Returns null when open gives null or a connection that is not an InputConnection; the
	 * connection object itself is not returned.
	 */
	public static DataInputStream openDataInputStream(String name) throws IOException {
		Connection conn = Connector.open(name);
		return (conn != null && conn instanceof InputConnection) ? ((InputConnection)conn).openDataInputStream() : null;
	}

	/**
	 * Same flow as openDataInputStream, but needs an OutputConnection and returns its data output
	 * stream.
	 */
	public static DataOutputStream openDataOutputStream(String name) throws IOException {
		Connection conn = Connector.open(name);
		return (conn != null && conn instanceof OutputConnection) ? ((OutputConnection)conn).openDataOutputStream() : null;
	}

	public static InputStream openInputStream(String name) throws IOException {
		Connection conn = Connector.open(name);
		return (conn != null && conn instanceof InputConnection) ? ((InputConnection)conn).openInputStream() : null;
	}

	public static OutputStream openOutputStream(String name) throws IOException {
		Connection conn = Connector.open(name);
		return (conn != null && conn instanceof OutputConnection) ? ((OutputConnection)conn).openOutputStream() : null;
	}
}
