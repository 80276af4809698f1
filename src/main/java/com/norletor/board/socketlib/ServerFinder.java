package com.norletor.board.socketlib;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Finds the TCP port of a service by the GUID of the protocol it speaks.
 */
public class ServerFinder {

	/** The UDP port on which services answer a datagram holding their GUID. */
	public static final int DISCOVERY_PORT = 47561;

	/** How long to wait for the answer, in milliseconds. */
	public static final int DISCOVERY_TIMEOUT = 1000;

	/**
	 * Sends the 16 GUID bytes to DISCOVERY_PORT on host; the service with that GUID answers with
	 * its TCP port, one int.
	 * @return the port, or 0 when no answer comes in time.
	 * @throws SocketException if no UDP socket can be opened.
	 * @throws UnknownHostException if host is unknown.
	 */
	public static int FindServerPort(String host, int[] guid) throws SocketException, UnknownHostException {
		InetAddress address = InetAddress.getByName(host);
		byte[] query = new byte[guid.length];
		for (int i=0; i<guid.length; i++) query[i] = (byte)guid[i];

		DatagramSocket socket = new DatagramSocket();
		try {
			socket.setSoTimeout(DISCOVERY_TIMEOUT);
			socket.send(new DatagramPacket(query, query.length, address, DISCOVERY_PORT));
			DatagramPacket answer = new DatagramPacket(new byte[4], 4);
			socket.receive(answer);
			return new DataInputStream(new ByteArrayInputStream(answer.getData())).readInt();
		} catch (IOException ex) {
			return 0;
		} finally {
			socket.close();
		}
	}
}
