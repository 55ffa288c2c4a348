/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.lib.aSocket.ATcpConnection).
 * One accepted TCP connection. startReader starts a thread that puts each read on the given
 * queue as an ATcpInPacket and, at end of stream, a SinkClosedEvent naming this connection.
 * As a sink it takes nothing: the project only reads from its connections.
 */
package seda.sandStorm.lib.aSocket;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;

import seda.sandStorm.api.QueueElementIF;
import seda.sandStorm.api.SinkClosedEvent;
import seda.sandStorm.api.SinkException;
import seda.sandStorm.api.SinkIF;

public class ATcpConnection implements QueueElementIF, SinkIF {

	private final Socket socket;

	ATcpConnection(Socket socket) {
		this.socket = socket;
	}

	public void startReader(final SinkIF receiveQ) {
		Thread reader = new Thread("atcp-reader-" + socket.getRemoteSocketAddress()) {
			public void run() {
				byte[] buf = new byte[8192];
				try (InputStream in = socket.getInputStream()) {
					int n;
					while ((n = in.read(buf)) > 0) {
						receiveQ.enqueue(new ATcpInPacket(ATcpConnection.this, Arrays.copyOf(buf, n)));
					}
				} catch (IOException | SinkException e) {
					// the connection ends either way
				}
				try {
					socket.close();
					receiveQ.enqueue(new SinkClosedEvent(ATcpConnection.this));
				} catch (IOException | SinkException e) {
					// nothing left to tell
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * This stub throws for every element; Sandstorm's ATcpConnection sends an enqueued
	 * BufferElement over the connection.
	 */
	public void enqueue(QueueElementIF element) throws SinkException {
		throw new SinkException("Connection " + socket.getRemoteSocketAddress() + " takes no writes");
	}

	public int size() {
		return 0;
	}
}
