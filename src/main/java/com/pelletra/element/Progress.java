package com.pelletra.element;

import com.pelletra.core.FlipperStaticResourceManager;

/**
 * An object of this class represents a horizontal progress bar.
 * Different configurations can be set for this bar from javascript.
 * Therefore one needs to include a reference to progress.js.
 */
public class Progress extends DivBase
{
    public Progress(Helper helper)
    {
        // A progress bar whose width is driven from JavaScript.
        super(helper);

        setClass("progress");

        // The script file is required so client code can update the bar.
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                                                                     "progress.js"));

        // Inner div showing the completed part of the bar
        Div completeDiv = new Div(helper);
        completeDiv.setClass("complete");
        // The fixed id means only one progress bar per page can be addressed by id.
        completeDiv.setId("progressComplete");
        addInlayElement(completeDiv);
    }
}
