package com.pelletra.cli;

import static org.junit.Assert.assertTrue;

import COM.welnera.standin.SiteScopeStandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The command-line client adds, lists and deletes a group on a monitoring server, as its help says. */
public class SiteScopeManagerCLITest {

	@Test
	public void addGetAndDeleteGroup() throws Exception {
		SiteScopeStandIn standIn = new SiteScopeStandIn(0, "8.0.0.0", 0);
		try {
			String host = "localhost:" + standIn.getPort();
			String added = run("-host", host, "-oper", "add-group", "-props", "_name/Web servers");
			assertTrue(added, added.contains("Groups added!"));
			// Reads the value printed after the _id property; \S+ stops at the first whitespace.
			Matcher id = Pattern.compile("Property Name: _id\\t Value:(\\S+)").matcher(added);
			assertTrue(added, id.find());
			String groupId = id.group(1);

			String listed = run("-host", host, "-oper", "get-group");
			assertTrue(listed, listed.contains("Group ID: " + groupId + "\tName: Web servers"));
			String monitors = run("-host", host, "-oper", "get-monitor", "-ownerid", groupId);
			assertTrue(monitors, monitors.contains("Monitors within the group: " + groupId));

			String deleted = run("-host", host, "-oper", "delete-group", "-id", groupId);
			assertTrue(deleted, deleted.contains("Group: " + groupId + " deleted successfully!"));
			String gone = run("-host", host, "-oper", "get-monitor", "-ownerid", groupId);
			assertTrue(gone, gone.contains("Error: " + SiteScopeManagerCLI.API_ERR_GET_MONITOR_FAILED));
		} finally {
			// Stopped in finally, so the server does not outlive a failed assertion.
			standIn.stop();
		}
	}

	/**
	 * Swaps System.out for an auto-flushing buffer while main runs and restores the real stream in
	 * finally, even if main throws.
	 */
	private static String run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			SiteScopeManagerCLI.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}
}
