package com.pelletra.api.sitescope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import COM.welnera.standin.SiteScopeStandIn;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/**
 * The factory picks the protocol from the version the server shows; against the stand-in server
 * a group and a monitor go in, come back and are deleted, once over each protocol.
 */
public class SiteScopeManagerFactoryTest
{
	/**
	 * Host is fixed to localhost and the other strings are empty; the one-argument form passes a
	 * null version, so the factory has to use the version the server shows.
	 */
	private static class Connection extends SSConnectionPropertiesBase
	{
		Connection(int port)
		{
			this(port, null);
		}

		Connection(int port, String version)
		{
			super("localhost", String.valueOf(port), "", "", "", version, false);
		}

		public String getControllingHost()
		{
			return "console-test";
		}
	}

	@Test
	public void xmlApiOf7x() throws Exception
	{
		addReadDelete("7.9.5.0", XmlSiteScopeManager.class);
	}

	@Test
	public void soapApiOf8x() throws Exception
	{
		addReadDelete("8.0.0.0", SiteScopeManager.class);
	}

	private void addReadDelete(String version, Class managerClass) throws Exception
	{
		SiteScopeStandIn standIn = new SiteScopeStandIn(0, version, 0);
		try
		{
			ISiteScopeManager manager = SiteScopeManagerFactory.createSiteScopeManager(new Connection(standIn.getPort()));
			// Compares exact classes, so a subclass of the expected manager would fail.
			assertEquals(managerClass, manager.getClass());

			Map groupProps = new HashMap();
			groupProps.put("_name", "Web servers");
			// The empty parent ID is also what groupsGet uses below, so that listing finds the new
			// group.
			SSMRtn rtn = manager.groupAdd("", groupProps);
			assertTrue(rtn.formatErrorMesg(), rtn.isOkay());
			// The server's reply map holds the new ID under _id, and the later calls address the
			// group and monitor by it.
			String groupId = (String) ((Map) rtn.getValue()).get("_id");

			Map monitorProps = new HashMap();
			monitorProps.put("_name", "Home page");
			// The &, < and > in the URL check that the value is encoded and decoded whole on each
			// protocol; it is read back below.
			monitorProps.put("_url", "http://localhost/index.html?a=1&b=<2>");
			rtn = manager.monitorAdd("URLMonitor", groupId, monitorProps);
			assertTrue(rtn.formatErrorMesg(), rtn.isOkay());
			String monitorId = (String) ((Map) rtn.getValue()).get("_id");

			Vector groups = (Vector) manager.groupsGet("").getValue();
			// A count of exactly one holds because each call starts its own server with an empty
			// store.
			assertEquals(1, groups.size());
			assertEquals("Web servers", ((Map) groups.get(0)).get("_name"));
			Vector monitors = (Vector) manager.monitorsGet(groupId).getValue();
			assertEquals(1, monitors.size());
			assertEquals("URLMonitor", ((Map) monitors.get(0)).get("_class"));
			rtn = manager.monitorPropertiesGet(groupId, monitorId, new String[] { "_url" });
			assertEquals("http://localhost/index.html?a=1&b=<2>", ((Map) rtn.getValue()).get("_url"));

			// The monitor is deleted before its group, and each delete is confirmed by an empty
			// listing.
			assertTrue(manager.monitorDelete(monitorId, groupId).isOkay());
			assertEquals(0, ((Vector) manager.monitorsGet(groupId).getValue()).size());
			assertTrue(manager.groupDelete(groupId).isOkay());
			assertEquals(0, ((Vector) manager.groupsGet("").getValue()).size());

			// the group is gone: the server's refusal comes back as a parameter error with its message
			rtn = manager.monitorsGet(groupId);
			assertTrue(rtn.isError());
			assertEquals(SSMError.PARAMETER_ERRORTYPE, rtn.getErrorType());
			assertEquals("Group " + groupId + " does not exist", rtn.getErrorMessage());
		}
		finally
		{
			standIn.stop();
		}
	}

	@Test
	public void xmlApiThresholdListAsksTheMachineOfItsProperties() throws Exception
	{
		SiteScopeStandIn standIn = new SiteScopeStandIn(0, "7.9.5.0", 0);
		try
		{
			ISiteScopeManager manager = SiteScopeManagerFactory.createSiteScopeManager(new Connection(standIn.getPort()));
			Map props = new HashMap();
			props.put("_machine", "localhost");
			// the same request as getDiskList("localhost"): the list named _disk of a disk monitor
			SSMRtn rtn = manager.getThreshold("DiskSpaceMonitor", "_disk", props);
			assertTrue(rtn.formatErrorMesg(), rtn.isOkay());
			// Only the sizes of the two lists are compared, not their entries.
			assertEquals(((Vector) manager.getDiskList("localhost").getValue()).size(), ((Vector) rtn.getValue()).size());
		}
		finally
		{
			standIn.stop();
		}
	}

	@Test
	public void portWithoutServerIsAGeneralConnectFailure() throws Exception
	{
		// Binding port 0 and closing the socket leaves a port that has just been free, so the
		// connect is expected to be refused.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		try
		{
			SiteScopeManagerFactory.createSiteScopeManager(new Connection(port));
			fail("connected to a closed port");
		}
		catch (GeneralConnectException expected)
		{
		}
	}

	@Test
	public void knownVersionBetweenTheProtocolsIsRefused() throws Exception
	{
		try
		{
			// 7.9 is above the versions that are probed and below the 7.9.5 protocol
			SiteScopeManagerFactory.createSiteScopeManager(new Connection(1, "7.9"));
			fail("a manager for SiteScope 7.9");
		}
		catch (SiteScopeUnknownVersionException expected)
		{
		}
	}

	@Test
	public void legacyPortOf8xIsAWrongPort() throws Exception
	{
		SiteScopeStandIn standIn = new SiteScopeStandIn(0, "8.0.0.0", -1);
		try
		{
			// The manager is aimed at the server's legacy port instead of getPort, and an 8.x
			// server there must give WrongPortException.
			SiteScopeManagerFactory.createSiteScopeManager(new Connection(standIn.getLegacyPort()));
			fail("connected to the legacy port");
		}
		catch (WrongPortException expected)
		{
		}
		finally
		{
			standIn.stop();
		}
	}
}
