package com.pelletra.util;

import com.pelletra.element.Helper;

/**
 * This class is a container for static helper methods
 * to handle combined or single ids of commands.
 */
public class Command {
	
	/**
	 * Gets the combined id.
	 *
	 * @param treeId the tree id
	 * @param nodeId the node id
	 * @return the combined id
	 */
	public static String getCombinedId(String treeId, String nodeId) {
		// With no tree id the node id is used on its own, so getTreeId on the result gives "" and
		// getNodeId gives the node id back unchanged.
		if (treeId == null || treeId.length() == 0) {
			return nodeId;
		} else {
			// Example: tree "t1" and node "42" give "t1___42".
			return treeId + ID_DELIMITER + nodeId;
		}
	}
	
	/**
	 * Gets the combined ids.
	 *
	 * @param helper the helper
	 * @return the combined ids
	 */
	public static String[] getCombinedIds(Helper helper) {
		return helper.getParameterValues("id");
	}
	
	/**
	 * Gets the command tree id.
	 *
	 * @param helper the helper
	 * @return the command tree id
	 */
	public static String getCommandTreeId(Helper helper) {
		// An explicit "treeid" parameter wins; otherwise the tree id is taken from the first
		// combined id, and the assert expects all ids to share that tree.
		String treeId = helper.getParameterValue("treeid");
		
		if (treeId == null) {
			// Throws if no "id" parameter exists, since getCombinedIds may return null.
			String[] combinedIds = getCombinedIds(helper);
			for (int i = 0; i < combinedIds.length; i++) {
				String id = combinedIds[i];
				if (treeId == null) {
					treeId = getTreeId(id);
				} else {
					assert treeId.equals(getTreeId(id));
				}
			}
		}
		return treeId;
	}
	
	/**
	 * Gets the command node ids.
	 *
	 * @param helper the helper
	 * @return the command node ids
	 */
	public static String[] getCommandNodeIds(Helper helper) {
		String[] combinedIds = getCombinedIds(helper);
		// Returns null, not an empty array, when there are no ids; callers must check before
		// indexing.
		if (combinedIds == null || combinedIds.length == 0) {
			return null;
		} else {
			String[] nodeIds = new String[combinedIds.length];
			for (int i = 0; combinedIds != null && i < combinedIds.length; i++) {
				nodeIds[i] = getNodeId(combinedIds[i]);
			}
			return nodeIds;
		}
	}
	
	/**
	 * Gets the command node id.
	 *
	 * @param helper the helper
	 * @return the command node id
	 */
	public static String getCommandNodeId(Helper helper) {
		String[] nodeIds = getCommandNodeIds(helper);
		if (nodeIds == null || nodeIds.length == 0) {
			return null;
		} else {
			return nodeIds[0];
		}
	}
	
	/**
	 * Splits the string and returns the tree id.
	 *
	 * @param combinedId the combined id
	 * @return the tree id
	 */
	public static String getTreeId(String combinedId) {
		int delimPos = getDelimPos(combinedId);
		// Example: "t1___42" gives "t1"; an id without the delimiter gives "".
		return (delimPos == - 1 ? "" : combinedId.substring(0, delimPos));
	}
	
	/**
	 * Splits the string and returns the node id.
	 *
	 * @param combinedId the combined id
	 * @return the node id
	 */
	public static String getNodeId(String combinedId) {
		int delimPos = getDelimPos(combinedId);
		// Example: "t1___42" gives "42"; an id without the delimiter is returned whole.
		return (delimPos == - 1 ? combinedId : combinedId.substring(delimPos + ID_DELIMITER.length()));
	}
	
	/**
	 * Builds a JavaScript doCommand call; string arguments are quoted and escaped, and a null
	 * string becomes the literal null.
	 */
	public static String getDoCommandScript(String target, String url, String command, String handler, boolean navigate, boolean setActiveNode) {
		return JavaScript.getFunctionCall("doCommand", 
				new String[] { 
						JavaScript.String2JavaScriptString(target),
						JavaScript.String2JavaScriptString(url),
						JavaScript.String2JavaScriptString(command),
						JavaScript.String2JavaScriptString(handler),
						JavaScript.boolean2JavaScriptBoolean(navigate),
						JavaScript.boolean2JavaScriptBoolean(setActiveNode)});
	}
	
	/**
	 * Builds a doCommand call that can also open the command in a popup of the given size.
	 */
	public static String getDoCommandScript(String target, String url, String command, String handler, boolean navigate, boolean setActiveNode, boolean isPopup, int popupWidth, int popupHeight, boolean doNotDiscardChanges) {
		// Width and height are passed as bare numbers; the argument order must match the
		// client-side doCommand signature.
		return JavaScript.getFunctionCall("doCommand", 
				new String[] { 
						JavaScript.String2JavaScriptString(target),
						JavaScript.String2JavaScriptString(url),
						JavaScript.String2JavaScriptString(command),
						JavaScript.String2JavaScriptString(handler),
						JavaScript.boolean2JavaScriptBoolean(navigate),
						JavaScript.boolean2JavaScriptBoolean(setActiveNode),
						JavaScript.boolean2JavaScriptBoolean(isPopup), 
						Integer.toString(popupWidth),
						Integer.toString(popupHeight),
						JavaScript.boolean2JavaScriptBoolean(doNotDiscardChanges)
		});
	}


	
	/**
	 * Short form: no target, no navigation, and the active node is set.
	 */
	public static String getDoCommandScript(String url, String command, String handler) {
		return Command.getDoCommandScript(null, url, command, handler, false, true);
	}
	
	public static String getDoCommandScript(String url, String command) {
		return Command.getDoCommandScript(null, url, command, null, false, true);
	}
	
	public static String getDoCommandScript(
			String url, String command, String handler, String syncTitle, String syncMessage, boolean setActiveNode) {
		// Calls a different client function that shows a synchronous progress title and message
		// while the command runs.
		return JavaScript.getFunctionCall("doCommandWithSynchProgress", 
				new String[] { 
				JavaScript.String2JavaScriptString(url),
				JavaScript.String2JavaScriptString(command),
				JavaScript.String2JavaScriptString(handler),
				JavaScript.String2JavaScriptString(syncTitle),
				JavaScript.String2JavaScriptString(syncMessage),
				JavaScript.boolean2JavaScriptBoolean(setActiveNode)});
	}
	
	/**
	 * Finds the position of the delimiter in the combined id.
	 *
	 * @param combinedId the combined id
	 * @return the int
	 */
	private static int getDelimPos(String combinedId) {
		assert combinedId != null;
        // Only the first delimiter counts, so a node id may itself contain "___".
        return combinedId.indexOf(ID_DELIMITER);
	}
	
	/** Separates the tree id from the node id in a combined id. */
	private static final String ID_DELIMITER = "___";

}
