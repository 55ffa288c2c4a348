/*
 * Stand-in for the hosting platform's management-database scheme (com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme):
 * the profile (session) tables the project reads.
 */
package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.datastore.sql.Column;
import com.melsaro.topaz.tmc.datastore.sql.Table;

public class DBScheme {

	public static class MngObj {

		public static final Table SESSIONS = new Table("SESSIONS");
		public static final Table USERSESSIONS = new Table("USER_SESSIONS");

		public static class SESSIONS_cols {
			public static final Column SESSION_ID = new Column(SESSIONS, "SESSION_ID");
			public static final Column SESSION_NAME = new Column(SESSIONS, "SESSION_NAME");
			public static final Column SESSION_TYPE_ID = new Column(SESSIONS, "SESSION_TYPE_ID");
			public static final Column SESSION_CUST_ID = new Column(SESSIONS, "SESSION_CUST_ID");
		}

		public static class USERSESSIONS_cols {
			public static final Column US_SESSIONID = new Column(USERSESSIONS, "US_SESSION_ID");
			public static final Column US_USERID = new Column(USERSESSIONS, "US_USER_ID");
		}
	}
}
