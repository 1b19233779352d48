/*
 * Callback that receives each text command decoded from a UDP datagram.
 */
package com.evrebex.factory.wb.api.wbudp;

public interface IOnWBUDPListener {
	public void onWBAction(String msg);
}
