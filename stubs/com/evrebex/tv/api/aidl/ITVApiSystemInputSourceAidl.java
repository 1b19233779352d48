// Stand-in for the TV set's own system API (a device that no registry serves): see TvStandIn.
package com.evrebex.tv.api.aidl;

import android.os.RemoteException;

import java.util.List;

public interface ITVApiSystemInputSourceAidl {
	List<EntityInputSource> eventSystemInputSourceGetList() throws RemoteException;
	EntityInputSource eventSystemInputSourceGetInputSource() throws RemoteException;
	boolean eventSystemInputSourceSetInputSource(int id) throws RemoteException;
}
