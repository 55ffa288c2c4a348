/*
 * Attaches one or more selected tree items through the enterprise server API and reports the
 * outcome for each item. doGet reads the selected ids. A multi-selection is confirmed once and
 * then each item is attached; a single item may first be asked about on its own. An item whose
 * attachedState is "nodata" is not attached directly. A lone one gets a property form built from
 * its properties instead, and a request whose operation is "save" imports the configuration from
 * all request parameters. Every per-item outcome goes into shared errors and successes lists,
 * which getInfoMsg summarizes for reportResults.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.ObjectDependencyTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.util.StringSet;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for the attach command; every user-facing string is looked up in the
 * "SiteScopeSubSystem" resource bundle.
 */
public class Attach extends FreshwaterHttpServlet {
	/**
	 * Localized command label, resolved once at class load; it prefixes success, error and summary
	 * messages.
	 */
	public static final String COMMAND_STRING = 
		UCFResourcesManager.getInstance().getString("ATTACHSITESCOPE_MENU", "SiteScopeSubSystem");

	private final static String CONFIRM_ACTION = 
		UCFResourcesManager.getInstance().getString("CONFIRM_ATTACH_ACTION","SiteScopeSubSystem");
	private final static String TITLE_ACTION = 
		UCFResourcesManager.getInstance().getString("CONFIRM_ATTACH_TITLE_ACTION", "SiteScopeSubSystem");
	private final static String PROGRESS_ACTION = 
		UCFResourcesManager.getInstance().getString("PROGRESS_ATTACHING", "SiteScopeSubSystem");
			
	/**
	 * One API instance shared by all requests this servlet handles.
	 */
	private static EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();
	
