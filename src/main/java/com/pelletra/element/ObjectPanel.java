package com.pelletra.element;

import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.TreeContext;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.FreshwaterMenuManager;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.URL;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Renders one contents type of a tree as a panel: a form holding an object table, with left
 * buttons (select buttons first, then the per-command buttons in menu order) and right buttons
 * (the "New" button). Rows are added only when getInnerHtml runs.
 */
public class ObjectPanel extends NoTag
{
  
  static final String CLASS_OBJECT = "object";
  
  private static final String MISCELLANEOUS = "Miscellaneous";
  private static Set skipButtons = new HashSet();
  private static Set addButtons = new HashSet();
  private static Map commandToButton = new HashMap();
  private static Set setSelectedCommands = new HashSet();

  static
  {
    /*
     * Which buttons does the object panel NOT know to display?
     */
    ObjectPanel.skipButtons.add("expandall");
    ObjectPanel.skipButtons.add("paste");

    /*
     * Which buttons are "add" buttons?
     */
    ObjectPanel.addButtons.add("addsitescope");
    ObjectPanel.addButtons.add("addtemplatecontainer");
    ObjectPanel.addButtons.add("addtemplate");
    ObjectPanel.addButtons.add("addclientmonitorprofile");
    ObjectPanel.addButtons.add("addactiveagentprofile");
    ObjectPanel.addButtons.add("addmonitor");
    ObjectPanel.addButtons.add("addgroup");
    ObjectPanel.addButtons.add("addalert");
    ObjectPanel.addButtons.add("addreport");
    ObjectPanel.addButtons.add("addcontainer");
    ObjectPanel.addButtons.add("addorganization");
    ObjectPanel.addButtons.add("addorganizationunit");

    ObjectPanel.addButtons.add("addmailpreference");
    ObjectPanel.addButtons.add("addsnmppreference");
    ObjectPanel.addButtons.add("addpagerpreference");
    ObjectPanel.addButtons.add("addgeneralpreference");
    ObjectPanel.addButtons.add("addlogpreference");

    ObjectPanel.addButtons.add("addconfigtmpltsitescope");
    ObjectPanel.addButtons.add("addconfigtmpltgroup");
    ObjectPanel.addButtons.add("addconfigtmpltmonitor");
    ObjectPanel.addButtons.add("addconfigtmpltalert");
    ObjectPanel.addButtons.add("addconfigtmpltreport");
    ObjectPanel.addButtons.add("addconfigtmpltvariable");

    /*
     * Preferences
     */
    ObjectPanel.addButtons.add("remotentpreference");
    ObjectPanel.addButtons.add("remoteunixpreference");
    ObjectPanel.addButtons.add("absoluteschedulepreference");
    ObjectPanel.addButtons.add("rangeschedulepreference");

    ObjectPanel.addButtons.add("addrumengine");
    ObjectPanel.addButtons.add("addrumpage");
    ObjectPanel.addButtons.add("addrumpagescontainer");
    ObjectPanel.addButtons.add("addrumtx");
    ObjectPanel.addButtons.add("addrumtransactionscontainer");
    ObjectPanel.addButtons.add("addrumprobe");

    ObjectPanel.addButtons.add("addrumglobalevent");
    ObjectPanel.addButtons.add("rumenduser");
    ObjectPanel.addButtons.add("addrumenduserscontainer");
    ObjectPanel.addButtons.add("rumdomain");
    ObjectPanel.addButtons.add("addrumdomainscontainer");
    ObjectPanel.addButtons.add("rumserver");
    ObjectPanel.addButtons.add("rumrephost");

    ObjectPanel.addButtons.add("addactiveagentscript");
    ObjectPanel.addButtons.add("addactiveagentwt");
    ObjectPanel.addButtons.add("addactiveagentsingleurl");
    ObjectPanel.addButtons.add("addclientmonitorscript");
    ObjectPanel.addButtons.add("addclientmonitortr");
    ObjectPanel.addButtons.add("addUser");

    ObjectPanel.addButtons.add("rumeventtextpattern");
    ObjectPanel.addButtons.add("rumeventglobalurl");
    ObjectPanel.addButtons.add("rumeventpagesize");
    ObjectPanel.addButtons.add("rumeventsessionpages");
    ObjectPanel.addButtons.add("rumeventsessionfailedpages");
    ObjectPanel.addButtons.add("rumapplication");

    /*
     * Which command ids map to which buttons
     */
    ObjectPanel.commandToButton.put("edit", ObjectButton.OBJECT_BUTTON_EDIT);
    ObjectPanel.commandToButton
        .put("delete", ObjectButton.OBJECT_BUTTON_DELETE);
    ObjectPanel.commandToButton.put("copy", ObjectButton.OBJECT_BUTTON_COPY);
    ObjectPanel.commandToButton.put("copy_single",
        ObjectButton.OBJECT_BUTTON_COPY);
    ObjectPanel.commandToButton.put("cut", ObjectButton.OBJECT_BUTTON_CUT);
    ObjectPanel.commandToButton.put("paste", ObjectButton.OBJECT_BUTTON_PASTE);
    ObjectPanel.commandToButton.put("refresh",
        ObjectButton.OBJECT_BUTTON_REFRESH);
    ObjectPanel.commandToButton.put("StartActiveAgentProfile",
        ObjectButton.OBJECT_BUTTON_PLAY);
    ObjectPanel.commandToButton.put("StopActiveAgentProfile",
        ObjectButton.OBJECT_BUTTON_STOP);
    ObjectPanel.commandToButton.put("StartClientMonitorProfile",
        ObjectButton.OBJECT_BUTTON_PLAY);
    ObjectPanel.commandToButton.put("StopClientMonitorProfile",
        ObjectButton.OBJECT_BUTTON_STOP);

    /*
     * Synchronization commands
     */
    ObjectPanel.commandToButton.put("InitializeSynchronization",
        ObjectButton.OBJECT_BUTTON_SYNC);
    ObjectPanel.commandToButton.put("ShowSynchronizeConfirmation",
        ObjectButton.OBJECT_BUTTON_SYNC);

    /*
     * Which commands do we issue after selecting a single node
     */
    ObjectPanel.setSelectedCommands.add("edit");
    ObjectPanel.setSelectedCommands.add("EditProfileAlerts");

  }

