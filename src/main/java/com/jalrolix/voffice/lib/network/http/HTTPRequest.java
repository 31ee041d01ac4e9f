package com.jalrolix.voffice.lib.network.http;

import java.io.UnsupportedEncodingException;

/**
 * Sends either the URL text or the body. Whichever of setUrl or setBody ran last decides which.
 */
public class HTTPRequest extends HTTPMessage implements DataSupplier {

	/** False once the screen that sent it has gone (its reply is no longer wanted). */
	private boolean running = true;

	public void setRunning(boolean running) {
		this.running = running;
	}

	/** The Constant METHOD_GET. */
	public final static String METHOD_GET= "GET";

	/** The Constant METHOD_POST. */
	public final static String METHOD_POST= "POST";

	/** The default type. */
	public static String defaultType= TYPE_TEXT;

	/** The text, binary and body types. */
	public String textType= TYPE_TEXT, binaryType= TYPE_BINARY, bodyType= TYPE_BINARY;

	/** The query string. */
	private String queryString;

	/** The method, send type and active type. */
	private String method= METHOD_GET, sendType= textType, activeType= textType;

	/** The timeout. */
	private int timeout= 0;

	@Override
	public void clearBody() {
		this.body= null;
	}

	@Override
	public void fillDataCommon(DataCommon dc) throws UnsupportedEncodingException {
		try {
			// Active type equal to the static defaultType means the URL is sent as UTF-8 bytes;
			// otherwise the body is sent. Changing defaultType changes this for every request.
			dc.data= (defaultType.equals(activeType)) ? url.getBytes("UTF8") : body;
			dc.ready= true;
			// A null body gives length 0 rather than failing.
			dc.length= (dc.data == null) ? 0 : dc.data.length;
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
			throw uee;
		}
	}

	/**
	 * Sets the url.
	 * 
	 * @param url
	 *            the url to set
	 */
	@Override
	public void setUrl(String url) {
		super.setUrl(url);
		// Must follow super.setUrl: it makes the URL the data to send.
		setActiveType(defaultType);
	}

	/**
	 * Sets the body.
	 * 
	 * @param body
	 *            the body to set
	 */
	@Override
	public void setBody(byte[] body) {
		super.setBody(body);
		// Makes the body the data to send. Calling setUrl afterwards switches back to the URL.
		setActiveType(bodyType);
	}

	@Override
	public int getDataLength() {
		// Always 0; the real size is put in DataCommon.length by fillDataCommon.
		return 0;
	}

	@Override
	public void release() {
	}

	/**
	 * Sets the timeout.
	 * 
	 * @param timeout
	 *            the timeout to set
	 */
	public void setTimeout(int timeout) {
		this.timeout= timeout;
	}

	/**
	 * Sets the method.
	 * 
	 * @param method
	 *            the method to set
	 */
	public void setMethod(String method) {
		this.method= method;
	}

	/**
	 * Sets the query string.
	 * 
	 * @param queryString
	 *            the queryString to set
	 */
	public void setQueryString(String queryString) {
		this.queryString= queryString;
	}

	/**
	 * Sets the send type.
	 * 
	 * @param sendType
	 *            the sendType to set
	 */
	public void setSendType(String sendType) {
		this.sendType= sendType;
	}

	/**
	 * Sets the active type.
	 * 
	 * @param activeType
	 *            the activeType to set
	 */
	public void setActiveType(String activeType) {
		this.activeType= activeType;
	}

	/**
	 * @return the method
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * @return the queryString
	 */
	public String getQueryString() {
		return queryString;
	}

	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * @return the sendType
	 */
	public String getSendType() {
		return sendType;
	}

	/**
	 * @return the activeType
	 */
	public String getActiveType() {
		return activeType;
	}

}
