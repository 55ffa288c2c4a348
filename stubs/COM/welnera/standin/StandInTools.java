/* Stand-in for a monitoring server's ("SiteScope") tools (IAPITool.run and the tool pages): it runs
 * a tool's work on this machine where it can, a ping (PingTool, page "ping") or a name lookup
 * (DNSLookupTool, page "DNS") of this machine, and answers any other host or tool with the
 * server's error. It reaches nothing but this machine. */
package COM.welnera.standin;

import COM.welnera.SiteScopeException.SiteScopeException;
import COM.welnera.SiteScopeException.SiteScopeOperationalException;
import COM.welnera.SiteScopeException.SiteScopeParameterException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Map;

class StandInTools
{
	/**
	 * The tool a tool page of the server runs, or null when the stand-in runs none for that page.
	 */
	static String toolOfPage(String page)
	{
		return "ping".equals(page) ? "PingTool" : "DNS".equals(page) ? "DNSLookupTool" : null;
	}

	/**
	 * Runs the tool toolName on the host the argument "_host" names; returns its output.
	 */
	static String run(String toolName, Map arguments) throws SiteScopeException
	{
		if (!"PingTool".equals(toolName) && !"DNSLookupTool".equals(toolName))
			throw new SiteScopeOperationalException("The tool " + toolName + " is not run by the stand-in SiteScope");
		String host = arguments == null ? null : (String) arguments.get("_host");
		if (host == null || host.trim().length() == 0)
			throw new SiteScopeParameterException("No host given (_host)");
		// Unlike the server, whose ping and name lookup tools reach other hosts, any host here but
		// localhost or an address of this machine gives a parameter error, and no name is
		// resolved.
		InetAddress address = ofThisMachine(host.trim());
		StringBuilder output = new StringBuilder();
		if ("DNSLookupTool".equals(toolName))
		{
			output.append("Name: ").append(host.trim()).append('\n');
			try
			{
				// localhost is looked up in this machine's own host table
				InetAddress[] all = host.trim().equalsIgnoreCase("localhost") ? InetAddress.getAllByName("localhost") : new InetAddress[] { address };
				for (int i = 0; i < all.length; i++)
					output.append("Address: ").append(all[i].getHostAddress()).append('\n');
			}
			catch (IOException e)
			{
				throw new SiteScopeOperationalException("Lookup of " + host + " failed: " + e.getMessage());
			}
			return output.toString();
		}
		output.append("Pinging ").append(host.trim()).append(" (").append(address.getHostAddress()).append(")\n");
		int received = 0;
		for (int i = 0; i < 3; i++)
		{
			long start = System.nanoTime();
			boolean reached;
			try
			{
				reached = address.isReachable(1000);
			}
			catch (IOException e)
			{
				reached = false;
			}
			if (reached)
			{
				received++;
				output.append("Reply from ").append(address.getHostAddress()).append(": time=")
					.append((System.nanoTime() - start) / 1000000).append(" ms\n");
			}
			else
				output.append("Request timed out\n");
		}
		return output.append("3 sent, ").append(received).append(" received\n").toString();
	}

	// the address of host, which must be this machine: localhost or an address of it; no name is
	// looked up, so no lookup leaves this machine
	private static InetAddress ofThisMachine(String host) throws SiteScopeException
	{
		if (host.equalsIgnoreCase("localhost"))
			return InetAddress.getLoopbackAddress();
		try
		{
			if (host.matches("[0-9.]+|[0-9a-fA-F:]*:[0-9a-fA-F:.]*"))
			{
				InetAddress address = InetAddress.getByName(host);
				if (address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null)
					return address;
			}
		}
		catch (IOException e)
		{
			throw new SiteScopeParameterException("Unknown host " + host);
		}
		throw new SiteScopeParameterException("The stand-in SiteScope reaches only this machine, not " + host);
	}
}
