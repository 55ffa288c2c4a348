/*
 * Shows a modal confirmation whose buttons run caller-supplied JavaScript. The no-message
 * constructor reads the message key and the three scripts from helper parameters named by the
 * constants. Each button's click handler combines its own script, `window.close()` and the shared
 * after-close script.
 */
package com.pelletra.ui.rum;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.dialog.ModalConfirmationDialog;
import com.pelletra.resource.UCFResourcesManager;

public class ConfirmationWithScripts extends ModalConfirmationDialog {

    public static final String CONFIRMATION_MESSAGE = "CONFIRMATION_MESSAGE";
    public static final String CONFIRMATION_CANCEL = "CONFIRMATION_CANCEL";
    public static final String CONFIRMATION_OK = "CONFIRMATION_OK";
    public static final String CONFIRMATION_AFTER_CLOSE = "CONFIRMATION_AFTER_CLOSE";

    public ConfirmationWithScripts(Helper helper) {
        // Each parameter is cast to `String`, so any other stored type throws
        // `ClassCastException`.
        this(helper, (String) helper.getParameter(CONFIRMATION_MESSAGE), (String) helper.getParameter(CONFIRMATION_OK),
                (String) helper.getParameter(CONFIRMATION_CANCEL), (String) helper.getParameter(CONFIRMATION_AFTER_CLOSE));
    }

    public ConfirmationWithScripts(Helper helper, String msg, String afterOK, String afterCancel, String afterClose) {
        super(helper, "", "info", "");
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumappscripts.js"));

        // `msg` is a resource key, not display text; it is resolved before being shown.
        setMessage(UCFResourcesManager.getInstance().getString(msg));
        okButton.setOnClick(afterOK);
        okButton.addToOnClick("window.close()", true, false);
        okButton.addToOnClick(afterClose, false, false);
        cancelButton.setOnClick(afterCancel);
        cancelButton.addToOnClick("window.close()", true, false);
        cancelButton.addToOnClick(afterClose, false, false);
    }
}
