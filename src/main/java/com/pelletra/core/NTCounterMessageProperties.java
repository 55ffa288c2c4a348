package com.pelletra.core;

import java.util.HashMap;

/**
 * This class is wrapper around a HashMap that holds the 
 * connection properties for a NTCounter tree
 *
 */
public class NTCounterMessageProperties {
	/**
	 * Keys are "machine", "monitorType" and "pid"; the getters read these same keys.
	 */
	private HashMap map = new HashMap();


	public NTCounterMessageProperties(String machine, String monitorType, String objectID) {
		map.put("machine", machine);
		map.put("monitorType", monitorType);
		map.put("pid", objectID);
	}
	
	public NTCounterMessageProperties(HashMap map) {
		// The given map is kept by reference, so later changes on either side are shared.
		this.map = map;
	}

	public HashMap toHashMap() {
		return map;
	}

	public String getMachine() {
		return (String) map.get("machine");
	}

	public String getType() {
		return (String) map.get("monitorType");
	}

	public String getContext() {
		return (String) map.get("pid");
	}

}
