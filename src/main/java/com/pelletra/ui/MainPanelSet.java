/*
 * Lays out the top-level panel set: a left panel 300 wide holding the view form and tree, plus a
 * flexible panel looked up by the mainpanel id and the TabbedMainPanel class name. The constructor
 * may throw any exception raised by those steps. loadClass wraps Class.forName and turns a missing
 * class into NoClassDefFoundError. rethrow lets a checked throwable escape without a throws
 * clause.
 */
package com.pelletra.ui;

import com.pelletra.element.DivBase;
import com.pelletra.element.Helper;
import com.pelletra.element.PanelSet;
import com.pelletra.resource.UCFResourcesManager;

public class MainPanelSet extends PanelSet {

        public MainPanelSet(Helper hlpr) throws Exception
        {
            super(hlpr, true);

            setId(MAIN_PANEL_SET_ID);

            LeftPanelSet leftPanelSet = new LeftPanelSet(hlpr);
            leftPanelSet.setId("leftpanel");

    leftPanelSet.setAttribute("paneltitle", UCFResourcesManager.getInstance().getString("PANEL_TREE"));

            addPanel(leftPanelSet, 300, true, true, true);

            // The lookup passes both the panel id and the fully qualified class name of the panel
            // to use.
            DivBase flex = PanelSet.getPanelFromId(hlpr, "mainpanel","com.pelletra.ui.TabbedMainPanel");
            // assert only checks this when the JVM runs with assertions enabled.
            assert flex != null;
            setFlexiblePanel(flex);

    }


        public static final String MAIN_PANEL_SET_ID = "mainpanelset";
    // Reflection helper method
     static java.lang.Class loadClass(java.lang.String className)  {
        try {
            try {
                return java.lang.Class.forName(className);
            } catch (java.lang.ClassNotFoundException e) {
                // initCause returns a Throwable, so the error reaches the outer catch and is
                // thrown again through rethrow.
                throw new java.lang.NoClassDefFoundError().initCause(e);
            }
        } catch(java.lang.Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(final java.lang.Throwable x) throws T {
        // The cast to T is erased, so any throwable, checked or not, is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T)(x);
    }

    static java.lang.Class mainPanelSetClass;

}
