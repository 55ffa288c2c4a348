package com.pelletra.element.dialog;

import com.pelletra.element.Helper;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;

/**
 * Class ModalInfoDialog = Modal Info Dialog
 */
public class ModalInfoDialog extends ModalMessageDialog
{
    protected Button closeButton;

    /**
     * Constructor
     *
     * @param helper Helper for the dialog
     * @param title String for the dialog
     * @param message String for the dialog
     */
    public ModalInfoDialog(Helper helper, String title, String message)
    {
        super(helper, title, "info", message);

        closeButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_CLOSE"));
        closeButton.setOnClick("");
        closeButton.addToOnClick(CLOSE_COMMAND, false, false);
        
        addButton(closeButton);
    }

    /**
     * Constructor
     *
     * @param helper Helper for the dialog
     * @param message String for the dialog
     */
    public ModalInfoDialog(Helper helper, String message)
    {
        this(helper, UCFResourcesManager.getInstance().getString("INFO_TITLE"), message);
    }

    /**
     * Constructor for an empty modal info dialog.
     *
     * @param helper Helper for the dialog
     */
    public ModalInfoDialog(Helper helper)
    {
        this(helper, (String)null);
    }
}
