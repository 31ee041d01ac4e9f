/*
 * Reads a whole input stream as UTF-8 text into a String, in chunks of up to 65536 chars.
 */
package com.jalrolix.voffice.lib.oAuth.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class StreamUtils {
	
	public static String readStream(InputStream inputStream) throws IOException {
		Preconditions.checkNotNull(inputStream, "Cannot get String from a null object");
		StringBuilder stringBuilder = new StringBuilder();
		char[] charBuffer = new char[65536];
		Reader streamReader = null;

		try {
			streamReader = new InputStreamReader(inputStream, "UTF-8");
			int readSize = 0;

			// A read of 0 chars adds nothing and loops again. Only -1 ends the loop.
			while (true) {
				readSize = streamReader.read(charBuffer, 0, charBuffer.length);
                if (readSize > 0) {
                    stringBuilder.append(charBuffer, 0, readSize);
                }

                if (readSize < 0) {
                    break;
                }
			}
		} catch (IOException e) {
			// Read failures leave as unchecked exceptions, but a close failure still propagates as
			// IOException.
			throw new IllegalStateException("Error while reading response body", e);
		} finally {
			if (streamReader != null) {
				try {
					// Closing the reader also closes the given input stream. An exception from
					// close replaces any exception already in flight.
					streamReader.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
					throw closeException;
				}
			}
		}
	
		return stringBuilder.toString();
	}

}
