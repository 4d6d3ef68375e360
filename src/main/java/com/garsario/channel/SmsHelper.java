package com.garsario.channel;

import javax.wireless.messaging.MessageConnection;

public final class SmsHelper {
	public static MessageConnection connection = null;
	
	public static byte state;

	public static final String prepareMessage(String sendNumber, String message) {
		state = 0;
		
		return sendNumber;
	}
}
