/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.lib.aSocket.ATcpInPacket).
 * The bytes of one read from a connection.
 */
package seda.sandStorm.lib.aSocket;

import seda.sandStorm.api.QueueElementIF;

public class ATcpInPacket implements QueueElementIF {

	private final ATcpConnection connection;
	private final byte[] bytes;

	ATcpInPacket(ATcpConnection connection, byte[] bytes) {
		this.connection = connection;
		this.bytes = bytes;
	}

	public ATcpConnection getConnection() {
		return connection;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
