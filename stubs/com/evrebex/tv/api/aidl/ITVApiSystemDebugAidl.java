// Stand-in for the TV set's own system API (a device that no registry serves): see TvStandIn.
package com.evrebex.tv.api.aidl;

import android.os.RemoteException;

public interface ITVApiSystemDebugAidl {
	boolean eventSystemDebugUartSetEnable(boolean enable) throws RemoteException;
	boolean eventSystemDebugPermissionEnable() throws RemoteException;
}