  public static boolean isSetSelectCommand(String command)
  {

    return ObjectPanel.setSelectedCommands.contains(command);

  }

  public static ObjectButton.ObjectButtonType getButtonType(String command)
  {

    // Returns null for any command without a mapping, including null. Callers read null as "no
    // known graphic".
    return (ObjectButton.ObjectButtonType) ObjectPanel.commandToButton.get(command);

  }

  /**
   * Returns the first menu item of contentsType whose command maps to the edit graphic. Both
   * "edit" and any other id mapped to OBJECT_BUTTON_EDIT match. Returns null when there is no menu
   * or no such item.
   */
  public static String getEditCommand(Helper helper, String contentsType)
  {

    // The menu manager is cached in a static field on first use, so the helper of the first caller
    // supplies it for every later panel and lookup.
    if (ObjectPanel._menumanager == null)
    {

      ObjectPanel._menumanager = (FreshwaterMenuManager) helper
          .getParameter("menumanager");

    }

    assert (ObjectPanel._menumanager != null);

    /*
     * Get the command identifier of the menu item which is an 'edit'
     * command for the current node
     */
    PopUpMenu menu = ObjectPanel._menumanager.getMenu(contentsType);

    if (menu != null)
    {

      Iterator i = menu.getMenuItems().iterator();

      while (i.hasNext())
      {

        PopUpMenu.MenuItem item = (PopUpMenu.MenuItem) i.next();

        String commandid = item.getCommand();
        if (ObjectPanel.getButtonType(commandid) == ObjectButton.OBJECT_BUTTON_EDIT)
        {

          return commandid;

        }

      }
    }

    return null;

  }

  /**
   * Form, table and pane ids come from the contents type plus a suffix, so two panels with the
   * same contents type on one page get the same element ids.
   */
  public static String formId(String id)
  {

    return id + "_form";
  }

  public static String tableId(String id)
  {

    return id + "_table";
  }

  public static String paneId(String id)
  {

    return id + "_pane";
  }

  public static boolean isAddCommand(String cmd)
  {

    return (ObjectPanel.addButtons.contains(cmd));

  }

  public static String getEnableButtonsScript(TreeNode node)
  {

    String contentsType = ObjectPanel.getContentsType(node);
    // The pane id is escaped once here and passed as an already-quoted JavaScript literal to
    // getFunctionCall.
    String paneid = JavaScript.String2JavaScriptString(ObjectPanel
        .paneId(contentsType));

    return (ObjectPanel.getEnableButtonsScript(paneid));

  }

