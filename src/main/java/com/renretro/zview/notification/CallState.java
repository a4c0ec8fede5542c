package com.renretro.zview.notification;

/**
 * Call phases held in AppState.currentCallState. CallSensorListener acts only on Calling and SendingCall.
 */
public enum CallState {
	Idle, IncomingCall, SendingCall, Calling, EndCall, ReCall
}
