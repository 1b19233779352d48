// Stand-in for the TV set's own system API (a device that no registry serves): see TvStandIn.
package com.evrebex.tv.api;

import com.evrebex.tv.api.aidl.ITvApiManager;

public interface TvServiceConnectListener {
	void OnConnected(ITvApiManager iTvApiManager);
}
