/* Stand-in for the hosting platform's script repository (CRS) client: a connection to one project of a repository. */
package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;
import com.melsaro.cservices.repository.common.CRSServerException;

public interface RepositoryConnection {

	void connect(String project, String user, String password) throws CRSClientException, CRSServerException;

	Folder getRootFolder();

	Folder getFolder(Integer id) throws CRSServerException;

	/** A handle only: a file set that is not there fails when it is read. */
	FileSet getFileSet(Integer id);
}
