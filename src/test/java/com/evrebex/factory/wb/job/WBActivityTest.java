/*
 * Drives WBActivity with TvApiApplication.tv connected. Commands arrive as UDP datagrams on
 * loopback port 10501, and the tests check the pattern view, the periodic input reset, key
 * handling, pause and resume of the listener, and the exit path on destroy. Each test then reads
 * both the views and the TV object's public fields.
 */
package com.evrebex.factory.wb.job;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.evrebex.factory.wb.R;

import com.evrebex.tv.api.TvApiApplication;
import com.evrebex.tv.api.TvStandIn;
import com.evrebex.tv.api.aidl.EntityInputSource;
import com.evrebex.tv.api.aidl.EnumInputSourceCategory;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.Permission;
import java.util.List;
import java.util.Vector;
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
public class WBActivityTest {
	private final TvStandIn tv = TvApiApplication.tv;
	private ActivityController<WBActivity> controller;

	@Before
	public void start() {
		// ATV id 1 is what start is expected to select, and HDMI id 23 is what the three-second
		// loop is expected to switch to.
		if (tv.inputs.isEmpty()) {
			tv.inputs.add(new EntityInputSource(EnumInputSourceCategory.INPUTSOURCE_ATV, 1));
			tv.inputs.add(new EntityInputSource(EnumInputSourceCategory.INPUTSOURCE_HDMI, 23));
		}
		controller = Robolectric.buildActivity(WBActivity.class).setup();
	}

	@After
	public void pause() {
		// The destroy test leaves the activity destroyed, so pausing is skipped there.
		if (!controller.get().isDestroyed())
			controller.pause();
	}

	private TextView view(int id) {
		return controller.get().findViewById(id);
	}

	/** Sends cmd as WBUDP reads it until the screen's info line shows shown. */
	private void send(String cmd, String shown) throws Exception {
		// The leading space holds the length byte, which counts itself: "setpattern 128 0 0" has
		// 18 characters, so data[0] is 19. The cast keeps the low 8 bits, so a command of 127 or
		// more characters gives a negative first byte.
		byte[] data = (" " + cmd).getBytes();
		data[0] = (byte) data.length;
		try (DatagramSocket socket = new DatagramSocket()) {
			// The datagram is resent every 100 ms for up to 50 tries, about 5 s, because a
			// datagram sent before the listener has opened its socket is lost. The main looper is
			// idled between tries so posted UI updates run.
			for (int i = 0; i < 50 && !view(R.id.wb_com_info).getText().toString().equals(shown); i++) {
				socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 10501));
				Thread.sleep(100);
				ShadowLooper.idleMainLooper();
			}
		}
		assertEquals(shown, view(R.id.wb_com_info).getText().toString());
	}

	@Test
	public void startEntersUartModeWithTheScreenSet() {
		// After start, UART debug is on, the blue screen and mute are off (the TV object starts
		// with both on), the window is full and the ATV input with id 1 is selected.
		assertEquals("UART Link is OK", view(R.id.wb_com_link).getText().toString());
		assertTrue(tv.uartDebug);
		assertFalse(tv.blueScreen);
		assertFalse(tv.mute);
		assertTrue(tv.full);
		assertEquals(1, tv.inputId);
	}

	@Test
	public void setpatternShowsAGreyLevelAndMinusOneHidesIt() throws Exception {
		send("setpattern 128 0 0", "Set Pattern=128");
		assertEquals(View.VISIBLE, view(R.id.wb_pattern).getVisibility());
		// The grey level goes into all three channels with full alpha: 128 is 0x80, giving
		// 0xFF808080.
		assertEquals(0xFF808080, ((ColorDrawable) view(R.id.wb_pattern).getBackground()).getColor());
		send("setpattern -1 0 0", "Set Pattern=-1");
		assertEquals(View.INVISIBLE, view(R.id.wb_pattern).getVisibility());
		// Malformed commands are called directly; they only need to return without throwing, and a
		// later setpattern must still work.
		controller.get().CVTEWBAdjust("setpattern x");
		controller.get().CVTEWBAdjust("setpattern");
		send("setpattern 3 0 0", "Set Pattern=3");
	}

	@Test
	public void otherCommandsHideThePatternAndGoToTheTv() throws Exception {
		send("setpattern 10 0 0", "Set Pattern=10");
		// Any command other than setpattern hides the pattern, shows its text on the info line and
		// reaches the TV as factory data prefixed WB_ACT:.
		send("setgain 1 2 3", "setgain 1 2 3");
		assertEquals(View.INVISIBLE, view(R.id.wb_pattern).getVisibility());
		assertTrue(tv.factoryData.contains("WB_ACT:setgain 1 2 3"));
	}

	@Test
	public void everyThreeSecondsTheInputIsPutBackOnHdmi1() {
		// Three simulated seconds run the periodic task once, which moves the input from ATV id 1
		// to the HDMI entry, id 23.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(23, tv.inputId);
	}

	@Test
	public void backEndsTheActivityWithTheBlueScreenOnAndOtherKeysGoToAndroid() {
		// Keys other than BACK return false so Android handles them. BACK returns true, finishes
		// the activity and turns the blue screen back on.
		assertFalse(controller.get().onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(controller.get().isFinishing());
		assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(controller.get().isFinishing());
		assertTrue(tv.blueScreen);
	}

	@Test
	public void pauseStopsTheListenerAndTheSourceLoopAndResumeListensAgain() throws Exception {
		send("setpattern 1 0 0", "Set Pattern=1");
		controller.pause();
		assertEquals("UART Link is Remove", view(R.id.wb_com_link).getText().toString());
		assertFalse(tv.uartDebug);
		// Binding 10501 throws if the paused listener still holds the port, which would fail the
		// test.
		new DatagramSocket(10501).close();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// The input stays at 1 after three simulated seconds, so the periodic loop stopped with
		// the pause.
		assertEquals(1, tv.inputId);
		// The controller has to go through stop and restart before resume.
		controller.stop().restart().resume();
		send("setpattern 2 0 0", "Set Pattern=2");
	}

	@Test
	public void aListenerWhosePortIsTakenEndsWithoutAnUncaughtException() throws Exception {
		List<Throwable> uncaught = new Vector<>();
		// The activity from start already holds port 10501, so the second activity's listener
		// cannot bind. Any exception thrown on another thread is collected here, and the 500 ms
		// sleep gives the listener time to end.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		Robolectric.buildActivity(WBActivity.class).setup();
		Thread.sleep(500);
		assertEquals(List.of(), uncaught);
	}

	@Test
	public void destroyFinishesTheSerialLinkBeforeTheProcessExits() {
		// Every permission is allowed, but System.exit turns into a SecurityException, so the exit
		// during destroy surfaces here instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			controller.pause().stop().destroy();
			// Reached only if destroy returned without trying to exit.
			fail();
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(null);
		}
		// The serial link must log its finalize line before the exit attempt.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("UartDevice finalize-1")));
	}
}
