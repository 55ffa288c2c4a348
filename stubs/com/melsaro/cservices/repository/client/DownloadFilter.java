/* Stand-in for the hosting platform's script repository (CRS) client: download criteria written as options and file-name patterns, e.g. "-r *". */
package com.melsaro.cservices.repository.client;

import com.melsaro.cservices.repository.common.CRSClientException;

import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DownloadFilter implements DownloadCriteria {

	private boolean recursive;
	private final List<PathMatcher> patterns = new ArrayList<PathMatcher>();

	/** "-r" takes sub-folders too; every other word is a glob the file name must match. */
	public DownloadFilter(String criteria) throws CRSClientException {
		StringTokenizer words = new StringTokenizer(criteria == null ? "" : criteria);
		while (words.hasMoreTokens()) {
			String word = words.nextToken();
			if (word.equals("-r"))
				recursive = true;
			else if (word.startsWith("-"))
				throw new CRSClientException("unknown download option " + word);
			else
				patterns.add(FileSystems.getDefault().getPathMatcher("glob:" + word));
		}
		if (patterns.isEmpty())
			throw new CRSClientException("no file pattern in download criteria '" + criteria + "'");
	}

	public boolean isRecursive() {
		return recursive;
	}

	public boolean accepts(String fileName) {
		for (PathMatcher pattern : patterns)
			if (pattern.matches(Paths.get(fileName)))
				return true;
		return false;
	}
}
