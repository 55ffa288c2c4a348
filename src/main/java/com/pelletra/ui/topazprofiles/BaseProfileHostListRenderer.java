/*
 * Abstract base for property renderers that show profile hosts in a HostsTable. The constructor
 * works as a template: subclass hooks supply host beans, selected hosts, non-selectable hosts,
 * columns and extra elements. The base makes the table read-only when asked to, or when the user
 * lacks update permission on the node named by SELECT_ID. A NoContentException from a hook becomes
 * an inline message, while other failures become PropertyElementException. Protected helpers add
 * group and schedule buttons. Each button calls the client function onListButtonClicked with a
 * servlet URL, the form and a list of property names.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.ui.topazprofiles.activeagent.ActiveAgentProfileServlet;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for profile renderers that present a list of hosts.
 * 
 * The list of hosts is presented in a table and the additional columns, 
 * display data associated with the host within the profile.
 */
public abstract class BaseProfileHostListRenderer extends TopazBaseElement implements PropertyElement {

   private static Log             logger                     = LogFactory.getEasyLog(BaseProfileHostListRenderer.class);
   /**
    * Set only when a subclass hook throws NoContentException. Subclasses read it through
    * hasNoContent().
    */
   private boolean                hasNoContent               = false;
   /**
    * Stays null when view-aux mode returns early or a hook reports no content.
    */
   private HostsTable                        table                      = null;
   
   /**
    * Builds no content; only the other constructor renders the table.
    */
   public BaseProfileHostListRenderer(Helper helper)
   {
       super(helper);
   }
   
   public BaseProfileHostListRenderer(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
      this(helper);

      setId(prop.getName() + "_id");
      String state = helper.getParameterValue("propertyformstate");
     	// Global replace is read from the `propertyformstate` request parameter. The comparison is
     	// written so that a missing parameter counts as not global replace.
     	boolean isGlobalReplace = state != null && state.equals("globalReplace");
     	
     	if (isGlobalReplace) {
     		// This is thrown instead of shown, so the caller decides what to display. Only the id
     		// has been set at this point.
     		throw new NoContentException("Renderer no available in global replace operation");
     	}
     	
        if (this.isViewAux()) {
        	UCFResourcesManager resourceMgr = UCFResourcesManager.getInstance();
    		String noContentMsg = resourceMgr.getString("VIEW_AUX_CANNOT_SET","BPM_CMSubSystem");
    		addInlayElement(noContentMsg);
    		// This early return also skips addAdditionalElements.
    		return;
        }
     	
      // Hook order matters: getHostBeans runs first, and its result feeds getSelectedHosts and
      // getNonSelectableHosts.
      try {
         // Get host beans
         ScriptProfileHostBean[] hostBeans = getHostBeans(helper, readOnly);
         // Get selected hosts
         String[] selectedHosts = getSelectedHosts(helper, hostBeans);
         // Get un-checkable hosts
         String[] nonSelectableHosts = getNonSelectableHosts(helper, hostBeans);
         String[] hostsTableColumns = getHostsTableColumns();

         // Hosts stay editable when the request names no SELECT_ID node. Only a named node can
         // restrict editing.
         boolean hostEditable = true;
         String srcTNodeId = helper.getParameterValue("SELECT_ID");
         if (srcTNodeId != null) {
            UserTokenWrapper userTokenWrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
            TreeNode profileTNode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId(srcTNodeId, false, userTokenWrapper);
            hostEditable = userTokenWrapper.getAuthorizationManager().isOperationAllowed(profileTNode, Operation.OPERATION_UPDATE, null);
         }
         
         // `readOnly` is reassigned, so addAdditionalElements below also receives the effective
         // value.
         readOnly = readOnly || !hostEditable;// if not allowed to edit - display data read only.
         
         table = new HostsTable(helper, hostBeans, selectedHosts, nonSelectableHosts, hostsTableColumns, readOnly);
         addInlayElement(table);
      } catch (NoContentException ex) {
     	  // The no-content message replaces the table, and addAdditionalElements still runs
     	  // afterwards.
     	  setHasNoContent();
     	  addInlayElement(ex.getMessage());
      } catch (Exception ex) {
         logger.error("Failed building hosts table", ex);
         throw new PropertyElementException("Failed building hosts table", ex);
      }

      // Runs after either the table or the no-content message. It does not run after the view-aux
      // return or after a thrown exception.
      addAdditionalElements(helper,readOnly);
   }

  public abstract ScriptProfileHostBean[] getHostBeans(Helper helper, boolean readOnly) throws Exception;

  public abstract String[] getSelectedHosts(Helper helper, ScriptProfileHostBean[] hosts);

  public abstract String[] getHostsTableColumns();

  public abstract void addAdditionalElements(Helper helper, boolean readOnly);
 
  /**
   * Override to disable hosts
   */
  protected String[] getNonSelectableHosts(Helper helper, ScriptProfileHostBean[] availabilityBeans) throws Exception {
		// By default null is passed to HostsTable as the non-selectable list.
		return null;
  }
 
