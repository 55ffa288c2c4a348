/*
 * Pairs three user kinds, superuser, administrator and normal, with numeric levels 1 to 3 and
 * matching string identifiers.
 */
package com.pelletra.api.user;

public class UserConst {
	private static final int SUPERUSER = 1;
    private static final int ADMINISTRATOR = 2;
    private static final int NORMAL = 3;
   
    private static final String SUPERUSER_ID = "SUPERUSER_ID";
    private static final String ADMINISTRATOR_ID = "ADMINISTRATOR_ID";
    private static final String NORMAL_ID = "NORMAL_ID";
}
