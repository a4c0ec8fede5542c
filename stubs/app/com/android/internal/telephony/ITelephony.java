// Compile-time stand-in for the platform's hidden ITelephony interface, with the two calls the
// app makes through reflection. The device's own implementation is what runs on a phone.
package com.android.internal.telephony;

public interface ITelephony {
	boolean endCall();

	void showCallScreenWithDialpad(boolean showDialpad);
}