  private static String getEnableButtonsScript(String paneid)
  {

    return (JavaScript.getFunctionCall("contentsEnableButtons", paneid));

  }

  /**
   * For a given ID this method will return the corresponding content
   * type
   * 
   * @param helper
   *          the helper whose parameters hold the tree contexts
   * @param id
   *          the id of node for which to lookup the content type. If
   *          the id contains a tree id, that tree is searched;
   *          otherwise the main tree is used
   * @return the content type if found for the node. Otherwise a null
   */
  public static String getContentsType(Helper helper, String id)
  {
    TreeContext treeContext = null;

    // An id with no tree part is resolved against the "maintree" context. A missing context, node
    // id or node gives null, not an exception.
    String treeID = Command.getTreeId(id);

    if (treeID == null)
    {
      treeContext = (TreeContext) helper.getParameter("maintree");
    } else
    {
      treeContext = (TreeContext) helper.getParameter(treeID);
    }

    if (treeContext == null)
    {

      return (null);

    }

    id = Command.getNodeId(id);

    if (id == null)
    {

      return (null);

    }

    TreeNode node = treeContext.getNode(id);

    if (node == null)
    {

      return (null);

    }

    return (ObjectPanel.getContentsType(node));

  }

  public static String getContentsType(TreeNode node)
  {

    String type = node.getType();
    // The cache is keyed by node type alone, so the first node of a type fixes the contents type
    // for every later node of that type, whatever that later node's variants are. The cache is
    // static and unsynchronized, so all panels share it.
    String contentsType = (String) _contentsTypes.get(type);

    if (contentsType == null)
    {

      /*
       * Get the contents type of the current node
       */
      StringSet variants = VariantsManager.getInstance().getVariants(
          node.getID());
      PropertyGroup properties = (PropertyGroup) _propertyManager
          .getProperties(variants, type);

      // A node type that has no property group falls through to the MISCELLANEOUS fallback.
      if (properties != null)
      {

        contentsType = properties.getContentsType(variants);

      }

      if (contentsType == null)
      {

        // A resolved null becomes "Miscellaneous", so this method never returns null and callers
        // can compare it with equals.
        contentsType = ObjectPanel.MISCELLANEOUS;

      }

      _contentsTypes.put(type, contentsType);

    }

    return (contentsType);

  }

  public static String getContentsOpsName(TreeNode node)
  {

    String type = node.getType();
    String ctype = ObjectPanel.getContentsType(node);
    // This cache is keyed by contents type, not node type. Only a non-null title is stored, so a
    // type without a title is looked up again on every call.
    String contentsOpsTitle = (String) _contentsOpsNames.get(ctype);

    if (contentsOpsTitle == null)
    {

      /*
       * Get the contents operations title of the current node
       */
      StringSet variants = VariantsManager.getInstance().getVariants(
          node.getID());
      PropertyGroup properties = (PropertyGroup) _propertyManager
          .getProperties(variants, ctype);

      if (properties != null)
      {

        contentsOpsTitle = properties.getContentsOperationsTitle();

      }

      if (contentsOpsTitle != null)
      {

        _contentsOpsNames.put(ctype, contentsOpsTitle);

      }

    }

    return (contentsOpsTitle);

  }

  private String _treeId = null;
  private TreeContext _treeContext = null;
  private ObjectTable _objectTable = null;
  private StringSet _variants = null;
  private PropertyGroup _objectProperties = null;
  private String _contentsType = null;
  private Collection _contents = null;
  private String _newCommand = null;
  private String title;
  private List leftButtons = new ArrayList();
  private List rightButtons = new ArrayList();

  private static PropertyManager _propertyManager = PropertyManager
      .getInstance();
  private static FreshwaterMenuManager _menumanager = null;

  private static Map _contentsTypes = new HashMap();
  private static Map _contentsOpsNames = new HashMap();

