/*
 * Base servlet that prepares every request and gives its subclasses shared helpers for responses,
 * confirmation dialogs, error reports and request lookups. service forces UTF-8 and turns off
 * caching. For page requests it also caches the object tree and type tree in the session. For
 * every request it caches a menu manager, may stop early to ask for a confirmation, and then hands
 * off to the HttpServlet dispatch, sending any Throwable to handleInternalError. Output helpers
 * produce one of two shapes: a full HTML page, or an XmlJavaScriptReturn of client scripts when
 * dynamic_loadxml or dynamic_hidden_iframe is "on". Lookup helpers come in pairs: one adds a
 * localized Text to an errors list and returns null, the other throws
 * IllegalPropertyValueException, and reportResults turns such lists into a client dialog.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.config.ConfigManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.FlipperTreeDataSource;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.core.TreeContext;
import com.pelletra.core.TypesTreeContext;
import com.pelletra.core.initialization.InitializationManager;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.H;
import com.pelletra.element.Helper;
import com.pelletra.element.IFrame;
import com.pelletra.element.Preformatted;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ConfirmationDialog;
import com.pelletra.element.dialog.ModalConfirmationDialog;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.ModalMessageDialog;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.element.form.ErrorPage;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.FreshwaterMenuManager;
import com.pelletra.ui.FreshwaterPage;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;
import com.pelletra.util.URL;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * This class is the base class for the servlets of the web application.
 *
 */

public abstract class FreshwaterHttpServlet extends HttpServlet {

    // String constants
    public static final String ENCODING_UTF8 = "UTF-8";
    /**
     * Each content type names UTF-8 explicitly, so the response writer encodes text in the same
     * charset that service sets for request parameters.
     */
    public static final String CONTENT_TYPE_HTML = "text/html;charset=" + ENCODING_UTF8;
    public static final String CONTENT_TYPE_XML = "text/xml;charset=" + ENCODING_UTF8;
    public static final String CONTENT_TYPE_TEXT = "text/plain;charset=" + ENCODING_UTF8;
    public static final String CONTENT_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream;charset=" + ENCODING_UTF8;

    /**
     * Passed as the second argument of IllegalPropertyValueException by getType, getSelectedIds
     * and the throwing getItem; getTreeContext and getAncestorTree throw with the message alone.
     */
    public static final String HAS_ERROR = "HAS_ERROR";
    private static final String DEFAULTS = ".Defaults";


    /**
     * Enterprise API singletons taken once when the class loads and shared by every servlet
     * instance; gapi serves the ancestor lookups and eapi the monitor, alert and report checks in
     * getDisplayName.
     */
    private static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
    private static EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();
    
    /**
     * Provides an initialized instance of an EasyLog.
     */
    protected static Log logger = LogFactory.getEasyLog(FreshwaterHttpServlet.class);

    protected void service(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        // This must run before any parameter is read, including the isDynamicRequest check below;
        // otherwise the container may already have decoded the parameters in its default charset.
        req.setCharacterEncoding(ENCODING_UTF8);

        // These three headers keep browsers and proxies from reusing a response; outputBinaryFile
        // replaces them later for downloads.
        res.setHeader("Pragma",        "no-cache");
        res.setHeader("Cache-control", "no-cache");
        res.setDateHeader("Expires",   0);

        // Every later session and parameter call goes through this helper, which wraps the current
        // request and response.
        FlipperHelper helper = new FlipperHelper(req, res);

        // Dynamic requests get XML and skip all the bu/bt and tree handling below; only page
        // requests refresh that session state.
        if (isDynamicRequest(helper)){
            res.setContentType(CONTENT_TYPE_XML);
        } else {
            res.setContentType(CONTENT_TYPE_HTML);
            // The session copy of bu mirrors the current page request, so a request without bu
            // clears a value left by an earlier one instead of carrying it forward; bt below
            // follows the same rule.
            String bu = req.getParameter("bu");
            if (null == bu) {
                helper.removeSessionParameter("bu");
            } else {
                helper.setSessionParameter("bu", bu);
            }
             String bt = req.getParameter("bt");
            if (null == bt) {
                helper.removeSessionParameter("bt");
            } else {
                helper.setSessionParameter("bt", bt);
            }


            // The main tree is built once per session and reused afterwards, so only the first
            // page request of a session pays for loading it.
            MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter("maintree");


            if (mainTreeContext == null) {
                // The session's user token goes to both the data source and the tree context. The
                // LDAP-style filter below matches any objectclass but excludes entries that carry
                // any of the attributes f, ocats, rumcd or rumtxp.
                UserTokenWrapper userTokenWrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");

                // build tree with all objects
                mainTreeContext = new MainTreeContext(new FlipperTreeDataSource("(&(objectclass=*) (!(f=*)) (!(ocats=*)) (!(rumcd=*)) (!(rumtxp=*)))",
                    false, userTokenWrapper), false, userTokenWrapper);
                helper.setSessionParameter("maintree", mainTreeContext);
            }

            // A tree without a root means nothing could be loaded. The request gets an error page
            // and never reaches the subclass, and because the tree stays in the session, later
            // page requests of the session land here as well.
            if (mainTreeContext.getRoot() == null)   {
                PrintWriter out = res.getWriter();
                // build page error
                FreshwaterPage page = new FreshwaterPage(helper);
                AbsolutePane errorPane = new AbsolutePane(helper,
                    new StringBuffer().append(UCFResourcesManager.getInstance().getString(
                    "APP_TITLE"))
                    .append(" ")
                    .append(UCFResourcesManager.getInstance().getString(
                    "ERROR_TITLE")).toString());
                page.addInlayElement(errorPane);

                // write error
                errorPane.addInlayElement(
                    UCFResourcesManager.getInstance().getString(
                    "ERROR_NO_TREE"));
                // Returning here skips both the menu manager setup and the dispatch below.
                out.write(page.toString());
                return;
            }


            // The types tree is derived from the main tree, so it is built only after the root
            // check has passed and is then cached in the session next to it.
            TypesTreeContext universalTypesTreeContext =
            (TypesTreeContext)helper.getParameter("universaltypetree");
            if (universalTypesTreeContext == null) {
                // build tree with all types
                universalTypesTreeContext = new TypesTreeContext(mainTreeContext, null);
                helper.setSessionParameter("universaltypetree", universalTypesTreeContext);
            }
        }

        // Unlike the trees, the menu manager is also set up for dynamic requests, so a session
        // whose first request is an XML one still gets a menu manager.
        FreshwaterMenuManager menuManager = (FreshwaterMenuManager)helper.getParameter("menumanager");
        if (menuManager == null) {
            // The dispatcher URL is put into the session first, so that it is already present
            // while initMenuManager runs with this helper.
            helper.setSessionParameter(
                WebAppConst.PARAM_COMMAND_DISPATCHER_URL,
                WebAppConst.getServletURI("CommandDispatcher"));
            // build menu manager
            menuManager = InitializationManager.getInstance().initMenuManager(helper);
            helper.setSessionParameter("menumanager", menuManager);
        }


        // Only the confirmation check and the subclass dispatch are guarded. An exception from the
        // tree or menu setup above goes to the container, not to handleInternalError.
        try{
            // A true result means a confirmation dialog has already been written, so the subclass
            // must not handle the request yet; the confirmed resubmission comes back through here
            // and passes.
            if (checkConfirm(helper)){
                return;
            }
            // HttpServlet dispatches to the subclass's doGet, doPost and the other handlers;
            // doPost below routes to doGet.
            super.service(req, res);
        }catch(Throwable t){
            handleInternalError(helper, t);
        }
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        // POST runs the same subclass code as GET, so a subclass only needs to implement doGet.
        doGet(req, res);
    }

