package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.config.ConfigManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.event.StatusEvent;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet to run items.
 * <p/>
 * The servlet is passed the id of one or more tree items to be run, or a
 * group-monitor pair.  Each item is looked up in the tree and run.  After all
 * requested runs have completed, a result status is returned to the user.
 *
 */
public class Run extends AdvancedFreshwaterHttpServlet {

	
	private static EnterpriseServerApi eapi =  EnterpriseServerApi.getInstance();
	/**
	 * The command string for this object is taken from the UCF resource file.
	 */
	public static final String COMMAND_STRING =
		UCFResourcesManager.getInstance().getString("COMMAND_RUN", "SiteScopeSubSystem");

	/**
	 * Formats the time of a run result.
	 */
	private static SimpleDateFormat dtFormatter =
		new SimpleDateFormat ("EEE, d MMM yyyy HH:mm:ss Z");

	/**
	 * Runs the items requested.
	 *
	 * @param req  HttpServletRequest containing the items to be run.
	 * @param res  Response object used to return the final results.
	 *
	 * @exception ServletException If can't create flipper helper object.
	 * @exception IOException If can't get the output stream for the result data.
	 */
	protected void doGet (HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		FlipperHelper helper = new FlipperHelper (req, res);

		List errors = new ArrayList();
		List successes = new ArrayList();
		XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();

		/* get system info and prepare to operate */
		MainTreeContext mainTreeContext =
			(MainTreeContext)getTreeContext (helper, COMMAND_STRING, errors, "maintree");
		if (mainTreeContext == null) {
			reportResults (helper, xrtn, COMMAND_STRING,
				getInfoMsg(errors, successes), errors, null);
			return;
		}
		// check if using started objects for running -
		//  valid for SiteScope only
		boolean useCurrentRun = false;
		// Only the presence of the parameter counts; any value, even "false", turns the
		// current-run flag on.
		if (req.getParameterMap().get("USE_CURRENT_RUN") != null) {
			useCurrentRun = true;
		}

		// the GROUP_MON parameter separates group and monitor ids
		// with a space
		String groupMon = req.getParameter("GROUP_MON");
		if (groupMon != null && ! groupMon.equals("")) {
			try {
				// split group and monitor ids
				int idx = groupMon.indexOf(" ");
				// The first space splits the value: "12 34" gives group "12" and monitor "34". A
				// value with no space makes indexOf return -1, and substring(0, -1) then throws
				// StringIndexOutOfBoundsException, which the catch below does not handle.
				String groupId = groupMon.substring(0, idx);
				String monId = groupMon.substring(idx+1);

				String ssNodeId = req.getParameter("SSID");

				ESRtn rtn = EnterpriseServerApi.getInstance().findGroup(ssNodeId, groupId);
				// A failed lookup returns at once, so no result is reported to the user on this
				// path.
				if  (rtn.isError()) return;

				TreeNode groupNode = (TreeNode) rtn.getValue();
				rtn = EnterpriseServerApi.getInstance().findMonitor(groupNode.getID(), "CPUMonitor", monId);
				if  (rtn.isError()) return;

				TreeNode monNode = (TreeNode) rtn.getValue();
				// The monitor is attached under the group node so the temporary tree built in
				// run() finds the group as the monitor's parent.
				groupNode.addWithoutClone(monNode);

				// A null ssnode from this lookup makes run() return without doing anything.
				TreeNode ssnode = getNode (helper, COMMAND_STRING, errors, mainTreeContext, ssNodeId);

				run (helper, monNode, ssnode, errors, successes, useCurrentRun);


			} catch (IllegalPropertyValueException e) {
				handleFrameworkException (e, helper);
				return;
			}

		} else {
			String[] selectedIds = getSelectedIds (helper, COMMAND_STRING, errors);
			if ((selectedIds == null) || (selectedIds.length == 0)) {
				reportResults (helper, xrtn, COMMAND_STRING,
					getInfoMsg(errors, successes), errors, successes);
				return;
			}

			for (int i = 0; i < selectedIds.length; i++) {
				/* get this item from the tree and perform the command on it */
				TreeNode node = getNode(helper, COMMAND_STRING, errors, mainTreeContext, selectedIds[i]);
				if (node != null) {
					try {
						String id = node.getID();
						// The item is fetched again by id with a null context, so run() works on
						// that object rather than on the node found in the main tree.
						TreeNode item = getItem(helper, COMMAND_STRING, errors, null, id);
						TreeNode ssnode = getSiteScope(helper, COMMAND_STRING, errors, item);
						run(helper, item, ssnode, errors, successes, useCurrentRun);
					} catch (IllegalPropertyValueException e) {
						// An authorization failure stops the whole loop; items after it are not
						// run, and results already collected are not reported.
						handleFrameworkException(e, helper);
						return;
					}
				}
			}
		}

		// Reached only after every requested item has been tried; each one adds exactly one entry
		// to errors or successes.
		reportResults (helper, xrtn, COMMAND_STRING,
				getInfoMsg(errors, successes), errors, successes, true, true, true);
	}

