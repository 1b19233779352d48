/*
 * Single shared object that loads a native serial library and starts or stops its worker thread.
 * onStart enables UART debug through sFacapi. After 500 ms, a one-shot Timer passes the mode's
 * ordinal and the serial device path to mainThread. onDestroy disables UART debug and calls
 * finalize, which ends the native thread and clears the singleton so the next getInstance builds a
 * new one.
 */
package com.evrebex.factory.wb.serial;

import android.content.Context;

import com.evrebex.factory.wb.api.CvteFacAPI;
import com.evrebex.factory.wb.util.Utils;
import com.evrebex.factory.wb.util.Utils.UART_DEBUG;
import com.evrebex.factory.wb.util.Utils.UART_E;

import java.util.Timer;
import java.util.TimerTask;

public class SerialDevice {
		private static SerialDevice instance;
		private static CvteFacAPI sFacapi = null;
		private static Context sContext = null;
		private static final int FAC_DELAYTIME = 500;

		static {
			System.loadLibrary("wbserialjni");
		}

		public  static native void mainThread(int mType,String mSerialDevice);
		public  static native void ThreadFinish();

		private static Context getsContext() {
			return sContext;
		}

		private static void setsContext(Context context) {
				sContext = context;
		}

		private SerialDevice(Context context) {
				setsContext(context);
		}

		public static SerialDevice getInstance(Context context) {
				// The context is kept only from the call that creates the instance; later calls
				// return the existing object unchanged.
				if (instance == null) {
						instance = new SerialDevice(context);
				}
				return instance;
		}

		public void onStart(UART_DEBUG type) {
				Utils.LOG_I("SerialDevice onStart-Start");
				sFacapi = CvteFacAPI.getInstance(getsContext());
				sFacapi.UARTDebugEnable(UART_E.Init);
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
						@Override
						public void run() {
								StartService(type);
								// Cancelling inside the task ends the Timer thread after its
								// single run.
								timer.cancel();
						}
				}, FAC_DELAYTIME);
				Utils.LOG_I("SerialDevice onStart-End");
		}

		public void onDestroy() {
				Utils.LOG_I("<ATScreen> onPause-start");
				// Needs onStart to have run first, since sFacapi is set there.
				sFacapi.UARTDebugEnable(UART_E.Final);
				try {
						finalize();
				} catch (Throwable throwable) {
						throwable.printStackTrace();
				}
				Utils.LOG_I("<ATScreen> onPause-End");
		}

		public void StartService(UART_DEBUG mCusType){
				Utils.LOG_I("UartPartJob StartService mCusType define = " + mCusType);
				// The ordinal depends on UART_DEBUG's declaration order, so reordering that enum
				// changes the mode the native code receives.
				int type = mCusType.ordinal();
				mainThread(type,sFacapi.GetSERIAL_DEVICES());
		}
		@Override
		public void finalize() {
				if (instance != this) return;
				Utils.LOG_I("UartDevice finalize-1");
				ThreadFinish();
				instance = null;
				Utils.LOG_I("UartDevice finalize-2");
		}
}
