/*
 * Renders one tree node as a div whose id combines tree id and node id. In order, it adds an
 * expand or collapse image, a selection check box, and the node's icon and label. Flags on the
 * TreeContext choose which parts appear and how they respond. Clicks reach the page function ct
 * through updateOnClick or go to a dispatcher link, and the short constants name page script
 * functions.
 */
package com.pelletra.element;

import com.pelletra.config.ConfigManager;
import com.pelletra.core.TreeContext;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.DynamicMenuManager;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;
import com.pelletra.util.URL;

import java.util.List;

public class TreeNodeControl extends DivBase {
	private static final String JS_ON_MOUSE_OVER_TREE = "ot";
    
	private static final String JS_ON_MOUSE_OUT_TREE = "ut";
    
	private static final String JS_DO_TREE_COMMAND = "ct";

    private static final String JS_ON_TREE_MENU_BEFORE_OPEN = "tmbo";
    
    private static final String JS_ON_TREE_MENU_OPEN = "tmo";
    
    private static final String JS_ON_TREE_MENU_CLOSE = "tmc";
    
    
	public static final String CLASS_EXPAND_INDENTED = "expandindented";


	public TreeNodeControl(Helper helper, String treeId, TreeNode treeNode) {
        super(helper);
		    
        TreeContext treeContext = (TreeContext)helper.getParameter(treeId);

        // Same fallback as the tree div: context active id, then the activeid parameter, then the
        // root id.
        String activeIdByTree = treeContext.getActiveId();
        if (StringUtils.isEmpty(activeIdByTree)) {
        	activeIdByTree = helper.getParameterValue("activeid", treeContext.getRoot().getID());
        }
        String activeId = Command.getNodeId(activeIdByTree);
        
        String commandDispatcherUrl = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);
          
        String name = treeNode.getName();
        
        String nodeId = treeNode.getID();
        
        String type = treeNode.getType();
        
        String desc = (String)treeNode.getProperties().get("desc");
        
        String id = Command.getCombinedId(treeId, treeNode.getID());
          
        // A non-empty desc property becomes both alt and title; a missing or empty one sets
        // neither.
        if (desc != null && desc.length() > 0) {
        	setAttribute("alt", desc);
        	setAttribute("title", desc);
        }
          
        setId(id);
          
        // Expansion
        boolean showExpansion = treeContext.isFlagSet(32);
        // Both stay false when flag 32 is clear, so no expansion image or indent class is added.
        boolean isParent = false;
        boolean isOpen = false;
        if (showExpansion) {
        	isParent = treeNode.hasChildren();
        	isOpen = treeNode.isOpen();
        }

        Object subType = treeNode.getStatusCategory();

        if (showExpansion) {
        	if (isParent) {
        		String command;
        		// Open parents get collapse and closed ones get expand, matching the image chosen
        		// below.
        		if (isOpen) {
        			command = "collapse";
        		} else {
        			command = "expand";
        		}

        		String expandCollapseImage = helper.getStaticResourceManager().getImageUrl(isOpen ? "TreeCollapse.gif" : "TreeExpand.gif");
        		Image expandCollapse = new Image(expandCollapseImage);   
        		// When the QTP config property exists, the image also carries the node's combined
        		// id.
        		if (ConfigManager.getInstance().getProperty("QTP") != null) {
        			expandCollapse.setId(id);        	        		
        		}
        		updateOnClick(expandCollapse, command);        	   
        		addInlayElement(expandCollapse);
        	} else {
        		// A childless node under flag 32 gets the expandindented class instead of an
        		// image.
        		setClass(CLASS_EXPAND_INDENTED);
        	}
        }

        
        // Selection check box
        if (treeContext.isFlagSet(1) && treeContext.isNodeSelectabled(treeNode)) {
          	int selection = treeNode.getSelection();

          	String checkBoxImage = null;
          	
         	// Selection 0 maps to unchecked and 1 to checked. 2 maps to partially checked, but
         	// shows unchecked when flag 512 or 8192 is set, and any other value takes the default
         	// name. ".gif" is appended afterwards.
         	switch (selection) {
         		case 0:
         			checkBoxImage = "TreeUnchecked";
         			break;
         		case 1:
         			checkBoxImage = "TreeChecked";
         			break;
         		case 2:
         			if (treeContext.isFlagSet(512) 
         				|| treeContext.isFlagSet(8192)) {
         				checkBoxImage = "TreeUnchecked";
         			} else {
         				checkBoxImage = "TreePartiallyChecked";
         			}
         			break;            		
         		default:
         			checkBoxImage = "TreeUnChecked";
         			break;
         	}
	  
         	checkBoxImage = helper.getStaticResourceManager().getImageUrl(new StringBuffer().append(checkBoxImage).append(".gif").toString());

         	Image checkBox = new Image(checkBoxImage);
         	addInlayElement(checkBox);
	        
	        // Flag 16 makes the box display only, with no onclick and a default cursor.
	        if (treeContext.isFlagSet(16)) {
	        	// check box with no onclick
	            checkBox.setAttribute("style", "cursor:default;");
            }
            else {           
	            String command;
	            // Only a fully checked box sends uncheck; unchecked and partial boxes both send
	            // check, so clicking a partial box checks it.
	            if (selection == 1) {
	            	command = "uncheck";
	            } else {
	            	command = "check";
	            }
	            updateOnClick(checkBox, command, treeContext.getFormParams());
	        }
        }
          
