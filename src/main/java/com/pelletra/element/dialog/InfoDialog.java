package com.pelletra.element.dialog;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;

/**
 * Class InfoDialog = Special Message Dialog
 */
public class InfoDialog extends StyledMessageDialog
{
    public InfoDialog(Helper helper)
    {
        // An empty title is passed on, not null. "info" selects the styling.
        super(helper, "", "info");
        addButton(STANDARD_BUTTON_CLOSE);
    }

    public InfoDialog(Helper helper, String title)
    {
        super(helper, title, "info");
        addButton(STANDARD_BUTTON_CLOSE);
    }

    public InfoDialog(Helper helper, String title, String message, Element content)
    {
        this(helper, title);
        setMessage(message);

        // A null content leaves the message set just before in place.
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
        addMessage(content);
    }

    /**
     * Get the id of the dialog
     *
     * @return String
     */
    protected String getDialogId()
    {
        return "InfoDialog";
    }
}
