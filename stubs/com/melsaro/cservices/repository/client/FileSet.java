/* Stand-in for the hosting platform's script repository (CRS) client: a file set (a script) with its versions. */
package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class FileSet {

	private static final String PROPERTIES_FILE = "fileset.properties";
	private static final String VERSIONS = "versions";

	private final PersistentRepositoryConnection conn;
	private final int id;

	FileSet(PersistentRepositoryConnection conn, int id) {
		this.conn = conn;
		this.id = id;
	}

	static boolean isFileSet(File dir) {
		return new File(dir, PROPERTIES_FILE).isFile();
	}

	/** The latest version (by date) first. */
	public List getVersionList() throws CRSServerException {
		List<FileSetVersion> versions = new ArrayList<FileSetVersion>();
		File[] files = new File(dir(), VERSIONS).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (!files[i].isDirectory())
				continue;
			Properties p = load(new File(files[i].getParentFile(), files[i].getName() + ".properties"), false);
			versions.add(new FileSetVersion(files[i].getName(), p.getProperty("comment", ""),
					date(p.getProperty("date"), files[i]), p.getProperty("owner", "")));
		}
		Collections.sort(versions, new Comparator<FileSetVersion>() {
			public int compare(FileSetVersion a, FileSetVersion b) {
				int byDate = b.getDate().compareTo(a.getDate());
				return byDate != 0 ? byDate : b.getLabel().compareTo(a.getLabel());
			}
		});
		return versions;
	}

	/** Copies the files of the version that the criteria take into destDir, keeping sub-folders. */
	public void getVersionContent(DownloadCriteria criteria, String version, File destDir)
			throws CRSClientException, CRSServerException, IOException {
		if (criteria == null || version == null || destDir == null)
			throw new CRSClientException("download needs criteria, a version and a destination folder");
		File source = new File(new File(dir(), VERSIONS), version);
		if (version.length() == 0 || version.startsWith(".") || version.indexOf('/') >= 0 || !source.isDirectory())
			throw new CRSServerException("file set " + id + " has no version " + version);
		copy(source, destDir, criteria);
	}

	public Folder getParentFolder() throws CRSServerException {
		return new Folder(conn, conn.idOf(dir().getParentFile()));
	}

	/** The entries of fileset.properties with ID, NAME, PARENT_FOLDER_ID and the dates (Long). */
	public Map getProperties() throws CRSServerException {
		File dir = dir();
		Map props = new HashMap(load(new File(dir, PROPERTIES_FILE), true));
		props.put("ID", Integer.valueOf(id));
		if (!props.containsKey("NAME"))
			props.put("NAME", dir.getName());
		props.put("PARENT_FOLDER_ID", Integer.valueOf(getParentFolder().getID()));
		List versions = getVersionList();
		long modified = versions.isEmpty() ? dir.lastModified() : ((FileSetVersion) versions.get(0)).getDate().getTime();
		long created = versions.isEmpty() ? modified : ((FileSetVersion) versions.get(versions.size() - 1)).getDate().getTime();
		props.put("CREATION_DATE", Long.valueOf(created));
		props.put("MODIFICATION_DATE", Long.valueOf(modified));
		return props;
	}

	public Object getProperty(String name) throws CRSServerException {
		return getProperties().get(name);
	}

	public void delete() throws CRSServerException, IOException {
		File dir = dir();
		List<File> all = new ArrayList<File>();
		collect(dir, all);
		for (int i = all.size() - 1; i >= 0; i--)
			Files.delete(all.get(i).toPath());
		conn.forget(id);
	}

	private File dir() throws CRSServerException {
		File dir = conn.fileOf(id);
		if (!isFileSet(dir))
			throw new CRSServerException(id + " is not a file set");
		return dir;
	}

	private static void copy(File from, File to, DownloadCriteria criteria) throws IOException {
		File[] files = from.listFiles();
		for (int i = 0; i < files.length; i++) {
			File target = new File(to, files[i].getName());
			if (files[i].isDirectory()) {
				if (criteria.isRecursive())
					copy(files[i], target, criteria);
			} else if (criteria.accepts(files[i].getName())) {
				Files.createDirectories(to.toPath());
				Files.copy(files[i].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static void collect(File file, List<File> all) {
		all.add(file);
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			collect(files[i], all);
	}

	private static Properties load(File file, boolean required) throws CRSServerException {
		Properties p = new Properties();
		if (!file.isFile() && !required)
			return p;
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			throw new CRSServerException("cannot read " + file + ": " + e.getMessage());
		}
		return p;
	}

	private static Date date(String text, File dir) throws CRSServerException {
		if (text == null)
			return new Date(dir.lastModified());
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
		} catch (ParseException e) {
			throw new CRSServerException("bad date '" + text + "' of version " + dir.getName());
		}
	}
}