        // Icon
        Image icon = null;
    	// Without a type there is no icon; the icon resource depends on type and status category,
    	// and the status string is its alt text.
    	if (type != null) {
    		icon = new Image(helper.getStaticResourceManager().getImageUrl(TypeManager.getTypeResource(type, subType, TypeManager.SMALL_ICON)), treeNode.getStatusString());
    	}

        // Name
      	if (treeContext.isFlagSet(8)) {
        	Link link;
        	if (icon == null) {
            	link = new Link();
        	} else {
            	link = new Link(icon);
        	}
            
        	updateLinkMenuHandlers(link, treeNode.getID(), treeContext, type);

        	// Dynamic menu content is registered unless flag 16384 is set.
        	if (!treeContext.isFlagSet(16384)) {
	            DynamicMenuManager.addDynamicMenuContent(helper, treeNode);
        	}
	  
			// Label
			Span labelSpan = getLabelSpan(helper, name);
	        // The highlight needs both flag 2 and this node being the active one.
	        if (treeContext.isFlagSet(2) && nodeId.equals(Command.getNodeId(activeId))) {
	            labelSpan.setClass("selectedlabel");
	        }
	        link.addInlayElement(labelSpan);  

	        // onmouseover returns the result of ot to the browser, while onmouseout only calls ut.
	        link.setAttribute("onmouseover", "return " + JavaScript.endStatement(JavaScript.getFunctionCall(JS_ON_MOUSE_OVER_TREE, "this")));
	        link.setAttribute("onmouseout", JavaScript.endStatement(JavaScript.getFunctionCall(JS_ON_MOUSE_OUT_TREE, "this")));

	  
	        addInlayElement(link);
	        // Flag 64 handles the click in script through ct with the context's form params.
	        // Otherwise the link is a plain href to the dispatcher carrying command=click, the
	        // combined id and treeinstanceid, opened in the context's click target.
	        if (treeContext.isFlagSet(64)) {
	        	updateOnClick(link, "click", treeContext.getFormParams());
	        } else {
	        	String url = commandDispatcherUrl;

	            url = URL.appendParameterToURL(url, "command", "click");
                url = URL.appendParameterToURL(url, "id", id);
	            url = URL.appendParameterToURL(url, "treeinstanceid", String.valueOf(treeContext.getInstanceId()));
                link.setHref(url);
                link.setTarget(treeContext.getClickTarget());
	        }
	  
        } else {
			// Icon
	        if (icon != null) {
	        	Span iconSpan = new Span(helper);
	        	iconSpan.addInlayElement(icon);
	        	addInlayElement(iconSpan);
            }
	        
	        // Label
        	Span labelSpan = getLabelSpan(helper, name);
        	addInlayElement(labelSpan);  
        }
	}
  
	/**
	 * Builds onclick as a returned call of ct with the quoted command and this. The form params
	 * are appended as a JavaScript string array only when the list is non-null and non-empty.
	 * Returning the result lets a false value cancel the browser's default click action.
	 */
	public static void updateOnClick(Element element, String command, List formParams) {
	    String onClick;
	    
	    if (formParams != null && formParams.size() != 0) {
	        onClick = "return " +
	            JavaScript.endStatement(JavaScript.getFunctionCall(
	                JS_DO_TREE_COMMAND,
	                JavaScript.String2JavaScriptString(command),
	                "this",
	                JavaScript.Collection2JavaScriptStringArray(formParams)));
	    }
	    else {
	        onClick = "return " +
	            JavaScript.endStatement(JavaScript.getFunctionCall(
	                JS_DO_TREE_COMMAND,
	                JavaScript.String2JavaScriptString(command),
	                "this"));
	    }

	    element.setAttribute("onclick", onClick);
	}
  
	protected static void updateOnClick(Element element, String command) {
		// Passing null drops the form params, so the onclick gives ct only the command and the
		// element.
		updateOnClick(element, command, null);
	}
	
    protected static void updateLinkMenuHandlers(Element element, String nodeId, TreeContext treeContext, String type) {
        // The menu id comes from the node type. The before-open script receives menu id, node id
        // and type, and the open script receives whether flag 2 is set. PopUpMenu then attaches
        // all three scripts to the element.
        String menuId = TypeManager.getTypeResource(type, TypeManager.MENU_ID);

        String onMenuOpenScript = 
        	JavaScript.getFunctionCall(
            JS_ON_TREE_MENU_OPEN,
            JavaScript.boolean2JavaScriptBoolean(treeContext.isFlagSet(2)));
        
        String onMenuCloseScript = 
        	JavaScript.getFunctionCall(JS_ON_TREE_MENU_CLOSE);
        
        String onMenuBeforeOpen =
            JavaScript.getFunctionCall(
            JS_ON_TREE_MENU_BEFORE_OPEN,
            JavaScript.String2JavaScriptString(menuId),
            JavaScript.String2JavaScriptString(nodeId),
            JavaScript.String2JavaScriptString(type));

        PopUpMenu.updateMenuAccessAttributes(element, menuId, onMenuOpenScript, onMenuCloseScript, onMenuBeforeOpen);
    }
  
	protected boolean hasNewLines() {
		return false;
	}

    private Span getLabelSpan(Helper helper, String name) {
    	Span labelSpan = new Span(helper);
	    // Names are truncated unless treenolabeltruncate is on; the TruncatedText defaults keep
	    // names of up to 40 characters whole.
	    if (helper.isParameterSet("treenolabeltruncate", "on")) {
	    	labelSpan.addInlayElement(name);
	    } else {
	    	labelSpan.addInlayElement(new TruncatedText(name));
	    }
	    
	    return labelSpan;
    }
}
