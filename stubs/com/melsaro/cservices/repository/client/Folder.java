/* Stand-in for the hosting platform's script repository (CRS) client: a folder of a project: its sub-folders and file sets. */
package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSServerException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Folder {

	private final PersistentRepositoryConnection conn;
	private final int id;

	Folder(PersistentRepositoryConnection conn, int id) {
		this.conn = conn;
		this.id = id;
	}

	public int getID() {
		return id;
	}

	/** This folder first, then its parents up to the root folder. */
	public List getPath() throws CRSServerException {
		List path = new ArrayList();
		Folder folder = this;
		while (folder != null) {
			path.add(folder);
			folder = folder.getParent();
		}
		return path;
	}

	public Collection getChildFolders() throws CRSServerException {
		ArrayList children = new ArrayList();
		for (File dir : children(false))
			children.add(new Folder(conn, conn.idOf(dir)));
		return children;
	}

	public Collection getFileSets() throws CRSServerException {
		ArrayList fileSets = new ArrayList();
		for (File dir : children(true))
			fileSets.add(new FileSet(conn, conn.idOf(dir)));
		return fileSets;
	}

	public Map getProperties() throws CRSServerException {
		File dir = conn.fileOf(id);
		Folder parent = getParent();
		Map props = new HashMap();
		props.put("ID", Integer.valueOf(id));
		props.put("PARENT_ID", parent == null ? null : Integer.valueOf(parent.getID()));
		props.put("NAME", dir.getName());
		props.put("ABSOLUTE_PATH", dir.getAbsolutePath());
		props.put("NUM_OF_SONS", Integer.valueOf(children(false).size()));
		return props;
	}

	public Object getProperty(String name) throws CRSServerException {
		return getProperties().get(name);
	}

	private Folder getParent() throws CRSServerException {
		if (id == PersistentRepositoryConnection.ROOT_ID)
			return null;
		return new Folder(conn, conn.idOf(conn.fileOf(id).getParentFile()));
	}

	private List<File> children(boolean fileSets) throws CRSServerException {
		File[] files = conn.fileOf(id).listFiles();
		Arrays.sort(files);
		List<File> dirs = new ArrayList<File>();
		for (File f : files)
			if (f.isDirectory() && !f.getName().startsWith(".") && FileSet.isFileSet(f) == fileSets)
				dirs.add(f);
		return dirs;
	}
}
