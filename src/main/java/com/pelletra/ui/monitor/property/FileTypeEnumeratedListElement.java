/*
 * Renders the log file type select list and attaches a browser onChange script that rewrites the
 * extension of the pwriteName field to match the chosen type.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.util.JavaScript;

/**
 * Element to display log file types
 */
public class FileTypeEnumeratedListElement extends EnumeratedListElement implements PropertyElement {

	private static final String fileNameField = "pwriteName";	
	/**
	 * The script maps comma to csv and tab to txt, and uses any other option value as it is. For
	 * example, choosing comma turns log.txt into log.csv, while a name with no dot is left
	 * unchanged.
	 */
	private static final String javaScriptCode =
		"var writeType = this;" +
		"var writeName = document.getElementById(\""+fileNameField+"\");" +
		"var suffix    = writeType.options[writeType.selectedIndex].value;" +
		"if (suffix == \"comma\") suffix = \"csv\";" +
		"if (suffix == \"tab\"  ) suffix = \"txt\";" +
		"var index     = writeName.value.lastIndexOf(\".\");" +
		"if (index != -1) {" +
		"writeName.value = writeName.value.substring(0,index) +\".\" +suffix;" +
		"}";


	public FileTypeEnumeratedListElement(Helper helper) {
		super(helper);
	}

	
	/**
	 * Constructor.
	 *
	 * @param	helper
	 * @param	property
	 * @param	readOnly
	 */
	public FileTypeEnumeratedListElement(Helper helper, Property property, boolean readOnly) {
		super(helper, property, readOnly);
	
		setAttribute("onChange", JavaScript.escape(javaScriptCode));
	}


}
