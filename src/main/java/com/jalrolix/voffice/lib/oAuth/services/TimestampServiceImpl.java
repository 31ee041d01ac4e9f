package com.jalrolix.voffice.lib.oAuth.services;

public class TimestampServiceImpl implements TimestampService {

	private TimestampServiceImpl$Timer timer;
	
	public TimestampServiceImpl() {
		super();

		this.timer = new TimestampServiceImpl$Timer();
	}
	
	private Long getTimeInSeconds() {
		// Integer division truncates, so 1999 ms gives 1 second.
		return Long.valueOf(this.timer.getCurrentTimeMillis().longValue() / 1000L);
	}

	void setTimer(TimestampServiceImpl$Timer timer) {
		this.timer = timer;
	}

	@Override
	public String getTimestamp() {
		return String.valueOf(this.getTimeInSeconds().longValue());
	}
	
	@Override
	public String getNonce() {
		// The random int is signed, so the nonce can fall below the timestamp or go negative. For
		// example, 1700000000 + (-2000000000) = -300000000. The sum is a long and cannot overflow.
		long nonce = this.getTimeInSeconds().longValue() + this.timer.getRandomNonce().intValue();
		return String.valueOf(nonce);
	}

}
