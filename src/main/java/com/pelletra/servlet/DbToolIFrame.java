/*
 * Embeds the remote "dbConnection" page, passing the JDBC-ODBC bridge driver class name and empty
 * connection URL, username and query parameters.
 */
package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

class DbToolIFrame extends SiteScopeRemotePageIFrame {
	public DbToolIFrame(Helper helper) {
		super(helper);
	}

	public String getRemotePageName() { return "dbConnection"; }

	public String getUrlParameters() {
		return "connectionURL=&driver=sun.jdbc.odbc.JdbcOdbcDriver&username=&query=";
	}
}
