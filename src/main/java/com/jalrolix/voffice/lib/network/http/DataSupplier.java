/*
 * Contract for sources that copy their outgoing bytes into a reusable DataCommon holder.
 */
package com.jalrolix.voffice.lib.network.http;

import java.io.UnsupportedEncodingException;

interface DataSupplier {

	void release();

	int getDataLength();

	/**
	 * HTTPRequest sends url bytes or body, with length 0 when data is null.
	 */
	void fillDataCommon(DataCommon dc) throws UnsupportedEncodingException;

	void clearBody();

	static public class DataCommon {
		byte[] data;
		int length;
		boolean ready;
	}

}
