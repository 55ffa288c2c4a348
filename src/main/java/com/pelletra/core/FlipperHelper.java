/*
 * Servlet helper bound to a FlipperStaticResourceManager built from the request, with a clone that
 * copies the parameters and URI.
 */
package com.pelletra.core;

import com.pelletra.servlet.ServletHelper;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlipperHelper extends ServletHelper {

	public FlipperHelper() {
		
	}

	public FlipperHelper(HttpServletRequest request, HttpServletResponse response) {
		super(new FlipperStaticResourceManager(request), request, response);
	}

	public FlipperHelper(HttpServletRequest request, HttpServletResponse response, Map parameters, String uri) {
		super(new FlipperStaticResourceManager(request), request, response, parameters, uri);
	}	
	/**
	 * The clone shares the request and response but copies the parameter map into a new HashMap,
	 * so adding or removing keys in the clone leaves the original map unchanged; a null map stays
	 * null.
	 */
	public Object clone(){
		Map parameters = this.getParameters();
		Map parametersClone=null;
		if (parameters != null){
			parametersClone = new HashMap(parameters);
		}
		String uriClone = new String(this.getUri());
		return new FlipperHelper(this.getRequest(), this.getResponse(), parametersClone, uriClone);
	}
}
