package com.pelletra.ui;

import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.IFrame;
import com.pelletra.resource.WebAppConst;

/**
 * Support the display of a hidden iframe element which is used
 * as a web action submission proxy target - in other words it has
 * all of the same behavior that you would get from a regular
 * form target but it does not result in a visible navigation taking 
 * place.
 *
 */
public class FilesUploadHiddenDiv extends Div
{
    /**
     * Form targets must use this exact name to post into the hidden iframe.
     */
    public static final String FILES_UPLOAD_IFRAME = "FilesUploadIFrame";

    /**
     * Constructor
     * @param helper a valid helper (not checked)
     */
    public FilesUploadHiddenDiv( Helper helper )
    {
        super(helper);
        // Hidden with inline styling, so submissions to the iframe never show on screen.
        setAttribute("style", "display: none;");
        IFrame ifrm = new IFrame(helper, "");
        ifrm.setName(FILES_UPLOAD_IFRAME);
        // Starts on a blank page inside the app root before any upload lands in it.
        ifrm.setSrc(WebAppConst.getAppRoot() + "/framework/blank.html");
        addInlayElement(ifrm);
    }
   
}
