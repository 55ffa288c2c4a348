/* Stand-in for the hosting platform's script repository (CRS) client: which files of a version a download takes. */
package com.melsaro.cservices.repository.client;

public interface DownloadCriteria {

	/** Whether files in sub-folders of the version are taken too. */
	boolean isRecursive();

	boolean accepts(String fileName);
}
