/* Stand-in for the hosting platform's script repository (CRS) client: a repository kept in a folder of this machine.
 * The URL is a file: URL or a path; each project is a sub-folder. Inside a project a folder is a
 * directory, and a file set is a directory holding fileset.properties (TYPE, DESCRIPTION, OWNER)
 * and versions/<label>/ (the files) with versions/<label>.properties (comment, owner, date as
 * yyyy-MM-dd HH:mm:ss). Ids are kept in the project's .crs-ids.properties; the root folder is 2. */
package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

public class PersistentRepositoryConnection implements RepositoryConnection {

	static final int ROOT_ID = 2;
	private static final String IDS_FILE = ".crs-ids.properties";

	private final File base;
	private File projectDir;
	private final Properties ids = new Properties();

	public PersistentRepositoryConnection(String url) throws CRSClientException {
		if (url == null || url.trim().length() == 0)
			throw new CRSClientException("no repository url");
		File dir;
		try {
			dir = url.startsWith("file:") ? new File(new URI(url)) : new File(url);
		} catch (Exception e) {
			throw new CRSClientException("repository url " + url + " is not a local folder: " + e.getMessage());
		}
		if (!dir.isDirectory())
			throw new CRSClientException("repository folder " + dir + " does not exist");
		base = dir;
	}

	public synchronized void connect(String project, String user, String password) throws CRSClientException, CRSServerException {
		if (user == null || user.length() == 0)
			throw new CRSClientException("no user to connect with");
		File dir = new File(base, project == null ? "" : project);
		if (project == null || project.length() == 0 || !dir.isDirectory())
			throw new CRSServerException("repository project " + project + " does not exist");
		ids.clear();
		File idsFile = new File(dir, IDS_FILE);
		if (idsFile.exists()) {
			try (InputStream in = new FileInputStream(idsFile)) {
				ids.load(in);
			} catch (IOException e) {
				throw new CRSServerException("cannot read " + idsFile + ": " + e.getMessage());
			}
		}
		ids.setProperty(String.valueOf(ROOT_ID), "");
		projectDir = dir;
	}

	public Folder getRootFolder() {
		connected();
		return new Folder(this, ROOT_ID);
	}

	public Folder getFolder(Integer id) throws CRSServerException {
		File dir = fileOf(id.intValue());
		if (FileSet.isFileSet(dir))
			throw new CRSServerException(id + " is a file set, not a folder");
		return new Folder(this, id.intValue());
	}

	public FileSet getFileSet(Integer id) {
		connected();
		return new FileSet(this, id.intValue());
	}

	/** The directory of an id, or CRSServerException if there is none. */
	synchronized File fileOf(int id) throws CRSServerException {
		connected();
		String path = ids.getProperty(String.valueOf(id));
		File file = path == null ? null : (path.length() == 0 ? projectDir : new File(projectDir, path));
		if (file == null || !file.isDirectory())
			throw new CRSServerException("no repository element with id " + id);
		return file;
	}

	/** The id of a directory of the project, handed out the first time it is asked for. */
	synchronized int idOf(File dir) {
		String path = projectDir.toURI().relativize(dir.toURI()).getPath();
		if (path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		int max = ROOT_ID;
		for (String key : ids.stringPropertyNames()) {
			if (ids.getProperty(key).equals(path))
				return Integer.parseInt(key);
			max = Math.max(max, Integer.parseInt(key));
		}
		ids.setProperty(String.valueOf(max + 1), path);
		save();
		return max + 1;
	}

	synchronized void forget(int id) {
		ids.remove(String.valueOf(id));
		save();
	}

	private void save() {
		try (OutputStream out = new FileOutputStream(new File(projectDir, IDS_FILE))) {
			ids.store(out, "repository ids");
		} catch (IOException e) {
			throw new IllegalStateException("cannot write the repository ids: " + e.getMessage(), e);
		}
	}

	private void connected() {
		if (projectDir == null)
			throw new IllegalStateException("not connected to a repository project");
	}
}
