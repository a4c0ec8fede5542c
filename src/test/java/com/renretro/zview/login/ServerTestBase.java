/*
 * Shared setup for the login tests. Before each test it starts a SignupServer, points AppState at
 * its URL and key, resets the login fields and the RequestSender singleton, and routes AsyncTasks
 * to a paused executor. It also gives the telephony shadow a device id, number, country and
 * operator. Tests act on a screen, call settle() to run what it queued, then read the server's
 * maps.
 */
package com.renretro.zview.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.renretro.zview.AppState;
import com.renretro.zview.stubs.SignupServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** The sign-up server stand-in, the shared key, a SIM, and AsyncTasks run on demand. */
abstract class ServerTestBase {
	static final String IMEI = "356938035643809";
	SignupServer server;
	/**
	 * Paused, so AsyncTasks wait here and run only when settle() calls runAll, on the test's own
	 * thread.
	 */
	final PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void startServer() throws Exception {
		server = SignupServer.start();
		AppState.serverUrl = server.url();
		AppState.requestKey = SignupServer.KEY;
		AppState.sessionToken = "";
		AppState.brand = "NA";
		AppState.magCase = false;
		AppState.caseType = "NA";
		// Drops the RequestSender singleton so its next use is created after AppState has this
		// test's URL.
		ReflectionHelpers.setStaticField(RequestSender.class, "instance", null);
		ShadowPausedAsyncTask.overrideExecutor(executor);
		ShadowTelephonyManager tel = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
		tel.setDeviceId(IMEI);
		tel.setLine1Number("+821012345678");
		tel.setSimCountryIso("kr");
		tel.setNetworkOperatorName("olleh");
	}

	@After
	public void stopServer() {
		executor.shutdown();
		server.stop();
	}

	/** Runs the queued requests and the replies they post, a few rounds for chained requests. */
	void settle() {
		// Four rounds cover chains such as a code check whose reply, run on the main looper,
		// queues the account registration, which then replies in the next round.
		for (int i = 0; i < 4; i++) {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The screen the activity started for a result, checked against the expected class and code. */
	static Intent startedForResult(Activity a, Class<?> screen, int requestCode) {
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return next.intent;
	}
}
