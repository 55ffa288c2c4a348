/*
 * Read-only view of one script version's label, comment, date and owner.
 */
package com.pelletra.ui.crsadapter;

import java.util.Date;

public interface CRSScriptVersion 
{
	String getLabel();
	String getComment();
	Date getDate();
	String getOwner();
}
