/*
 * Renders a file upload input; the name-taking constructor also copies the request parameter of
 * that name into its value.
 */
package com.pelletra.element.form;

import com.pelletra.element.Helper;

public class FileInput extends Input
{
	protected String getType()
	{
		return "file";
	}

	public FileInput(Helper helper)
	{
		super(helper);
	}

	public FileInput(Helper helper, String name)
	{
		this(helper);
		setName(name);
		setValue(helper.getParameterValue(name));
	}

}
