/*
 * Shared string keys used by the CRS UI classes for request parameters, table names, element ids
 * and subsystem tags. The renderer reads SCRIPTS_TO_EXCLUDE_JS as a JavaScript array string and
 * writes each entry as a SCRIPTS_TO_EXCLUDE hidden parameter. The two table names identify the
 * tree and result script tables.
 */
package com.pelletra.ui.crs;

public interface CRSConstants
{
	public static final String SCRIPTS_TO_EXCLUDE = "scriptsToExclude";
	public static final String SCRIPTS_TO_EXCLUDE_JS = "scriptsToExcludeJS";
	public static final String TREE_FILE_SETS_TABLE_NAME = "treeScriptTable";
	public static final String RESULT_FILE_SETS_TABLE_NAME = "resultScriptTable";
	// the select element that represents the verions
	public static final String SCRIPT_VERSION_SELECT_ELEMENT = "versionSelect";
	public static final String WORKING_VERSION = "workingVersion";
	// constants for the tags
	
	public static final String RUM = "rum";
	public static final String BPM = "bpm";
	public static final String CM = "cm";
	
	public static final String SUBSYSTEM_TAG_NAME = "subsystemname";
	
	public static final String HIDDEN_SCRIPT_ID="scriptHiddenId";
	public static final String HIDDEN_SCRIPT_VERSION="scriptHiddenVersion";
	public static final String HIDDEN_SCRIPT_NAME="scriptHiddenName";	
	
}
