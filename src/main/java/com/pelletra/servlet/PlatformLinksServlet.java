/*
 * Builds links and modal dialogs that open Platform Configuration menu screens inside an iframe. A
 * static table maps each application ID and menu item ID to a URL relative to this servlet that
 * carries a MethodName action. getOpenPopUpLink and getMenuOpenPopUpLinkURL check the menu item
 * and the request, then turn that table entry into a link or URL. The action* methods build a
 * PlatformPopUpDialog whose iframe loads the URL from getRedirectURL. Iframe style, scrolling and
 * the button set reach the dialog as helper parameters, so they must be set before the dialog is
 * constructed.
 */
package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.IFrame;
import com.pelletra.element.Link;
import com.pelletra.element.Page;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;
import com.pelletra.util.URL;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.webapiadaptation.SessionWrapper;
import com.melsaro.topaz.webcore.framework.Application;
import com.melsaro.topaz.webcore.framework.ApplicationsFramework;
import com.melsaro.topaz.webcore.tags.HelpTag;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;
import com.melsaro.topaz.webinfra.widgets.menu.LinkMenuItem;
import com.melsaro.topaz.webinfra.widgets.menu.MenuItem;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class PlatformLinksServlet extends DynamicContentServlet {

	/**
	 * Request parameter naming the servlet that the dialog's Close and Reload button reloads in
	 * the opener; buildRendrerScript falls back to SERVLET_NAME when it is empty.
	 */
	public static final String RENDER_SERVLET_NAME = "renderServletNameParam";

	/**
	 * Request parameter naming the action the opener reloads with; when it is empty,
	 * buildRendrerScript uses "replacePropertyContent".
	 */
	public static final String RENDER_METHOD_NAME = "methodNameParam";

	/**
	 * Button bit flags, combined with | and tested with & in the dialog constructor.
	 */
	public final static int CLOSE_AND_RELOAD = 1;

	public final static int CANCEL = 2;

	/**
	 * Equals 3 (1 | 2), so both Close and Reload and Cancel are shown.
	 */
	public final static int ALL_BUTTONS = CLOSE_AND_RELOAD | CANCEL;

	/**
	 * Helper parameter holding an Integer of the flags above; when it is absent, the dialog shows
	 * ALL_BUTTONS.
	 */
	public static final String BUTTON_TYPE_PARAM = "buttonTypeParam";

	/**
	 * specifies button types that should appear in the dialog
	 */
	private int buttonsType = ALL_BUTTONS;

	private static Log logger = LogFactory.getEasyLog(PlatformLinksServlet.class);

	/**
	 * Helper parameter names read by the dialog constructor; actionOpenCRS sets both to override
	 * the defaults below.
	 */
	private static final String IFRAME_STYLE_PARAM = "iframestyle";

	private static final String IFRAME_SCROLLING_PARAM = "iframescrolling";

	/**
	 * Used whenever the style parameter is null or empty.
	 */
	private static final String IFRAME_DEFAULT_STYLE = "height: 500px; width: 700px;";

	private static final IFrame.IFrameScrolling IFRAME_DEFAULT_SCROLLING = IFrame.NO;

	private static final String SERVLET_NAME = "PlatformLinksServlet";

	/**
	 * Each action name becomes the MethodName value of the matching OPEN_* URL below.
	 */
	private static final String ACTION_OPEN_DB_LIST = "openDBList", ACTION_OPEN_CRS = "openCRS",
			ACTION_OPEN_SRC_REP = "openSrcRep", ACTION_OPEN_PACK_LOC = "openPackLocations",
			ACTION_OPEN_CUST_POPS = "openCustPops", ACTION_OPEN_DOWNTIME = "openDowntime",
			ACTION_OPEN_CUST_PACKAGE = "openCustPackage";

	// constants that can be used by the users of PlatformLinksServlet
	// should correspond to application ID
	public static final String PLATFORM_APP_ID = "PlatformConfiguration";

	// menu item IDs
	public static final String MENU_ITEM_DB_MNG = "a_database_management", MENU_ITEM_CRS = "a_script_repository",
			MENU_ITEM_SRC_REPOSITORY = "scr_repository", MENU_ITEM_ALERTS = "a_alerts",
			MENU_ITEM_DOWNTIME = "a_downtime_event_scheduling", MENU_ITEM_PACK_LOCATIONS = "customer_packages",
			MENU_ITEM_CUST_POPS = "cust_pops", MENU_ITEM_CUST_PACKAGE = "cust_policy";

	/**
	 * Ends with '?', so getRedirectURL appends its first parameter with no separator.
	 */
	public static final String SUB_APP_REDIRECT_PATH = new StringBuffer().append(WebAppConst.getAppRoot())
			.append("framework").append('/').append("SubAppRedirector.jsp").append('?').toString();

	// should correspond the ACTION_* constants
	private static final String OPEN_DB_MNG = (URL.appendParameterToURL(SERVLET_NAME,
			"MethodName", ACTION_OPEN_DB_LIST)), OPEN_CRS = (URL
			.appendParameterToURL(SERVLET_NAME, "MethodName", ACTION_OPEN_CRS)), OPEN_SRC_REP = (URL
			.appendParameterToURL(SERVLET_NAME, "MethodName", ACTION_OPEN_SRC_REP)), OPEN_PACK_LOC = (URL
			.appendParameterToURL(SERVLET_NAME, "MethodName", ACTION_OPEN_PACK_LOC)), OPEN_CUST_POPS = (URL
			.appendParameterToURL(SERVLET_NAME, "MethodName", ACTION_OPEN_CUST_POPS)), OPEN_CUST_PACKAGE = (URL
			.appendParameterToURL(SERVLET_NAME, "MethodName",
					ACTION_OPEN_CUST_PACKAGE)), OPEN_DOWNTIME = (URL.appendParameterToURL(SERVLET_NAME,
			"MethodName", ACTION_OPEN_DOWNTIME));

	/**
	 * Map of available applications. Keys are application IDs. Values are maps of menu item IDs (keys) and a
	 * relative URL in the scope of the DynamicContentServlet.
	 */
	private static Map applicationsMap = new HashMap();

	static {
		// Keys are menu item IDs and values are the OPEN_* URLs; MENU_ITEM_ALERTS gets no entry
		// here.
		Map platformMap = new HashMap();

		platformMap.put(PlatformLinksServlet.MENU_ITEM_DB_MNG,
				PlatformLinksServlet.OPEN_DB_MNG);
		
		platformMap.put(PlatformLinksServlet.MENU_ITEM_CRS,
				PlatformLinksServlet.OPEN_CRS);
		
		platformMap.put(PlatformLinksServlet.MENU_ITEM_SRC_REPOSITORY,
				PlatformLinksServlet.OPEN_SRC_REP);
		
		platformMap.put(PlatformLinksServlet.MENU_ITEM_DOWNTIME,
				PlatformLinksServlet.OPEN_DOWNTIME);
		
		platformMap.put(PlatformLinksServlet.MENU_ITEM_PACK_LOCATIONS,
				PlatformLinksServlet.OPEN_PACK_LOC);
		
		platformMap.put(PlatformLinksServlet.MENU_ITEM_CUST_POPS,
				PlatformLinksServlet.OPEN_CUST_POPS);
		
		platformMap.put(PlatformLinksServlet.MENU_ITEM_CUST_PACKAGE,
				PlatformLinksServlet.OPEN_CUST_PACKAGE);
		
		
		// PLATFORM_APP_ID is the only application registered, so the link builders look up only
		// this map.
		applicationsMap.put(PlatformLinksServlet.PLATFORM_APP_ID, platformMap);
	}

	/**
	 * Opens the target as a modal dialog by default.
	 */
	public static Link getOpenPopUpLink(Helper helper, String applicationId, String menuId, String propName,
			String[] additionalParamNames) {
		return getOpenPopUpLink(helper, applicationId, menuId, propName, additionalParamNames, true);
	}

	/**
	 * Returns a link to the dialog only when the menu item exists, is visible to the session user
	 * and the request has "variants". The link URL carries the table entry plus the forwarded
	 * request data; otherwise a warning is logged and an empty Link is returned.
	 */
	public static Link getOpenPopUpLink(Helper helper, String applicationId, String menuId, String propName,
			String[] additionalParamNames, boolean modalDialog) {
		Application app = ApplicationsFramework.getApplicationById(applicationId);
		// A missing application yields a null menu item, which sends control to the warning branch
		// before app.getResource is reached.
		MenuItem menuItem = (app != null ? app.getMenuTreeModel().getMenuItemByID(menuId) : null);
		HttpSession session = ((ServletHelper) helper).getRequest().getSession();
		SessionWrapper sw = new SessionWrapper(session);
		String[] variants = helper.getParameterValues("variants");
		if (menuItem != null && menuItem.isVisible(sw.getUser(), session) && variants != null) {
			Map applicationMap = (Map) applicationsMap.get(applicationId);
			// For example, MENU_ITEM_DB_MNG gives OPEN_DB_MNG, which is SERVLET_NAME with
			// MethodName=openDBList.
			StringBuffer urlBuffer = new StringBuffer((String) applicationMap.get(menuId));
			URL.appendParameterToURL(urlBuffer, "rpname", propName);
			URL.appendParameterToURL(urlBuffer, "itemtype", helper.getParameterValue("itemtype"));
			// Each variants value is appended as its own repeated parameter.
			for (int i = 0; i < variants.length; i++) {
				URL.appendParameterToURL(urlBuffer, "variants", variants[i]);
			}

			if (additionalParamNames != null) {
				for (int i = 0; i < additionalParamNames.length; i++) {
					Object paramValue = helper.getParameter(additionalParamNames[i]);
					// Only String and String[] values are forwarded, and each array element
					// becomes a repeated parameter; other types and nulls are skipped.
					if (paramValue != null && (paramValue instanceof String || paramValue instanceof String[])) {
						if (paramValue instanceof String) {
							URL.appendParameterToURL(urlBuffer, additionalParamNames[i], (String) paramValue);
						} else {
							String[] values = (String[]) paramValue;
							for (int j = 0; j < values.length; j++) {
								URL.appendParameterToURL(urlBuffer, additionalParamNames[i], values[j]);
							}
						}
					}
				}
			}

			URL.appendParameterToURL(urlBuffer, "reloadstate", "true");

			// Forwards the render target so the dialog's Close and Reload button can read it back
			// from the request.
			URL.appendParameterToURL(urlBuffer, RENDER_SERVLET_NAME,
					(String) helper.getParameter(RENDER_SERVLET_NAME));
			URL.appendParameterToURL(urlBuffer, RENDER_METHOD_NAME,
					(String) helper.getParameter(RENDER_METHOD_NAME));

			// The servlet URI is built with an empty name because the stored URL already begins
			// with the servlet name.
			String url = new StringBuffer().append(WebAppConst.getServletURI("")).append(urlBuffer.toString()).toString();
			return new OpenModalLink(helper, menuItem.getMenuItemName(app.getResource()), url, modalDialog);
		} else {
			String reason;
			// Reasons are checked in order, so a missing menu item is reported even when variants
			// is also null.
			if (menuItem == null) {
				reason = "Menu null";
			} else if (variants == null) {
				reason = "Varuiants null";
			} else {
				reason = "Menu item is not visible";
			}
			logger.warn(new StringBuffer().append("Link is not shown. Application id = ").append(applicationId)
					.append(" Menu id = ").append(menuId).append("property name = ").append(propName)
					.append(" reason= ").append(reason).toString());
		}
		// Reached only from the refusal branch, because the success branch returns earlier.
		return new Link();
	}

	/**
	 * Applies the same three checks as getOpenPopUpLink but adds no request parameters. It
	 * prefixes the table entry with the given servlet's URI and returns "" when refused.
	 */
	public static String getMenuOpenPopUpLinkURL(Helper helper, String applicationId, String menuId, String servlet) {
		Application app = ApplicationsFramework.getApplicationById(applicationId);
		MenuItem menuItem = (app != null ? app.getMenuTreeModel().getMenuItemByID(menuId) : null);
		HttpSession session = ((ServletHelper) helper).getRequest().getSession();
		SessionWrapper sw = new SessionWrapper(session);
		String[] variants = helper.getParameterValues("variants");
		if (menuItem != null && menuItem.isVisible(sw.getUser(), session) && variants != null) {
			Map applicationMap = (Map) applicationsMap.get(applicationId);
			StringBuffer urlBuffer = new StringBuffer((String) applicationMap.get(menuId));

			return new StringBuffer().append(WebAppConst.getServletURI(servlet)).append(urlBuffer.toString()).toString();
		} else {
			String reason;
			if (menuItem == null) {
				reason = "Menu null";
			} else if (variants == null) {
				reason = "Varuiants null";
			} else {
				reason = "Menu item is not visible";
			}
			logger.warn(new StringBuffer().append("Link is not shown. Application id = ").append(applicationId)
					.append(" Menu id = ").append(menuId).append(" reason= ").append(reason).toString());
		}
		return "";
	}

	/**
	 * Dialog without a help button, because both help IDs are null.
	 */
	private void createDialog(ServletHelper helper, String appName, String menuId, Map params) throws Exception {
		PlatformPopUpDialog page = new PlatformPopUpDialog(helper, getRedirectURL(appName, menuId, params), null,
				null);

		// The page is rendered to a string and passed to handleModalDialogContent.
		handleModalDialogContent(helper, page.toString());
	}

	/**
	 * A help button is added only when both help IDs are non-empty.
	 */
	private void createDialog(ServletHelper helper, String appName, String menuId, Map params, String helpTopicId,
			String helpContextId) throws Exception {
		PlatformPopUpDialog page = new PlatformPopUpDialog(helper, getRedirectURL(appName, menuId, params),
				helpTopicId, helpContextId);

		handleModalDialogContent(helper, page.toString());
	}

	/**
	 * Example: with menuId "a_database_management" the result is SUB_APP_REDIRECT_PATH followed by
	 * "applicationId=PlatformConfiguration&selectedMenuItemId=a_database_management". appName is
	 * only checked for null; a null appName leaves just the path ending in '?'.
	 */
	public static String getRedirectURL(String appName, String menuId, Map params) {
		StringBuffer urlBuffer = new StringBuffer(SUB_APP_REDIRECT_PATH);
		if (appName != null) {
			Application app = ApplicationsFramework.getApplicationById(PlatformLinksServlet.PLATFORM_APP_ID);
			MenuItem menuItem = app.getMenuTreeModel().getMenuItemByID(menuId);

			// Four menu IDs (customer packages, customer POPs, script repository and package
			// locations) redirect straight to the menu item's own URL, when that item exists.
			if (menuItem != null
					&& (menuId.equals(PlatformLinksServlet.MENU_ITEM_CUST_PACKAGE)
							|| menuId.equals(PlatformLinksServlet.MENU_ITEM_CUST_POPS)
							|| menuId.equals(PlatformLinksServlet.MENU_ITEM_SRC_REPOSITORY) || menuId
								.equals(PlatformLinksServlet.MENU_ITEM_PACK_LOCATIONS))) {
				// Casts the menu item to LinkMenuItem to read its target URL.
				urlBuffer.append("targetPath").append('=').append(((LinkMenuItem) menuItem).getURL());
			} else {
				urlBuffer.append("applicationId").append('=').append(PlatformLinksServlet.PLATFORM_APP_ID).append('&');
				urlBuffer.append("selectedMenuItemId").append('=').append(menuId);
			}
		}
		String url = urlBuffer.toString();
		if (params != null) {
			// Extra parameters are added after the redirect parameters.
			url = URL.appendParametersToURL(url, params);
		}
		return url;
	}

	/**
	 * Uses the default iframe style, no scrolling, both buttons and no help.
	 */
	public void actionOpenDBList(ServletHelper helper) throws Exception {
		createDialog(helper, PlatformLinksServlet.PLATFORM_APP_ID, PlatformLinksServlet.MENU_ITEM_DB_MNG, null);
	}

	/**
	 * The style, scrolling and button parameters must be set before createDialog, because the
	 * dialog constructor reads them from the helper.
	 */
	public void actionOpenCRS(ServletHelper helper) throws Exception {
		helper.setParameter(PlatformLinksServlet.IFRAME_STYLE_PARAM, "height: 570px; width: 910px;");
		helper.setParameter(PlatformLinksServlet.IFRAME_SCROLLING_PARAM, IFrame.YES);

		// Wrapped as an Integer because the dialog casts this parameter to Integer;
		// CLOSE_AND_RELOAD alone hides Cancel.
		Integer buttonsType = new Integer(CLOSE_AND_RELOAD);
		helper.setParameter(BUTTON_TYPE_PARAM, buttonsType);
		createDialog(helper, PlatformLinksServlet.PLATFORM_APP_ID, PlatformLinksServlet.MENU_ITEM_CRS, null,
				UCFResourcesManager.getInstance().getString("ADD_CRS_SCRIPT_DLG.HELP_ID"), UCFResourcesManager
						.getInstance().getString("ADD_CRS_SCRIPT_DLG.HELP_TOPIC_ID"));
	}

	/**
	 * Keeps the default iframe and buttons but adds help IDs from the resource bundle.
	 */
	public void actionOpenDowntime(ServletHelper helper) throws Exception {
		createDialog(helper, PlatformLinksServlet.PLATFORM_APP_ID, PlatformLinksServlet.MENU_ITEM_DOWNTIME, null,
				UCFResourcesManager.getInstance().getString("DOWNTIME_DLG.HELP_ID"), UCFResourcesManager
						.getInstance().getString("DOWNTIME_DLG.HELP_TOPIC_ID"));
	}

	/**
	 * This action and the three after it all use the default iframe style, no scrolling, both
	 * buttons and no help.
	 */
	public void actionOpenSrcRep(ServletHelper helper) throws Exception {
		createDialog(helper, PlatformLinksServlet.PLATFORM_APP_ID, PlatformLinksServlet.MENU_ITEM_SRC_REPOSITORY,
				null);
	}

	public void actionOpenPackLocations(ServletHelper helper) throws Exception {
		createDialog(helper, PlatformLinksServlet.PLATFORM_APP_ID, PlatformLinksServlet.MENU_ITEM_PACK_LOCATIONS,
				null);
	}

	public void actionOpenCustPops(ServletHelper helper) throws Exception {
		createDialog(helper, PlatformLinksServlet.PLATFORM_APP_ID, PlatformLinksServlet.MENU_ITEM_CUST_POPS, null);
	}

	public void actionOpenCustPackage(ServletHelper helper) throws Exception {
		createDialog(helper, PlatformLinksServlet.PLATFORM_APP_ID, PlatformLinksServlet.MENU_ITEM_CUST_PACKAGE, null);
	}

	/**
	 * Declared as an inner class, so its constructor writes the enclosing servlet's buttonsType
	 * field.
	 */
	private class PlatformPopUpDialog extends Page {

		public PlatformPopUpDialog(Helper helper, String url,String helpTopicId, String helpContextId) {
			super(helper, UCFResourcesManager.getInstance().getString("MERCURY_AM"));

			addStyleSheet(helper.getStaticResourceManager().getStyleSheetUrl(
					FlipperStaticResourceManager.getPrivateContext(), "monitoring.css"));
			addStyleSheet(helper.getStaticResourceManager().getStyleSheetUrl(
					FlipperStaticResourceManager.getACTPrivateContext(), "Properties.css"));
			addStyleSheet(helper.getStaticResourceManager().getStyleSheetUrl(
					FlipperStaticResourceManager.getACTPrivateContext(), "adv_properties.css"));

			addScriptFile(helper.getStaticResourceManager().getScriptUrl(
					FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(
					FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(
					FlipperStaticResourceManager.getACTPrivateContext(), "Is.js"));
			// this will make "opener" property of the opened in the dialog iframe
			// point to the parent
			addScript(JavaScript.endStatement(JavaScript.getIf("is.ie", "window.opener = window.dialogArguments")));

			// The iframe loads the URL from getRedirectURL that was passed in by createDialog.
			IFrame iframe = new IFrame(helper, url);
			// the "platformlinkiframe" name is also referenced from client-side code
			iframe.setName("platformlinkiframe");
			// this allows to define the style 'outside in the main servlet calling me
			String style = (String) helper.getParameter(IFRAME_STYLE_PARAM);
			// A null or empty style falls back to 500px high by 700px wide.
			if (StringUtils.isEmpty(style)) {
				style = IFRAME_DEFAULT_STYLE;
			}
			iframe.setAttribute("style", style);

			// The parameter must hold an IFrame.IFrameScrolling, as actionOpenCRS sets it; null
			// falls back to IFrame.NO.
			IFrame.IFrameScrolling scrolling = (IFrame.IFrameScrolling) helper.getParameter(IFRAME_SCROLLING_PARAM);
			if (scrolling == null) {
				scrolling = IFRAME_DEFAULT_SCROLLING;
			}
			iframe.setScrolling(scrolling);
			iframe.setFrameBorder(false /* no frame border */);
			addInlayElement(iframe);

			// Each construction overwrites the servlet's buttonsType with the request's value, or
			// with ALL_BUTTONS when none is set.
			Integer buttonsTypeInteger = (Integer) helper.getParameter(BUTTON_TYPE_PARAM);
			if (buttonsTypeInteger == null) {
				buttonsType = ALL_BUTTONS;
			} else {
				buttonsType = buttonsTypeInteger.intValue();
			}

			Div buttonPane = new Div(helper);
			buttonPane.setClass("barpane");

			Button closeButt = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance()
					.getString("CLOSE_AND_RELOAD_BUTTON"));
			closeButt.setOnClick(buildRendrerScript((ServletHelper) helper));

			Button cancelButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance()
					.getString("CANCEL_BUTTON"));
			cancelButton.setOnClick(buildCloseDialogScript());

			ButtonBar bar = new ButtonBar(helper);
			// Example: with flags 1, the test 1 & 1 = 1 adds Close and Reload, and 1 & 2 = 0
			// leaves out Cancel.
			if ((buttonsType & CLOSE_AND_RELOAD) > 0) {
				bar.addCenterButton(closeButt);
			}
			if ((buttonsType & CANCEL) > 0) {
				bar.addCenterButton(cancelButton);
			}
			
			// The help button calls openHelpWindow with the help URL, and helptag.js is loaded
			// from the site base to supply that function.
			if (!StringUtils.isEmpty(helpTopicId)&& !StringUtils.isEmpty(helpContextId)) {
                Button helpButton = new Button(helper, Button.BUTTON_TYPE_BUTTON,
                        UCFResourcesManager.getInstance().getString("BUTTON_HELP"));
                helpButton.setOnClick(JavaScript
                        .getFunctionCall("openHelpWindow", JavaScript.String2JavaScriptString(HelpTag.getHelpURL(
                                ((FlipperHelper) helper).getRequest(), helpTopicId, helpContextId, true))));
                bar.addCenterButton(helpButton);                
                addScriptFile(WebSiteConfiguration.getInstance().getBase(((FlipperHelper) helper).getRequest())
                        + "uicomponents/helptag/js/helptag.js");
            }

			Div buttDiv = new Div(helper);
			// Fixed id for the div that holds the button bar.
			buttDiv.setId("platformpopupbuttdiv");
			buttDiv.addInlayElement(bar);

			buttonPane.addInlayElement(buttDiv);

			addInlayElement(buttonPane);

		}

		/**
		 * Fixed dialog identifier "platform_id".
		 */
		protected String getDialogId() {
			return "platform_id";
		}

		/**
		 * Closes the dialog window with no other effect.
		 */
		private String buildCloseDialogScript() {
			StringBuffer script = new StringBuffer(JavaScript.endStatement(JavaScript.getFunctionCall("window.close")));
			return script.toString();
		}

		/**
		 * Builds the Close and Reload script, which shows the busy indicator in the opener window.
		 * It then has the opener call delayLoadXml with the render servlet URL and closes the
		 * dialog.
		 */
		private String buildRendrerScript(ServletHelper helper) {
			String servletName = (String) helper.getParameter(RENDER_SERVLET_NAME);
			if (StringUtils.isEmpty(servletName)) {
				servletName = SERVLET_NAME;
			}

			String actionName = (String) helper.getParameter(RENDER_METHOD_NAME);
			if (StringUtils.isEmpty(actionName)) { 
			    actionName = "replacePropertyContent";
			}
			Map paramters = new HashMap();
			// Copies every current request parameter so the opener reloads with the same context.
			paramters.putAll(helper.getRequest().getParameterMap());
			
			// Put after the copy, so it replaces any MethodName the request already carried.
			paramters.put("MethodName", actionName);


			StringBuffer script = new StringBuffer(JavaScript.endStatement("window.opener."
					+ BusyIndication.getBusyScript(true)));

			// "200" is passed to delayLoadXml as the second argument.
			script.append(JavaScript.endStatement(JavaScript.getFunctionCall("window.opener.delayLoadXml",
					JavaScript.String2JavaScriptString(URL.appendParametersToURL(WebAppConst
							.getServletURI(servletName), paramters)), "200")));

			// The dialog closes only after the opener's reload has been scheduled.
			script.append(buildCloseDialogScript()); 

			return script.toString();
		}

	}

}