   /**
    * `prefix` becomes the profileName URL parameter. The button is added first and then disabled
    * when read-only, so it is still shown.
    */
   protected void addGroupButton(String prefix, String id, boolean readOnly) {
      Button button = createEditGroupDialog(prefix,
                                            id,
                                            new String[] {
                                              "group",
                                              "plocationlist" });

      addInlayElement(button);
      if (readOnly) {
         button.setAttribute("disabled");
      }
   }

   protected void addScheduleButton(String profileName, String id, boolean readOnly) {
      Button button = createEditScheduleDialog(profileName, id);

      addInlayElement(button);
      if (readOnly) {
         button.setAttribute("disabled");
      }
   }

   /**
    * Create a dialog that updates the monitor's location schedule
    */
   private Button createEditScheduleDialog(String profilePropName, String selectedId) {
      // Schedule button. The click passes, in order: the quoted URL, the form lookup script, a
      // JavaScript array of five property names, and the literals "true", "450" and "510".
      String msg = UCFResourcesManager.getInstance().getString("BUTTON_EDIT_SCHEDULE", "BPM_CMSubSystem");
      Button button = new Button(helper, Button.BUTTON_TYPE_BUTTON, msg);

      HashMap map = new HashMap();
      map.put("profileName", profilePropName);
      map.put("SELECT_ID", selectedId);

      ArrayList propertyNamesTobeEdited = new ArrayList();
      propertyNamesTobeEdited.add("plocationlist");
      propertyNamesTobeEdited.add("hosts_version");
      propertyNamesTobeEdited.add("hosts_time_diff");
      propertyNamesTobeEdited.add("column.location");
      propertyNamesTobeEdited.add("ScheduleDialogHostsDisplayProperty");

      // Only the URL is wrapped in single quotes, which makes it a JavaScript string literal. The
      // other entries are inserted as raw expressions.
      String[] params = new String[] {
         "'" + URL.appendParametersToURL(ActiveAgentProfileServlet.OPERATION_SHOW_LOCATION_SCHEDULE_DIALOG, map) + "'",
         Form.getFormFromElementScript(),
         JavaScript.Collection2JavaScriptStringArray(propertyNamesTobeEdited),
         "true",
         "450",
         "510"
         
      };
      String script = JavaScript.getFunctionCall("onListButtonClicked", params);
      button.setOnClick(script);

      return button;
   }

   /**
    * Create a dialog that updates the hosts group
    */
   private Button createEditGroupDialog(String profilePropName, String selectedId, String[] propertyNamesTobeEdited) {
      // Same call pattern as the schedule button, but with the group operation and only
      // plocationlist and group as property names.
      String msg = UCFResourcesManager.getInstance().getString("BUTTON_EDIT_GROUP", "BPM_CMSubSystem");
      HashMap map = new HashMap();
      map.put("profileName", profilePropName);
      map.put("SELECT_ID", selectedId);

      Button button = new Button(helper, Button.BUTTON_TYPE_BUTTON, msg);

      ArrayList propertyNamesTobeEdited1 = new ArrayList();
      propertyNamesTobeEdited1.add("plocationlist");
      propertyNamesTobeEdited1.add("group");
      
      String[] params = new String[] {
         "'" + URL.appendParametersToURL(ActiveAgentProfileServlet.OPERATION_SHOW_GROUP, map) + "'",
         Form.getFormFromElementScript(),
         JavaScript.Collection2JavaScriptStringArray(propertyNamesTobeEdited1),
         "true",
         "200",
         "150"
      };
      String script = JavaScript.getFunctionCall("onListButtonClicked", params);
      button.setOnClick(script);

      return button;
   }

   protected boolean hasNoContent() {
   	return hasNoContent;
   }
   
   private void setHasNoContent() {
   	hasNoContent = true;
   }

   public Element getReadOnlyValue() {
     // The element itself is its read-only view, so it shows the table exactly as built, including
     // the effective read-only state.
     return this;
  }

  /**
   * Initialize validation
   */
  public boolean initValidation(Helper helper, Property property) {
     // disable validations globally.
     return false;
  }

  public void setValidationId(String name) {
     PropertyTable.setValidationId(this, name);
  }

  public String getValidationId() {
     return PropertyTable.getValidationId(this);
  }
  
  /**
   * Returns the host names of beans that are not private-pop, in array order. Null or empty input
   * gives an empty array.
   */
  protected static String[] beansWhichAreNotPrivatePopToHostNames(ScriptProfileHostBean[] hostBeans){
  	ArrayList l = new ArrayList();
  	if ((hostBeans==null) || (hostBeans.length==0))
  		return new String[0];
  	
  	for (int i=0;i<hostBeans.length;i++)
  		if (!hostBeans[i].isPrivatePop())
  			l.add(hostBeans[i].getHostName());
  	return (String[]) l.toArray(new String[l.size()]);
  }
  
  /**
   * Returns every bean's host name in array order. Null or empty input gives an empty array.
   */
  protected static String[] beansToHostNames(ScriptProfileHostBean[] hostBeans){
  	ArrayList l = new ArrayList();
  	if ((hostBeans==null) || (hostBeans.length==0))
  		return new String[0];
  	
  	for (int i=0;i<hostBeans.length;i++)
  			l.add(hostBeans[i].getHostName());

  	return (String[]) l.toArray(new String[l.size()]);
  }
}
