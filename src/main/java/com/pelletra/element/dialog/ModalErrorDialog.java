/*
 * A modal error window in the error style with a single Close button; the shorter constructors
 * take the title from the resource ERROR_TITLE.
 */
package com.pelletra.element.dialog;

import com.pelletra.element.Helper;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;

/**
 * Class ModalErrorDialog = Modal Error Dialog
 */
public class ModalErrorDialog extends ModalMessageDialog
{
    protected Button closeButton;

    /**
     * Constructor
     *
     * @param helper
     * @param title
     * @param message
     */
    public ModalErrorDialog(Helper helper, String title, String message)
    {
        super(helper, title, "error", message);

        closeButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_CLOSE"));
        // Clearing the onclick first leaves the close command as the button's only onclick action.
        closeButton.setOnClick("");
        closeButton.addToOnClick(CLOSE_COMMAND, false, false);
        
        addButton(closeButton);
    }

    public ModalErrorDialog(Helper helper, String message)
    {
        this(helper,  UCFResourcesManager.getInstance().getString("ERROR_TITLE"), message);
    }

    public ModalErrorDialog(Helper helper)
    {
        // The cast picks the two-argument constructor, which gives the default title with a null
        // message.
        this(helper, (String)null);
    }
}
