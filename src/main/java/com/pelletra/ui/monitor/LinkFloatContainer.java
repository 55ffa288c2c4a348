/*
 * Builds a panel of text-only links, each in its own div. A click shows a busy indicator and loads
 * XML from the servlet URL, with parameters drawn from the current request. addLinks walks a
 * sorted map of display name to class name and calls addLink for each entry. addLink builds the
 * parameters with setParams and the click script with getOnClickScript. Subclasses add a header or
 * description first and then the links, because elements render in the order they are added.
 */
package com.pelletra.ui.monitor;

import com.pelletra.element.BusyIndication;
import com.pelletra.element.Div;
import com.pelletra.element.FloatContainer;
import com.pelletra.element.Helper;
import com.pelletra.element.Link;
import com.pelletra.element.Span;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;

public abstract class LinkFloatContainer extends FloatContainer {

    public LinkFloatContainer(Helper helper) {
        super(helper);
    }

    /**
     * Wraps the title and subtitle in one header div, with a break between them and a spacer div
     * above and below.
     */
    public void addHeader(String title, String subtitle) {
        Div headerDiv = new Div(helper, title);
        headerDiv.setClass("selectheader");
        Span subtitleSpan = new Span(helper);
        subtitleSpan.setClass("subtitle");
        subtitleSpan.setInlayElement(subtitle);
        headerDiv.addInlayBreak();
        headerDiv.addInlayElement(subtitleSpan);
        addInlayElement(new SpacerDiv(helper));
        addInlayElement(headerDiv);
        addInlayElement(new SpacerDiv(helper));
    }
    public void addDescription(String title) {
        Div headerDiv = new Div(helper, title);
        headerDiv.setClass("subtitle");
        addInlayElement(new SpacerDiv(helper));
        addInlayElement(headerDiv);
        addInlayElement(new SpacerDiv(helper));
    }
    /**
     * The helper argument is used only for LinkDiv. Parameter lookup in setParams reads the
     * inherited helper field.
     */
    public void addLink(Helper helper, String className, String displayName) {
        HashMap params = setParams(className);

        Link textLink = addTextLink(displayName, params);
        addInlayElement(new LinkDiv(helper, textLink));
    }

    /**
     * Iterates in the sorted map's key order, so the links are alphabetical by display name. A
     * null class name skips the entry.
     */
    public void addLinks(SortedMap listLinks) {
        Set set = listLinks.keySet();
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            String displayName = (String)iter.next();
            String className = (String)listLinks.get(displayName);

            if (className != null) {
                addLink(helper, className, displayName);
            }
        }
    }

    private Link addTextLink(String label, HashMap params) {
        Link link = new Link(label);
        link.setOnClick(getOnClickScript(params), false);
        return link;
    }

    /**
     * The busy script comes first and the XML load of the servlet URL plus params is appended
     * after it.
     */
    private String getOnClickScript(HashMap params) {
        StringBuffer onClick = new StringBuffer(BusyIndication.getBusyScript(true));
        JavaScript.appendScript(onClick, XmlJavaScriptReturn.getLoadXmlScript
            (URL.appendParametersToURL(helper.getParameterValue("servletname"), params)));
        return onClick.toString();
    }

    /**
     * SELECT_parentID, when present, is sent instead of id. For example, SELECT_parentID=g1 with
     * MethodName=m gives operation, SELECT_parentID=g1, command, type=linkID, MethodName=m and
     * addobject.objecttype=linkID.
     */
    private HashMap setParams(String linkID) {
        HashMap params = new HashMap();
        params.put("operation", helper.getParameterValue("operation"));

        String id = helper.getParameterValue("SELECT_parentID");

        if (id != null) {
            params.put("SELECT_parentID", id);
        } else params.put("id", helper.getParameterValue("id"));

        params.put("command", helper.getParameterValue("command"));
        params.put("type", linkID);
        String aaprofile = helper.getParameterValue("MethodName");

        if (aaprofile != null) {
            params.put("MethodName", aaprofile);
            params.put("addobject.objecttype", linkID);
        }
        return params;
    }

    /**
     * Wraps a single text link in a div styled "linkdiv".
     */
    private class LinkDiv extends Div {
        public LinkDiv(Helper helper, Link linkText) {
            super(helper);
            setClass("linkdiv");
            addInlayElement(linkText);
        }
    }
}
