/*
 * Builds the fixed set of page-level layers that dialogs are placed into, without a wrapping tag
 * of its own: a backdrop and a container for ordinary dialogs, then a second backdrop and a
 * container that already holds a ProgressDialog.
 */
package com.pelletra.element.dialog;

import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;

public class DialogContainer extends NoTag
{
    /**
     * These strings serve as element ids and, for the first two, also as CSS classes, so renaming
     * one changes both lookups.
     */
    public static final String DIALOG_CONTAINER          = "dialogContainer";
    public static final String DIALOG_BACKDROP           = "dialogBackdrop";
    public static final String PROGRESS_DIALOG_CONTAINER = "progressDialogContainer";
    public static final String PROGRESS_DIALOG_BACKDROP  = "progressDialogBackdrop";

    public DialogContainer(Helper helper)
    {
        super(helper);

        final Div backdrop = new Div(helper);
        backdrop.setClass(DIALOG_BACKDROP);
        backdrop.setId(DIALOG_BACKDROP);
        super.addInlayElement(backdrop);

        final Div dialogContainer = new Div(helper);
        dialogContainer.setClass(DIALOG_CONTAINER);
        dialogContainer.setId(DIALOG_CONTAINER);
        super.addInlayElement(dialogContainer);

        final Div progressBackdrop = new Div(helper);
        progressBackdrop.setClass(DIALOG_BACKDROP);
        // Same class as the ordinary backdrop but its own id, so both backdrops share styling yet
        // can be addressed separately.
        progressBackdrop.setId(PROGRESS_DIALOG_BACKDROP);
        super.addInlayElement(progressBackdrop);

        final Div progressDialogContainer = new Div(helper);
        progressDialogContainer.setClass(DIALOG_CONTAINER);
        progressDialogContainer.setId(PROGRESS_DIALOG_CONTAINER);
        progressDialogContainer.addInlayElement(new ProgressDialog(helper));
        super.addInlayElement(progressDialogContainer);

    }
}
