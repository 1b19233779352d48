// Stand-in for the TV set's own system API (a device that no registry serves): see TvStandIn.
package com.evrebex.tv.api.aidl;

import android.os.RemoteException;

public interface ITVApiScreenWindowAidl {
	boolean eventScreenWindowMute(boolean mute) throws RemoteException;
	boolean eventScreenWindowSetFull() throws RemoteException;
}
