/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.lib.aSocket.ATcpServerSocketClosedEvent).
 * Put on the completion queue once an ATcpServerSocket is closed.
 */
package seda.sandStorm.lib.aSocket;

import seda.sandStorm.api.QueueElementIF;

public class ATcpServerSocketClosedEvent implements QueueElementIF {
}
