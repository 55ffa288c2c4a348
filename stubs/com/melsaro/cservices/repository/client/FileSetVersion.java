/* Stand-in for the hosting platform's script repository (CRS) client: one version of a file set. */
package com.melsaro.cservices.repository.client;

import java.util.Date;

public class FileSetVersion {

	private final String label;
	private final String comment;
	private final Date date;
	private final String owner;

	public FileSetVersion(String label, String comment, Date date, String owner) {
		this.label = label;
		this.comment = comment;
		this.date = date;
		this.owner = owner;
	}

	public String getLabel() {
		return label;
	}

	public String getComment() {
		return comment;
	}

	public Date getDate() {
		return date;
	}

	public String getOwner() {
		return owner;
	}
}
