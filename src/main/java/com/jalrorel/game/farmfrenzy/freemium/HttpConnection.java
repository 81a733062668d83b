/*
 * Declares the calls an HTTP connection adds to ContentConnection: the request method and headers
 * to set, the URL's parts, and the response's status, message and header fields.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.IOException;

/**
 * MIDP HTTP connection, as Connector.open returns it for http and https URLs.
 */
public interface HttpConnection extends ContentConnection {
	/**
	 * The values setRequestMethod takes.
	 */
	String HEAD = "HEAD";
	String GET = "GET";
	String POST = "POST";

	/**
	 * Standard HTTP status codes, to compare with what getResponseCode returns.
	 */
	int HTTP_OK = 200;
	int HTTP_CREATED = 201;
	int HTTP_ACCEPTED = 202;
	int HTTP_NO_CONTENT = 204;
	int HTTP_MOVED_PERM = 301;
	int HTTP_MOVED_TEMP = 302;
	int HTTP_NOT_MODIFIED = 304;
	int HTTP_BAD_REQUEST = 400;
	int HTTP_UNAUTHORIZED = 401;
	int HTTP_FORBIDDEN = 403;
	int HTTP_NOT_FOUND = 404;
	int HTTP_INTERNAL_ERROR = 500;
	int HTTP_UNAVAILABLE = 503;

	long getDate() throws IOException;
	long getExpiration() throws IOException;
	String getFile();
	/**
	 * Headers can be walked by index, pairing getHeaderFieldKey(n) with getHeaderField(n), or read
	 * by name.
	 */
	String getHeaderField(int n) throws IOException;
	String getHeaderField(String name) throws IOException;
	long getHeaderFieldDate(String name, long def) throws IOException;
	int getHeaderFieldInt(String name, int def) throws IOException;
	String getHeaderFieldKey(int n) throws IOException;
	String getHost();
	long getLastModified() throws IOException;
	int getPort();
	String getProtocol();
	String getQuery();
	String getRef();
	String getRequestMethod();
	String getRequestProperty(String field);
	int getResponseCode() throws IOException;
	String getResponseMessage() throws IOException;
	String getURL();
	/**
	 * Both setters can throw IOException, so a caller setting up a request must handle failure.
	 */
	void setRequestMethod(String method) throws IOException;
	void setRequestProperty(String field, String newValue) throws IOException;
}
