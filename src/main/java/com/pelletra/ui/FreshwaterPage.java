/*
 * Builds a full HTML page: the constructor adds the monitoring and property style sheets and a
 * fixed, ordered list of script files, and marks the page as not to be cached. When toString
 * renders a page that is not a frameset, it first adds style.js, an inline script that sets
 * _ayt_url, and four inlay elements (dialog container, busy indicator, hidden upload div, resize
 * div). It then hands off to Page for the markup. The two-argument constructor runs the first one
 * and then sets the title.
 */
package com.pelletra.ui;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Helper;
import com.pelletra.element.Page;
import com.pelletra.element.PanelSet;
import com.pelletra.element.dialog.DialogContainer;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.JavaScript;

public class FreshwaterPage extends Page {
public FreshwaterPage(Helper hlpr) {
            // Passes an empty string as Page's second argument; the two-argument constructor
            // supplies the title later through setTitle.
            super(hlpr, "");


            // Only when the helper reports divmode set to off does the page element take the id
            // held in MAIN_PANEL_ID; otherwise no id is set here.
            if (hlpr.isParameterSet("divmode", "off")) {
                setId(MAIN_PANEL_ID);
            }

            addStyleSheet(hlpr.getStaticResourceManager().getStyleSheetUrl(FlipperStaticResourceManager.getPrivateContext(), "monitoring.css"));
            addStyleSheet(hlpr.getStaticResourceManager().getStyleSheetUrl(FlipperStaticResourceManager.getACTPrivateContext(), "Properties.css"));
            addStyleSheet(hlpr.getStaticResourceManager().getStyleSheetUrl(FlipperStaticResourceManager.getACTPrivateContext(), "adv_properties.css"));

            addMeta("Expires", "-1");
            addMeta("Pragma", "no-cache");

            // Script files are added in this order, with the two ACT-context scripts ahead of the
            // private-context ones, which matters if later files call functions the earlier ones
            // define.
            addScriptFile(hlpr.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getACTPrivateContext(), "Is.js"));
            addScriptFile(hlpr.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getACTPrivateContext(),
                    "ActLib.js"));
            addScriptFile(hlpr.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "include.js"));
            addScriptFile(hlpr.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
            addScriptFile(hlpr.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "validation.js"));
            addScriptFile(hlpr.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));
            addScriptFile(hlpr.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                    "checktable.js"));

            addScriptFile(hlpr.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                    "tablesort.js"));
            addScriptFile(hlpr.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                    "reloadscriptfile.js"));
        }

public FreshwaterPage(Helper hlpr, String title) {
            this(hlpr);
            setTitle(title);
        }

public String toString()
        {

            // Frameset pages get none of the additions below, only the resources added in the
            // constructor.
            if (!isFrameSet()) {
                addScriptFile(helper.getStaticResourceManager().getScriptUrl(
                        FlipperStaticResourceManager.getPrivateContext(),
                        "style.js"));

                // Builds the statement _ayt_url = followed by the unfiltered web root plus
                // AreYouThere, run through JavaScript.String2JavaScriptString; for a root of /app/
                // the value is /app/AreYouThere.
                String areYouThereVar =
                        "_ayt_url = "
                                + JavaScript.String2JavaScriptString(
                                WebAppConst.getUnfilteredRoot()
                                        + "AreYouThere");

                addScript(areYouThereVar);

                // Inlays are attached at render time, after the constructor and any caller
                // changes, just before Page produces the markup.
                addInlayElement(new DialogContainer(helper));
                addInlayElement(new BusyIndication(helper));
                addInlayElement(new FilesUploadHiddenDiv(helper));
                addInlayElement(new PanelSet.ResizeDiv(helper));
            }
            return super.toString();
        }

    /**
     * Id applied by the constructor when divmode is off.
     */
    private static final String MAIN_PANEL_ID = "mainpanel";
}
