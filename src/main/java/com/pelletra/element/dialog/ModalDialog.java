/*
 * A base page for content shown in a separate modal browser window, plus static helpers that build
 * the JavaScript calls that open such windows. The constructor loads the script libraries the
 * window needs, aliases window.opener for MSIE and hides the opener's busy backdrop. On request it
 * also inserts an inner SimplePane whose size is fixed by script. The static openDialogByURL and
 * openDialogByType overloads funnel into two builders: one emits openRelativeModalDialog with a
 * named DialogSize, the other emits openModalDialog with pixel width and height.
 * submitFormToDialog emits submitFormToModalDialog. Every builder returns null when given a null
 * URL.
 */
package com.pelletra.element.dialog;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.SimplePane;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.handlers.ModalDialogHandler;
import com.pelletra.ui.FreshwaterPage;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class ModalDialog
 */
public abstract class ModalDialog extends FreshwaterPage
{
    /**
     * The servlet endpoint that openDialogByType targets, built once at class load from the
     * servlet root.
     */
    public static final String OPEN_MODAL_DIALOG_URL = new StringBuffer().append(WebAppConst.getServletRoot()).
                    append("OpenModalDialog").toString();
    public static final String OPEN_FIX_SIZE_DIALOG_FUNCTION = "openModalDialog";
    public static final String OPEN_RELATIVE_SIZE_DIALOG_FUNCTION = "openRelativeModalDialog";
    /**
     * The height margin used when a caller gives none, and also when only a width margin is given.
     */
    public static final Integer DEFAULT_MARGIN_HEIGHT = new Integer(100);
    public static final String SUBMIT_FORM_TO_DIALOG_FUNCTION = "submitFormToModalDialog";
    /**
     * A prefix for scripts that must run in the window that opened the dialog, joined to the call
     * with a dot.
     */
    public static final String OPENER = "window.opener";
    /**
     * Closes the modal window itself; dialog buttons use it as their whole onclick or append it at
     * the end.
     */
    public static final String CLOSE_COMMAND = "window.close()";
    public static final String INNER_PANE_ID = "dialogInnerPane";
    /**
     * The default dialog variable name, passed quoted as the second argument of openModalDialog.
     */
    public static final String MODAL_DIALOG_JS_NAME = "modalDialog";
    /**
     * Passed unquoted as the first argument of openModalDialog, so the browser evaluates it as a
     * JavaScript expression, here the current window.
     */
    public static final String OPENER_NAME = "window";

    /**
     * Set only when the constructor is called with hasInnerPane true; otherwise it stays null and
     * getInnerPane returns null.
     */
    protected SimplePane innerPane;

    public ModalDialog(Helper helper, String title)
    {
        this(helper, title, false);
    }

    /**
     * Constructor
     *
     * @param helper Helper
     * @param title String title
     * @param hasInnerPane boolean
     */
    public ModalDialog(Helper helper, String title, boolean hasInnerPane)
    {
        super(helper, title);

        // Add ACT Package
        addScriptFile(
                helper.getStaticResourceManager().
                getScriptUrl(FlipperStaticResourceManager.getACTPrivateContext(),
                             "Is.js"));
        addScriptFile(
                helper.getStaticResourceManager().
                getScriptUrl(FlipperStaticResourceManager.getACTPrivateContext(),
                             "ActLib.js"));

        // Add the script file with methods to handle opening and ajustmen of
        // modal dialogs in the right way.
        addScriptFile(
                helper.getStaticResourceManager().
                getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                             "modalDialog.js"));
        // Set the opener variable. This variable is not set by MSIE but is
        // necessary in some situations to handle modal dialogs simultaniously
        // for MSIE and Mozilla.
        addScript(JavaScript.endStatement(
        JavaScript.getIf("is.ie", "window.opener = window.dialogArguments")));
        // Also close the possibly busy backdrop.
        addScript(JavaScript.endStatement("window.opener.showBusyBackdrop(false)"));

