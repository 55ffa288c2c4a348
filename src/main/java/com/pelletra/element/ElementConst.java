/*
 * String constants shared by the element classes. They include request parameter names (PARAM_),
 * the values those parameters take, such as tree commands (VALUE_COMMAND_), servlet names
 * (SERVLET_) and generic on/off and true/false values. Element.setUnselectable uses VALUE_ON as
 * the attribute value. Defaults for the background-update parameters are kept as strings, so they
 * can be used directly as parameter text.
 */
package com.pelletra.element;

public class ElementConst {
	
	public static final String NBSP = "&nbsp;";

	/**
	 * Carriage return plus line feed, which differs from the plain "\n" used when Element renders
	 * HTML.
	 */
	public static final String LINE_SEPARATOR = "\r\n";

	public static final String PARAM_COMMAND = "command";
	public static final String PARAM_ACTIVE_ID = "activeid";
	public static final String PARAM_NEW_ACTIVE_ID = "newactiveid";
	public static final String PARAM_BREADCRUMB_NODE_ID = "breadcrumbnodeid";
	public static final String VALUE_COMMAND_TREE_EXPAND = "expand";
	public static final String VALUE_COMMAND_TREE_EXPAND_SELECTED = "expandselected";
	public static final String VALUE_COMMAND_TREE_EXPAND_ALL = "expandall";
	public static final String VALUE_COMMAND_TREE_COLLAPSE = "collapse";
	public static final String VALUE_COMMAND_TREE_COLLAPSE_ALL = "collapseall";
	public static final String VALUE_COMMAND_TREE_CHECK = "check";
	public static final String VALUE_COMMAND_TREE_CHECK_ALL = "checkall";
	public static final String VALUE_COMMAND_TREE_UNCHECK = "uncheck";
	public static final String VALUE_COMMAND_TREE_UNCHECK_ALL = "uncheckall";
	public static final String VALUE_COMMAND_TREE_UPDATE = "update";
	public static final String VALUE_COMMAND_TREE_CLICK = "click";
	public static final String VALUE_COMMAND_TREE_SELECT = "select";

	public static final String PARAM_BACKGROUND_UPDATES = "bu";
	/**
	 * Defaults are strings rather than numbers, matching how request parameter values are passed.
	 */
	public static final String DEFAULT_BACKGROUND_UPDATES = "4000";
	public static final String PARAM_BACKGROUND_UPDATE_TIMES = "bt";
	public static final String DEFAULT_BACKGROUND_UPDATE_TIMES = "1";
	public static final String VALUE_COMMAND_UPDATE_PROGRESS = "updateprogress";
	
	public static final String PARAM_MESSAGE_ID = "msgid";
	
	public static final String SERVLET_PROGRESS_HANDLER = "ProgressHandler";
	public static final String PARAM_TREE_ID = "treeid";
	public static final String PARAM_TREE_INSTANCE_ID = "treeinstanceid";
	public static final String PARAM_TREE_FLAGS = "treeflags";
	public static final String PARAM_TREE_NO_LABEL_TRUNCATE = "treenolabeltruncate";

	/**
	 * Unlike its neighbours, this field is not final, so it is not a compile-time constant and any
	 * assignment changes it for every reader at run time.
	 */
	public static String PARAM_COMMAND_DISPATCHER_URL = "cdurl";
	public static final String SERVLET_COMMAND_DISPATCHER = "CommandDispatcher";
	
	/**
	 * Element.setUnselectable writes this value to mark an element unselectable.
	 */
	public static final String VALUE_ON = "on";
	public static final String VALUE_OFF = "off";
	public static final String VALUE_TRUE = "true";
	public static final String VALUE_FALSE = "false";

	public static final String PARAM_CONFIRM_DIALOG_OK = "confirmDialogOk";
}
