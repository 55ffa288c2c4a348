package com.pelletra.element.dialog;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;

/**
 * Class ErrorDialog = Special Message Dialog
 */

public class ErrorDialog extends StyledMessageDialog
{
    public ErrorDialog(Helper helper)
    {
        // An empty title is passed on, not null. "error" selects the styling in
        // StyledMessageDialog.
        super(helper, "", "error");
        // Close is the only button. A repeat addButton call for it returns the existing button.
        addButton(STANDARD_BUTTON_CLOSE);
    }

    public ErrorDialog(Helper helper, String title)
    {
        super(helper, title, "error");
        addButton(STANDARD_BUTTON_CLOSE);
    }

    public ErrorDialog(Helper helper, String title, String message, Element content)
    {
        this(helper, title);
        setMessage(message);

        // A null content is skipped, so the message set just before is kept.
        if(content != null)
        {
            setContents(content);
        }
    }


    /**
     * Set the content of the dialog
     *
     * @param content Element
     */
    public void setContents(Element content)
    {
        // This replaces the message div's content, so it overwrites any message set earlier.
        addMessage(content);
    }

    /**
     * Get the id of the dialog
     *
     * @return String
     */
    protected String getDialogId()
    {
        return "ErrorDialog";
    }
}
