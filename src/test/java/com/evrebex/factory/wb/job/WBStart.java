/*
 * Each pass sleeps 100 ms of wall time and advances the main looper by the same 100 ms, so
 * commands from other threads and the activity's delayed tasks both make progress. It prints a
 * SCREEN line only when the summary of the three views differs from the last one printed.
 */
package com.evrebex.factory.wb.job;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import cn.evrebex.factory.wb.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts WBActivity under Robolectric with the TV stand-in and runs its main looper for
 * wb.seconds (60 unless set), printing what the screen's views show when it changes. Not part of
 * the test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class WBStart {
	/**
	 * Gives "shown" or "hidden", then #argb in lower-case hex when the background is a
	 * ColorDrawable, then the text in quotes. For example, a visible pattern at grey 128 with no
	 * text gives shown #ff808080 "". The cast throws if a view is not a TextView.
	 */
	private static String show(View view) {
		String shown = view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
		if (view.getBackground() instanceof ColorDrawable)
			shown += " #" + Integer.toHexString(((ColorDrawable) view.getBackground()).getColor());
		return shown + " \"" + ((TextView) view).getText() + "\"";
	}

	@Test
	public void run() throws Exception {
		ActivityController<WBActivity> controller = Robolectric.buildActivity(WBActivity.class).setup();
		String screen = "";
		// Integer.getInteger falls back to 60 when wb.seconds is unset or not a number.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("wb.seconds", 60);
		while (System.currentTimeMillis() < end) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			WBActivity activity = controller.get();
			String now = "SCREEN wb_com_link " + show(activity.findViewById(R.id.wb_com_link))
					+ ", wb_com_info " + show(activity.findViewById(R.id.wb_com_info))
					+ ", wb_pattern " + show(activity.findViewById(R.id.wb_pattern));
			// The first pass always prints, since screen starts empty.
			if (!now.equals(screen))
				System.out.println(screen = now);
		}
		// As WBActivityTest checks, pause turns UART debug off and frees port 10501.
		controller.pause();
	}
}
