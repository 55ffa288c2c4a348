/*
 * Defines a closed set of typed constants for monitor administration node kinds, each holding a
 * short code and a unique name string. The private constructor makes the public static finals the
 * only instances built in normal code, and a static map keyed by name lets deserialization return
 * those same shared objects. Because equals is not overridden, comparison is by identity, so ==
 * works for constants read from a stream as well as for ones taken from this class. Static
 * initializers run in textual order: the name strings, then the constants, then the map.
 */
package com.melsaro.monitoring.repository;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MonitorAdminType implements Serializable {
	
	/**
	 * These strings become each constant's name field and the map's keys, so every one must be
	 * distinct; two equal strings would make the later put overwrite the earlier, and one constant
	 * would deserialize as the other.
	 */
	private final static String RUM_ENGINE_TYPE	 								= "RUM_ENGINE";
	
	private final static String RUM_PAGES_CONTAINER_TYPE 						="RUM_PAGES_CONTAINER";
	private final static String RUM_PAGES_CONTAINER_GROUP_TYPE					="RUM_PAGES_CONTAINER_GROUP";
	private final static String RUM_PAGE_TYPE									="RUM_PAGE";
		
	private final static String RUM_TRANSACTIONS_CONTAINER_GROUP_TYPE 			="RUM_TRANSACTIONS_CONTAINER_GROUP";
	private final static String RUM_TRANSACTIONS_CONTAINER_TYPE 				="RUM_TRANSACTIONS_CONTAINER";
	private final static String RUM_TRANSACTION_TYPE 							="RUM_TRANSACTION";
		
	private final static String RUM_ENDUSERS_CONTAINER_TYPE 					="RUM_ENDUSERS_CONTAINER";
	private final static String RUM_ENDUSERS_CONTAINER_GROUP_TYPE 				="RUM_ENDUSERS_CONTAINER_GROUP";
	private final static String RUM_ENDUSER_TYPE 								="RUM_ENDUSER";
	
	private final static String RUM_DOMAINS_CONTAINER_TYPE 						="RUM_DOMAINS_CONTAINER";
	private final static String RUM_DOMAINS_CONTAINER_GROUP_TYPE 				="RUM_DOMAINS_CONTAINER_GROUP";
	private final static String RUM_DOMAIN_TYPE 								="RUM_DOMAIN";

	private final static String RUM_APPLICATIONS_CONTAINER_TYPE					="RUM_APPLICATIONS_CONTAINER";
	private final static String RUM_APPLICATION_TYPE							="RUM_APPLICATION";
	
	/**
	 * Name strings do not always match the field names, e.g. RUM_GLOBAL_HTTP_ERROR_CONTAINER has
	 * name "RUM_GLOBAL_HTTP_ERROR_CONTAINER" while the event constants below carry names such as
	 * "RUM_EVENT_DOWNLOAD".
	 */
	private final static String RUM_GLOBAL_HTTP_ERROR_EVENT_CONTAINER_TYPE		="RUM_GLOBAL_HTTP_ERROR_CONTAINER";
	private final static String RUM_GLOBAL_HTTP_ERROR_EVENT_TYPE				="RUM_GLOBAL_HTTP_ERROR";
	
	private final static String RUM_CONTAINER_TYPE								="RUM_CONTAINER";
	private final static String RUM_DOWNLOAD_TIME_EVENT_TYPE					="RUM_EVENT_DOWNLOAD";
	private final static String RUM_TEXT_PATTERN_EVENT_TYPE						="RUM_EVENT_TEXT_PATTERN";
	private final static String RUM_PAGE_SIZE_EVENT_TYPE						="RUM_EVENT_PAGE_SIZE";
	private final static String RUM_GLOBAL_URL_EVENT_TYPE						="RUM_EVENT_GLOBAL_URL";
	private final static String RUM_SESSION_PAGES_EVENT_TYPE					="RUM_EVENT_SESSION_PAGES";
	private final static String RUM_SESSION_FAILED_PAGES_EVENT_TYPE				="RUM_EVENT_SESSION_FAILED";
	
	private final static String SS_TYPE 										="SITE_SCOPE";
	private final static String ENTERPRISE_TYPE									="ENTERPRISE";
	private final static String BPM_PROFILE_TYPE 								="BPM_PROFILE";
	private final static String TCM_PROFILE_TYPE								="TCM_PROFILE";
	private final static String TEMPLATE_MONITOR_TYPE							="TEMPLATE_MONITOR";
	
	
	/**
	 * The first constructor argument becomes type and the second becomes name, so getType()
	 * returns "rume" here and getName() returns "RUM_ENGINE".
	 */
	public final static MonitorAdminType RUM_ENGINE = new MonitorAdminType("rume",RUM_ENGINE_TYPE);
	
	/**
	 * The pages, transactions, end users and domains groups each have a container, a container
	 * group and a single item, with type codes such as "rumpages", "rumpagesc" and "rumpage".
	 */
	public final static MonitorAdminType RUM_PAGES_CONTAINER = new MonitorAdminType("rumpages",RUM_PAGES_CONTAINER_TYPE);
	public final static MonitorAdminType RUM_PAGES_CONTAINER_GROUP = new MonitorAdminType("rumpagesc",RUM_PAGES_CONTAINER_GROUP_TYPE);
	public final static MonitorAdminType RUM_PAGE = new MonitorAdminType("rumpage",RUM_PAGE_TYPE);
	
	public final static MonitorAdminType RUM_TRANSACTIONS_CONTAINER = new MonitorAdminType("rumtxs",RUM_TRANSACTIONS_CONTAINER_TYPE);
	public final static MonitorAdminType RUM_TRANSACTIONS_CONTAINER_GROUP = new MonitorAdminType("rumtxsc",RUM_TRANSACTIONS_CONTAINER_GROUP_TYPE);
	public final static MonitorAdminType RUM_TRANSACTION = new MonitorAdminType("rumtx",RUM_TRANSACTION_TYPE);

	public final static MonitorAdminType RUM_ENDUSERS_CONTAINER = new MonitorAdminType("rumeus",RUM_ENDUSERS_CONTAINER_TYPE);
	public final static MonitorAdminType RUM_ENDUSERS_CONTAINER_GROUP = new MonitorAdminType("rumeusc",RUM_ENDUSERS_CONTAINER_GROUP_TYPE);
	public final static MonitorAdminType RUM_ENDUSER = new MonitorAdminType("rumeu",RUM_ENDUSER_TYPE);
	
	public final static MonitorAdminType RUM_DOMAINS_CONTAINER = new MonitorAdminType("rumdomains",RUM_DOMAINS_CONTAINER_TYPE);
	public final static MonitorAdminType RUM_DOMAINS_CONTAINER_GROUP = new MonitorAdminType("rumdomainsc",RUM_DOMAINS_CONTAINER_GROUP_TYPE);
	public final static MonitorAdminType RUM_DOMAIN = new MonitorAdminType("rumdomain",RUM_DOMAIN_TYPE);

	public final static MonitorAdminType RUM_APPLICATIONS_CONTAINER = new MonitorAdminType("rumapplications",RUM_APPLICATIONS_CONTAINER_TYPE);
	public final static MonitorAdminType RUM_APPLICATION = new MonitorAdminType("rumapplication",RUM_APPLICATION_TYPE);
	

	/**
	 * Registered in the mapping, so a deserialized copy of this or RUM_GLOBAL_HTTP_ERROR resolves to
	 * the shared constant.
	 */
	public final static MonitorAdminType RUM_GLOBAL_HTTP_ERROR_CONTAINER = new MonitorAdminType("rumengineglobalevents",RUM_GLOBAL_HTTP_ERROR_EVENT_CONTAINER_TYPE);
	public final static MonitorAdminType RUM_GLOBAL_HTTP_ERROR = new MonitorAdminType("rumengineglobalevent",RUM_GLOBAL_HTTP_ERROR_EVENT_TYPE);
	
	public final static MonitorAdminType RUM_CONTAINER = new MonitorAdminType("mcontainer",RUM_CONTAINER_TYPE);
	/**
	 * These RUM event constants are in the mapping too, so after deserialization they
	 * also resolve to the shared constants.
	 */
	public final static MonitorAdminType RUM_DOWNLOAD_TIME_EVENT = new MonitorAdminType("rednldtm",RUM_DOWNLOAD_TIME_EVENT_TYPE);
	public final static MonitorAdminType RUM_TEXT_PATTERN_EVENT = new MonitorAdminType("retxtptrn",RUM_TEXT_PATTERN_EVENT_TYPE);
	public final static MonitorAdminType RUM_PAGE_SIZE_EVENT = new MonitorAdminType("repgsz",RUM_PAGE_SIZE_EVENT_TYPE);
	public final static MonitorAdminType RUM_GLOBAL_URL_EVENT = new MonitorAdminType("reglburl",RUM_GLOBAL_URL_EVENT_TYPE);
	public final static MonitorAdminType RUM_SESSION_PAGES_EVENT = new MonitorAdminType("ressnpgs",RUM_SESSION_PAGES_EVENT_TYPE);
	public final static MonitorAdminType RUM_SESSION_FAILED_PAGES_EVENT = new MonitorAdminType("ressnfld",RUM_SESSION_FAILED_PAGES_EVENT_TYPE);
	
	/**
	 * The same argument order holds here: SS has type "ss" and name "SITE_SCOPE".
	 */
	public final static MonitorAdminType SS = new MonitorAdminType("ss", SS_TYPE); 
	public final static MonitorAdminType ENTERPRISE = new MonitorAdminType("SSEnterprise", ENTERPRISE_TYPE);
	public final static MonitorAdminType BPM_PROFILE = new MonitorAdminType("p", BPM_PROFILE_TYPE);
	public final static MonitorAdminType TCM_PROFILE = new MonitorAdminType("cmp", TCM_PROFILE_TYPE);
	public final static MonitorAdminType TEMPLATE_MONITOR = new MonitorAdminType("mt", TEMPLATE_MONITOR_TYPE);
	

	
	/**
	 * Package-private and not final, so code in this package shares the same map that readResolve
	 * reads; keys are name strings and values are the matching constants.
	 */
	static Map mapping = new HashMap();
	
	static{
		// Each of the class's public constants is registered here, and this block must stay below
		// the declarations it registers so their values are already built. A constant left out of
		// the map would deserialize as null.
		mapping.put(RUM_ENGINE_TYPE, RUM_ENGINE);
		mapping.put(RUM_PAGES_CONTAINER_TYPE, RUM_PAGES_CONTAINER);
		mapping.put(RUM_PAGES_CONTAINER_GROUP_TYPE, RUM_PAGES_CONTAINER_GROUP);
		mapping.put(RUM_PAGE_TYPE, RUM_PAGE);
		mapping.put(RUM_TRANSACTIONS_CONTAINER_TYPE, RUM_TRANSACTIONS_CONTAINER);
		mapping.put(RUM_TRANSACTIONS_CONTAINER_GROUP_TYPE, RUM_TRANSACTIONS_CONTAINER_GROUP);
		mapping.put(RUM_TRANSACTION_TYPE, RUM_TRANSACTION);
		mapping.put(RUM_ENDUSERS_CONTAINER_TYPE, RUM_ENDUSERS_CONTAINER);
		mapping.put(RUM_ENDUSERS_CONTAINER_GROUP_TYPE, RUM_ENDUSERS_CONTAINER_GROUP);
		mapping.put(RUM_ENDUSER_TYPE, RUM_ENDUSER);
		mapping.put(RUM_DOMAINS_CONTAINER_TYPE, RUM_DOMAINS_CONTAINER);
		mapping.put(RUM_DOMAINS_CONTAINER_GROUP_TYPE, RUM_DOMAINS_CONTAINER_GROUP);
		mapping.put(RUM_DOMAIN_TYPE, RUM_DOMAIN);
		mapping.put(RUM_APPLICATIONS_CONTAINER_TYPE, RUM_APPLICATIONS_CONTAINER);
		mapping.put(RUM_APPLICATION_TYPE, RUM_APPLICATION);
		mapping.put(RUM_CONTAINER_TYPE, RUM_CONTAINER);
		mapping.put(RUM_GLOBAL_HTTP_ERROR_EVENT_CONTAINER_TYPE, RUM_GLOBAL_HTTP_ERROR_CONTAINER);
		mapping.put(RUM_GLOBAL_HTTP_ERROR_EVENT_TYPE, RUM_GLOBAL_HTTP_ERROR);
		mapping.put(RUM_DOWNLOAD_TIME_EVENT_TYPE, RUM_DOWNLOAD_TIME_EVENT);
		mapping.put(RUM_TEXT_PATTERN_EVENT_TYPE, RUM_TEXT_PATTERN_EVENT);
		mapping.put(RUM_PAGE_SIZE_EVENT_TYPE, RUM_PAGE_SIZE_EVENT);
		mapping.put(RUM_GLOBAL_URL_EVENT_TYPE, RUM_GLOBAL_URL_EVENT);
		mapping.put(RUM_SESSION_PAGES_EVENT_TYPE, RUM_SESSION_PAGES_EVENT);
		mapping.put(RUM_SESSION_FAILED_PAGES_EVENT_TYPE, RUM_SESSION_FAILED_PAGES_EVENT);
		mapping.put(SS_TYPE,SS);
		mapping.put(ENTERPRISE_TYPE,ENTERPRISE);
		mapping.put(BPM_PROFILE_TYPE,BPM_PROFILE);
		mapping.put(TCM_PROFILE_TYPE,TCM_PROFILE);
		mapping.put(TEMPLATE_MONITOR_TYPE,TEMPLATE_MONITOR);
	}
	
	/**
	 * type holds the short code and name the long identifier; both are set once in the
	 * constructor, and name is the only field readResolve uses.
	 */
	private String type;
	private String name;

	/**
	 * Private, so besides the constants above only deserialization creates instances, and
	 * readResolve replaces those.
	 */
	private MonitorAdminType(String type, String name){
		this.type = type;
		this.name = name;
	}
	
	/**
	 * Returns the long identifier, e.g. "RUM_PAGE" for RUM_PAGE, which is also its key in mapping.
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * Returns the short code passed first to the constructor, e.g. "rumpage" for RUM_PAGE.
	 */
	public String getType(){
		return type;
	}
	
	/**
	 * Serialization calls this on each freshly read object, and looking up its name in mapping
	 * returns the shared constant, so a stream holding name "RUM_DOMAIN" yields the same
	 * RUM_DOMAIN instance. A name not in the map gives null in its place.
	 */
	private Object readResolve() throws ObjectStreamException {
	     return mapping.get(name);
	}


}
