/*
 * Feeds command lines to WBActivity through a named pipe made with mkfifo and handed to the TV as
 * its tty name. It checks that the lines reach the screen and the TV, and that after UART_FINISH
 * and finalize() the old SerialDevice delivers nothing. waitInfo polls the info line every 100 ms
 * for up to 30 tries, about 3 s, idling the main looper so posted UI updates run.
 */
package com.evrebex.factory.wb.serial;

import static org.junit.Assert.*;

import android.widget.TextView;

import cn.evrebex.factory.wb.R;

import com.evrebex.factory.wb.api.CvteFacAPI;
import com.evrebex.factory.wb.job.WBActivity;
import com.evrebex.factory.wb.util.Utils.UART_DEBUG;
import com.evrebex.tv.api.TvApiApplication;
import com.evrebex.tv.api.aidl.EntityInputSource;
import com.evrebex.tv.api.aidl.EnumInputSourceCategory;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SerialDeviceTest {
	private WBActivity activity;

	private String waitInfo(String shown) throws Exception {
		TextView info = activity.findViewById(R.id.wb_com_info);
		for (int i = 0; i < 30 && !info.getText().toString().equals(shown); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		return info.getText().toString();
	}

	@Test
	public void commandLinesOnTheTtyReachTheActivityUntilTheLinkIsFinished() throws Exception {
		File tty = new File("target/tty-fifo");
		// mkfifo fails when the path already exists, so any pipe from an earlier run is removed
		// first.
		tty.delete();
		assertEquals(0, new ProcessBuilder("mkfifo", tty.getPath()).start().waitFor());
		// Set before the activity is built so that eventFactoryAutoTestGetTtyDevName returns the
		// pipe.
		System.setProperty("tv.tty", tty.getAbsolutePath());
		TvApiApplication.tv.inputs.add(new EntityInputSource(EnumInputSourceCategory.INPUTSOURCE_ATV, 1));
		activity = Robolectric.buildActivity(WBActivity.class).setup().get();
		try (RandomAccessFile line = new RandomAccessFile(tty, "rw")) {
			// Lines ending in \n and in \r are both expected to be read as commands.
			line.write("setpattern 64 0 0\n".getBytes());
			assertEquals("Set Pattern=64", waitInfo("Set Pattern=64"));
			line.write("setgain 5 6 7\r".getBytes());
			assertEquals("setgain 5 6 7", waitInfo("setgain 5 6 7"));
			assertTrue(TvApiApplication.tv.factoryData.contains("WB_ACT:setgain 5 6 7"));

			SerialDevice finished = SerialDevice.getInstance(activity);
			// UART_FINISH makes getInstance hand out a new SerialDevice, and finalizing the old
			// one does not replace it again.
			CvteFacAPI.getInstance(activity).SetUART_DEBUG(UART_DEBUG.UART_FINISH);
			SerialDevice next = SerialDevice.getInstance(activity);
			finished.finalize();
			assertSame(next, SerialDevice.getInstance(activity));
			assertFalse(TvApiApplication.tv.uartDebug);
			// The old reader gets time to stop before the next line is written.
			Thread.sleep(300);
			line.write("setpattern 32 0 0\n".getBytes());
			// The line after finalize is not expected to arrive, so the info line still shows the
			// last command once waitInfo gives up.
			assertEquals("setgain 5 6 7", waitInfo("Set Pattern=32"));
		}
	}
}
