/*
 * Builds modal message dialogs and the scripts that open them. The static getShow*Function methods
 * put the title, the message and, for confirm dialogs, the OK URL into session parameters. They
 * then return the script that ModalDialog.openDialogByType gives for the chosen dialog type and
 * size. When a unique id is given, it is appended to each session key and also passed as a dialog
 * parameter, so values stored for different ids do not overwrite each other. An instance lays out
 * nested tables: a bordered MessageTable holding a HeaderTable with the title cell. Below the
 * title sits a BodyTable with an icon cell, a scrolling message div, a spacer row and a button
 * footer. All of it is wrapped in a div whose CSS class sets the style.
 */
package com.pelletra.element.dialog;

import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.element.form.Button;
import com.pelletra.util.JavaScript;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModalMessageDialog extends ModalDialog
{
    /**
     * Dialog type names passed to ModalDialog.openDialogByType; CONFIRM_DIALOG is used only by
     * getShowConfirmDialogFunction.
     */
    public static final String INFO_DIALOG    = "INFO_DIALOG";
    public static final String WARNING_DIALOG = "WARNING_DIALOG";
    public static final String ERROR_DIALOG   = "ERROR_DIALOG";
    public static final String CONFIRM_DIALOG = "CONFIRM_DIALOG";
    /**
     * Width margin that the constructor passes to addFixSizeFunction, together with
     * DEFAULT_MARGIN_HEIGHT, for the scrolling message div.
     */
    public static final Integer MESSAGE_DIALOG_MARGIN_WIDTH = new Integer(80);
    /**
     * Session key prefixes; an id suffix may be appended, so id "7" gives the key
     * "__MA_MODAL_DIALOG_TITLE_ATTRIBUTE7".
     */
    public static final String MODAL_DIALOG_TITLE_ATTRIBUTE = "__MA_MODAL_DIALOG_TITLE_ATTRIBUTE";
    public static final String MODAL_DIALOG_MESSAGE_ATTRIBUTE = "__MA_MODAL_DIALOG_MESSAGE_ATTRIBUTE";
    public static final String MODAL_CONFIRM_DIALOG_URL_ATTRIBUTE = "__MA_MODAL_CONFIRM_DIALOG_URL_ATTRIBUTE";
    /**
     * Dialog parameter name under which the unique id is passed to openDialogByType.
     */
    public static final String MODAL_DIALOG_ID_ATTRIBUTE = "__MA_MODAL_DIALOG_ID";
    // Standard message styles
    public static final String  STYLE_INFO      = "info";
    /**
     * Values used as the CSS class of msgDiv; the constructors without a dialogClass argument fall
     * back to STYLE_INFO.
     */
    public static final String  STYLE_WARNING   = "warning";
    public static final String  STYLE_ERROR     = "error";

    /**
     * Holds the title, message and buttons; it is assigned once, in the main constructor.
     */
    protected MessageTable msgTable;
    /**
     * Outer wrapper whose class is the dialogClass style; it holds msgTable and is the dialog's
     * own inlay element.
     */
    protected Div msgDiv;

    /**
     * Stores the confirm dialog's values in the session, then returns the open script for a
     * CONFIRM_DIALOG of a preset size.
     */
    public static String getShowConfirmDialogFunction(
        Helper helper,
        String title,
        String message,
        String okURL,
        DialogSize size,
        String modalDialogId)
    {
        // Values are stored before the script is built, keyed by the same modalDialogId that goes
        // into the parameter map.
        storeConfirmDialogParameters(helper, title, message, okURL, modalDialogId);

        // With no id the parameter map stays null and the session keys carry no suffix.
        Map params = null;
        if(modalDialogId != null)
        {
            params = new HashMap();
            params.put(MODAL_DIALOG_ID_ATTRIBUTE, modalDialogId);
        }
        return ModalDialog.openDialogByType(CONFIRM_DIALOG, params, size);
    }

    /**
     * Same as the preset-size overload, but it takes an explicit width and height instead of a
     * DialogSize.
     */
    public static String getShowConfirmDialogFunction(
            Helper helper,
            String title,
            String message,
            String okURL,
            int width,
            int height,
            String modalDialogId)
    {
        storeConfirmDialogParameters(helper, title, message, okURL, modalDialogId);

        Map params = null;
        if(modalDialogId != null)
        {
            params = new HashMap();
            params.put(MODAL_DIALOG_ID_ATTRIBUTE, modalDialogId);
        }
        return ModalDialog.openDialogByType(CONFIRM_DIALOG, params, width, height);
    }

    /**
     * Writes title, message and OK URL under keys suffixed with the id; for id "a1" the URL key is
     * MODAL_CONFIRM_DIALOG_URL_ATTRIBUTE + "a1". A null id adds no suffix, so all calls without an
     * id share the same keys and a later call overwrites an earlier one.
     */
    private static void storeConfirmDialogParameters(
                                            Helper helper,
                                            String title,
                                            String message,
                                            String okURL,
                                            String modalUniqueId)
    {
        String idSuffix = modalUniqueId != null ? modalUniqueId : "";

        helper.setSessionParameter(MODAL_DIALOG_TITLE_ATTRIBUTE + idSuffix, title);
        helper.setSessionParameter(MODAL_DIALOG_MESSAGE_ATTRIBUTE + idSuffix, message);
        helper.setSessionParameter(MODAL_CONFIRM_DIALOG_URL_ATTRIBUTE + idSuffix, okURL);
    }

    //*****************************************************************************
    //*   DEFAULT SIZE DIALOGS
    //*****************************************************************************
    public static String getShowInfoDialogFunction(Helper helper, String title, String message,
        DialogSize size)
    {
        // The default-size overloads differ only in dialog type and in whether the message is a
        // String, Element or List; each forwards the message unchanged as an Object.
        return getShowMessageDialogFunction(ModalMessageDialog.INFO_DIALOG, helper, title, message, size);
    }

    public static String getShowInfoDialogFunction(Helper helper, String title, Element message,
        DialogSize size)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.INFO_DIALOG, helper, title, message, size);
    }

    public static String getShowInfoDialogFunction(Helper helper, String title, List message,
        DialogSize size)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.INFO_DIALOG, helper, title, message, size);
    }

    /**
     * Unlike its siblings, this overload takes any Object and stores the parameters itself;
     * getShowMessageDialogFunction then writes the same two keys again with the same values.
     */
    public static String getShowWarningDialogFunction(Helper helper, String title, Object message,
        DialogSize size)
    {
        storeMessageParameters(helper, title, message);

        return getShowMessageDialogFunction(ModalMessageDialog.WARNING_DIALOG, helper, title, message, size);
    }

    public static String getShowErrorDialogFunction(Helper helper, String title, String message,
        DialogSize size)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.ERROR_DIALOG, helper, title, message, size);
    }

    public static String getShowErrorDialogFunction(Helper helper, String title, Element message,
        DialogSize size)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.ERROR_DIALOG, helper, title, message, size);
    }

    public static String getShowErrorDialogFunction(Helper helper, String title, List message,
        DialogSize size)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.ERROR_DIALOG, helper, title, message, size);
    }

    /**
     * Shared path for preset sizes: stores title and message under the unsuffixed keys and opens
     * the dialog without a parameter map.
     */
    public static String getShowMessageDialogFunction(
        String dialogType,
        Helper helper,
        String title,
        Object message,
        DialogSize size)
    {
        storeMessageParameters(helper, title, message);

        return ModalDialog.openDialogByType(dialogType, size);
    }

    //*****************************************************************************
    //*   CUSTOM SIZE DIALOGS
    //*****************************************************************************
    public static String getShowInfoDialogFunction(Helper helper, String title, String message,
        int width, int height)
    {
        // Custom-size overloads; those taking a modalUniqueId go through the suffixed path, the
        // others through the unsuffixed one.
        return getShowMessageDialogFunction(ModalMessageDialog.INFO_DIALOG, helper, title, message, width, height);
    }

    public static String getShowInfoDialogFunction(Helper helper, String title, String message,
            int width, int height, String modalUniqueId)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.INFO_DIALOG, helper, title, message, width, height,
                modalUniqueId);
    }

    public static String getShowInfoDialogFunction(Helper helper, String title, Element message,
        int width, int height)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.INFO_DIALOG, helper, title, message, width, height);
    }

    public static String getShowInfoDialogFunction(Helper helper, String title, List message,
        int width, int height)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.INFO_DIALOG, helper, title, message, width, height);
    }

    public static String getShowWarningDialogFunction(Helper helper, String title, String message,
        int width, int height)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.WARNING_DIALOG, helper, title, message, width, height);
    }

    public static String getShowWarningDialogFunction(Helper helper, String title, String message,
            int width, int height, String modalUniqueId)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.WARNING_DIALOG, helper, title, message, width, height,
                modalUniqueId);
    }

    public static String getShowWarningDialogFunction(Helper helper, String title, Element message,
        int width, int height)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.WARNING_DIALOG, helper, title, message, width, height);
    }

    public static String getShowWarningDialogFunction(Helper helper, String title, List message,
        int width, int height)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.WARNING_DIALOG, helper, title, message, width, height);
    }

    public static String getShowErrorDialogFunction(Helper helper, String title, String message,
        int width, int height)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.ERROR_DIALOG, helper, title, message, width, height);
    }

    public static String getShowErrorDialogFunction(Helper helper, String title, String message,
            int width, int height, String modalUniqueId)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.ERROR_DIALOG, helper, title, message, width, height,
                modalUniqueId);
    }

    public static String getShowErrorDialogFunction(Helper helper, String title, Element message,
        int width, int height)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.ERROR_DIALOG, helper, title, message, width, height);
    }

    public static String getShowErrorDialogFunction(Helper helper, String title, List message,
        int width, int height)
    {
        return getShowMessageDialogFunction(ModalMessageDialog.ERROR_DIALOG, helper, title, message, width, height);
    }

    /**
     * Custom-size path without an id: it uses unsuffixed keys and passes a null parameter map.
     */
    public static String getShowMessageDialogFunction(
        String dialogType,
        Helper helper,
        String title,
        Object message,
        int width,
        int height)
    {
        storeMessageParameters(helper, title, message);

        return ModalDialog.openDialogByType(dialogType, null, width, height);
    }

    /**
     * Writes only the title and message, to the unsuffixed keys.
     */
    private static void storeMessageParameters(
            Helper helper,
            String title,
            Object message)
    {
        helper.setSessionParameter(MODAL_DIALOG_TITLE_ATTRIBUTE, title);
        helper.setSessionParameter(MODAL_DIALOG_MESSAGE_ATTRIBUTE, message);
    }

    /**
     * Custom-size path with an id: the keys are suffixed and the id is passed as
     * MODAL_DIALOG_ID_ATTRIBUTE. A null id falls back to the unsuffixed keys and a null map,
     * giving the same result as the six-argument overload.
     */
    public static String getShowMessageDialogFunction(
            String dialogType,
            Helper helper,
            String title,
            Object message,
            int width,
            int height,
            String modalUniqueId)
    {
        storeMessageParameters(helper, title, message, modalUniqueId);

        Map params = null;
        if(modalUniqueId != null)
        {
            params = new HashMap();
            params.put(MODAL_DIALOG_ID_ATTRIBUTE, modalUniqueId);
        }

        return ModalDialog.openDialogByType(dialogType, params, width, height);
    }

    /**
     * Suffixed counterpart of the three-argument storeMessageParameters; a null id gives the same
     * keys as that method.
     */
    private static void storeMessageParameters(
            Helper helper,
            String title,
            Object message,
            String modalUniqueId)
    {
        String idSuffix = modalUniqueId != null ? modalUniqueId : "";

        helper.setSessionParameter(MODAL_DIALOG_TITLE_ATTRIBUTE + idSuffix, title);
        helper.setSessionParameter(MODAL_DIALOG_MESSAGE_ATTRIBUTE + idSuffix, message);
    }

    /**
     * Builds the dialog body; a null title or null message is replaced by an empty string before
     * use.
     */
    public ModalMessageDialog(Helper helper, String title, String dialogClass, String message)
    {
        super(helper, (title == null) ? "" : title);

        // msgTable must be built before setTitle is called, since its constructor creates the
        // HeaderTable that assigns titleCell.
        msgTable = new MessageTable(helper);
        msgTable.setTitle((title == null) ? "" : title);

        // The fix-size call below targets the div with id MessageTable.CONTENT_DIV_ID, passing
        // DEFAULT_MARGIN_HEIGHT and MESSAGE_DIALOG_MARGIN_WIDTH as its margins.
        msgDiv = new Div(helper);

        // Set dialog size
        addFixSizeFunction(JavaScript.String2JavaScriptString(MessageTable.CONTENT_DIV_ID),
            DEFAULT_MARGIN_HEIGHT,
            MESSAGE_DIALOG_MARGIN_WIDTH);

        // dialogClass is normally one of the STYLE_ constants; it becomes the wrapper div's CSS
        // class.
        msgDiv.setClass(dialogClass);
        msgDiv.addInlayElement(msgTable);
        addInlayElement(msgDiv);

        // Runs last, so the message replaces whatever the scrolling div already holds.
        setMessage((message == null) ? "" : message);
    }

    public ModalMessageDialog(Helper helper, String dialogClass)
    {
        // The main constructor turns the null title into an empty title, and the message starts
        // empty.
        this(helper, null, dialogClass, "");
    }

    public ModalMessageDialog(Helper helper)
    {
        // Defaults to the info style.
        this(helper, ModalMessageDialog.STYLE_INFO);
    }


    /**
     * Wraps the text in a Text element and replaces the current message with it.
     */
    public void setMessage(String message)
    {
        setMessage(new Text(message));
    }

    /**
     * Replaces the contents of the scrolling message div rather than appending to them.
     */
    public void setMessage(Element message)
    {
        msgTable.setMessage(message);
    }

    public void addMessage(String message)
    {
        addMessage(new Text(message));
    }

    /**
     * Appends below the existing message; a null element is added as an empty Text.
     */
    public void addMessage(Element message)
    {
        msgTable.addMessage((message == null) ? new Text("") : message);
    }

    /**
     * Buttons go into the footer cell of the body table; each one gets the default button class
     * and inline spacing.
     */
    protected void addButton(Button button)
    {
        msgTable.addButton(button);
        button.setClass("button_default");
        button.setAttribute("style", "line-height: 11px;margin-right: 5px;");
    }

    /**
     * Laid out as one bordered cell holding HeaderTable, which holds the title row and a row
     * containing BodyTable. Its cell fields are assigned by the constructors of those inner
     * tables, not by its own.
     */
    private class MessageTable extends com.pelletra.element.Table
    {
        protected Cell buttonsCell;
        protected Cell messageCell;
        protected Cell titleCell;
        protected Div msgTextDiv;

        /**
         * Id of the scrolling message div; the outer constructor passes it to addFixSizeFunction,
         * so both sides rely on this one constant.
         */
        protected static final String CONTENT_DIV_ID = "dialogContentDiv";

        protected MessageTable(Helper helper)
        {
            super(helper);

            // Created before the HeaderTable below, because BodyTable places msgTextDiv into
            // messageCell; if it were created later, messageCell would receive null.
            msgTextDiv = new Div(helper);
            msgTextDiv.setId(CONTENT_DIV_ID);
            msgTextDiv.setAttribute("style", "overflow: auto;");

            setAttribute("style", "width: 100%; height: 100%;text-align: left;");

            // A single row with one cell, classed msg_border, that holds the whole header and
            // body.
            Row row = addRow();
            row.addCell(new HeaderTable(helper)).setClass("msg_border");
        }

        protected void setTitle(String title)
        {
            // titleCell was assigned while HeaderTable was being constructed.
            titleCell.setInlayElement(title);
        }

        protected void addMessage(Element message)
        {
            msgTextDiv.addInlayElement(message);
        }

        protected void setMessage(Element message)
        {
            msgTextDiv.setInlayElement(message);
        }

        protected void addButton(Button button)
        {
            buttonsCell.addInlayElement(button);
        }

        /**
         * Two rows: the msg_header title cell, then a msg_body cell holding BodyTable.
         */
        private class HeaderTable extends com.pelletra.element.Table
        {
            protected HeaderTable(Helper helper)
            {
                super(helper);

                setAttribute("style", "width: 100%; height: 100%;");
                Row row = addRow();

                // Assigns the enclosing MessageTable's titleCell field.
                titleCell = row.addCell();

                titleCell.setClass("msg_header");

                row = addRow();
                Cell cell = row.addCell(new BodyTable(helper));

                cell.setClass("msg_body");
            }
        }

        /**
         * Three rows: an icon cell beside the message cell, a spacer cell spanning both columns at
         * 100% height, and the msg_footer buttons cell spanning both columns.
         */
        private class BodyTable extends com.pelletra.element.Table
        {
            protected BodyTable(Helper helper)
            {
                super(helper);

                setAttribute("style", "width: 100%; height: 100%;");

                Row row = addRow();

                Div iconDiv = new Div(helper);
                iconDiv.setAttribute("style", "width: 60px;");

                Cell cell = row.addCell(iconDiv);
                cell.setClass("msg_icon");
                cell.setAttribute("style", "height: 40px; width:7%;");

                // Keeps a reference to the cell holding msgTextDiv; setMessage and addMessage
                // change the div, not the cell.
                messageCell = row.addCell(msgTextDiv);

                row = addRow();
                // Spacer row with 100% height.
                cell = row.addCell();
                cell.setAttribute("style", "height: 100%;");
                cell.setAttribute("colspan", "2");

                row = addRow();
                // Footer cell that addButton fills.
                buttonsCell = row.addCell();
                buttonsCell.setClass("msg_footer");
                buttonsCell.setAttribute("colspan", "2");
                buttonsCell.setAttribute("style", "width: 100%;");
            }
        }
    }
}
