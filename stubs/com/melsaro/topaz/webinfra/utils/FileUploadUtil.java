/*
 * Stand-in for the hosting platform's upload handling (com.melsaro.topaz.webinfra.utils.FileUploadUtil),
 * on commons-fileupload. The fields of a multipart request become parameters (a String, or a
 * String[] for a repeated field); the uploaded files are written to the folder named by the field
 * FILE_PATH, which must lie in the temporary directory, and their names become FILE_NAMES. An
 * existing file is replaced only when OVERWRITE_POLICY is OVERWRITE_FILE.
 */
package com.melsaro.topaz.webinfra.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import com.melsaro.util.io.FileUtils;

public class FileUploadUtil {

	public static final String FILE_PATH = "upload.file.path";
	public static final String FILE_NAMES = "upload.file.names";
	public static final String OVERWRITE_POLICY = "upload.overwrite.policy";
	public static final String OVERWRITE_FILE = "overwrite";

	public static Map handleFileUpload(HttpServletRequest request) throws IOException {
		List items;
		try {
			items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
		} catch (FileUploadException e) {
			throw new IOException("cannot read the upload: " + e.getMessage(), e);
		}
		Map parameters = new HashMap();
		List files = new ArrayList();
		for (Object i : items) {
			FileItem item = (FileItem) i;
			if (!item.isFormField()) {
				if (item.getName() != null && item.getName().length() > 0)
					files.add(item);
				continue;
			}
			String value = item.getString("UTF-8");
			Object old = parameters.get(item.getFieldName());
			if (old == null) {
				parameters.put(item.getFieldName(), value);
			} else {
				String[] values = old instanceof String ? new String[] { (String) old } : (String[]) old;
				String[] more = new String[values.length + 1];
				System.arraycopy(values, 0, more, 0, values.length);
				more[values.length] = value;
				parameters.put(item.getFieldName(), more);
			}
		}
		if (!files.isEmpty())
			parameters.put(FILE_NAMES, writeFiles(files, parameters));
		return parameters;
	}

	private static String[] writeFiles(List files, Map parameters) throws IOException {
		Object path = parameters.get(FILE_PATH);
		if (!(path instanceof String))
			throw new IOException("the upload names no folder");
		File folder = new File((String) path).getCanonicalFile();
		if (!folder.getPath().startsWith(new File(FileUtils.getSystemTempDir()).getCanonicalPath() + File.separator))
			throw new IOException("uploads go to the temporary directory only");
		FileUtils.createDirectory(folder.getPath());
		boolean overwrite = OVERWRITE_FILE.equals(parameters.get(OVERWRITE_POLICY));
		String[] names = new String[files.size()];
		for (int i = 0; i < names.length; i++) {
			FileItem item = (FileItem) files.get(i);
			String name = item.getName();
			names[i] = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
			File file = new File(folder, names[i]);
			if (file.exists() && !overwrite)
				throw new IOException("file " + names[i] + " exists already");
			try {
				item.write(file);
			} catch (Exception e) {
				throw new IOException("cannot write " + file + ": " + e.getMessage(), e);
			}
		}
		return names;
	}
}
