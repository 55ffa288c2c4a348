package com.pelletra.subsystems.flipper;

import com.pelletra.subsystems.common.EnterpriseObject;

/*
  This is the enterprise objects category value object.
*/
public class SSObjCategoryValue extends EnterpriseObject {

	/**
	 * Only the name and the category value description are listed as externable.
	 */
	static final String[] externableProperties = { "pname", "objcategoryvaluedesc" };


	static final String OBJNAME = "SSObjCategoryValue";



  	public SSObjCategoryValue()
  	{
	    super(OBJNAME);
  	}

	public String[] getExternableProperties()
	{
		return externableProperties;
	}


	public String getNameTag()
	{
		return "ocatval";
	}



} // END OF CLASS