    /**
     * Run a single Item
     *
     * @param    useCurrentRun whether to use object in RUN state, valid for SiteScope only
     * @throws   IllegalPropertyValueException if the user may not run the item
     */
    public static void run (ServletHelper helper, TreeNode item, TreeNode ssnode, List errors, List successes, boolean useCurrentRun)
        		throws IllegalPropertyValueException {
		if (ssnode == null) {
			/* nothing to run without a SiteScope node */
			return;
		}
		if (item == null) {
			/* the item may no longer exist */
			return;
		}
		String id = item.getID();

		if (ConfigManager.getInstance().isSiteScope()) {
			// In SiteScope mode the request must carry a UserTokenWrapper; if it is absent,
			// wrapper is null and the next line throws NullPointerException.
			UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter(
	                "com.pelletra.tree.UserTokenWrapper");

			if (!wrapper.getAuthorizationManager().isOperationAllowed(id,
					Operation.OPERATION_RUN)) {
					String authorization_format =
						UCFResourcesManager.getInstance().getString("NOT_AUTHORIZED");
					String msg = MessageFormat.format(authorization_format,
							new String[]{COMMAND_STRING});
					throw new IllegalPropertyValueException(msg, "HAS_ERROR");
			}
		}


		/*	build a temporary tree of the SiteScope node, the item's parent
		 * 	and the item to pass to the run
		 */
		TreeNode tempssnode = new TreeNode(ssnode, false, true);
		TreeNode tempparent = item.getParent();
		// pass the current-run flag on with the item
		item.setProperty("USE_CURRENT_RUN", "" + useCurrentRun);
		tempssnode.addWithoutClone(tempparent);
		// The item is added back under its own parent, so its parent must already be set; a root
		// item would cause a NullPointerException here.
		tempparent.add(item);

		// run the item now
		ESRtn rtn = eapi.runMonitor(tempssnode, id);
		if (rtn.isError()) {
			String format = UCFResourcesManager.getInstance()
									.getString("Run.ERROR_MONITOR_RUN", "SiteScopeSubSystem");
			// appMsg() is the base text; the exception text is appended only when the return
			// carries one.
			StringBuffer errorMsg = new StringBuffer(rtn.appMsg());
			if (rtn.isException()) {
				errorMsg.append(": ").append(rtn.getException().toString());
			}

			errors.add (new Text(COMMAND_STRING + ": " +
					MessageFormat.format(format, new String[]{getDisplayName(helper, item)}) +
					": " + errorMsg.toString()));
		} else {
			StatusEvent statusEvent = (StatusEvent) rtn.getValue();

			String format = UCFResourcesManager.getInstance()
			.getString("Run.SUCCESS_MONITOR_RUN", "SiteScopeSubSystem");


			Results results = new Results(helper);
			results.addInlayElement(COMMAND_STRING + ": " +
					MessageFormat.format(format, new String[]{getDisplayName(helper, item)}));
			results.addInlayElement(UCFResourcesManager.getInstance()
					.getString("Run.MONITOR_RUN_ID", "SiteScopeSubSystem")
					+ ": " + statusEvent.getId());

			// A time of zero or less means no timestamp, so both the time and the status category
			// lines are left out.
			if (statusEvent.getTime() > 0) {
				Date dTime = new Date(statusEvent.getTime());
				String formattedTime = null;
				// SimpleDateFormat is not thread-safe
				synchronized (dtFormatter) {
				  formattedTime = dtFormatter.format(dTime);
				}

				results.addInlayBreak();
				results.addInlayElement(UCFResourcesManager.getInstance()
						.getString("Run.MONITOR_RUN_TIME", "SiteScopeSubSystem")
						+ ": " + formattedTime);
				results.addInlayBreak();
				results.addInlayElement(UCFResourcesManager.getInstance()
						.getString("Run.MONITOR_RUN_STATUS_CATEGORY", "SiteScopeSubSystem") +
						": " + statusEvent.getStatusCategory());
			}

			results.addInlayBreak();
			results.addInlayElement(UCFResourcesManager.getInstance()
					.getString("Run.MONITOR_RUN_STATUS", "SiteScopeSubSystem") + ": " +
					statusEvent.getStatusString());
			results.addInlayBreak();

			// One Results element per successful item; getInfoMsg counts these list entries.
			successes.add(results);

		}
	}