	/*
	 * @see HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		
		FlipperHelper helper = new FlipperHelper(req,res);
		XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
		List errors, successes;
		errors = new ArrayList();
		successes = new ArrayList();
		// Items that fail selection lookup are recorded in errors; a null or empty result still
		// reaches reportResults below, so those errors are shown.
		String[] selectedIds = getSelectedIds(helper, COMMAND_STRING, errors);
		
		if(selectedIds == null || selectedIds.length==0) {
			reportResults(helper, xrtn, COMMAND_STRING, getInfoMsg(errors, successes), errors, successes);
			return;
		}
		
		// With exactly one id, onlyOne is always true, because the empty case returned above. A
		// false return from either doAttach means a confirmation or form step took over, so no
		// result report is written in this request.
		boolean multiple = (selectedIds.length>1);
		if(multiple) {
			if(doAttach(helper, errors, successes, selectedIds)){
				reportResults(helper, xrtn, COMMAND_STRING, getInfoMsg(errors, successes), errors, successes);
			}			
		} else {
			/* single */
			if(doAttach(helper, errors, successes, selectedIds[0], selectedIds.length==1)){
				reportResults(helper, xrtn, COMMAND_STRING, getInfoMsg(errors, successes), errors, successes);
			}
		}
	}
		
	/**
	 * Attaches one item and appends its outcome to errors or successes. Returns false when the
	 * request stops at a confirmation or at the no-data form instead of producing a result.
	 * Multi-selection calls pass onlyOne=false, which skips per-item confirmation and makes
	 * no-data items an error unless the operation is "save".
	 */
	private final boolean doAttach(FlipperHelper helper, List errors, List successes, 
			String selectedId, boolean onlyOne)throws IOException {
		TreeNode ancestorTree = null;
		TreeNode item = null;
		try {
			// A lookup failure is recorded as a plain message string, not a Text, and returns true
			// so the error is still reported.
			ancestorTree = getAncestorTree(COMMAND_STRING, selectedId);
			item = getItem(helper, COMMAND_STRING, ancestorTree, selectedId); 
		} catch (IllegalPropertyValueException e) {
			errors.add(e.getMessage());
			return true;
		}
		
		String displayName = item.getName();
		// The item's type string serves as the resource key for its displayed type name.
		String displayType = UCFResourcesManager.getInstance().getString(item.getType(), "SiteScopeSubSystem");
		UserTokenWrapper wrapper =(UserTokenWrapper)(helper.getParameter("com.pelletra.tree.UserTokenWrapper"));
		// Attaching counts as an update operation on the selected id.
		if (!isAuthorizedToAttach(selectedId, wrapper)){
			String[] args = {COMMAND_STRING, displayName};
			String message = UCFResourcesManager.getInstance().getFormattedString("NOT_AUTHORIZED_OPERATION", args, "SiteScopeSubSystem", wrapper.getLocale());
			errors.add(new Text(new StringBuffer().append(COMMAND_STRING).append(" ").append(message).toString()));
			return true;
		}
		
		// A missing property is not "nodata", so such an item takes the direct attach path below.
		String sAttachedState = item.getProperty("attachedState");
		
		// "nodata" items skip this confirmation because a lone one goes on to the property form
		// instead.
		if (onlyOne && (!"nodata".equals(sAttachedState))) {
			// help the user make an informed confirmation to continue
			String confirmationMessage = MessageFormat.format(
					UCFResourcesManager.getInstance().getString("CONFIRM_SINGLE_FMT","SiteScopeSubSystem"), 
					new String[] {CONFIRM_ACTION,displayType,displayName} );
			String progressMessage = MessageFormat.format(
					UCFResourcesManager.getInstance().getString("PROGRESS_SINGLE_FMT","SiteScopeSubSystem"), 
					new String[] {PROGRESS_ACTION,displayType,displayName} );
			if(isConfirming(helper, TITLE_ACTION, confirmationMessage, true, true, progressMessage)){
				return false;
			}									
		}
		
		// The same token parameter is read again here and is the one passed to the API calls.
		String sOperation = (String) helper.getParameter("operation");
		UserTokenWrapper userToken = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
		ESRtn rtn = null;
		
		if("nodata".equals(sAttachedState)){
			if ("save".equals(sOperation)) {
				rtn = eapi.importSiteScopeConfiguration(userToken, selectedId, ancestorTree,helperToMap(helper));				
			} else {
				// For a single no-data item the form itself is the response, so nothing is added
				// to either list.
				if (onlyOne) {
					attachNoData(helper, userToken, ancestorTree, selectedId, item);
					return false;
				} else {
					errors.add(new Text(new StringBuffer().append(COMMAND_STRING).append(" ").append(displayName)
								.append(" ").append(UCFResourcesManager.getInstance().getString(
										"Attach.ERROR_MULTIPLE_EMPTY", "SiteScopeSubSystem")).toString()));					
					return true;
				}
			}
		}else{
			rtn = eapi.attachSiteScope(userToken, ancestorTree, selectedId);
		}
		
		// The log entry gets the full detail (application message and exception text), while the
		// user-facing error holds only errorMsg.
		if(rtn.isError()){
			StringBuffer msg = new StringBuffer(COMMAND_STRING);
			msg.append(": ").append(displayName).append(": ").append(rtn.errorMsg());
			String appMsg=rtn.appMsg();
			if((appMsg != null) && (appMsg.length() != 0)) {
				msg.append(". ").append(appMsg);
			}
			if(rtn.isException()){
				msg.append(": ").append(rtn.getException().toString());
			}
			logger.error(msg, rtn.getException());
			
			errors.add(new Text(rtn.errorMsg()));
		} else {
			successes.add(new Text(new StringBuffer().append(COMMAND_STRING).append(": ")
					.append(displayName).append(" ").append(UCFResourcesManager.getInstance().getString(
													"Attach.SUCCESS", "SiteScopeSubSystem")).toString()));
		}
		
		return true;
	}
	
	/**
	 * Confirms once for the whole selection, using the item count n (for example "3" for three
	 * ids), then attaches each id in order. Returns false only while confirmation is pending. The
	 * per-item return values are ignored because onlyOne=false never stops at a confirmation or
	 * form.
	 */
	private final boolean doAttach(FlipperHelper helper, List errors, List successes, String[] selectedIds) 
			throws IOException {

		int n = selectedIds.length;

		// this is a multi selection, so confirm once for all selected items
		String confirmationMessage = MessageFormat.format(
				UCFResourcesManager.getInstance().getString("CONFIRM_MULTIPLE_FMT","SiteScopeSubSystem"), 
				new String[] {CONFIRM_ACTION,Integer.toString(n)} ); 
			
		String progressMessage = MessageFormat.format(
				UCFResourcesManager.getInstance().getString("PROGRESS_MULTIPLE_FMT","SiteScopeSubSystem"), 
				new String[] {PROGRESS_ACTION,Integer.toString(n)} );			
			
		if(isConfirming(helper, TITLE_ACTION, confirmationMessage, true, true, progressMessage)){
			return false;
		}		
		
		for(int i=0;i<selectedIds.length;i++){
			doAttach(helper, errors, successes, selectedIds[i], false);
		}
		
		return true;
	}
	
	/**
	 * Copies request parameters into a map for the import call. String and String[] values keep
	 * their names; a tree-context value is stored under the name from
	 * RendererTreeContext.getPropertyName. Values of any other type are dropped.
	 */
	protected static final HashMap helperToMap(ServletHelper helper) {
		HashMap props = new HashMap();
		for (Enumeration e = helper.getParameterNames();e.hasMoreElements();) {
			String name = (String)e.nextElement();
			Object value = helper.getParameter(name);
			if (value instanceof String || value instanceof String[]) {
				props.put(name,value);
			} else if (value instanceof ObjectDependencyTreeContext) {
				RendererTreeContext treeContext = (RendererTreeContext)value;
				Collection values = treeContext.getSelectedNodes();
				props.put(RendererTreeContext.getPropertyName(name),values);
			} else if (value instanceof RendererTreeContext) {
				RendererTreeContext treeContext = (RendererTreeContext)value;				
				String[] values  = treeContext.getSelectedLeafNodeIds();
				props.put(RendererTreeContext.getPropertyName(name),values);
			}
		}
		return props;
	}
		
	/**
	 * Writes a property form for a no-data item in place of the result report. The item's
	 * properties and variants pre-fill the form, and the submitter and target are set to this
	 * servlet.
	 */
	private final void attachNoData(FlipperHelper helper, UserTokenWrapper userToken, 
			TreeNode ancestorTree, String selectedItem, TreeNode item) throws IOException{
		
		AbsolutePane content =
			new AbsolutePane(
				helper,
				UCFResourcesManager.getInstance().getString("ATTACH_OBJECT_TITLE_SITESCOPE", "SiteScopeSubSystem"),
				AbsolutePane.PFT_CENTER);
			content.setTitle(
				UCFResourcesManager.getInstance().getString("ATTACH_OBJECT_TITLE_SITESCOPE", "SiteScopeSubSystem"));

			// fill the form parameters from the selected item's properties
			StringSet variants = VariantsManager.getInstance().getVariants(item, "SSSiteScope");
			// All these helper parameters must be set before PropertyFormFactory builds the form
			// from the helper below.
			helper.setParameterValues(item.getProperties());
			helper.setParameter("variants", variants.toStringArray());

			// construct the form
			helper.setParameter("operation", "importconfig");
			helper.setParameter(
				"form_submitter",
				Attach.class.getName());
			helper.setParameter("SELECT_parentID", selectedItem);
			helper.setParameter("itemtype", "SSSiteScope");
			helper.setParameterValue("propertyformstate", "edit");
			helper.setParameter("importData", "on");
			String topazAssociationState = item.getProperty("topazAssociationState");
			// An item with no topazAssociationState property is treated as not associated. Items that are
			// already associated get their connection fields replaced by a placeholder message.
			if("existing".equals(topazAssociationState)) {
				setDisabledParameters(helper);
			}
			PropertyForm form = PropertyFormFactory.getPropertyForm(helper, WebAppConst.getServletURI("Attach"));

			content.addInlayElement(form);

			// The form's center buttons are moved onto the surrounding pane so they show in its
			// button area.
			Iterator iterator = form.getCenterButtons().iterator();
			while (iterator.hasNext()) {
				content.addCenterButton((Button) iterator.next());
			}

			outputMainContent(helper, content);			
	}
	
	/**
	 * Replaces the connection, user name, password and proxy fields with a localized placeholder
	 * message. It clears the SSL protocol and reporting/resync fields to empty strings.
	 */
	private static final void setDisabledParameters(FlipperHelper helper){
		
		helper.setParameter("ptopazAdminServer",
				UCFResourcesManager.getInstance().getString("SITESCOPE_PROPERTY_EXIST_MESSAGE", "SiteScopeSubSystem"));
		helper.setParameter("plocalMachineLocation",
				UCFResourcesManager.getInstance().getString("SITESCOPE_PROPERTY_EXIST_MESSAGE", "SiteScopeSubSystem"));
		helper.setParameter("ptopazAdminUserName",
				UCFResourcesManager.getInstance().getString("SITESCOPE_PROPERTY_EXIST_MESSAGE", "SiteScopeSubSystem"));
		helper.setParameter("ptopazAdminPassword",
				UCFResourcesManager.getInstance().getString("SITESCOPE_PROPERTY_EXIST_MESSAGE", "SiteScopeSubSystem"));
		helper.setParameter("ptopazWebServerUserName", 
				UCFResourcesManager.getInstance().getString("SITESCOPE_PROPERTY_EXIST_MESSAGE", "SiteScopeSubSystem"));
		helper.setParameter("ptopazWebServerPassword",
				UCFResourcesManager.getInstance().getString("SITESCOPE_PROPERTY_EXIST_MESSAGE", "SiteScopeSubSystem"));
		helper.setParameter("pSSLProtocol", "");
		helper.setParameter("pagentSSLProtocol", "");
		helper.setParameter("ptopazProxy",
				UCFResourcesManager.getInstance().getString("SITESCOPE_PROPERTY_EXIST_MESSAGE", "SiteScopeSubSystem"));
		helper.setParameter("ptopazProxyUser",
				UCFResourcesManager.getInstance().getString("SITESCOPE_PROPERTY_EXIST_MESSAGE", "SiteScopeSubSystem"));
		helper.setParameter("ptopazProxyPassword", 
				UCFResourcesManager.getInstance().getString("SITESCOPE_PROPERTY_EXIST_MESSAGE", "SiteScopeSubSystem"));
		helper.setParameter("penableReportingToTopaz", "");
		helper.setParameter("presyncWithTopaz", "");
	}
	
	/**
	 * Builds "<command>: <success part>  <error part>", where a null list counts as zero. For
	 * example, 3 successes and 1 error give the plural success text formatted with 3, two spaces,
	 * then the singular error text. With no successes and no errors the result is just the command
	 * label and ": ".
	 */
	protected static final String getInfoMsg(List errors, List successes){
		int nErrors = (errors == null ? 0 : errors.size());
		int nSuccesses = (successes == null ? 0 : successes.size());
		String successString = null;
		String errorString = null;
		StringBuffer infoMsg = new StringBuffer();
		String format;
		
		if (nSuccesses == 1) {
			successString = UCFResourcesManager.getInstance().getString("Attach.RESULT_SUCCESS_SINGULAR",
									"SiteScopeSubSystem");
		} else if (nSuccesses > 1) {
			format = UCFResourcesManager.getInstance().getString("Attach.RESULT_SUCCESS_PLURAL",
									"SiteScopeSubSystem");
			successString = MessageFormat.format(format, new String[] {Integer.toString(nSuccesses)});
		}
		
		if (nErrors == 1) {
			errorString = UCFResourcesManager.getInstance().getString("GENERAL_RESULT_ERROR_SINGULAR",
									"SiteScopeSubSystem");
		} else if (nErrors > 1) {
			format = UCFResourcesManager.getInstance().getString("GENERAL_RESULT_ERROR_PLURAL",
									"SiteScopeSubSystem");
			// The plural error format receives the success count as argument 0 and the error count
			// as argument 1.
			errorString = MessageFormat.format(format, new String[] {Integer.toString(nSuccesses), Integer.toString(nErrors)});
		}
		
		infoMsg.append(COMMAND_STRING);
		infoMsg.append(": ");
		if(successString != null) 
			infoMsg.append(successString);
		if(successString != null && errorString != null) 
			infoMsg.append("  ");
		if(errorString != null) 
			infoMsg.append(errorString);
		return infoMsg.toString();
	}
		
	/**
	 * Checks through the user's authorization manager whether an update on this id is allowed.
	 */
	private static final boolean isAuthorizedToAttach(String selectedId,UserTokenWrapper wrapper){
		return wrapper.getAuthorizationManager().isOperationAllowed(selectedId, Operation.OPERATION_UPDATE);
	}
}
