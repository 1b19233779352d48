// Stand-in for the TV set's own system API (a device that no registry serves): see TvStandIn.
package com.evrebex.tv.api;

public class TvApiApplication {
	/** The one TV that the stand-in serves. */
	public static final TvStandIn tv = new TvStandIn();
	/** Set by a test's own call: the TV service is away and never connects. */
	public static boolean serviceAway = false;

	public static void getTvApi(TvServiceConnectListener listener) {
		if (!serviceAway)
			listener.OnConnected(tv);
	}
}
