package com.renretro.zview.Mp3.model;

import android.os.Handler;

/**
 * Represents a register object to receive messages.
 */
public class MessageTarget {
	public int messageCode;
	public Handler handler;

	/**
	 * Both values are stored as given; neither one is checked for null here.
	 */
	public MessageTarget(int messageCode, Handler handler) {
		this.messageCode = messageCode;
		this.handler = handler;
	}
}
