/*
 * A warning-styled message dialog with one close button whose click runs window.close(); the title
 * and button text come from resource keys.
 */
package com.pelletra.element.dialog;

import com.pelletra.element.Helper;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;

public class ModalWarningDialog extends ModalMessageDialog
{
    protected Button closeButton;

    public ModalWarningDialog(Helper helper, String title, String message)
    {
        super(helper, title, ModalMessageDialog.STYLE_WARNING, message);

        closeButton = new Button(helper, Button.BUTTON_TYPE_BUTTON,
            UCFResourcesManager.getInstance().getString("BUTTON_CLOSE"));
        // Empties the onclick script before appending window.close().
        closeButton.setOnClick("");
        closeButton.addToOnClick("window.close()", false, false);
        addButton(closeButton);
    }

    public ModalWarningDialog(Helper helper, String message)
    {
        this(helper, UCFResourcesManager.getInstance().getString("WARNING_TITLE"), message);
    }

    public ModalWarningDialog(Helper helper)
    {
        // A null message becomes an empty message in ModalMessageDialog.
        this(helper, null);
    }
}
