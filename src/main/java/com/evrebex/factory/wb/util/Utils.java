/*
 * Shared enums for the app's UART debug state, UART stage and input source names, plus LOG_I,
 * which writes an info line to Android's log under the fixed tag EvrebexWB.
 */
package com.evrebex.factory.wb.util;

import android.util.Log;

public class Utils {
	private static final String TAG = "EvrebexWB";

	// the ordinal goes to SerialDevice.mainThread
	public enum UART_DEBUG {
		UART_CVTEWB,
		UART_FINISH
	}

	public enum UART_E {
		Init,
		Final
	}

	// SupportSourceList builds the numbered names, from 1 in each category
	public enum SourceEnum {
		EN_AT_ATV,
		EN_AT_DTV,
		EN_AT_DVBT1,
		EN_AT_HDMI1, EN_AT_HDMI2, EN_AT_HDMI3, EN_AT_HDMI4,
		EN_AT_AV1, EN_AT_AV2, EN_AT_AV3,
		EN_AT_SVIDEO1, EN_AT_SVIDEO2,
		EN_AT_YPBPR1, EN_AT_YPBPR2,
		EN_AT_VGA1, EN_AT_VGA2,
		EN_AT_SCART1, EN_AT_SCART2,
		EN_AT_OTHER,
		/**
		 * CvteFacAPITest expects GetInputSource to give EN_AT_SOURCE_MAX when the TV's current
		 * input id matches no listed input.
		 */
		EN_AT_SOURCE_MAX
	}

	public static void LOG_I(String str) {
		Log.i(TAG, str);
	}
}
