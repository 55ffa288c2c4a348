/* Stand-in for a monitoring server's ("SiteScope") real-time status connection: once asked, it
 * connects to the console's listener and sends a heartbeat packet at the interval asked for, and a
 * status packet for each monitor run. Packet: 0x7e 0x7e, the payload length as six bytes of one
 * decimal digit each, the type (1 = heartbeat, 2 = status), then for a heartbeat "time@host@port"
 * naming this server as the console knows it, for a status
 * "state@category@time@groupId monitorId@host@port@dn" with the monitor's node in the console's
 * tree (dn, below the server's own, dnRoot). Only addresses of this machine are served. */
package COM.welnera.standin;

import COM.welnera.SiteScopeException.SiteScopeException;
import COM.welnera.SiteScopeException.SiteScopeOperationalException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class StandInStatusPush extends TimerTask
{
	private static final Timer timer = new Timer("stand-in status push", true);

	private final InetAddress listener;
	private final int listenerPort;
	private final String ownHost;
	private final String ownPort;
	private final String dnRoot;
	private Socket socket;

	/**
	 * Starts sending heartbeats to listenerHost:listenerPort every heartbeatMillis milliseconds (at least a second);
	 * dnRoot is this server's node in the console's tree.
	 */
	public StandInStatusPush(String listenerHost, int listenerPort, long heartbeatMillis, String ownHost, String ownPort, String dnRoot) throws SiteScopeException
	{
		try
		{
			listener = InetAddress.getByName(listenerHost);
			if (!listener.isLoopbackAddress() && NetworkInterface.getByInetAddress(listener) == null)
				throw new SiteScopeOperationalException("The stand-in SiteScope pushes status only to this machine, not to " + listenerHost);
		}
		catch (IOException e)
		{
			throw new SiteScopeOperationalException("Unknown listener host " + listenerHost);
		}
		this.listenerPort = listenerPort;
		this.ownHost = ownHost;
		this.ownPort = ownPort;
		this.dnRoot = dnRoot;
		timer.schedule(this, 0, Math.max(heartbeatMillis, 1000));
	}

	public void run()
	{
		send(1, System.currentTimeMillis() + "@" + ownHost + "@" + ownPort);
	}

	/**
	 * Sends the state of the monitor monitorId of the group whose node in the console's tree is
	 * groupDn (below dnRoot, e.g. "g=Web" or "hlth=__Health__"); "@" in the state is sent as "at".
	 */
	public void status(String state, String category, String groupId, String monitorId, String groupDn)
	{
		send(2, state.replace("@", "at") + "@" + category + "@" + System.currentTimeMillis() + "@" + groupId + " " + monitorId + "@" + ownHost
			+ "@" + ownPort + "@m=" + monitorId + "," + groupDn + (dnRoot == null || dnRoot.length() == 0 ? "" : "," + dnRoot));
	}

	private synchronized void send(int type, String data)
	{
		try
		{
			if (socket == null)
				socket = new Socket(listener, listenerPort);
			byte[] payload = data.getBytes("UTF-8");
			byte[] header = new byte[9];
			header[0] = header[1] = (byte) 0x7e;
			for (int i = 7, length = payload.length; i >= 2; i--, length /= 10)
				header[i] = (byte) (length % 10);
			header[8] = (byte) type;
			OutputStream out = socket.getOutputStream();
			out.write(header);
			out.write(payload);
			out.flush();
		}
		catch (IOException e)
		{
			// the listener is down: connect again at the next beat
			close();
		}
	}

	public synchronized boolean cancel()
	{
		close();
		return super.cancel();
	}

	private void close()
	{
		try
		{
			if (socket != null)
				socket.close();
		}
		catch (IOException e)
		{
		}
		socket = null;
	}
}
