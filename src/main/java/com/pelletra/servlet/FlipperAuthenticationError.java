/*
 * Renders the screen shown when Flipper authentication fails, either as a full main page or, for
 * dynamic requests, as an XML script reply that replaces the current page body. Both paths build
 * the same content through createErrorContent: a localized message, a link that calls
 * top.goLogout(), and a hidden div for each exception that was caught or passed on by the filter.
 * Both paths also turn off the busy indicator and end the synchronous progress dialog, so the
 * client is not left waiting.
 */
package com.pelletra.servlet;

import com.pelletra.Filters.FlipperAuthenticationFilter;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Div;
import com.pelletra.element.InlayScript;
import com.pelletra.element.Link;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.FreshwaterMainPage;
import com.pelletra.util.JavaScript;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet forwarded to the user in case the Flipper authentication fails
 * for some reason.
 * This prints the right screen according to the situation.
 */
public class FlipperAuthenticationError extends HttpServlet {
    
    private static Log logger = LogFactory.getEasyLog(FlipperAuthenticationError.class);
    public static final String SERVLET_NO_CONTEXT_ERROR = "FlipperAuthenticationError";
    
    protected void doGet(final HttpServletRequest req, final HttpServletResponse res)
    throws ServletException, IOException
    {
        FlipperHelper helper = new FlipperHelper(req, res);
        // For a dynamic request, replace the page body by script; otherwise render a full page
        if (FreshwaterHttpServlet.isDynamicRequest(helper)) {
            XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
            res.setContentType("text/xml;charset=UTF-8");
            Div errorContent = createErrorContent(helper);
            // The div's inner HTML goes through String2JavaScriptString so it can be assigned as a
            // JavaScript string literal in the returned script.
            xrtn.appendScript("document.body.innerHTML=" + JavaScript.String2JavaScriptString(errorContent.getInnerHtml()));
            // Assigns a new RepeatIntervals to the page's Repeats variable after the body has been
            // replaced.
            xrtn.appendScript("Repeats = new RepeatIntervals();");
            xrtn.appendScript(BusyIndication.getBusyScript(false));
            // Ends the progress action on the reply object, and the next line also appends the
            // client script that closes the progress dialog.
            FreshwaterHttpServlet.endSynchProgressAction(xrtn, true, "");
            xrtn.appendScript(ProgressDialog.getEndSynchProgressActionScript(true, ""));
            res.getWriter().print(xrtn.toString());
        }
        else {
            Div errorContent = createErrorContent(helper);
            FreshwaterMainPage page = new FreshwaterMainPage(helper);
            page.addInlayElement(errorContent);
            // These two scripts are added after the error content, in the same order of effects as
            // the dynamic branch.
            page.addInlayElement(new InlayScript(ProgressDialog.getEndSynchProgressActionScript(true, "")));
            page.addInlayElement(new InlayScript(BusyIndication.getBusyScript(false)));
            res.getWriter().print(page.toString());
        }
    }
    
    private Div createErrorContent(ServletHelper helper) {
        Div content = new Div(helper);
        content.addInlayElement(UCFResourcesManager.getInstance().getString("TOPAZ_CONTEXT_NOT_FOUND"));
        content.addInlayBreak();
        // If building the link throws, the exception is logged and an empty hidden div takes the
        // link's place, so the message still renders.
        try {
            Link topazLoginPageLink = new Link();
            topazLoginPageLink.setLabel(UCFResourcesManager.getInstance().getString("TOPAZ_LOGIN_PAGE_LINK"));
            topazLoginPageLink.setOnClick("top.goLogout();");
            content.addInlayElement(topazLoginPageLink);
        }
        catch (Exception e) {
            Div hiddenDiv = createHiddenDiv(e,helper);
            content.addInlayElement(hiddenDiv);
        }

        // The filter may leave the failure cause under NO_CONTEXT_ERROR; the cast assumes it is an
        // Exception, and null means nothing is added.
        Exception e = (Exception) helper.getParameter(FlipperAuthenticationFilter.NO_CONTEXT_ERROR);
        if (e != null) {
            Div hiddenDiv = createHiddenDiv(e,helper);
            content.addInlayElement(hiddenDiv);
        }
        return content;
    }

    /**
     * Logs the exception and returns an empty div hidden with display:none.
     */
    private Div createHiddenDiv(Exception e, ServletHelper helper) {
        // The stack trace goes to the server log only, never into the page.
        logger.error("Authentication error ", e);
        Div hiddenDiv = new Div(helper);
        hiddenDiv.setAttribute("style","display:none");
        return hiddenDiv;
    }
}
