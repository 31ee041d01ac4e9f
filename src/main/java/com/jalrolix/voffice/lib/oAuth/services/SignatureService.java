/*
 * Contract for producing a signature and combining it with a timestamp and nonce.
 */
package com.jalrolix.voffice.lib.oAuth.services;

public interface SignatureService {
	String getSignature();
	String buildSignature(String signature, String timestamp, String nonce);
}