    /**
     * Both branches write into the current response. The ConfigManager mode alone decides which
     * branch runs, not the kind of error.
     */
    public static void handleInternalError(ServletHelper helper, Throwable t){

        // In a local Topaz setup the error is not rendered here. The Throwable is stored in the
        // session under the current milliseconds, and an IFrame loads CriticalErrorsServlet with
        // that key as throwable_id so the other servlet can display it.
        if (ConfigManager.getInstance().isTopaz() && !ConfigManager.getInstance().isRemoteTopaz()){
            String throwableID = String.valueOf(System.currentTimeMillis());
            helper.setSessionParameter(throwableID, t);
            StringBuffer uri = new StringBuffer(WebAppConst.getUnfilteredRoot() +"CriticalErrorsServlet");
            URL.appendParameterToURL(uri, "throwable_id", throwableID);

            IFrame errorIFrame = new IFrame(helper, uri.toString());
            errorIFrame.setFrameBorder(false);

            // An inline style makes the error frame fill its container.
            errorIFrame.setAttribute("style", "height: 100%; width: 100%;");

            //fetch the response to print to the output writer stream of it
            HttpServletResponse res = helper.getResponse();
            PrintWriter out;
            // Without a writer there is nowhere to put the IFrame, so the method returns after
            // logging, whether or not the response is already committed.
            try{
                out = helper.getWriter();  
            } catch (IOException e) {
                logger.error("Cannot get Writer from request", t);
                t.printStackTrace();

                //if the response is already commited, now is too late to report any error
                if (res.isCommitted()) {
                        String msg = "Already committed response - cannot report error to client.";
                        logger.error(msg);
                        return;
                }
                return;
            }

            // For XML or hidden-IFrame requests the IFrame replaces the inner HTML of the element
            // with id mainpanelset, and the client's busy indicator and synchronous progress
            // dialog are closed with a failed status. A page request simply gets the IFrame
            // markup.
            if(isDynamicRequest(helper) || isDynamicHiddenIFrameRequest(helper)){           
                XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
                xrtn.appendReplaceInnerHtml("mainpanelset",errorIFrame,false);

                res.setContentType(CONTENT_TYPE_XML);

                endBusyIndication(xrtn);
                endSynchProgressAction(xrtn, false, "");

                // Hidden-IFrame requests need the script in the getHiddenIFrameScript wrapper;
                // plain XML requests take the XML form.
                if (isDynamicHiddenIFrameRequest(helper))
                    out.print(xrtn.getHiddenIFrameScript());
                else
                    out.print(xrtn.toString());
            }else{
                out.print(errorIFrame.getOuterHtml());
            }
            return;
        }

        // In every other configuration the error is rendered directly into this response.
        handleStandaloneInternalError(helper, t);
    }

    /**
     * The response carries the request URL, the stack trace of the innermost cause and a localized
     * title. It is shaped as a full page or as a script, depending on the request kind.
     */
    public static void handleStandaloneInternalError(ServletHelper helper, Throwable t){

        HttpServletRequest req = helper.getRequest();
        HttpServletResponse res = helper.getResponse();

        // The ServletException's root cause is taken first, and then the getCause chain is
        // followed to its end. For example, a ServletException wrapping a RuntimeException that
        // was caused by an IOException reports the IOException.
        if (t instanceof ServletException) {
            if (((ServletException)t).getRootCause() != null) {
                t = ((ServletException)t).getRootCause();
            }
        }

        // unwrap to the innermost cause
        while(t.getCause()!=null) {
            t = t.getCause();
        }

        // Logging comes before the committed check, so the error is recorded even when the client
        // can no longer be told.
        logger.error("", t);
        t.printStackTrace();

        //if the response is already commited, now is too late to report any error
        if (res.isCommitted()) {
                String msg = "Already committed response - cannot report error to client.";
                logger.error(msg);
                return;
        }

        PrintWriter out;
        try{
            out = helper.getWriter();
        } catch (IOException e) {
            logger.error("Cannot get Writer from request", t);
            t.printStackTrace();

            //if the response is already commited, now is too late to report any error
            if (res.isCommitted()) {
                    String msg = "Already committed response - cannot report error to client.";
                    logger.error(msg);
                    return;
            }
            return;
        }

        // The report text is built in memory. For a request to /app/x with query id=5, it starts
        // with "URL = " and the full request URL plus "?id=5", then a blank line, then the stack
        // trace.
        StringWriter sw = new StringWriter();
        PrintWriter  pw = new PrintWriter(sw);
        StringBuffer error = new StringBuffer();

        error.append("URL = ");
        error.append(req.getRequestURL());
        // getQueryString returns null when the request has no query, so the '?' is added only when
        // a query exists.
        String queryString = req.getQueryString();
        if (queryString != null) {
                error.append('?').append(queryString);
        }
        error.append("\r\n");
        error.append("\r\n");

        pw.print(error.toString());
        t.printStackTrace(pw);

        String errorTitle =
                new StringBuffer()
                .append(UCFResourcesManager.getInstance().getString(
                "APP_TITLE"))
                .append(" ")
                .append(UCFResourcesManager.getInstance().getString(
                "ERROR_TITLE")).toString();

        // The same localized title heads both the ErrorPage and the panel inside it. The panel
        // gets the id generalerror, and the report text is added as a Preformatted element.
        ErrorPage page = new ErrorPage(helper, errorTitle);
        Div errorPanel = new Div(helper);
        errorPanel.addInlayElement(new H(errorTitle,1));
        errorPanel.setId("generalerror");
        errorPanel.setUnselectable(false);

        errorPanel.addInlayElement("Internal Error:");
        errorPanel.addInlayBreak();
        errorPanel.addInlayElement(new Preformatted(sw.toString()));
        page.addInlayElement(errorPanel);

        // A script response cannot swap in a whole page. Instead the script ends the progress
        // dialog and busy indicator, opens a separate 800x700 window named __Error__, writes the
        // full error page into its document and focuses it.
        if(isDynamicRequest(helper) || isDynamicHiddenIFrameRequest(helper)){
            XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();


            xrtn.appendScript(ProgressDialog.getEndSynchProgressActionScript(true, null));
            xrtn.appendScript(BusyIndication.getBusyScript(false));
                        
            // The features string is quoted as a JavaScript literal. The window name and the page
            // HTML below go through the same String2JavaScriptString conversion, so each can sit
            // inside the generated call as an argument.
            String features = JavaScript.String2JavaScriptString(
            "resizable,scrollbars,height=700,width=800,top=100,left=100");

            //create a new window with option feature
            StringBuffer script = new StringBuffer(JavaScript.getAssignment(
                "var _win",
                JavaScript.getFunctionCall(
                "window.open","null",
                JavaScript.String2JavaScriptString("__Error__"),
                features)));

            JavaScript.appendScript(script,JavaScript.getFunctionCall("_win.document.open"));

            JavaScript.appendScript(script,JavaScript.getFunctionCall(
                "_win.document.write",
                JavaScript.String2JavaScriptString(page.toString())));
            JavaScript.appendScript(script,JavaScript.getFunctionCall("_win.focus"));

            xrtn.appendScript(script.toString());

            // The branch order differs from handleInternalError, but the result is the same: XML
            // for dynamic_loadxml, and the hidden-IFrame wrapper for the other dynamic kind.
            if (isDynamicRequest(helper))
              out.print(xrtn.toString());
            else
              out.print(xrtn.getHiddenIFrameScript());

        } else{
            // A page request gets the error page as the whole response body.
            out.write(page.toString());
        }
    }