        // The inner pane wraps the content in a centered SimplePane whose body div gets the fixed
        // id INNER_PANE_ID, and the size-fixing script then targets that div.
        if (hasInnerPane)
        {
            // Create a SimplePane to use as inner pane
            innerPane = new SimplePane(helper, title, SimplePane.PFT_CENTER);
            // The fix-size script added next refers to the div by this id, so the two must stay in
            // step.
            innerPane.getBodyDiv().setId(INNER_PANE_ID);
            // Add fix size function
            addInnerPaneFixSizeFunction();
            // Insert inner pane into formPane
            addInlayElement(innerPane);
        }

    }

    public SimplePane getInnerPane()
    {
        return innerPane;
    }

    /**
     * The id of the dialog's main element; null for dialogs that name none.
     */
    protected String getDialogId()
    {
        return null;
    }

    /**
     * Add function to fix the size of the current modal dialog window.
     * If a parameter is null the corresponding margin is not fixed.
     *
     * @param divToFixId String id of the div to fix must be single quoted javascript string
     * @param marginHeight Integer
     * @param marginWidth Integer
     */
    protected void addFixSizeFunction(String divToFixId, Integer marginHeight, Integer marginWidth)
    {
        // Picks the argument list by which margins are given. Both give id, height and width. Only
        // height gives id and height. Only width fills the height with DEFAULT_MARGIN_HEIGHT, so a
        // width of 20 yields fixModalDialogSize with the id, 100 and 20. Neither adds no script at
        // all.
        if (marginHeight != null && marginWidth != null)
        {
            addScript (JavaScript.getFunctionCall("fixModalDialogSize",  divToFixId,
                                                                         marginHeight.toString(),
                                                                         marginWidth.toString()));
        }
        else if (marginHeight != null)
        {
            addScript (JavaScript.getFunctionCall("fixModalDialogSize", divToFixId, marginHeight.toString()));
        }
        else if (marginWidth != null)
        {
            addScript (JavaScript.getFunctionCall("fixModalDialogSize",  divToFixId,
                                                                             DEFAULT_MARGIN_HEIGHT.toString(),
                                                                             marginWidth.toString()));
        }
    }

    /**
     * Overloaded mehtod No other parameter than the id iof the resizing div and default dimension stay fixed
     *
     * @param divToFixId must be single quoted javascript string
     */
    protected void addFixSizeFunction(String divToFixId)
    {
        // Fixes only the height margin, at 100, and leaves the width unfixed.
        addFixSizeFunction(divToFixId,  DEFAULT_MARGIN_HEIGHT, null);
    }

    protected void addInnerPaneFixSizeFunction()
    {
        // The id is quoted here because addFixSizeFunction passes divToFixId into the call
        // unchanged.
        addFixSizeFunction(JavaScript.String2JavaScriptString(INNER_PANE_ID));
    }

    public static String openDialogByURL(String relativeURL, DialogSize dialogSize)
    {
        // Passes null parameters and scroll false; a null size then falls back to
        // MEDIUM_DIALOG_SIZE in the four-argument builder.
        return openDialogByURL(relativeURL, null, dialogSize, false);
    }

    public static String openDialogByURL(String relativeURL, Map parameters, DialogSize dialogSize)
    {
        return openDialogByURL(relativeURL, parameters, dialogSize, false);
    }

    public static String openDialogByType(String dialogType, DialogSize dialogSize)
    {
        // Routes through the OpenModalDialog servlet, with the type stored under
        // ModalDialogHandler.MODAL_DIALOG_TYPE; the builder appends the caller's parameters
        // afterwards.
        String targetURL = URL.appendParametersToURL(
                                OPEN_MODAL_DIALOG_URL,
                                createTypePArameterMapping(dialogType));

        return openDialogByURL(targetURL, null, dialogSize, false);
    }

    public static String openDialogByType(String dialogType, Map parameters, DialogSize dialogSize)
    {
        String targetURL = URL.appendParametersToURL(
                                OPEN_MODAL_DIALOG_URL,
                                createTypePArameterMapping(dialogType));

        return openDialogByURL(targetURL, parameters, dialogSize, false);
    }

    /**
     * Creates a new single-entry map on each call, so no map is shared between calls.
     */
    private static Map createTypePArameterMapping(String dialogType)
    {
        Map m= new HashMap();
        m.put(ModalDialogHandler.MODAL_DIALOG_TYPE, dialogType);
        return m;
    }

    public static String openDialogByURL(String relativeURL, Map parameters, DialogSize dialogSize, boolean scroll)
    {
        // A null URL yields null rather than a script string.
        if (relativeURL == null)
        {
            return null;
        }

        if (parameters != null)
        {
            // The parameters are appended to the URL before it is quoted, so they travel as its
            // query string.
            relativeURL = URL.appendParametersToURL(relativeURL, parameters);
        }

        if (dialogSize == null)
        {
            dialogSize = MEDIUM_DIALOG_SIZE;
        }

        // Emits openRelativeModalDialog with three quoted strings: the URL, the size name from
        // DialogSize.toString, and yes or no for scrolling.
        return JavaScript.getFunctionCall(
                OPEN_RELATIVE_SIZE_DIALOG_FUNCTION,
                JavaScript.String2JavaScriptString(relativeURL),
                JavaScript.String2JavaScriptString(dialogSize.toString()),
                JavaScript.String2JavaScriptString(scroll ? "yes" : "no"));
    }

    public static String openDialogByURL(String relativeURL, int width, int height)
    {
        // Delegates with no parameters; the chain ends in the seven-argument builder with scroll
        // false and the default dialog and opener names.
        return openDialogByURL(relativeURL, null, width, height);
    }

    public static String openDialogByURL(String relativeURL, int width, int height, boolean scroll)
    {
        return openDialogByURL(relativeURL, null, width, height, scroll);
    }

    public static String openDialogByURL(String relativeURL, Map parameters, int width, int height)
    {
        return openDialogByURL(relativeURL, parameters, width, height, false);
    }

    public static String openDialogByURL(String relativeURL, Map parameters, int width, int height, boolean scroll)
    {
        return openDialogByURL(relativeURL, parameters, width, height, scroll, MODAL_DIALOG_JS_NAME, OPENER_NAME);
    }

    public static String openDialogByType(String dialogType, Map parameters, int width, int height)
    {
        String targetURL = URL.appendParametersToURL(
                                OPEN_MODAL_DIALOG_URL,
                                createTypePArameterMapping(dialogType));

        // Unlike the DialogSize variants, these type overloads pass a pixel size on and end in
        // openModalDialog.
        return openDialogByURL(targetURL, parameters, width, height, false);
    }

    public static String openDialogByType(String dialogType, Map parameters, int width, int height, boolean scroll)
    {
        String targetURL = URL.appendParametersToURL(
                                OPEN_MODAL_DIALOG_URL,
                                createTypePArameterMapping(dialogType));

        return openDialogByURL(targetURL, parameters, width, height, scroll, MODAL_DIALOG_JS_NAME, OPENER_NAME);
    }

    public static String openDialogByURL(String relativeURL, Map parameters, int width, int height, boolean scroll, String dialogVariableName, String openerWindowVariable)
    {
        if (relativeURL == null)
        {
            return null;
        }

        if (parameters != null)
        {
            relativeURL = URL.appendParametersToURL(relativeURL, parameters);
        }

        // Default dialog name
        if (dialogVariableName == null)
        {
            // Null names fall back to the defaults, so every emitted call has all six arguments.
            dialogVariableName = MODAL_DIALOG_JS_NAME;
        }

        // Default opener window name
        if (openerWindowVariable == null)
        {
            openerWindowVariable = OPENER_NAME;
        }

        // The arguments, in order, are the unquoted opener expression, the quoted dialog name and
        // URL, the plain integer width and height, and the quoted scroll flag. For example, URL x
        // at 400 by 300 with no scroll gives openModalDialog with window, modalDialog, x, 400, 300
        // and no.
        String[] parameterArray =
        {
            openerWindowVariable,
            JavaScript.String2JavaScriptString(dialogVariableName),
            JavaScript.String2JavaScriptString(relativeURL),
            Integer.toString(width),
            Integer.toString(height),
            JavaScript.String2JavaScriptString(scroll ? "yes" : "no")
        };
        return JavaScript.getFunctionCall(OPEN_FIX_SIZE_DIALOG_FUNCTION, parameterArray);
    }

    /**
     * Uses the same URL, parameter and size defaults as the relative builder, and adds the quoted
     * form id and the field ids converted to a JavaScript string array for
     * submitFormToModalDialog.
     */
    public static String submitFormToDialog(String relativeURL, Map parameters, DialogSize dialogSize, boolean scroll, String formId, List parameterFieldIds)
    {
        if (relativeURL == null)
        {
            return null;
        }

        if (parameters != null)
        {
            relativeURL = URL.appendParametersToURL(relativeURL, parameters);
        }

        if (dialogSize == null)
        {
            dialogSize = MEDIUM_DIALOG_SIZE;
        }

        return JavaScript.getFunctionCall(
                SUBMIT_FORM_TO_DIALOG_FUNCTION,
                JavaScript.String2JavaScriptString(relativeURL),
                JavaScript.String2JavaScriptString(dialogSize.toString()),
                JavaScript.String2JavaScriptString(scroll ? "yes" : "no"),
                JavaScript.String2JavaScriptString(formId),
                JavaScript.Collection2JavaScriptStringArray(parameterFieldIds));
    }

    /**
     * The private constructor limits sizes to the three constants below; only the name, not the
     * instance, reaches the script.
     */
    public static class DialogSize
    {
        private String name;

        private DialogSize(String n)
        {
            name = n;
        }

        public String toString()
        {
            return name;
        }
    }

    public static final DialogSize SMALL_DIALOG_SIZE = new DialogSize("SMALL_DIALOG_SIZE");
    /**
     * This also serves as the default when a caller passes a null size.
     */
    public static final DialogSize MEDIUM_DIALOG_SIZE = new DialogSize("MEDIUM_DIALOG_SIZE");
    public static final DialogSize BIG_DIALOG_SIZE = new DialogSize("BIG_DIALOG_SIZE");
}
