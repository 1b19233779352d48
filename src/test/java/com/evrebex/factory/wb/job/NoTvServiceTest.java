/*
 * Builds WBActivity while TvApiApplication.getTvApi never calls OnConnected, and checks the
 * fallback: keys are consumed, and the activity finishes itself after a delay with an error log
 * line. UART debug and the input id keep their initial values, and the tty name falls back to
 * /dev/ttyS0.
 */
package com.evrebex.factory.wb.job;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.evrebex.factory.wb.api.CvteFacAPI;
import com.evrebex.tv.api.TvApiApplication;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoTvServiceTest {
	private ActivityController<WBActivity> controller;

	@Before
	public void start() {
		// Set before the activity is built, so any getTvApi call it makes finds the service away.
		TvApiApplication.serviceAway = true;
		controller = Robolectric.buildActivity(WBActivity.class).setup();
	}

	@After
	public void pause() {
		controller.pause();
	}

	@Test
	public void withoutTheServiceKeysAreSwallowedAndTheActivityEndsItselfWithoutUartMode() {
		assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(controller.get().isFinishing());
		// Runs 30 seconds' worth of delayed main-looper tasks; the activity was not finishing
		// before them.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertTrue(controller.get().isFinishing());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Link Tv-Api-Service Error Exit AT APK")));
		// false and -1 are the TV object's initial values, so neither UART debug nor the input was
		// ever set.
		assertFalse(TvApiApplication.tv.uartDebug);
		assertEquals(-1, TvApiApplication.tv.inputId);
	}

	@Test
	public void theTtyIsTtyS0WhenTheServiceIsNotConnected() {
		assertEquals("/dev/ttyS0", CvteFacAPI.getInstance(controller.get()).GetSERIAL_DEVICES());
	}
}