    protected void outputMainContent(ServletHelper helper, AbsolutePane content) throws IOException
    {
        PrintWriter out = helper.getWriter();
        // The id defaults to mainpanel, so that a dynamic response replaces the client element
        // that has this id.
        if (content.getId() == null){
            content.setId("mainpanel");
        }
        // For script responses the progress dialog is closed as succeeded and the busy indicator
        // turned off before the outer-HTML swap is appended. A page request instead wraps the pane
        // in a FreshwaterPage titled from the pane.
        if(isDynamicRequest(helper) || isDynamicHiddenIFrameRequest(helper)){
            XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
            endSynchProgressAction(xrtn, true, "");
            endBusyIndication(xrtn);
            xrtn.appendReplaceOuterHtml(content);

            if (isDynamicHiddenIFrameRequest(helper))
                out.print(xrtn.getHiddenIFrameScript());
            else
                out.print(xrtn.toString());
        }else{
            FreshwaterPage page = new FreshwaterPage(helper);
            page.setTitle(content.getTitle());
            page.setInlayElement(content);
            out.print(page.toString());
        }
    }

    /**
     * Nothing is written for an ordinary page request; only the two dynamic kinds produce output
     * here.
     */
    protected void outputResult(ServletHelper helper, XmlJavaScriptReturn result) throws Exception {
       if (isDynamicRequest(helper)) {
          helper.getWriter().print(result.toString());
       } else if (isDynamicHiddenIFrameRequest(helper)) {
          helper.getWriter().print(result.getHiddenIFrameScript());
       }
    }

    /**
     * Downloads need different headers from the ones service set. The content becomes
     * octet-stream, and the no-cache headers are replaced by private caching that expires 60*1000
     * milliseconds, one minute, after now.
     */
    protected void outputBinaryFile(ServletHelper helper, File file) throws IOException {
        assert (file != null);

        HttpServletResponse res = helper.getResponse();
        ServletOutputStream out = res.getOutputStream();

        res.setContentType(CONTENT_TYPE_APPLICATION_OCTET_STREAM);
        res.setHeader("Pragma","private");
        res.setHeader("Cache-control", "private");
        res.setDateHeader("Expires",System.currentTimeMillis() + 60*1000);
        // URLEncoder turns spaces into '+' and escapes other reserved characters, so a file named
        // "my report.txt" is offered as my+report.txt.
        String encodedFileName = URLEncoder.encode(file.getName(), ENCODING_UTF8);
        res.setHeader("Content-disposition", "attachment; filename=" + encodedFileName);

        //write the binary data directly to the response stream
        byte data[] = new byte[new Long(file.length()).intValue()];
        BufferedInputStream input = new BufferedInputStream(new FileInputStream(file));
        int read;
        try {
            read = input.read(data, 0, new Long(file.length()).intValue());
        } finally {
            input.close();
        }
        // For an empty file the read returns 0 and nothing is written. Otherwise the data is
        // written, flushed, and the output stream is closed.
        if(read!=0){
            out.write(data);
            out.flush();
            out.close();
        }
    }


    protected void forwardRequest(ServletHelper helper, String url) throws IOException, ServletException {
	// ServletContext.getRequestDispatcher takes a path that begins with "/" and is relative to the
	// web application root; the target then writes the response.
	getServletContext().getRequestDispatcher(url).forward(helper.getRequest(), helper.getResponse());
    }

    protected String getAbsoluteUrlPrefix(ServletHelper helper){
        HttpServletRequest req = helper.getRequest();
        String absoluteUrl = new StringBuffer()
                                    .append(req.getScheme())
                                    .append("://")
                                    .append(req.getServerName())
                                    .toString();
        int port = req.getServerPort();
        if(port!= 80){
            absoluteUrl = new StringBuffer().append(absoluteUrl).append(":").append(port).toString();
        }
        return absoluteUrl;
    }


    /**
     * Each flag counts only when its parameter equals "on"; any other value, or no parameter,
     * means a page request. dynamic_loadxml expects the XML response, and dynamic_hidden_iframe
     * expects the hidden-IFrame script.
     */
    protected static boolean isDynamicHiddenIFrameRequest(ServletHelper helper){
        return helper.isParameterSet("dynamic_hidden_iframe",
                                     "on");
    }

    public static boolean isDynamicRequest(ServletHelper helper){
        return helper.isParameterSet("dynamic_loadxml",
                                     "on");
    }

