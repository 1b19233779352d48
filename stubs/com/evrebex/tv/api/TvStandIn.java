// Stand-in for the TV set that the factory app drives (a device that no registry serves): it keeps
// what the app sets, serves its input list and prints a line for each call that changes its state.
// Settings: tv.tty (the TV's tty name), tv.debugPermission (true/false), tv.inputs (a run's input
// list, such as ATV:1,HDMI:23,HDMI:24, each a category of EnumInputSourceCategory less
// INPUTSOURCE_, and an id); a test adds to inputs itself.
package com.evrebex.tv.api;

import com.evrebex.tv.api.aidl.*;

import java.util.ArrayList;
import java.util.List;

public class TvStandIn implements ITvApiManager, ITVApiFactoryAutoTestAidl, ITVApiSystemDebugAidl,
		ITVApiScreenWindowAidl, ITVApiSystemFactoryDataAidl, ITVApiSystemInputSourceAidl,
		ITVApiSystemBlueScreenAidl {
	public boolean uartDebug = false;
	public boolean mute = true;
	public boolean full = false;
	public boolean blueScreen = true;
	public int inputId = -1;
	public final List<String> factoryData = new ArrayList<String>();
	public final List<EntityInputSource> inputs = new ArrayList<EntityInputSource>();

	TvStandIn() {
		for (String item : System.getProperty("tv.inputs", "").split(",")) {
			String[] pair = item.split(":");
			if (pair.length == 2)
				inputs.add(new EntityInputSource(EnumInputSourceCategory.valueOf("INPUTSOURCE_" + pair[0]),
						Integer.parseInt(pair[1])));
		}
	}

	private static boolean told(String what) {
		System.out.println("TV: " + what);
		return true;
	}

	public ITVApiFactoryAutoTestAidl getTVApiFactoryAutoTest() { return this; }
	public ITVApiSystemDebugAidl getTVApiSystemDebug() { return this; }
	public ITVApiScreenWindowAidl getTVApiScreenWindow() { return this; }
	public ITVApiSystemFactoryDataAidl getTVApiSystemFactoryData() { return this; }
	public ITVApiSystemInputSourceAidl getTVApiSystemInputSource() { return this; }
	public ITVApiSystemBlueScreenAidl getTVApiSystemBlueScreen() { return this; }

	public String eventFactoryAutoTestGetTtyDevName() {
		return System.getProperty("tv.tty");
	}

	public boolean eventSystemDebugPermissionEnable() {
		return Boolean.getBoolean("tv.debugPermission");
	}

	public boolean eventSystemDebugUartSetEnable(boolean enable) {
		uartDebug = enable;
		return told("UART debug " + enable);
	}

	public boolean eventScreenWindowMute(boolean mute) {
		this.mute = mute;
		return told("mute " + mute);
	}

	public boolean eventScreenWindowSetFull() {
		full = true;
		return told("full window");
	}

	public boolean eventSystemBlueScreenSetEnable(boolean enable) {
		blueScreen = enable;
		return told("blue screen " + enable);
	}

	public boolean eventSystemSetFactoryData(EnumFactoryDataType type, String data) {
		factoryData.add(data);
		return told("factory data " + type + " " + data);
	}

	public List<EntityInputSource> eventSystemInputSourceGetList() {
		return inputs;
	}

	public EntityInputSource eventSystemInputSourceGetInputSource() {
		for (EntityInputSource source : inputs)
			if (source.id == inputId)
				return source;
		return null;
	}

	public boolean eventSystemInputSourceSetInputSource(int id) {
		inputId = id;
		return told("input source " + id);
	}
}
