/*
 * Contract for supplying timestamp and nonce strings; the format is left to implementations.
 */
package com.jalrolix.voffice.lib.oAuth.services;

public interface TimestampService {
	String getTimestamp();
	String getNonce();
}
