/*
 * Holds the fixed lists of property names requested from the monitoring repository for each kind
 * of RUM node: container, page, transaction and end user. Every list includes "pname", the key the
 * name filter type uses.
 */
package com.melsaro.monitoring.repository.util;

/**
 * Monitoring Repository
 */
public class RumMonitorRepositoryProperties {
    /**
     * All properties of different types of RUM nodes that have to be returned from monitoring repository
     */
    public static final String[] RUM_CONTAINER_PROPERTIES = new String[]{
            "pdescription",
            "pname"
    };

    /**
     * Ten page properties, each prefixed rumpage apart from pname.
     */
    public static final String[] RUM_PAGE_PROPERTIES = new String[]{
            "rumpagedesc",
            "pname",
            "rumpageactive",
            "rumpageaggregate",
            "rumpageurl",
            "rumpagemonitored",
            "rumpagetime",
            "rumpageservertime",
            "rumpageavail",
            "rumpagetimeout"
    };

    /**
     * Fifteen transaction properties, each prefixed rumtx apart from pname, which comes first here
     * rather than second as in the page and end-user lists.
     */
    public static final String[] RUM_TRANSACTION_PROPERTIES = new String[]{
            "pname",
            "rumtxactive",
            "rumtxpname",
            "rumtxdesc",
            "rumtxtotaltime",
            "rumtxnettime",
            "rumtxservertime",
            "rumtxavail",
            "rumtxtimeout",
            "rumtxreachpage",
            "rumtxnotreachpage",
            "rumtxmeasurefl",
            "rumtxpthinktime",
            "rumtxpnettime",
            "rumtxppath"};

    /**
     * Thirteen end-user properties, each prefixed rumeu apart from pname.
     */
    public static final String[] RUM_END_USER_PROPERTIES = new String[]{
            "rumeudesc",
            "pname",
            "rumeuactive",
            "rumeutype",
            "rumeufromip",
            "rumeutoip",
            "rumeuipres",
            "rumeubits",
            "rumeunameres",
            "rumeuname",
            "rumeulocres",
            "rumeulocation",
            "rumeulatency"
    };

}
