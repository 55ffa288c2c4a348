/*
 * Stand-in for the hosting platform's file helpers (com.melsaro.util.io.FileUtils).
 */
package com.melsaro.util.io;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/** The JVM's temporary directory, ending with a separator. */
	public static String getSystemTempDir() {
		String dir = System.getProperty("java.io.tmpdir");
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	public static void createDirectory(String path) throws IOException {
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("cannot create directory " + path);
	}

	/** Deletes the directory with everything in it. */
	public static void deleteDirectory(String path) throws IOException {
		delete(new File(path));
	}

	private static void delete(File file) throws IOException {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		if (file.exists() && !file.delete())
			throw new IOException("cannot delete " + file);
	}
}
