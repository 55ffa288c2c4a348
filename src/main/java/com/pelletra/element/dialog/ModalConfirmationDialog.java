package com.pelletra.element.dialog;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.URL;

/**
 * Class ModalConfirmationDialog = Modal Confirmation Dialog
 */
public class ModalConfirmationDialog extends ModalMessageDialog
{
    protected Button okButton;
    protected Button cancelButton;
    protected String okURL;

    /**
     * Constructor
     *
     * @param helper Helper for the dialog
     * @param title String for the dialog
     * @param message String for the dialog
     * @param _okURL String The url to open for Ok button click
     */
    public ModalConfirmationDialog(Helper helper, String title, String message, String _okURL)
    {
        // "warning" selects the styling, and the message is passed through to ModalMessageDialog.
        super(helper, title, "warning", message);

        okButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_OK"));
        cancelButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_CANCEL"));

        // The server can tell a confirmed request by the parameter confirmDialogOk=true.
        okURL = URL.appendParameterToURL(_okURL, "confirmDialogOk", "true");

        // Clears the onClick first, so the two additions below are the whole handler.
        okButton.setOnClick("");
        // The OK click loads the URL in the opener window, then closes this window. The load must
        // go through the opener, because this window is closed right afterwards.
        okButton.addToOnClick(new StringBuffer().append(OPENER).append(".").append(XmlJavaScriptReturn.getDelayedLoadXmlScript(okURL)).toString(), true, false);
        okButton.addToOnClick(CLOSE_COMMAND, false, false);

        cancelButton.setOnClick(CLOSE_COMMAND);

        addButton(okButton);
        addButton(cancelButton);
    }



    /**
     * Set the Progress information!
     *
     * @param progressNeeded boolean showProgress
     * @param synch boolean Is synchronous
     * @param message String The message to show in the ProgressDialog
     */
    public void setProgressInfo(boolean progressNeeded, boolean synch, String message)
    {
        // Only the synchronous case rebuilds the handler. In that case the opener starts the
        // progress display first, then loads okURL, then this window closes. In every other case
        // the handler set in the constructor stays.
        if(progressNeeded && synch)
        {
            // The handler is cleared so the original load call does not run twice.
            okButton.setOnClick("");
            okButton.addToOnClick(new StringBuffer()
                                    .append(OPENER)
                                    .append(".")
                                    .append(ProgressDialog.getStartSynchProgressActionScript(getTitle(), message))
                                    .toString(),
                                    true,
                                    false);
            okButton.addToOnClick(new StringBuffer()
                                    .append(OPENER)
                                    .append(".")
                                    .append(XmlJavaScriptReturn.getDelayedLoadXmlScript(okURL))
                                    .toString(),
                                    true,
                                    false);
            okButton.addToOnClick(CLOSE_COMMAND, false, false);
        }
    }


    /**
     * Add a script to be executed on cancel button click
     *
     * @param script String A Javascript
     */
    public void addCancelScript(String script)
    {
        cancelButton.addToOnClick(script, true, true);
    }

    /**
     * Constructor
     *
     * @param helper Helper for the dialog
     * @param title String for the dialog
     * @param messageElement Element for the dialog
     * @param _okURL String The url to open for Ok button click
     */
    public ModalConfirmationDialog(Helper helper, String title, Element messageElement, String _okURL)
    {
        // The element is reduced to its toString() output, so a null element throws here.
        this(helper, title, messageElement.toString(), _okURL);
    }

    public Button getOkButton()
    {
        return okButton;
    }
}