	/**
	 * Generate a script to run items.
	 * @param ids  The ids of the items to run.
	 * @return  JavaScript code to run the items.
	 */
	public static String getRunScript (String[] ids) {
		String url = WebAppConst.getServletURI("CommandDispatcher");
		Map params = new HashMap();
		params.put("id", ids);
		params.put("command", "run");
		// Scripts built here always request a run of the already started objects.
		params.put("USE_CURRENT_RUN", "true");
		return XmlJavaScriptReturn.getLoadXmlScript(url, params);
	}

	/**
	 * create the info message description.
	 * the errors and success results are counted
	 */
	public static String getInfoMsg (List errors, List successes) {

		// A null list counts as zero entries.
		int nErrors = (errors == null) ? 0:errors.size();
		int nSuccesses = (successes == null) ? 0:successes.size();

		String	successString = null;
		String errorString = null;
		String infoMsg = null;

		// setup success string as plurality of success
		if (nSuccesses == 1) {
			successString = UCFResourcesManager.getInstance()
				.getString("Run.RESULT_SUCCESS_SINGULAR", "SiteScopeSubSystem");
		} else if (nSuccesses > 1) {
			String format = UCFResourcesManager.getInstance()
				.getString("Run.RESULT_SUCCESS_PLURAL", "SiteScopeSubSystem");
			successString =
				MessageFormat.format(format, new String[]{Integer.toString(nSuccesses)});
		}

		// setup error string as plurality of errors
		if (nErrors == 1) {
			errorString = UCFResourcesManager.getInstance()
				.getString("GENERAL_RESULT_ERROR_SINGULAR", "SiteScopeSubSystem");
		} else if (nErrors > 1) {
			String format = UCFResourcesManager.getInstance()
				.getString("GENERAL_RESULT_ERROR_PLURAL", "SiteScopeSubSystem");
			errorString =
				MessageFormat.format(format, new String[]{Integer.toString(nErrors)});
		}

		// combine command string and success / failure totals
		infoMsg = COMMAND_STRING + ": ";
		if(successString != null){
			infoMsg = infoMsg + successString;
		}
		if((successString != null) && (errorString != null)){
			// Two spaces separate the two totals only when both are present.
			infoMsg = infoMsg + "  ";
		}
		if(errorString != null){
			infoMsg = infoMsg + errorString;
		}
		return infoMsg;
	}


	/**
	 * Exposes NoTag's inlay methods so run() can add lines and breaks to a result entry.
	 */
	private static class Results extends NoTag{
		Results(Helper helper){
			super(helper);
		}

		protected void addInlayElement(String element){
			super.addInlayElement(element);
		}

		protected void addInlayElement(Element element){
			super.addInlayElement(element);
		}

		protected void addInlayBreak() {
			super.addInlayBreak();
		}
	}
}
