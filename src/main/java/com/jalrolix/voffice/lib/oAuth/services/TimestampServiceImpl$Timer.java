package com.jalrolix.voffice.lib.oAuth.services;

import java.util.Random;

class TimestampServiceImpl$Timer {

	TimestampServiceImpl$Timer() {
		
	}

	Long getCurrentTimeMillis() {
		return Long.valueOf(System.currentTimeMillis());
	}

	Integer getRandomNonce() {
		// A new Random is created on every call, and the result spans the whole int range,
		// negatives included.
		return Integer.valueOf(new Random().nextInt());
	}
	
}