  public ObjectPanel(Helper helper, String treeId, String contentsType,
      StringSet variants, boolean showAddButtons)
  {
    super(helper);

    assert (contentsType != null);
    assert (treeId != null);

    addScriptFile(helper.getStaticResourceManager().getScriptUrl(
        FlipperStaticResourceManager.getPrivateContext(), "command.js"));
    addScriptFile(helper.getStaticResourceManager().getScriptUrl(
        FlipperStaticResourceManager.getPrivateContext(), "tree.js"));
    addScriptFile(helper.getStaticResourceManager().getScriptUrl(
        FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));

    this._treeId = treeId;
    // The tree context comes from the helper parameter named by treeId, so treeId must be a
    // registered parameter name and not only a label.
    this._treeContext = (TreeContext) helper.getParameter(treeId);

    assert (_treeContext != null);

    this._contentsType = contentsType;
    // The contents are read once at construction. Later changes to the tree's children do not show
    // until a new panel is built.
    this._contents = this.getContents();

    Form objectForm = new ObjectForm(helper, helper
        .getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL));
    objectForm.setClass(ObjectPanel.CLASS_OBJECT);
    objectForm.setId(ObjectPanel.formId(contentsType));
    addInlayElement(objectForm);

    this._variants = variants;

    /*
     * Populate the panel's title and add command with the properties
     * of the contents type
     */
    this._objectProperties = (PropertyGroup) ObjectPanel._propertyManager
        .getProperties(this._variants, this._contentsType);

    String objectTitle = null;
    this._newCommand = null;

    if (this._objectProperties != null)
    {

      objectTitle = this._objectProperties.getContentsTitle();
      this._newCommand = this._objectProperties.getContentsAddCommand();

    }

    if (objectTitle != null)
    {

      // The property title is a resource key that goes through the resource manager. The fallback
      // uses the raw contents type as the title text.
      this.setTitle(UCFResourcesManager.getInstance().getString(objectTitle));

    } else
    {

      this.setTitle(this._contentsType);

    }

    /*
     * Add the object table
     */
    this._objectTable = new ObjectTable(helper, this._treeId,
        this._contentsType, this._variants, this._objectProperties);
    this._objectTable.setId(ObjectPanel.tableId(this._contentsType));
    objectForm.addInlayElement(this._objectTable);

    /*
     * Which commands does the object know about?
     */
    if (ObjectPanel._menumanager == null)
    {

      ObjectPanel._menumanager = (FreshwaterMenuManager) helper
          .getParameter("menumanager");

    }

    assert (ObjectPanel._menumanager != null);

    /*
     * Create the buttons in the object panel according to the menu of
     * the current node
     */
    PopUpMenu menu = ObjectPanel._menumanager.getMenu(contentsType);

    String escapedPaneId = JavaScript.String2JavaScriptString(ObjectPanel
        .paneId(contentsType));

    /*
     * Populate this list with the main (object) buttons and add them
     * later to preserve the correct order in the object panel
     */
    List objectButtonList = new LinkedList();

    ObjectButton objButton = null;

    /*
     * Should we add the 'select-all/none/invert' buttons?
     */
    boolean addSelectButtons = false;

    if (menu != null)
    {

      Iterator commandIter = menu.getMenuItems().iterator();

      while (commandIter.hasNext())
      {

        PopUpMenu.MenuItem menuitem = (PopUpMenu.MenuItem) commandIter.next();

        String commandid = menuitem.getCommand();

        // skipButtons and addButtons are checked before anything else, so an id in either set
        // never becomes a row button or a panel button, even if commandToButton maps it.
        if (
        /*
         * Skip buttons which aren't known by the ObjectPanel yet
         */
        ObjectPanel.skipButtons.contains(commandid) ||
        /*
         * Skip 'add*' commands; the panel offers its own "New" button
         */
        ObjectPanel.addButtons.contains(commandid))
        {

          continue;

        }

        String commandflags = FreshwaterMenuManager.getCommandFlags(commandid);

        ObjectButton.ObjectButtonType buttontype = ObjectPanel.getButtonType(commandid);

        // The flags are compared by reference, so this branch is taken only when getCommandFlags
        // returns the very ALLOW_1 instance. An equal string from another source goes to the else
        // branch.
        if (
        /*
         * If this command is never applied to more than one object in
         * the table, then it MUST be a 'table' button.
         */
        FreshwaterMenuManager.ALLOW_1 == commandflags &&
            /*
             * ... and we have a known meaningful button graphic
             */
            buttontype != null)
        {

          /*
           * Add a button in the 'socket' for a table button
           */
          this._objectTable
              .addRowButtonCommand(StringUtils.isEmpty(menuitem
                  .getActionScript()) ? commandid : menuitem.getActionScript());

        } else
        {

          if (buttontype == null)
          {

            /*
             * Add an empty button
             */
            objButton = new ObjectButton(helper, menuitem.getLabel(),
                commandflags);

          } else
          {

            /*
             * Create a button of the appropriate type
             */
            objButton = new ObjectButton(helper, buttontype, commandflags);

          }

          /*
           * Set the command id attribute which uniquely identifies this
           * button
           */
          objButton.setAttribute("command_id", commandid);
          objButton.setAttribute("buttonType", "TableButton");

          /*
           * Use the menu item's own action script if it has one,
           * otherwise build the command script for the object form
           */
          if (StringUtils.isEmpty(menuitem.getActionScript()))
          {
            objButton.setOnClick(this.getObjectScript(helper, commandid,
                objectForm.getId(), ObjectPanel.isSetSelectCommand(commandid)));
          } else
          {
            objButton.setOnClick(menuitem.getActionScript());
          }

          /*
           * Save this button for later
           */
          objectButtonList.add(objButton);

          /*
           * Does this command apply to selected objects from the table?
           * If yes enable the select all/none/invert buttons
           */
          if (objButton.isFlagSet(FreshwaterMenuManager.ALLOW_1) ||

          objButton.isFlagSet(FreshwaterMenuManager.ALLOW_MORE_THAN_1))
          {

            addSelectButtons = true;

          }

        }

      }

    }

