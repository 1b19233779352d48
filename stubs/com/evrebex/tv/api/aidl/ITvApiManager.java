// Stand-in for the TV set's own system API (a device that no registry serves): see TvStandIn.
package com.evrebex.tv.api.aidl;

import android.os.RemoteException;

public interface ITvApiManager {
	ITVApiFactoryAutoTestAidl getTVApiFactoryAutoTest() throws RemoteException;
	ITVApiSystemDebugAidl getTVApiSystemDebug() throws RemoteException;
	ITVApiScreenWindowAidl getTVApiScreenWindow() throws RemoteException;
	ITVApiSystemFactoryDataAidl getTVApiSystemFactoryData() throws RemoteException;
	ITVApiSystemInputSourceAidl getTVApiSystemInputSource() throws RemoteException;
	ITVApiSystemBlueScreenAidl getTVApiSystemBlueScreen() throws RemoteException;
}
