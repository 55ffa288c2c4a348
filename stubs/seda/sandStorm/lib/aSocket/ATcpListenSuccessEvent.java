/*
 * Stand-in for the SEDA Sandstorm runtime (seda.sandStorm.lib.aSocket.ATcpListenSuccessEvent).
 * Put on the completion queue once an ATcpServerSocket is listening.
 */
package seda.sandStorm.lib.aSocket;

import seda.sandStorm.api.QueueElementIF;

public class ATcpListenSuccessEvent implements QueueElementIF {
}
