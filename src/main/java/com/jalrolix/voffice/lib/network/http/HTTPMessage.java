package com.jalrolix.voffice.lib.network.http;

/**
 * Shared by requests and responses. Most fields are package-private, so subclasses read and clear
 * them directly without going through overridden setters.
 */
public class HTTPMessage {
	/** The Constant TYPE_TEXT. */
	public final static String TYPE_TEXT= "text";

	/** The Constant TYPE_BINARY. */
	public final static String TYPE_BINARY= "binary";

	/** The result code, retry count and code. */
	int resultCode, retryCount= -1, code= -1;

	/** The type. */
	String type= TYPE_TEXT;

	/** The cacheable. */
	boolean cacheable= true;

	/** The listener. */
	private HTTPListenner listener;

	/** The body. */
	byte[] body;

	/** The url and content type. */
	String url, contentType;

	/** The mode. */
	int mode= 0;

	/** The error message. */
	private String errorMessage= "";

	/** The tag. */
	private Object tag= null;

	/** The compressed. */
	private boolean compressed= false;

	/** The encoding. */
	private String encoding= "";

	/** The Constant CONTENT_TYPE_JSON. */
	public final static String CONTENT_TYPE_JSON= "application/json";

	/** The Constant CONTENT_TYPE_MULTIPART. */
	public final static String CONTENT_TYPE_MULTIPART= "multipart/form-data; boundary=" + NetworkUtil.getBoundary();

	/** The secure. */
	private boolean secure= false;

	/**
	 * Sets the code.
	 * 
	 * @param code
	 *            the code to set
	 */
	public void setCode(int code) {
		this.code= code;
	}

	/**
	 * Sets the mode.
	 * 
	 * @param mode
	 *            the mode to set
	 * @param url
	 *            the url to set
	 */
	public void setMode(final int mode, final String url) {
		// The mode and the error code share one field; setErrorInfo overwrites the mode.
		this.mode= mode;
		// Goes through setUrl so overrides run; in HTTPRequest this also switches the active type
		// back to defaultType.
		setUrl(url);
	}

	/**
	 * Sets the error info.
	 * 
	 * @param errorCode
	 *            the error code
	 * @param errorMsg
	 *            the error msg
	 * @param url
	 *            the url
	 */
	public void setErrorInfo(final int errorCode, final String errorMsg, final String url) {
		// Error code is stored in mode, so getMode returns it afterwards.
		this.mode= errorCode;
		this.errorMessage= errorMsg;
		setUrl(url);
	}

	/**
	 * Sets the listener.
	 * 
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(HTTPListenner listener) {
		this.listener= listener;
	}

	/**
	 * Sets the tag.
	 * 
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(Object tag) {
		this.tag= tag;
	}

	/**
	 * Sets the url.
	 * 
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url= url;
	}

	/**
	 * Sets the cacheable.
	 * 
	 * @param cacheable
	 *            the cacheable to set
	 */
	public void setCacheable(boolean cacheable) {
		this.cacheable= cacheable;
	}

	/**
	 * Sets the compression.
	 * 
	 * @param compresst
	 *            the compresst
	 * @param encoding
	 *            the encoding
	 */
	public void setCompression(boolean compresst, String encoding) {
		this.compressed= compresst;
		// Stored as given, whatever the compression flag.
		this.encoding= encoding;
	}

	/**
	 * Sets the body.
	 * 
	 * @param body
	 *            the body to set
	 */
	public void setBody(byte[] body) {
		// Keeps the caller's array itself; later changes to it show through.
		this.body= body;
	}

	/**
	 * Sets the result code.
	 * 
	 * @param resultCode
	 *            the resultCode to set
	 */
	public void setResultCode(int resultCode) {
		this.resultCode= resultCode;
	}

	/**
	 * Sets the content type.
	 * 
	 * @param contentType
	 *            the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType= contentType;
	}

	/**
	 * Sets the secure.
	 * 
	 * @param secure
	 *            the secure to set
	 */
	public void setSecure(boolean secure) {
		this.secure= secure;
	}

	/**
	 * Sets the retry count.
	 * 
	 * @param retryCount
	 *            the retryCount to set
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount= retryCount;
	}

	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type= type;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Sets the url for downloading.
	 * 
	 * @param url
	 *            the new url for downloading
	 */
	public void setDownloadUrl(final String url) {
		// Mode 1 marks a download; the URL is set through setMode as well.
		setMode(1, url);
	}

	/**
	 * @return the resultCode
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 * @return the body
	 */
	public byte[] getBody() {
		// Returns the stored array itself, not a copy.
		return body;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @return the retryCount
	 */
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the cacheable
	 */
	public boolean isCacheable() {
		// HTTPResponse overrides this to follow its request.
		return cacheable;
	}

	/**
	 * @return the listener
	 */
	public HTTPListenner getListener() {
		return listener;
	}

	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @return the tag
	 */
	public Object getTag() {
		return tag;
	}

	/**
	 * @return the compressed
	 */
	public boolean isCompressed() {
		return compressed;
	}

	/**
	 * @return the encoding
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * @return the secure
	 */
	public boolean isSecure() {
		return secure;
	}

}
