/*
 * Maps the parent connection properties to and from form parameters under seven SELECT_SS* keys.
 * It reads them from a Helper or a HashMap and writes them to a new HashMap or into a Helper. The
 * key strings, including SELECT_SSAcount as spelled, are repeated in all four places and must stay
 * identical for values to round-trip.
 */
package com.pelletra.core;

import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

import java.util.HashMap;
import java.util.Map;

public class SSUIConnectionProperties extends SSConnectionProperties {


	public SSUIConnectionProperties( TreeNode root ) {
		super(root);
	}

	public SSUIConnectionProperties(Map map) {
		super(map);
	}

	/**
	 * The SSL flag is true only when SELECT_SS_SSL is present and non-empty: null or "" gives
	 * false, and "on" gives true.
	 */
	public SSUIConnectionProperties(Helper helper) {
		super(
				helper.getParameterValue("SELECT_SSHost"),
				helper.getParameterValue("SELECT_SSPort"),
				helper.getParameterValue("SELECT_SSAcount"),
				helper.getParameterValue("SELECT_SSLogin"),
				helper.getParameterValue("SELECT_SSPassword"),
				helper.getParameterValue("SELECT_SSVersion"),
				(helper.getParameterValue("SELECT_SS_SSL") != null) &&
					(helper.getParameterValue("SELECT_SS_SSL").length() > 0 )
		);
	}

	/**
	 * An argument whose static type is HashMap picks this constructor over the Map one. Each value
	 * is cast to String, so a non-String value throws ClassCastException.
	 */
	public SSUIConnectionProperties(HashMap uiProps) {
		super(
				(String)uiProps.get("SELECT_SSHost"),
				(String)uiProps.get("SELECT_SSPort"),
				(String)uiProps.get("SELECT_SSAcount"),
				(String)uiProps.get("SELECT_SSLogin"),
				(String)uiProps.get("SELECT_SSPassword"),
				(String)uiProps.get("SELECT_SSVersion"),
				(uiProps.get("SELECT_SS_SSL") != null) &&
					(((String)uiProps.get("SELECT_SS_SSL")).length() > 0 )
		);
	}

	public HashMap toUIHashMap() {
		HashMap params = new HashMap();	
		params.put("SELECT_SSHost", this.getHostname());
		params.put("SELECT_SSPort", this.getPort());
		params.put("SELECT_SSAcount", this.getAccount());
		params.put("SELECT_SSLogin", this.getLogin());
		params.put("SELECT_SSPassword", this.getPassword());
		params.put("SELECT_SSVersion", this.getVersion());
		params.put("SELECT_SS_SSL", this.getUseSSLProp());
		return params;
	}

	public void addToHelper(Helper helper) {
		helper.setParameter("SELECT_SSHost", this.getHostname());
		helper.setParameter("SELECT_SSPort", this.getPort());
		helper.setParameter("SELECT_SSAcount", this.getAccount());
		helper.setParameter("SELECT_SSLogin", this.getLogin());
		helper.setParameter("SELECT_SSPassword", this.getPassword());
		helper.setParameter("SELECT_SSVersion", this.getVersion());
		helper.setParameter("SELECT_SS_SSL", this.getUseSSLProp());
	}

}
