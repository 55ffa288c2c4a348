package com.pelletra.api.enterprise;

import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.config.ConfigManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LdapExportImportUtils {

	/*
	 * ldif file export: runs ldapsearch for the given base and writes the
	 * resulting LDIF entries to the given writer.
	 */

	private static String processExportLdapCommand(final String searchString,
			final PrintWriter out, final String rootDN,
			final String rootPassword, final String host) throws IOException {

		String errorString = "";

		// The password goes to ldapsearch in a file only its owner can read (-y), not on its
		// command line, where other local users could read it.
		File passwordFile = writePasswordFile(rootPassword);

		// Arguments go to exec as a String array, so a base or DN holding spaces reaches
		// ldapsearch as one argument without shell parsing.
		String[] cmd = new String[] {
				getLdapHomePath() + File.separator + "ldapsearch", "-b",
				searchString, "-D", rootDN, "-y", passwordFile.getPath(), "-H", "ldap://" + host,
				"-LLL" };

		try {
			Process process = Runtime.getRuntime().exec(cmd);
			int j = 0;
			InputStream in = process.getInputStream();

			// Each byte read is written as one char, so multi-byte output is not decoded as text. The
			// loop ends only when ldapsearch closes its stdout, and its error stream is never read.
			while ((j = in.read()) != -1) {
				out.write((char) j);
			}
		} finally {
			passwordFile.delete();
		}

		// PrintWriter swallows IOExceptions, so checkError is the only sign that writing failed.
		if (out.checkError()) {
			errorString = "Error writing exporting to file";
		}

		return errorString;

	}

	/**
	 * Invokes the ldapsearch command as a sub process for each selected node
	 * and redirects the output to an ldif file.
	 * 
	 * @param savePath
	 *            directory in which the ldif file is written
	 * @param fileName
	 *            name of the ldif file, without extension
	 * @param selectedLeafNodeIds
	 *            bases to start reading the ldif file entries from
	 * @return error message if an error occurred, empty string otherwise
	 */

	public static String doLdapExportTemplate(final String savePath,
			final String fileName, final String[] selectedLeafNodeIds)
			throws IOException {

		String searchString = "";
		String errorString = "";

		// gets the host

		String ldapHost = ConfigManager.getInstance().getDirHost();

		String host = "";
		int index = ldapHost.indexOf("ldap://");
		if (index != -1) {
			host = host + ldapHost.substring(index + ("ldap://").length());

		} else {
			host = host + ldapHost;
		}

		// make string for rootDN
		String rootDN = new StringBuffer()
				.append(
						ConfigManager.getInstance().getProperty(
								"dirRootDN")).toString();

		// communicate pass in clear
		String rootPassword = new StringBuffer().append(
				DirectoryServicesFactory.getDirPassword()).toString();

		PrintWriter out = null;

		try {
			// An existing file with this name is truncated, and each selected base is appended to
			// it in turn.
			out = new PrintWriter(new BufferedWriter(new FileWriter(
					new StringBuffer().append(savePath).append(File.separator)
							.append(fileName).append(".ldif").toString())));

			// A null or empty selection still produces an empty .ldif file.
			if (selectedLeafNodeIds != null && selectedLeafNodeIds.length > 0) {

				for (int i = 0; i < selectedLeafNodeIds.length; i++) {
					// Searching for all LDAP entries below the selected node
					searchString = selectedLeafNodeIds[i];

					errorString = processExportLdapCommand(searchString, out,
							rootDN, rootPassword, host);

					// The first write error stops the loop, and the finally block closes the file
					// with only the bases written so far.
					if (errorString.length() > 0) {
						return errorString;
					}

				} // for
			} // if

		} catch (IOException ex) {
			// The cause is dropped, so callers see only this message.
			throw (new IOException("Could not write template ldif file "));
		} finally {

			if (out != null) {
				out.close();
			}
		}
		return errorString;

	}

	public static String getLdapHomePath() {
		// If the topaz.home system property is not set, currentDir is null and concat throws
		// NullPointerException.
		String currentDir = System.getProperty("topaz.home");
		currentDir = currentDir.concat(File.separator).concat(
				"openldap");
		return currentDir;

	}

	/**
	 * Invokes the ldapmodify command as a sub process to import the given
	 * ldif file.
	 * 
	 * @param savePath
	 *            directory of the input file
	 * @param fileName
	 *            name of the input file, without extension
	 * @param containerID
	 *            the template container the templates go into, or null for the one they were
	 *            exported from
	 * @return String message for error if occurred or empty string on success
	 */

	public static String doImportTemplate(final String savePath,
			final String fileName, final String containerID) throws IOException {

		// gets the ldif file path and name
		String ldifFileAndPath = new StringBuffer().append(savePath).append(
				File.separator).append(fileName).append(".ldif").toString();

		// gets the host
		String ldapHost = ConfigManager.getInstance().getDirHost();

		String host = "";
		int index = ldapHost.indexOf("ldap://");
		if (index != -1) {
			host = host + ldapHost.substring(index + ("ldap://").length());

		} else {
			host = host + ldapHost;

		}

		// make string for rootDN
		String rootDN = new StringBuffer()
				.append(
						ConfigManager.getInstance().getProperty(
								"dirRootDN")).toString();

		// communicate pass in clear

		String rootPassword = new StringBuffer().append(
				DirectoryServicesFactory.getDirPassword()).toString();

		// file to import

		String file = ldifFileAndPath;
		if (containerID != null && new File(file).isFile()) {
			file = moveToContainer(file, containerID);
		}

		return processImportLdapCommand(file, rootDN, rootPassword, host);

	}

	/**
	 * Writes the ldif file again with the DNs (and the DNs in values) below the container of its
	 * first entry moved below the given container; continued lines are joined first.
	 */
	private static String moveToContainer(final String file, final String containerID)
			throws IOException {
		List lines = new ArrayList();
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.startsWith(" ") && !lines.isEmpty()) {
					lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
				} else {
					lines.add(line);
				}
			}
		} finally {
			in.close();
		}
		String exportedContainer = null;
		for (int i = 0; i < lines.size() && exportedContainer == null; i++) {
			String line = (String) lines.get(i);
			if (line.startsWith("dn: ") && line.indexOf(',') > 0) {
				exportedContainer = line.substring(line.indexOf(',') + 1);
			}
		}
		File moved = File.createTempFile("template", ".ldif");
		moved.deleteOnExit();
		PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(moved)));
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			out.println(exportedContainer == null ? line : line.replace("," + exportedContainer, "," + containerID));
		}
		out.close();
		return moved.getPath();
	}

	/**
	 * The -a flag makes ldapmodify treat entries without a changetype as adds. Success is judged
	 * only by an empty stderr, and the exit code is ignored.
	 */
	private static String processImportLdapCommand(final String file,
			final String rootDN, final String rootPassword, final String host)
			throws IOException {

		// The password goes to ldapmodify in a file only its owner can read (-y), not on its
		// command line.
		File passwordFile = writePasswordFile(rootPassword);
		String[] cmd = new String[] {
				getLdapHomePath() + File.separator + "ldapmodify", "-D",
				rootDN, "-y", passwordFile.getPath(), "-H", "ldap://" + host, "-f", file, "-a" };

		String errorString = "";
		try {
			errorString = readProcessErrors(Runtime.getRuntime().exec(cmd));
		} finally {
			passwordFile.delete();
		}

		return errorString;
	}

	/**
	 * Writes the password to a new temporary file that only its owner can read and write, with
	 * nothing after it, since -y takes the file's whole content as the password.
	 */
	private static File writePasswordFile(final String password) throws IOException {
		File file = Files.createTempFile("ldap", ".pw").toFile();
		Files.write(file.toPath(), password.getBytes());
		return file;
	}

	/**
	 * Runs the command and returns what it wrote to its error stream.
	 */
	private static String runExec(String cmd) throws IllegalArgumentException,
			IOException {
		return readProcessErrors(Runtime.getRuntime().exec(cmd));
	}

	/**
	 * Waits for the process and returns what it wrote to its error stream.
	 */
	private static String readProcessErrors(Process proc) throws IOException {
		// The exit code is stored but never returned.
		int result = -1;
		StringBuffer procOutput = new StringBuffer();
		StringBuffer procError = new StringBuffer();
		InputStreamReader procOutputStrm = new InputStreamReader(proc
				.getInputStream());
		InputStreamReader procErrorsStrm = new InputStreamReader(proc
				.getErrorStream());
		BufferedReader outputBfrReader = new BufferedReader(procOutputStrm);
		BufferedReader errorBfrReader = new BufferedReader(procErrorsStrm);

		boolean processDone = false;
		while (!processDone) {
			// Read process output.
			try {
				// readLine blocks until the stream ends, so this drains stdout fully before stderr
				// is read. A process that fills its stderr buffer can stall here.
				readAndAppend(outputBfrReader, procOutput);
				readAndAppend(errorBfrReader, procError);

				// exitValue throws IllegalThreadStateException while the process is still running,
				// which leads to the 200 ms sleep and another pass.
				result = proc.exitValue();
				processDone = true;
			} catch (IllegalThreadStateException e) {
				try {
					Thread.sleep(200);

				} catch (InterruptedException ie) {
					/* Ignore, so try again */
				}
			}
		}

		int lastChar = 0;

		// Make sure you empty the process output of all content.
		readAndAppend(outputBfrReader, procOutput);
		readAndAppend(errorBfrReader, procError);

		return procError.toString();

	}

	/**
	 * Reads in available text from in, and appends it to the given buffer.
	 */
	private static void readAndAppend(BufferedReader in, StringBuffer buffer)
			throws IOException {
		/* Read and append any waiting characters... */
		String line = null;

		while ((line = in.readLine()) != null) {
			buffer.append(line).append('\n');
		}
	}

}
