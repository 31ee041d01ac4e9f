/*
 * Produces timestamps in whole seconds since the epoch, and nonces, from the system clock. Every
 * clock and random read goes through the nested Timer, which a package-level setter can swap. Each
 * call reads the clock on its own, so a timestamp and a nonce taken in turn may differ by a
 * second.
 */
package com.jalrolix.voffice.lib.oAuth.services;

import java.util.Random;

public class TimestampServiceImpl implements TimestampService {

	private Timer timer;
	
	public TimestampServiceImpl() {
		super();

		this.timer = new Timer();
	}
	
	/**
	 * Integer division truncates: 12345 ms becomes 12 s.
	 */
	private Long getTimeInSeconds() {
		return Long.valueOf(this.timer.getCurrentTimeMillis().longValue() / 1000L);
	}

	void setTimer(Timer timer) {
		this.timer = timer;
	}

	@Override
	public String getTimestamp() {
		return String.valueOf(this.getTimeInSeconds().longValue());
	}
	
	@Override
	public String getNonce() {
		// The random int may be negative, so the nonce can be smaller than the timestamp.
		long nonce = this.getTimeInSeconds().longValue() + this.timer.getRandomNonce().intValue();
		return String.valueOf(nonce);
	}

	static class Timer {

		Timer() {
			
		}

		Long getCurrentTimeMillis() {
			return Long.valueOf(System.currentTimeMillis());
		}

		Integer getRandomNonce() {
			return Integer.valueOf(new Random().nextInt());
		}
		
	}

}
