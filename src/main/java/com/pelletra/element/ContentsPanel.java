/*
 * Builds the panel showing the contents of the tree context's root node, grouped into one folding
 * pane per content type. All the work happens in the constructor. Outside a flat main tree it
 * first adds a title, a button bar (up button and buttons made from the container's menu), hidden
 * inputs with the container id and type, and help from the container's property group. It then
 * works out the content types, from properties or else from the children, and builds an
 * ObjectPanel for each. Each panel that gets a pane is recorded in two maps: one the comparator
 * reads to sort the panes, one that getNodeRowElement reads later.
 */
package com.pelletra.element;

import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.TreeContext;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.FreshwaterMenuManager;
import com.pelletra.ui.monitor.property.Description;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class ContentsPanel extends TreeControl {

    /**
     * Menu commands that are never turned into button-bar buttons; the static block fills it with
     * just "expandall".
     */
    private static Set skipButtons;

    static {
        skipButtons = new HashSet();
        skipButtons.add("expandall");
    }

    /**
     * Orders panes first by their content type using the tree's type comparator, and on a tie by
     * the localized string for each type. It looks up every pane in _objectPanelsByPane, so it
     * only works on panes that were recorded there before the sort.
     */
    private class PaneComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            ObjectPanel op1 = (ObjectPanel)_objectPanelsByPane.get((Pane)o1);
            ObjectPanel op2 = (ObjectPanel)_objectPanelsByPane.get((Pane)o2);
            String type1 = op1.getContentsType();
            String type2 = op2.getContentsType();
            int result = TreeContext.getTypeComparator().compare(type1, type2);
            if (result != 0) {
                return result;
            }
            return 
                UCFResourcesManager.getInstance().getString(type1).compareTo(
                    UCFResourcesManager.getInstance().getString(type2));
        }
    }

    /**
     * Attribute key under which each container button stores its menu command.
     */
    public static final String COMMAND_ID = "command_id";
    
    /**
     * Attribute key marking what kind of button an element is; this class only ever sets
     * BUTTON_TYPE_CONTENTS.
     */
    public static final String BUTTON_TYPE = "buttonType"; 
    public static final String BUTTON_TYPE_CONTENTS = "ContentsButton"; 
    public static final String BUTTON_TYPE_TABLE = "TableButton"; 
    public static final String BUTTON_TYPE_ROW = "RowButton"; 
    public static final String BUTTON_TYPE_PANEL_ADD = "PanelAddButton";
    
    PropertyManager _propertyManager; 
    ButtonBar _buttonBar;
    List _panes;
    /**
     * Keyed by contents type string, and filled only for types that actually got a pane.
     */
    Map _objectPanelsByType; 
    Map _objectPanelsByPane; // ObjectPanels by their containing Panes

    public ContentsPanel(Helper helper, String instanceId) {
        super(helper, instanceId);
        _propertyManager = PropertyManager.getInstance();
        _buttonBar = null; 
        _panes = new ArrayList(); 
        _objectPanelsByType = new HashMap();
        _objectPanelsByPane = new HashMap();
        
        // Set on the helper before any ObjectPanel below is built with it.
        helper.setParameterValue("propertyformstate", "view"); 
        
        MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
        boolean isFlatMainTree = mainTreeContext.isFlat(); 
        String mainRootId = mainTreeContext.getRootId();
        // treeContext is the inherited context of this control; its root is the container whose
        // contents are shown, compared below with the main tree's root.
        String rootId = treeContext.getRootId();
        TreeNode container = treeContext.getRoot(); 
        // The contents type may differ from container.getType(); menu and property lookups below
        // try the contents type first and fall back to the node type.
        String containerType = ObjectPanel.getContentsType(container);

        // Title, button bar, hidden node inputs and menu buttons (not in a flat main tree)
        if (!isFlatMainTree) {
            String containerTitleFormat = UCFResourcesManager.getInstance().getString("CONTAINER_TITLE_FORMAT");
            String containerOpsName = ObjectPanel.getContentsOpsName(container);
            if (containerOpsName == null) {
                containerOpsName = UCFResourcesManager.getInstance().getString(containerType);
            } else {
                containerOpsName = UCFResourcesManager.getInstance().getString(containerOpsName);
            }
            // The localized container name is substituted as the single argument {0} of the title
            // format.
            String containerOpsTitle = MessageFormat.format(containerTitleFormat, new String[] { containerOpsName });
            addInlayElement(containerOpsTitle);
            addInlayBreak();
            addInlayBreak();
            // The button bar exists only in this branch, so later uses of _buttonBar are also kept
            // inside !isFlatMainTree.
            _buttonBar = new ButtonBar(helper); 
            addInlayElement(_buttonBar);
            addInlayElement(new HR()); 

            /* up button */
            if (!mainRootId.equals(rootId)) {
                // No up button when the container is the main root, or when getUpScript finds no
                // node or no parent for it and returns null.
                String upScript = getUpScript(helper, rootId);
                if (upScript != null) {
                    Button button = new ObjectButton(helper, UCFResourcesManager.getInstance().getString(
                            "BUTTON_UP"));
                    button.setOnClick(upScript);
                    _buttonBar.addLeftButton(button);
                }
            }

            // Each hidden input gets an id equal to its name, so the page can find it by that id.
            HiddenInput contentsTreeNodeIdHiddenInput = new HiddenInput(helper, "contentsTreeNodeId",
                                                        container.getID());
            contentsTreeNodeIdHiddenInput.setId("contentsTreeNodeId"); 
            
            HiddenInput contentsTreeNodeTypeHiddenInput = new HiddenInput(helper, "contentsTreeNodeType",
                                                        container.getType());
            contentsTreeNodeTypeHiddenInput.setId("contentsTreeNodeType");
            addInlayElement(contentsTreeNodeIdHiddenInput);
            addInlayElement(contentsTreeNodeTypeHiddenInput);

            FreshwaterMenuManager menuManager = (FreshwaterMenuManager)helper
                    .getParameter("menumanager");
            assert menuManager != null : "ContentsPanel constructor: No FreshwaterMenuMenuManager.";

            // Menu is looked up by contents type first, then by the node's own type.
            PopUpMenu menu = menuManager.getMenu(containerType); 
            if (menu == null) {
                menu = menuManager.getMenu(container.getType());
            }
    
            if (menu != null) {
                Iterator i = menu.getMenuItems().iterator();
                while (i.hasNext()) {
                    PopUpMenu.MenuItem item = (PopUpMenu.MenuItem) i.next();
                    String command = item.getCommand();

                    /*
                     * ignore the following: - menu entries that should not
                     * be on a button bar - add commands in a flat main tree
                     */
                    if (skipButtons.contains(command)) {
                        continue;
                    }
                    if (isFlatMainTree && ObjectPanel.isAddCommand(command)) {
                        continue;
                    }

                    // A known button type gives a typed button; any other command is labelled with
                    // the menu item's text.
                    ObjectButton.ObjectButtonType type = ObjectPanel.getButtonType(command);
                    Button button;
                    if (type == null) {
                        button = new ObjectButton(helper, item.getLabel());
                    } else {
                        button = new ObjectButton(helper, type);
                    }
                    button.setAttribute(COMMAND_ID, command);
                    button.setAttribute(BUTTON_TYPE, BUTTON_TYPE_CONTENTS);
                    // A menu item's own action script wins; an empty one falls back to a script
                    // posting the command to the dispatcher.
                    if (StringUtils.isEmpty(item.getActionScript())) {
                        button.setOnClick(getContainerScript(helper, command));
                    } else {
                        button.setOnClick(item.getActionScript());
                    }
                    _buttonBar.addLeftButton(button);
                }
            }
        }
        
        // Create Panes for main contents
        StringSet variants = VariantsManager.getInstance().getVariants(rootId);
        // The extra variant joins every property lookup and every ObjectPanel built below.
        variants.add("CONTENTS_TAB"); 
        
        // Kept as a set so repeated types collapse; the order is lost, which is why the panes are
        // sorted afterwards.
        Set contentTypes = new HashSet();
        
        if (!isFlatMainTree) {
            
            // Look for properties for this Container
            PropertyGroup containerProperties = 
                (PropertyGroup) 
                _propertyManager.getProperties(variants, containerType);
    
            /* If no properties were found for the contents type, use the
             * actual type of the container node.
             */
            if (containerProperties == null) {
                // Retry with the node's own type; the reassigned containerType is only used for
                // this lookup.
                containerType = container.getType();
                containerProperties = 
                    (PropertyGroup) 
                    _propertyManager.getProperties(variants, containerType);
            }
            if (containerProperties != null) {

                // Add help
                String instructions = containerProperties.getContentsEmptyInstructions();
                if (instructions != null) {

                    // The help button toggles the description tied to this panel's id; the
                    // description starts visible only when the container has no children.
                    ObjectButton helpButton = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_HELP);
                    Description description = new Description(helper, 
                            UCFResourcesManager.getInstance().getString(instructions));
                    helpButton.setOnClick(Description.getToggleScript(getId()));
                    _buttonBar.addRightButton(helpButton);
                    if (container.getChildrenCount() == 0) {
                        description.setVisible(true);
                    }
                    addInlayElement(description);
                }

                // Look for the Contents Contains property 
                List containedTypes = containerProperties.getContentsContains(variants);
                // A null list leaves contentTypes empty, which triggers the derivation from
                // children below.
                if (containedTypes != null) {
                    contentTypes.addAll(containedTypes);               
                }
            }
        }
        
        // If we didn't find anything from property, and/or this is flat, derive from contents
        if (isFlatMainTree || contentTypes.isEmpty()) {
            // Example: children of types A, A and B give the set {A, B}, so two panes at most.
            for (Iterator iter = container.getChildren().iterator(); iter.hasNext();) {
                TreeNode node = (TreeNode)iter.next(); 
                contentTypes.add(ObjectPanel.getContentsType(node));
            }
        }

        // Construct a Pane for each content type
        for (Iterator iter = contentTypes.iterator(); iter.hasNext();) {
            String contentType = (String) iter.next();
            ObjectPanel objectPanel = new ObjectPanel(helper, instanceId, contentType, variants, 
                    !isFlatMainTree);
            // A type with neither a new command nor contents gets no pane and no map entry, so
            // getNodeRowElement returns null for its nodes.
            if (objectPanel.getNewCommand() != null || objectPanel.hasContents()) {
                String contentTitle = objectPanel.getTitle(); 
                List leftButtons = objectPanel.getLeftButtons(); 
                List rightButtons = objectPanel.getRightButtons(); 

                // The last argument is true exactly when the panel has no contents, such as a pane
                // holding only a new command.
                FoldingPane foldingPane = new FoldingPane(helper, contentTitle,
                        FoldingPane.FPFT_LEFT_RIGHT, (!objectPanel.hasContents()));
    
                foldingPane.setId(ObjectPanel.paneId(contentType));
                foldingPane.addInlayElement(objectPanel);
                // Must be recorded before the sort, since PaneComparator reads this map.
                _objectPanelsByPane.put(foldingPane, objectPanel);
    
                for (Iterator buttonIter = leftButtons.iterator(); buttonIter.hasNext();) {
                    Button button = (Button) buttonIter.next();
                    foldingPane.addLeftButton(button);
                }
                for (Iterator buttonIter = rightButtons.iterator(); buttonIter.hasNext();) {
                    Button button = (Button) buttonIter.next();
                    foldingPane.addRightButton(button);
                }
    
                this._panes.add(foldingPane);
                this._objectPanelsByType.put(contentType, objectPanel);
            }
        }
        
        // Example: two types the type comparator ranks equal end up in the order of their
        // localized names.
        Collections.sort(_panes, new PaneComparator());
        
        for (Iterator iter = this._panes.iterator(); iter.hasNext();) {
            FoldingPane fPane = (FoldingPane) iter.next();
            addInlayElement(fPane);
        }
        
        // Added after all panes and buttons exist.
        addScript(XmlJavaScriptReturn.getUpdateContentsPanelButtons()); 
    }

    /**
     * Delegates to the ObjectPanel of the node's contents type; returns null when that type has no
     * pane.
     */
    public Element getNodeRowElement(Helper helper, TreeNode node) {
        ObjectPanel objectPanel = 
            (ObjectPanel)_objectPanelsByType.get(ObjectPanel.getContentsType(node));
        if (objectPanel == null) {
            return null;
        } 
        return objectPanel.getNodeRowElement(helper, node);
    }

    /**
     * Returns the busy indicator script followed by a request that posts the active id, tree id
     * and tree instance id to the given action URL.
     */
    public String getActionScript(
            Helper helper, 
            String action) {
        
        StringBuffer buffer = new StringBuffer(BusyIndication.getBusyScript(true));
        Map postBody = new HashMap(); 
        postBody.put("id", activeId);
        postBody.put("treeid", treeId);
        postBody.put("treeinstanceid", String.valueOf(treeContext.getInstanceId()));
        JavaScript.appendScript(buffer, XmlJavaScriptReturn.getLoadXmlScript(
                action, postBody));
        return buffer.toString();
    }

    /**
     * Same request body as getActionScript plus the command, posted to the command dispatcher URL
     * taken from the helper parameters.
     */
    public String getContainerScript(Helper helper, String command) {

        StringBuffer buffer = new StringBuffer(BusyIndication.getBusyScript(true));
        String commandDispatcherUrl = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);
        
        Map postBody = new HashMap();
        postBody.put("id", activeId);
        postBody.put("treeid", treeId);
        postBody.put("treeinstanceid", String.valueOf(treeContext.getInstanceId()));
        postBody.put("command", command);
        
        JavaScript.appendScript(buffer, XmlJavaScriptReturn.getLoadXmlScript(
                commandDispatcherUrl, postBody));
        return buffer.toString();
    }

    /**
     * Builds a script that sends a "click" on the node's parent in the main tree, using the id
     * combined from "maintree" and the parent id. Returns null when the id is not found in the
     * main tree or the node has no parent, which the constructor treats as "no up button".
     */
    public static String getUpScript(Helper helper, String id) {
        String commandDispatcherUrl = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);
        MainTreeContext mainTreeContext = 
            (MainTreeContext)helper.getParameter("maintree");
        
        Map postBody = new HashMap(); 

        TreeNode childNode = mainTreeContext.getNode(id);
        if (childNode == null) {
            return null;
        }
        TreeNode parentNode = childNode.getParent(); 
        if (parentNode == null) {
            return null;
        }
        String parentId = parentNode.getID();
        String combinedId = Command.getCombinedId("maintree", parentId);
        postBody.put("id", combinedId);
        postBody.put("command", "click");
        postBody.put("treeinstanceid", String.valueOf(mainTreeContext.getInstanceId()));
        StringBuffer buffer = new StringBuffer(BusyIndication.getBusyScript(true));
        JavaScript.appendScript(buffer, XmlJavaScriptReturn.getLoadXmlScript(
                commandDispatcherUrl, postBody));
        return buffer.toString();
    }
}
