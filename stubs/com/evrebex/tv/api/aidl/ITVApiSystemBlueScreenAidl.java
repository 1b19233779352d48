// Stand-in for the TV set's own system API (a device that no registry serves): see TvStandIn.
package com.evrebex.tv.api.aidl;

import android.os.RemoteException;

public interface ITVApiSystemBlueScreenAidl {
	boolean eventSystemBlueScreenSetEnable(boolean enable) throws RemoteException;
}
