/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.lib.aSocket.ATcpServerSocket).
 * Listens on localhost only. Each accepted connection goes on the completion queue as an
 * ATcpConnection; ATcpListenSuccessEvent and ATcpServerSocketClosedEvent mark start and end.
 */
package seda.sandStorm.lib.aSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import seda.sandStorm.api.SinkException;
import seda.sandStorm.api.SinkIF;

public class ATcpServerSocket {

	private final ServerSocket serverSocket;
	private final SinkIF compQ;
	private volatile boolean accepting = true;

	public ATcpServerSocket(int port, SinkIF compQ) throws IOException {
		this.compQ = compQ;
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread("atcp-accept-" + port) {
			public void run() {
				try {
					while (true) {
						Socket s = serverSocket.accept();
						try {
							if (!accepting) {
								throw new SinkException("not accepting");
							}
							ATcpServerSocket.this.compQ.enqueue(new ATcpConnection(s));
						} catch (SinkException e) {
							s.close();
						}
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		acceptor.setDaemon(true);
		try {
			compQ.enqueue(new ATcpListenSuccessEvent());
		} catch (SinkException e) {
			serverSocket.close();
			throw new IOException(e.getMessage());
		}
		acceptor.start();
	}

	/** Connections that arrive from now on are closed at once. */
	public void suspendAccept() {
		accepting = false;
	}

	public void close() {
		try {
			serverSocket.close();
			compQ.enqueue(new ATcpServerSocketClosedEvent());
		} catch (IOException | SinkException e) {
			// already closed, or the stage is gone
		}
	}
}