    /**
     * Only requests that carry confirmpropertyform are asked to confirm discarding changes. A true
     * result means a dialog was written and the caller must stop handling the request.
     */
    protected boolean checkConfirm(ServletHelper helper) throws Exception{
        if(helper.isParameterSet("confirmpropertyform")){
            if(isConfirming(helper, UCFResourcesManager.getInstance().getString(
                    "DISCARD_CHANGES_TITLE"),
                UCFResourcesManager.getInstance().getString("DISCARD_CHANGES_GENERAL"))){
                // confirmation is in progress
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the current request does not have parameters saying that the
     * confirmation dialog was answered to the "OK" button. If so it opens a
     * modal dialog window with given parameters and arranges redirection to add
     * the parameters after a successful confirmation.
     *
     * @param helper
     * @return true if the confirmation dialog has been opened
     */

    protected boolean isConfirming(ServletHelper helper,
                            String title,  String confirmationMessage) throws IOException {
        // Delegates with no progress display and no cancel script.
        return isConfirming(helper, title, confirmationMessage, false, false, null);
    }

    /**
     * Checks if the current request does not have parameters saying that the
     * confirmation dialog was answered to the "OK" button. If so it opens a
     * modal dialog window with given parameters and arranges redirection to add
     * the parameters after a successful confirmation.
     *
     * @param helper
     * @return true if the confirmation dialog has been opened
     */
    public static boolean isConfirming(ServletHelper helper,
                            String title,  String confirmationMessage,
                            boolean showProgress, boolean isProgressSynchronous,
                            String progressMessage) throws IOException {
        // Wraps the plain message in Text and uses no cancel script.
        return isConfirming(helper, title, new Text(confirmationMessage),
                            showProgress, isProgressSynchronous,
                            progressMessage, null);
    }
    
    /**
     * Checks if the current request does not have parameters saying that the
     * confirmation dialog was answered to the "OK" button. If so it opens a
     * modal dialog window with given parameters and arranges redirection to add
     * the parameters after a successful confirmation.
     *
     * @param helper
     * @return true if the confirmation dialog has been opened
     */
    public static boolean isConfirming(ServletHelper helper,
                            String title,  String confirmationMessage,
                            boolean showProgress, boolean isProgressSynchronous,
                            String progressMessage,
                            String cancelScript) throws IOException {        
        // Same as above, but passes the cancel script through.
        return isConfirming(helper, title, new Text(confirmationMessage),
                            showProgress, isProgressSynchronous,
                            progressMessage, cancelScript);
    }
    
    /**
     * Checks if the current request does not have parameters saying that the
     * confirmation dialog was answered to the "OK" button. If so it opens a
     * modal dialog window with given parameters and arranges redirection to add
     * the parameters after a successful confirmation.
     *
     * @param helper
     * @return true if the confirmation dialog has been opened
     */
    public static boolean isConfirming(ServletHelper helper,
                            String title,
                            Element confirmationMessage,
                            boolean showProgress,
                            boolean isProgressSynchronous,
                            String progressMessage) throws IOException {
        // Keeps the Element message and uses no cancel script.
        return isConfirming(helper, title, confirmationMessage, showProgress,
                            isProgressSynchronous, progressMessage, null);
    }

    /**
     * Checks if the current request does not have parameters saying that the
     * confirmation dialog was answered to the "OK" button. If so it opens a
     * modal dialog window with given parameters and arranges redirection to add
     * the parameters after a successful confirmation.
     *
     * @param helper
     * @return true if the confirmation dialog has been opened
     */
    public static boolean isConfirming(ServletHelper helper,
                            String title,
                            Element confirmationMessage,
                            boolean showProgress,
                            boolean isProgressSynchronous,
                            String progressMessage,
                            String cancelScript) throws IOException {

        // The confirmed resubmission carries the marker that ConfirmationDialog.isConfirmed
        // detects, so on the second pass this returns false and the request proceeds.
        if (ConfirmationDialog.isConfirmed(helper)){
            return false;
        }

        // The OK target is this same URI plus its query string, so confirming replays the request.
        // For example, /app/Edit with query id=7 gives /app/Edit?id=7.
        String okUrl = new StringBuffer()
            .append(helper.getUri())
            .append("?")
            .append(helper.getQueryString())
            .toString();

        ModalConfirmationDialog dialog = new ModalConfirmationDialog(helper,
                            title,  confirmationMessage, okUrl);
        if (cancelScript != null) {
            dialog.addCancelScript(cancelScript);
        }

        // Progress settings are applied only when showProgress is true; otherwise
        // isProgressSynchronous and progressMessage are ignored.
        if(showProgress) {
            dialog.setProgressInfo(showProgress,
                                    isProgressSynchronous,
                                    progressMessage);
        }

        String dialogContent = dialog.toString();
        //helper should contain parameter to know what function to call here
        helper.setParameter("modaldialogfunction","openRelativeModalDialog");
        helper.setParameter("modaldialogsize","SMALL_DIALOG_SIZE");
        handleModalDialogContent(helper, dialogContent);
        return true;
    }


    /**
     * For dynamic requests the dialog markup is not sent inline. It is stored in the session under
     * dialogcontentid plus the current milliseconds, and the XML response holds a script that
     * opens OPEN_MODAL_DIALOG_URL with that id. For page requests the markup is printed directly.
     */
    protected static void handleModalDialogContent(ServletHelper helper, String dialogContent) throws IOException{
        if (isDynamicRequest(helper)) {
            String dialogContentId = new StringBuffer()
                    .append("dialogcontentid")
                    .append(System.currentTimeMillis()).toString();
            helper.setSessionParameter(dialogContentId, dialogContent);

           String url = ModalDialog.OPEN_MODAL_DIALOG_URL;
           url = URL.appendParameterToURL(url,"dialogcontentid",dialogContentId);

           XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
           // The function name defaults to openModalDialog when modaldialogfunction is unset;
           // isConfirming always sets it to openRelativeModalDialog.
           String dialogFunction = helper.getParameterValue("modaldialogfunction",
                                                "openModalDialog");


           if(dialogFunction.equals("openRelativeModalDialog")){
            xrtn.appendScript(JavaScript.getFunctionCall(
                    "openRelativeModalDialog",
                    JavaScript.String2JavaScriptString(url),
                    getScriptOperand(helper.getParameterValue("modaldialogsize",
                    "SMALL_DIALOG_SIZE"), "SMALL_DIALOG_SIZE"),
                    JavaScript.String2JavaScriptString(
                    helper.getParameterValue("modaldialogscroll","no"))));
           }else{
            // openModalDialog receives window, a name, the URL, a width and a height (each
            // defaulting to 100) and a scroll flag. The strings are quoted, while width and height
            // go through getScriptOperand because they are emitted unquoted.
            String func = JavaScript.getFunctionCall(
                    "openModalDialog",
                    new String[] {
                        "window",
                        JavaScript.String2JavaScriptString(
                        helper.getParameterValue("modaldialogname","modaldialog")),
                        JavaScript.String2JavaScriptString(url),
                        getScriptOperand(helper.getParameterValue("modaldialogwidth", "100"), "100"),
                        getScriptOperand(helper.getParameterValue("modaldialogheight","100"), "100"),
                        JavaScript.String2JavaScriptString(
                        helper.getParameterValue("modaldialogscroll","no"))
            });

            xrtn.appendScript(func);
           }
           helper.getWriter().print(xrtn.toString());
        } else {
            helper.getWriter().print(dialogContent);
        }
    }

    /**
     * The value is emitted as a bare operand in a script, so only a dotted identifier path or a
     * decimal number is accepted. For example, "SMALL_DIALOG_SIZE", "ModalDialog.SIZE" and "12.5"
     * pass, while "100px" or null yields the default.
     */
    private static String getScriptOperand(String value, String defaultValue) {
        if (value != null
            && value.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*|\\d+(\\.\\d+)?")) {
            return value;
        }
        return defaultValue;
    }

    protected static void endSynchProgressAction(ServletHelper helper)
            throws IOException {
        // Writes a standalone XML response that closes the client's synchronous progress dialog as
        // succeeded, with no message.
        endSynchProgressAction(helper, true, null);
    }

    protected static void endSynchProgressAction(ServletHelper helper,
                                                 boolean succeeded,
                                                 String message)
                                        throws IOException {
        // Unlike the overload below, this one prints the return right away, using the XML form
        // even for hidden-IFrame requests.
        PrintWriter out = helper.getWriter();
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        endSynchProgressAction(xrtn, succeeded, message);
        out.print(xrtn.toString());
    }

    protected static void endSynchProgressAction(XmlJavaScriptReturn xrtn,
                                                 boolean succeeded, String message){
        // This only appends the script; the caller decides when and how the return is written.
        xrtn.appendScript(ProgressDialog.getEndSynchProgressActionScript(
                                    succeeded, message));
    }

    protected static void endBusyIndication(XmlJavaScriptReturn xrtn){
        xrtn.appendScript(BusyIndication.getBusyScript(false));
    }

    /**
     * This and the next two methods wrap a message as a quoted argument to the client functions
     * showInfo, showWarning and showError; reportResults picks one based on the error and success
     * counts.
     */
    protected static String getShowInfoScript(String msg){
        return JavaScript.getFunctionCall(
                    "showInfo",
                    JavaScript.String2JavaScriptString(msg));
    }

    protected static String getShowWarningScript(String msg){
        return JavaScript.getFunctionCall(
                    "showWarning",
                    JavaScript.String2JavaScriptString(msg));
    }

    protected static String getShowErrorScript(String msg){
        return JavaScript.getFunctionCall(
                    "showError",
                    JavaScript.String2JavaScriptString(msg));
    }

    /**
     * Builds a modal message dialog that summarises a batch action. Each list entry may be a
     * String, which is wrapped in Text, or an Element; a null list counts as empty.
     */
    protected static void appendShowDialogScript(ServletHelper helper,
                                                 XmlJavaScriptReturn xrtn,
                                                 String title,
                                                 List errors,
                                                 List successes){
        Div contentsDiv = new Div(helper);
        int nErrors = errors==null? 0: errors.size();
        int nSuccesses = successes==null?0:successes.size();
        String msg, dialogType = null;
        
        // The dialog kind follows the counts. Errors only gives ERROR_DIALOG, successes only gives
        // INFO_DIALOG, and both or neither gives WARNING_DIALOG with the some-errors text. For
        // example, 2 errors and 3 successes produce a warning.
        if (nErrors > 0 && nSuccesses == 0) {
            msg = UCFResourcesManager.getInstance().getString("ACTIONS_ALL_ERRORS");
            dialogType = "ERROR_DIALOG";
        } else if (nErrors == 0 && nSuccesses > 0) {
            msg = UCFResourcesManager.getInstance().getString("ACTIONS_PERFORMED");
            dialogType = "INFO_DIALOG";
        } else {
            msg = UCFResourcesManager.getInstance().getString("ACTIONS_SOME_ERRORS");
            dialogType = "WARNING_DIALOG";
        }

        // Successes are listed before errors, and the two section headings appear only when both
        // lists are non-empty.
        if (nSuccesses > 0){
            contentsDiv.addInlayBreak();
            if (nErrors > 0){
                contentsDiv.addInlayElement(new H(UCFResourcesManager.getInstance().getString("SUCCESSFUL_OPERATIONS"), 3));
            }
            Iterator iterator = successes.iterator();
            Element elem;
            Object obj;
            while(iterator.hasNext()){
                obj = iterator.next();
                if(obj instanceof String){
                    obj = new Text((String)obj);
                }
                elem = (Element)obj;
                contentsDiv.addInlayElement(elem);
                contentsDiv.addInlayBreak();
            }
        }

        if (nErrors > 0) {
            contentsDiv.addInlayBreak();
            if (nSuccesses > 0){
                contentsDiv.addInlayElement(new H(UCFResourcesManager.getInstance().getString("ERRORS"), 3));
            }
            Iterator iterator = errors.iterator();
            Element elem;
            Object obj;
            while(iterator.hasNext()){
                obj = iterator.next();
                if(obj instanceof String){
                    obj = new Text((String)obj);
                }
                elem = (Element)obj;
                contentsDiv.addInlayElement(elem);
                contentsDiv.addInlayBreak();
            }
        }
        // The progress dialog and busy indicator are ended before the dialog script is added. The
        // dialog shows the summary message followed by the item list, at medium size.
        endSynchProgressAction(xrtn, true, "");
        endBusyIndication(xrtn);
                List messageList = new LinkedList();
                messageList.add(msg);
                messageList.add(contentsDiv);
                xrtn.appendScript(
                    ModalMessageDialog.getShowMessageDialogFunction(
                    dialogType,
                    helper,
                    title,
                    messageList,
                    ModalDialog.MEDIUM_DIALOG_SIZE));
    }

    protected static XmlJavaScriptReturn reportResults(ServletHelper helper,
                                              ResultsObject resultsObject)
            throws IOException{
        // Collects the scripts into a fresh XmlJavaScriptReturn and returns it, even when
        // reportResults has already printed them.
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        reportResults(helper, resultsObject, xrtn);
        return xrtn;
    }

    protected static void reportResults(ServletHelper helper,
                                              ResultsObject resultsObject,
                                              XmlJavaScriptReturn xrtn)
            throws IOException{
        // With no errors and no successes but some additional info, an empty formatted success is
        // added so the report counts one success; any dialog is then INFO_DIALOG instead of
        // WARNING_DIALOG.
        if(resultsObject.getErrors().size() == 0
            && resultsObject.getSuccesses().size() == 0
            && !StringUtils.isEmpty(resultsObject.getAdditionalInfo())){
            resultsObject.addFormatedSuccessMessage("");
        }

        reportResults(helper, xrtn, resultsObject.getTitle(),
            resultsObject.getAdditionalInfo(),
            resultsObject.getErrors(),
            resultsObject.getSuccesses(),
            resultsObject.getDoShowDialogOnSuccess(),
            resultsObject.getDoRestoreMainPanel(),
            resultsObject.isDoOutput());


    }
     /*
     * Report the results of an action to the user. The action could be a single action like adding a monitor
     * or a bulk action like changing status in a group, i.e. an action with effect to multiple elements
     * The result is taken from a list of "errors" and a list of "successes".
     * The progress dialog in case of synchronous operation is closed.
     */
    protected static void reportResults(ServletHelper helper, XmlJavaScriptReturn xrtn, String command, String msg, List errors, List successes) throws IOException {
        // Defaults: no dialog on a clean success, restore the main panel, and write the output.
        reportResults(helper, xrtn, command, msg, errors, successes, false, true, true);
    }

    protected static void reportResults(ServletHelper helper, XmlJavaScriptReturn xrtn, String command, String msg, List errors, List successes,
                            boolean doShowDialogOnSuccess, boolean doRestoreMainPanel, boolean doOutput) throws IOException {
     boolean hasErrors = (errors != null && errors.size() > 0);
     boolean hasSuccesses = (successes != null && successes.size() > 0);
     // With no errors and without doShowDialogOnSuccess, the client either restores the main panel
     // or only ends the progress and busy state; isiframe=on tells RestoreMainPanel that the
     // request came from an IFrame. Any error, or the flag, leads to the summary dialog instead.
     if(!doShowDialogOnSuccess && !hasErrors){
         if(!hasErrors && doRestoreMainPanel){
            boolean isIframe = helper.isParameterSet("isiframe", "on");
            xrtn.appendScript(RestoreMainPanel.getRestoreScript(helper, false, isIframe));
         }else{
            endSynchProgressAction(xrtn, true, "");
            endBusyIndication(xrtn);
         }
     }else{
        appendShowDialogScript(helper, xrtn, command, errors, successes);
     }

     // A non-null msg adds a status line: an error when everything failed, a warning for a mix,
     // and info otherwise, including when there are no errors and no successes.
     if (msg != null) {
        if (hasErrors && !hasSuccesses) {
            xrtn.appendScript(getShowErrorScript(msg));
        } else if (hasErrors && hasSuccesses) {
            xrtn.appendScript(getShowWarningScript(msg));
        }else {
            xrtn.appendScript(getShowInfoScript(msg));
        }
     }

     // With doOutput false the caller owns xrtn and must write it. With doOutput true a page
     // request still gets no output.
     if(doOutput){
        if (isDynamicRequest(helper)) {
          helper.getWriter().print(xrtn.toString());
        } else if (isDynamicHiddenIFrameRequest(helper)) {
            helper.getWriter().print(xrtn.getHiddenIFrameScript());
        }
     }
    }

	/**
	 * The type key itself is looked up as a resource, and a monitor, alert or report subtype gets
	 * the base kind's text appended. For example, a monitor type X gives getString(X) + " " +
	 * getString("SSMonitor"). The monitor check comes first, so a type that matches several kinds
	 * gets the monitor suffix, and each base type gets only its own text.
	 */
	public static String getDisplayName(String type) {
		boolean isMonitor = eapi.isMonitor(type);
		boolean isAlert = eapi.isAlert(type);
		boolean isReport = eapi.isReport(type);

		StringBuffer displayName = new StringBuffer();
		if (isMonitor && !"SSMonitor".equals(type)) {
			displayName.append(UCFResourcesManager.getInstance().getString(type));
			displayName.append(" ");
			displayName.append(UCFResourcesManager.getInstance().getString("SSMonitor"));
		} else if (isAlert && (!"SSAlert".equals(type))) {
			displayName.append(UCFResourcesManager.getInstance().getString(type));
			displayName.append(" ");
			displayName.append(UCFResourcesManager.getInstance().getString("SSAlert"));
		} else if (isReport && (!"SSReport".equals(type))) {
			displayName.append(UCFResourcesManager.getInstance().getString(type));
			displayName.append(" ");
			displayName.append(UCFResourcesManager.getInstance().getString("SSReport"));
		} else if (type.equals("TemplateMonitor")  || type.equals("TemplateAlert")) {
			displayName.append(UCFResourcesManager.getInstance().getString(type));
		} else {
			displayName.append(UCFResourcesManager.getInstance().getString(type));
		}
		return displayName.toString();
	}

    /**
     * Containers, and direct children of tools or preference containers, are shown by type alone.
     * Every other node gets a type label, possibly an alert category, and its quoted name.
     */
    public static String getDisplayName(Helper helper, TreeNode node) {
        String name = node.getName();
        String type = node.getType();

        StringBuffer displayName = new StringBuffer();
        // The null-parent check covers the root node, whose parent is null, before the parent's
        // type is read.
        if ((node.getParent() != null && node.getParent().getType().equals("ToolsContainer")) || type.equals("ToolsContainer")) {
            return getDisplayName(type);
        } else if ((node.getParent() != null && node.getParent().getType().equals("PreferenceContainer"))  || type.equals("PreferenceContainer")) {
            return getDisplayName(type);
        } else if (type.equals("TemplateContainer") || type.equals("SSHealth")) {
            return getDisplayName(type);
        } else {
            // Template monitors and alerts show the label of their pclass property first, when
            // that property is set.
            if ("TemplateMonitor".equals(type) || "TemplateAlert".equals(type)) {
                String pclass = node.getProperty("pclass");
                if (pclass != null) {
                    displayName.append(UCFResourcesManager.getInstance().getString(pclass));
                    displayName.append(" ");
                }
                displayName.append(UCFResourcesManager.getInstance().getString(type));
            } else {
                displayName.append(getDisplayName(type));
            }

            // RUMPrefs nodes return here, without a category or a name.
            if (type.equals("RUMPrefs")) {
                return displayName.toString();
            }

            // For alert types the alertcategory request parameter is appended. "error" in any
            // letter case maps to the SSAlert_Error resource; any other value is shown with its
            // first letter upper-cased, so warning becomes Warning.
            if (eapi.isAlert(type)) {
                String alertCategory = helper.getParameterValue("alertcategory");
                if (alertCategory != null && alertCategory.length() > 0) {
                    displayName.append(" ");
                    displayName.append(UCFResourcesManager.getInstance().getString("SSAlert_on"));
                    displayName.append(" ");
                    if ("error".equalsIgnoreCase(alertCategory)) {
                        displayName.append(UCFResourcesManager.getInstance().getString("SSAlert_Error"));
                    } else {
                        displayName.append(alertCategory.substring(0, 1).toUpperCase()); //Uppercase first letter and keep the rest of the type
                        displayName.append(alertCategory.substring(1));
                    }
                }
            }

            // The name goes last, after a space and in double quotes; a node without a name gets
            // only its label.
            if (name != null) {
                displayName.append(" \"");
                displayName.append(name);
                displayName.append("\"");
            }
            return displayName.toString();
        }
    }

    /**
     * Reads the object type from addobject.objecttype. When it is absent or empty, an error is
     * added but the null or empty value is still returned, so callers have to check the errors
     * list before using it.
     */
    protected static String getType(ServletHelper helper, String command, List errors){
        String type = helper.getParameterValue("addobject.objecttype");
        if (type == null || type.length() == 0) {
            errors.add(new Text(command + ": " +
                            UCFResourcesManager.getInstance().getString("GENERAL_ERROR_TYPE_NOT_IN_REQUEST")));
        }
        return type;
    }

    protected static String getType(ServletHelper helper) throws IllegalPropertyValueException{
        String type = helper.getParameterValue("addobject.objecttype");
        // Throwing form of the method above, which passes HAS_ERROR along with the message.
        if (type == null || type.length() == 0) {
            String message = UCFResourcesManager.getInstance().getString(
								"GENERAL_ERROR_TYPE_NOT_IN_REQUEST");
            throw new IllegalPropertyValueException(message, HAS_ERROR);
        }
        return type;
    }

    /**
     * The method resolves the parent ID for the add object request.
     * The parent ID is taken from the command node or, if that is not
     * set, from a form parameter.
     */
    protected static String getParentId(ServletHelper helper, String command, List errors){
        // The command's node id takes precedence; SELECT_parentID is consulted only when that id
        // is null or empty.
        String parentId = Command.getCommandNodeId(helper);
        if (parentId == null || parentId.length() ==0) {
            parentId = helper.getParameterValue("SELECT_parentID");
        }
        if (parentId == null || parentId.length() == 0) {
            errors.add(new Text(command + ": " +
                            UCFResourcesManager.getInstance().getString("GENERAL_ERROR_ID_NOT_IN_REQUEST")));
        }
        return parentId;
    }

    /**
     * The method resolves the parent ID for the add object request.
     * The parent ID is taken from the command node or, if that is not
     * set, from a form parameter.
     */
    protected static String getParentId(ServletHelper helper, String command) throws IllegalPropertyValueException{
        String parentId = Command.getCommandNodeId(helper);
        if (parentId == null || parentId.length() ==0) {
            parentId = helper.getParameterValue("SELECT_parentID");
        }
        // The error text is prefixed with the command name, as in the list-based form above.
        if (parentId == null || parentId.length() == 0) {
            throw new IllegalPropertyValueException(command + ": " +
                            UCFResourcesManager.getInstance().getString("GENERAL_ERROR_ID_NOT_IN_REQUEST"), HAS_ERROR);
        }
        return parentId;
    }
    /**
     * The method resolves the ID of the selected object, i.e. the first
     * of the selected IDs.
     */
    protected static String getSelectedId(ServletHelper helper, String command, List errors){
        // Returns the first id that getSelectedIds found, or null when it found no id array, in
        // which case an error has already been added.
        String[] selectedIds = getSelectedIds(helper, command, errors);
        return selectedIds == null? null: selectedIds[0];
    }

    /**
     * The method resolves the ID of the selected object, i.e. the first
     * of the selected IDs.
     */
    protected static String getSelectedId(ServletHelper helper, String command) throws IllegalPropertyValueException{
        String[] selectedIds = getSelectedIds(helper, command);
        return selectedIds[0];
    }

    /*
     * The method resolves the IDs of the selected objects from the
     * command parameters.
     */
    protected static String[] getSelectedIds(ServletHelper helper, String command) throws IllegalPropertyValueException{
        // The ids come from the command parameters through Command.getCommandNodeIds; a null or
        // empty result throws.
        String[] selectedIds = Command.getCommandNodeIds(helper);
        if (selectedIds == null || selectedIds.length == 0) {
           String message = UCFResourcesManager.getInstance().getString(
								"GENERAL_ERROR_TYPE_NOT_IN_REQUEST");
            throw new IllegalPropertyValueException(message, HAS_ERROR);
        }
        return selectedIds;

    }
        /*
     * The method resolves the IDs of the selected objects from the
     * command parameters.
     */
    protected static String[] getSelectedIds(ServletHelper helper, String command, List errors){
        // Returns the array as it is, even when null or empty, after recording an error in that
        // case.
        String[] selectedIds = Command.getCommandNodeIds(helper);
        if (selectedIds == null || selectedIds.length == 0) {
            errors.add(new Text(command + ": " +
                            UCFResourcesManager.getInstance().getString("GENERAL_ERROR_ID_NOT_IN_REQUEST")));
        }
        return selectedIds;
    }


    /*
     * The method resolves the tree from the session that is used
     * in the command. If the tree cannot be resolved, i.e. it cannot
     * be found in the session, the method throws an exception.
     */
    protected static TreeContext getTreeContext(ServletHelper helper, String command, String treeContextId) throws IllegalPropertyValueException{
        // The tree is looked up by treeContextId among the helper's parameters and cast to
        // MainTreeContext. The id fills the {0} slot of the localized message.
        TreeContext treeContext = (MainTreeContext)helper.getParameter(treeContextId);
        if (treeContext == null) {
            String format = UCFResourcesManager.getInstance().getString(
							"GENERAL_ERROR_TREE_NOT_IN_SESSION");
            throw new IllegalPropertyValueException(
		     command + ": " +
		     MessageFormat.format(format,
					  new String[] { treeContextId }));
        }
        return treeContext;
    }

    /*
     * The method resolves the tree from the session that is used
     * in the command. If the tree cannot be resolved, i.e. it cannot
     * be found in the session, the method return null.
     */
    protected static TreeContext getTreeContext(ServletHelper helper, String command, List errors, String treeContextId){
        // Same lookup as above, but a missing tree adds an error and returns null instead of
        // throwing.
        TreeContext treeContext = (MainTreeContext)helper.getParameter(treeContextId);
        if (treeContext == null) {
            String format = UCFResourcesManager.getInstance().getString(
							"GENERAL_ERROR_TREE_NOT_IN_SESSION");
            errors.add(new Text(command + ": " +
                            MessageFormat.format(format,
			    new String[] { treeContextId })));
        }
        return treeContext;
    }

   /*
     * The method resolves a node, given its ID, that is used in the command.
     * If the node cannot be resolved, i.e. it cannot be found in the tree,
     * the method return null and an error is added to the errors list.
     */
    protected static TreeNode getNode(ServletHelper helper, String command, List errors, TreeContext treeContext, String selectedId){
        // The node is looked up in the already loaded tree; the enterprise server is not asked.
        TreeNode node = treeContext.getNode(selectedId);
        if(node == null){
            String format = UCFResourcesManager.getInstance().getString(
							"GENERAL_ERROR_NODE_NOT_IN_TREE");
            errors.add(new Text(command + ": " +
                                 MessageFormat.format(format,
						      new String[] { selectedId })));
        }
        return node;
    }

   /*
    * The method resolves the targeted node's ancestor tree that is used
    * in the command. If the ancestors cannot be retrieved, an error is
    * added to the errors list and null is returned.
    */
    protected static TreeNode getAncestorTree(ServletHelper helper, String command, List errors, String selectedId){
        // Asks the enterprise server for the node's ancestors. On success the value is cast to
        // TreeNode, and getItem later searches it with findNode.
        ESRtn rtn = gapi.getItemAncestors(selectedId);
        if(rtn.isError()) {
            String format = UCFResourcesManager.getInstance().getString(
							"GENERAL_ERROR_NO_GET_NODE_HIERARCHY");
            errors.add(new Text(
                     command + ": " +
                     MessageFormat.format(format,
					  new String[] { selectedId })));
            return null;
        }
        return (TreeNode) rtn.getValue();
    }

   /*
    * The method resolves the targeted node's ancestor tree that is used
    * in the command. If the ancestors cannot be retrieved, an exception
    * is thrown.
    */
    protected static TreeNode getAncestorTree(String command, String selectedId) throws IllegalPropertyValueException {
        // Throwing form of the method above; the exception carries only the message, without
        // HAS_ERROR.
        ESRtn rtn = gapi.getItemAncestors(selectedId);
        if (rtn.isError()) {
            String format = UCFResourcesManager.getInstance().getString(
							"GENERAL_ERROR_NO_GET_NODE_HIERARCHY");
            throw new IllegalPropertyValueException(
                     command + ": " +
                     MessageFormat.format(format, new String[] { selectedId }));
        }
        return (TreeNode) rtn.getValue();
    }


    protected static TreeNode getItem(ServletHelper helper,
                                      String command, List errors,
                                      TreeNode ancestorTree,
                                      String selectedId){
        // A caller that already holds an ancestor tree can pass it in to avoid another server
        // request; with null, one is fetched here. Either way the node must then be found in that
        // tree by id, otherwise an error is added and null is returned.
        if(ancestorTree == null) {
            ancestorTree = getAncestorTree(helper, command, errors, selectedId);
            if (ancestorTree == null) {
                    return null;
            }
        }
        TreeNode item = ancestorTree.findNode(selectedId);
        if (item == null){
            String format = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_NODE_ITEM_NOT_IN_HIERARCHY");
            errors.add(new Text(command + ": " +
                                 MessageFormat.format(format,
                                 new String[] { selectedId })));
            return null;
        }
        return item;
    }

    public static TreeNode getItem(ServletHelper helper,
                      String command,
                      TreeNode ancestorTree,
                      String selectedId) throws IllegalPropertyValueException{
        // Here a failed fetch throws from getAncestorTree, and a node missing from the hierarchy
        // throws with HAS_ERROR.
        if(ancestorTree == null) {
            ancestorTree = getAncestorTree(command, selectedId);
        }
        TreeNode item = ancestorTree.findNode(selectedId);
        if (item == null){
            String format = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_NODE_ITEM_NOT_IN_HIERARCHY");
            throw new IllegalPropertyValueException(command + ": " +
                                 MessageFormat.format(format,
                                 new String[] { selectedId }),
					  HAS_ERROR);
        }
        return item;

    }

    protected static TreeNode getSiteScope(ServletHelper helper, String command, List errors, TreeNode node){
        // findAncestorByType looks up the node's SSSiteScope ancestor; when none exists, the error
        // names the node by its id.
        TreeNode ssnode = node.findAncestorByType("SSSiteScope");
        if (ssnode == null) {
        String format = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_SITESCOPE_NOT_FOUND");
        errors.add(new Text(command + ": " +
                                    MessageFormat.format(format, new String[] { node.getID() })));
        }
        return ssnode;
    }

    /**
     * Sets the helper with SiteScope properties from the corresponding sitescope object
     * in the destination tree. Returns true if the operation was successful and false otherwise.
     */
    protected boolean setHelperWithSiteScopeProperties(ServletHelper helper, String command, List errors, TreeNode node){
        // Fails when there is no SSSiteScope ancestor or when its attachedState is "false".
        // Otherwise that ancestor's connection properties are copied into the helper for later
        // calls, and true is returned.
        TreeNode ssnode = getSiteScope(helper, command, errors, node);
        if (ssnode == null) {
             String format = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_SITESCOPE_NOT_FOUND");
                 errors.add(new Text(command + ": " +
                                    MessageFormat.format(format, new String[] { node.getName()})));
            return false;
        }
        // attachedState is compared exactly with "false"; any other value counts as attached.
        String attached = ssnode.getProperty("attachedState");
        if(attached.equals("false")){
            String format = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_SITESCOPE_NOT_ATTACHED");
            errors.add(new Text(command + ": " +
                                    MessageFormat.format(format, new String[] { ssnode.getName() })));
            return false;
        }

        SSUIConnectionProperties ssproperties = new SSUIConnectionProperties(ssnode);
        ssproperties.addToHelper (helper);
        return true;
    }


   /*
    * The method resolves the template monitor's or solution template's parent
    * in the ancestor tree and returns that node. If the selected monitor's parent
    * cannot be resolved, an error message is generated.
    */
    protected static TreeNode getTemplateNode(ServletHelper helper, String command,  List errors, TreeNode node){
        // Both template ancestors are looked up, and exactly one of them must exist. If only one
        // is found, it is returned. If neither is found, a template-not-found error is added; if
        // both are found, a conflict error is added. Each error message names the node's localized
        // type and its name.
        TreeNode solutionTemplateNode = node.findAncestorByType("SolutionConfigurationTemplate");
        TreeNode templateNode = node.findAncestorByType("ConfigurationTemplate");
        if (solutionTemplateNode == null) {
            if ( templateNode != null ) {
                return templateNode;
            } else {
                String format = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_TEMPLATE_NOT_FOUND");
                errors.add(new Text(command + ": " + MessageFormat.format(format, new String[] {
						UCFResourcesManager.getInstance().getString(
							node.getType()),
						node.getName()})));
            }
        } else {
            if (templateNode == null) {
                return solutionTemplateNode;
            } else {
                String format = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_SOLUTION_TEMPLATE_AND_TEMPLATE");
                errors.add(new Text(command + ": " + MessageFormat.format(format, new String[] {
						UCFResourcesManager.getInstance().getString(
							node.getType()),
						node.getName()})));
                return null;
            }

        }
        // Reached only when neither template ancestor exists, after that error has been recorded.
        return null;
    }

}