    // The select buttons are added before the loop below empties objectButtonList into
    // leftButtons, so they always come first on the left.
    if (addSelectButtons)
    {

      this._objectTable.setDoSelect(true);

      /*
       * Add the "select" buttons
       */
      objButton = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_SELALL);
      objButton.setOnClick(JavaScript.getFunctionCall("contentsSelectAll",
          escapedPaneId, JavaScript.String2JavaScriptString("true")));

      this.addLeftButton(objButton);

      objButton = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_SELNONE);
      objButton.setOnClick(JavaScript.getFunctionCall("contentsSelectAll",
          escapedPaneId, JavaScript.String2JavaScriptString("false")));

      this.addLeftButton(objButton);

      objButton = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_SELINV);
      objButton.setOnClick(JavaScript.getFunctionCall("contentsSelectAll",
          escapedPaneId, JavaScript.String2JavaScriptString("invert")));

      this.addLeftButton(objButton);

    }

    /*
     * Add the main object buttons now
     */
    Iterator i = objectButtonList.iterator();

    while (i.hasNext())
    {

      this.addLeftButton((ObjectButton) i.next());

    }

    /*
     * If we can add new object then add a "New" button to the object
     * panel for that object
     */
    if (showAddButtons && this._newCommand != null)
    {

      // Build the button text.
      String newFormat = UCFResourcesManager.getInstance().getString(
          "NEW_FORMAT");
      // NEW_FORMAT is a MessageFormat pattern whose {0} is the localized name of the contents
      // type. This is a different key from the one used for the panel title.
      String title = MessageFormat.format(newFormat,
          new String[]
          { UCFResourcesManager.getInstance().getString(this._contentsType) });
      objButton = new ObjectButton(helper, title);
      objButton.setAttribute("command_id", this._newCommand);
      objButton.setAttribute("buttonType", "PanelAddButton");
      objButton.setOnClick(this.getNewScript(helper, this._newCommand));

      this.addRightButton(objButton);

    }

    /*
     * Add a script to enable or disable the object buttons in the
     * object panel
     */
    this.addScript(ObjectPanel.getEnableButtonsScript(escapedPaneId));

  }

  public String getTitle()
  {

    return (this.title);

  }

  public String getContentsType()
  {

    return (this._contentsType);

  }

  public String getNewCommand()
  {

    return (this._newCommand);

  }

  public List getLeftButtons()
  {

    // Copies are returned, so callers cannot change the panel's button lists.
    return (new ArrayList(this.leftButtons));

  }

  public List getRightButtons()
  {

    return (new ArrayList(this.rightButtons));

  }

  public boolean hasContents()
  {

    return (!this._contents.isEmpty());

  }

  private void setTitle(String title)
  {

    this.title = title;

  }

  private void addLeftButton(ObjectButton button)
  {
    this.leftButtons.add(button);
  }

  private void addRightButton(ObjectButton button)
  {
    this.rightButtons.add(button);
  }

  public String getActionScript(Helper helper, String action)
  {

    StringBuffer script = new StringBuffer(
        BusyIndication.getBusyScript(true));

    Map params = new HashMap();
    params.put("treeid", this._treeId);
    params.put("treeinstanceid", String.valueOf(this._treeContext
        .getInstanceId()));

    // -------------------------------------------------------------------------
    // Script to invoke action node
    //
    JavaScript.appendScript(script, XmlJavaScriptReturn.getLoadXmlScript(
        action, params));

    return (script.toString());

  }

  public String getObjectScript(Helper helper, String action, String formId,
      boolean setSelectedNode)
  {

    String url = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);

    Map params = new HashMap();
    params.put("treeid", this._treeId);
    params.put("treeinstanceid",
        String.valueOf(this._treeContext.getInstanceId()));

    StringBuffer script = new StringBuffer(
        BusyIndication.getBusyScript(true));

    List formparams = new ArrayList();

    /*
     * If the command acts on the selected node and the monitors tree is
     * active, select the node first before executing the command
     */
    formparams.add("id");

    // The "select" request is sent only for set-select commands and only while the active top tree
    // is "monitors". It goes before the real command, so the node is selected when that command
    // runs. Both requests post the form's "id" field.
    if (setSelectedNode)
    {
      String whatTree = helper.getParameterValue("activetop");
      if ("monitors".equals(whatTree))
      {
        // params is shared by the two requests. The "command" entry is overwritten below, so the
        // select URL must be built before that put.
        params.put("command", "select");

        String selUrl = URL.appendParametersToURL(url, params);

        JavaScript.appendScript(script, XmlJavaScriptReturn.getLoadXmlScript(
            selUrl, formId, formparams));
      }
    }

    /*
     * Now execute the intended command
     */
    params.put("command", action);

    url = URL.appendParametersToURL(url, params);

    JavaScript.appendScript(script, XmlJavaScriptReturn.getLoadXmlScript(url,
        formId, formparams));

    return (script.toString());

  }

  public String getNewScript(Helper helper, String action)
  {

    String url = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);

    Map params = new HashMap();
    // New objects are created under the tree root: both the parent id and the id are the root id.
    params.put("SELECT_parentID", this._treeContext.getRootId());
    params.put("id", this._treeContext.getRootId());
    params.put("treeid", this._treeId);
    params.put("treeinstanceid",
        String.valueOf(this._treeContext.getInstanceId()));
    params.put("command", action);

    url = URL.appendParametersToURL(url, params);

    StringBuffer script = new StringBuffer(
        BusyIndication.getBusyScript(true));

    // The params are passed again with a URL that already carries them as query parameters.
    JavaScript.appendScript(script, XmlJavaScriptReturn.getLoadXmlScript(url,
        params));

    return (script.toString());

  }

  public Table.Row getNodeRowElement(Helper helper, TreeNode node)
  {

    return this._objectTable.getNodeRowElement(helper, node);

  }

  private Collection getContents()
  {

    /*
     * Find the nodes to be displayed in the panel
     */
    Collection contents = new LinkedList();

    // Only the direct children of the root are looked at. Deeper nodes never appear in this panel.
    Iterator i = this._treeContext.getRoot().getChildren().iterator();

    while (i.hasNext())

    {

      TreeNode node = (TreeNode) i.next();

      if (this._contentsType.equals(ObjectPanel.getContentsType(node)))

      {

        /*
         * Add all children of root with the same contents type as
         * this panel.
         */
        contents.add(node);

      }

    }

    return (contents);

  }

  public String getInnerHtml()
  {

    // With no contents, a single empty row is added so the table still renders.
    if (this._contents.size() > 0)
    {

      /*
       * Now we have all the nodes. Give the object table the
       * appropriate number of rows
       */
      Iterator i = this._contents.iterator();

      while (i.hasNext())

      {

        // Each call adds rows again, so rendering the same panel twice would repeat them.
        this._objectTable.addRow(helper, (TreeNode) i.next());

      }

    } else
    {

      this._objectTable.addEmptyRow();

    }

    return super.getInnerHtml();
  }

  private class ObjectForm extends Form
  {

    ObjectForm(Helper helper)
    {

      super(helper);

    }

    protected ObjectForm(Helper helper, String action)
    {

      super(helper, action);

    }

  }

}
