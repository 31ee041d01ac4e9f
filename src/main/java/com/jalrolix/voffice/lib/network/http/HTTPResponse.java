package com.jalrolix.voffice.lib.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HTTPResponse extends HTTPMessage {
	/** The Constant SMALL_BUFFER_SIZE. */
	final static int SMALL_BUFFER_SIZE= 32;

	/** The Constant BUFFER_SIZE. */
	final static int BUFFER_SIZE= 512;

	/** The request. */
	HTTPRequest request;

	/** The count. */
	int count= 0;

	/**
	 * Instantiates a new hTTP response.
	 */
	public HTTPResponse() {
	}

	/**
	 * Instantiates a new hTTP response.
	 * 
	 * @param request
	 *            the request
	 */
	public HTTPResponse(HTTPRequest request) {
		// Carries the request's code, retry count, content type, tag and listener. The type is
		// always text, whatever the request had.
		this.request= request;
		setType(TYPE_TEXT);
		setCode(request.getCode());
		setRetryCount(request.getRetryCount());
		setContentType(request.getContentType());
		setTag(request.getTag());
		setListener(request.getListener());
	}

	/**
	 * Read binary.
	 * 
	 * @param in
	 *            the in
	 * @throws IOException
	 */
	private void readBinary(InputStream in) throws IOException {
		InputStream _in;
		ByteArrayOutputStream baos= new ByteArrayOutputStream();
		_in= in;
		final byte[] buffer= new byte[256];
		int bytesRead;
		// Reads until end of stream, then closes the input stream.
		while ((bytesRead= _in.read(buffer)) != -1) {
			baos.write(buffer, 0, bytesRead);
		}
		setBody(baos.toByteArray());
		baos.close();
		_in.close();
	}

	/**
	 * Read text.
	 * 
	 * @param in
	 *            the in
	 * @throws IOException
	 */
	@SuppressWarnings({ "resource" })
	private void readText(InputStream in) throws IOException {
		StringBuffer buffer= new StringBuffer();
		InputStreamReader reader= null;
		try {
			reader= new InputStreamReader(in, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		try {
			char[] chars= new char[1024];
			// Starts at 1 so the loop runs at least once; it stops when read returns -1 at end of
			// stream.
			int len= 1;
			while (len > 0) {
				len= reader.read(chars, 0, chars.length);
				if (len > 0) {
					buffer.append(chars, 0, len);
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
			}
		}
		// Decoded response text is stored in the url field and read back with getUrl.
		setUrl(buffer.toString());
	}

	/**
	 * Gets the request.
	 * 
	 * @return the request
	 */
	public HTTPRequest getRequest() {
		return request;
	}

	/**
	 * Sets the request.
	 * 
	 * @param request
	 *            the new request
	 */
	public void setRequest(HTTPRequest request) {
		this.request= request;
	}

	/**
	 * Read stream.
	 * 
	 * @param in
	 *            the in
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public void readStream(InputStream in) throws IOException {
		// With no request set, the stream is not read at all.
		if (request != null) {
			// Text is decoded as UTF-8 only when the request's sendType equals defaultType;
			// otherwise the raw bytes go to the body.
			if (HTTPRequest.defaultType.equals(request.getSendType())) {
				readText(in);
			} else {
				readBinary(in);
			}
		}
	}

	/**
	 * Checks if is cacheable.
	 * 
	 * @return true, if is cacheable
	 */
	@Override
	public boolean isCacheable() {
		// With no request, the response counts as cacheable.
		return (request != null) ? request.isCacheable() : true;
	}
}
