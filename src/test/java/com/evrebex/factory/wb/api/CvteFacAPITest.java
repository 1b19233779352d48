/*
 * Checks CvteFacAPI against TvApiApplication.tv under Robolectric: input source set and read by
 * SourceEnum, the UDP port sent as factory data, the debug-gated surface view and GetTime's
 * format. Each test reads what the API left in the TV object's public fields, and that object is
 * static, so connect() fills the input list only while it is empty.
 */
package com.evrebex.factory.wb.api;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;

import cn.evrebex.factory.wb.R;

import com.evrebex.factory.wb.util.Utils.SourceEnum;
import com.evrebex.tv.api.TvApiApplication;
import com.evrebex.tv.api.TvStandIn;
import com.evrebex.tv.api.aidl.EntityInputSource;
import com.evrebex.tv.api.aidl.EnumInputSourceCategory;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class CvteFacAPITest {
	private final TvStandIn tv = TvApiApplication.tv;
	private CvteFacAPI api;

	@Before
	public void connect() {
		if (tv.inputs.isEmpty()) {
			// Read as category and id pairs: "HDMI", 21 becomes INPUTSOURCE_HDMI with id 21, and a
			// name that is not in EnumInputSourceCategory makes valueOf throw.
			Object[] list = { "HDMI", 21, "HDMI", 22, "TV", 30, "DVBT", 31, "DTMB", 32, "APP", 40, "AV", 50 };
			for (int i = 0; i < list.length; i += 2)
				tv.inputs.add(new EntityInputSource(EnumInputSourceCategory.valueOf("INPUTSOURCE_" + list[i]), (Integer) list[i + 1]));
		}
		api = CvteFacAPI.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theInputListIsNumberedPerCategoryAndSetAndGetBySource() {
		// Each source is paired with the id the TV should get. The two HDMI inputs are numbered in
		// list order, so 22 is EN_AT_HDMI2, and category TV maps to EN_AT_DVBT1, DVBT to EN_AT_DTV
		// and APP to EN_AT_OTHER. HDMI1 comes last, so inputId is 21 for the checks after the
		// loop.
		Object[] expected = { SourceEnum.EN_AT_HDMI2, 22, SourceEnum.EN_AT_DVBT1, 30, SourceEnum.EN_AT_DTV, 31,
				SourceEnum.EN_AT_OTHER, 40, SourceEnum.EN_AT_AV1, 50, SourceEnum.EN_AT_HDMI1, 21 };
		for (int i = 0; i < expected.length; i += 2) {
			assertTrue(api.SetInputSource((SourceEnum) expected[i]));
			assertEquals(expected[i + 1], tv.inputId);
			assertEquals(expected[i], api.GetInputSource());
		}
		// No VGA input is listed, so the call fails and the id stays at 21.
		assertFalse(api.SetInputSource(SourceEnum.EN_AT_VGA1));
		assertEquals(21, tv.inputId);
		// Id 99 matches no listed input, so the TV reports no current source.
		tv.inputId = 99;
		assertEquals(SourceEnum.EN_AT_SOURCE_MAX, api.GetInputSource());
	}

	@Test
	public void theUdpContactReachesTheTvAsFactoryData() {
		api.InitWBUDPContact(10501);
		assertEquals("WB_UDPID:10501", tv.factoryData.get(tv.factoryData.size() - 1));
		api.UnInitWBUDPContact();
		assertEquals("WB_UDPID:-1", tv.factoryData.get(tv.factoryData.size() - 1));
	}

	@Test
	public void theSurfaceViewComesOnlyWithTheDebugPermission() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The layout is set first so that findViewById can find tranplentview.
		activity.setContentView(R.layout.cvteatroot);
		System.setProperty("tv.debugPermission", "false");
		assertNull(api.createSurfaceView(activity));
		System.setProperty("tv.debugPermission", "true");
		assertSame(activity.findViewById(R.id.tranplentview), api.createSurfaceView(activity));
	}

	@Test
	public void finalizeReturns() {
		api.Finalize();
	}

	@Test
	public void getTimeWrapsMinutesAndSecondsAndKeepsTheMilliseconds() {
		// Advancing by the difference puts uptimeMillis at exactly 3725500 ms, which is 3725 s or
		// 62 min 5 s. The expected text holds 62 mod 60 = 2 minutes, then 5 seconds, then the
		// whole millisecond count.
		ShadowSystemClock.advanceBy(Duration.ofMillis(3725500 - SystemClock.uptimeMillis()));
		assertEquals("02:05:3725500", api.GetTime("test"));
	}
}
