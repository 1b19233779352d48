/*
 * Receives UDP datagrams on a background thread and passes each decoded text payload to a
 * listener. init starts the thread, which binds the socket to the stored port and loops on
 * receive. finish stops it by closing the socket. The listener and stop flag are static, so the
 * listener from the last init call serves every instance.
 */
package com.evrebex.factory.wb.api.wbudp;

import com.evrebex.factory.wb.util.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class WBUDP {
	private Thread wbUDP = null;
	private int port_recv = -1;
	private DatagramSocket datagramSocket = null;
	private static final int SEND_DATA_LENGTH = 28;

	private static boolean leave = false;
	static IOnWBUDPListener listener;

	public WBUDP(int port) {
		Utils.LOG_I("<AT> WBUDP Create port=" + port);
		port_recv = port;
	}

	public void init(IOnWBUDPListener vs) {
		Utils.LOG_I("<AT> WBUDP Init");
		listener = vs;
		leave = false;
		wbUDP = new Thread() {
			public void run() {
				UDPRecv();
			}
		};
		wbUDP.start();
	}

	public void finish() {
		leave = true;
		if (wbUDP != null) {
			Utils.LOG_I("WBUDP Final do");
			if (datagramSocket != null) {
				// Closing the socket makes a blocked receive throw, which ends the loop through
				// the IOException catch; the flag alone is only checked after the next datagram
				// arrives.
				datagramSocket.close();
			}
			wbUDP.interrupt();
		}
		Utils.LOG_I("WBUDP Final");
	}

	private void UDPRecv() {
		Utils.LOG_I("IRUDPRecv-Start");
		try {
			datagramSocket = new DatagramSocket(port_recv);
		} catch (SocketException e) {
			e.printStackTrace();
			return;
		}
		byte []msg = new byte[SEND_DATA_LENGTH];
		for(int i=0;i < msg.length;i++)
			msg[i] = 0;
		DatagramPacket datagramPacket = new DatagramPacket(msg, SEND_DATA_LENGTH);
		try {
			while(!leave) {
				datagramSocket.receive(datagramPacket);
				String key=TransData(datagramPacket.getData());
				if (listener != null)
					listener.onWBAction(key);
			}
			datagramSocket.close();
		} catch (IOException e) {
			Utils.LOG_I("error:" + e);
			e.printStackTrace();
		}
		Utils.LOG_I("IRUDPRecv-End");
	}

	// First byte holds the length; the text follows it.
	private String TransData(byte[] recv) {
		// Example: a first byte of 5 copies bytes 1 to 4 into a four-character string; 0 or 1
		// yields an empty string, and lengths past the buffer are capped at 28.
		int len=recv[0] & 0xFF;
		if (len < 1)
			len = 1;
		if (len > recv.length)
			len = recv.length;
		byte []Code = new byte[len-1];
		for(int i=1,x=0;i < len;i++,x++){
			Code[x]=recv[i];
		}
		String data= new String(Code);
		Utils.LOG_I("data="+data+" len="+len);
		return data;
	}
}
