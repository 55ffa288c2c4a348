/*
 * Renders the profiler report page when there is no command parameter, and otherwise carries out a
 * button action and answers with an XML script return. With no command, the report rows from the
 * ProfileManager singleton become a table inside a centred pane, together with three buttons, and
 * the page is written as HTML. Each button's click script shows the busy indicator and then
 * requests this same servlet with a command. That request enables, disables or clears profiling,
 * shows an alert, and clears the busy indicator. The same rows are also written as space-separated
 * text to the debug log.
 */
package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Div;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.Table;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.profile.ProfileManager;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.ui.FreshwaterPage;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * <Serlvet for displaying the profiling results>.
 */
public class ProfilerResultServlet extends HttpServlet {
    /**
     * Shared by all requests; it is used only for the debug copy of the report and to log a failed
     * report write.
     */
    private static Log logger = LogFactory.getEasyLog(ProfilerResultServlet.class);

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // POST requests take exactly the same path as GET, so button loads work whichever method
        // the client uses.
        doGet(request, response);

    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        FlipperHelper helper = new FlipperHelper(request, response);
        // A missing command parameter means a page request; any non-null value is treated as a
        // button action from the page this servlet renders.
        String command = helper.getParameterValue("command");

        // when there is no command serve up a page with the profiler results
        // and buttons panel
        //
        if (command == null) {
            // put up the profiler results
            //
            response.setContentType("text/html;charset=UTF-8");

            ProfileManager pm = ProfileManager.getInstance();

            // Each element is read as a String array: the first holds the column titles and every
            // later one holds one report line.
            ArrayList reportArr = pm.getProfileReport();

            AbsolutePane pane = new AbsolutePane(helper, UCFResourcesManager.getInstance()
                    .getString("PROFILER_RESULTS"), AbsolutePane.PFT_CENTER);

            // The buttons are added to the pane before the pane is placed in the page, because the
            // page is serialized only once, at the end of addDataToResponseUsingFreshwater.
            addButtonsToPane(helper, pane);
            addDataToResponseUsingFreshwater(helper, reportArr, pane);

            return;
        }

        // otherwise, return a script to answer the button click
        //
        response.setContentType("text/xml;charset=UTF-8");

        // Collects the scripts the client runs: each recognised command adds an alert, and the
        // busy-off script is appended after the branch.
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        ProfileManager pm = ProfileManager.getInstance();

        if ("enableprofiling".equals(command)) {
            pm.enableProfiling();
            xrtn.appendScript(JavaScript.getFunctionCall("alert", JavaScript
                    .String2JavaScriptString(UCFResourcesManager.getInstance().getString(
                            "PROFILING_ENABLED"))));
        } else if ("disableprofiling".equals(command)) {
            pm.disableProfiling();
            xrtn.appendScript(JavaScript.getFunctionCall("alert", JavaScript
                    .String2JavaScriptString(UCFResourcesManager.getInstance().getString(
                            "PROFILING_DISABLED"))));
        } else if ("clearprofiling".equals(command)) {
            pm.clearProfileData();
            xrtn.appendScript(JavaScript.getFunctionCall("alert", JavaScript
                    .String2JavaScriptString(UCFResourcesManager.getInstance().getString(
                            "PROFILING_CLEARED"))));
        } else {
            // big trouble...
            assert false;
        }

        // Also reached for an unrecognised command when assertions are disabled, so the busy
        // indicator the button switched on is still cleared even though nothing changed.
        xrtn.appendScript(BusyIndication.getBusyScript(false));
        response.getWriter().print(xrtn.toString());
    }

    /**
     * Builds the page as a div with id mainpanel, which holds the pane, which holds the report
     * table. It writes the page to the response and logs the same rows as text; an IOException
     * from getWriter is logged and nothing is written.
     */
    protected void addDataToResponseUsingFreshwater(FlipperHelper helper, ArrayList al,
            AbsolutePane pane) {
        try {
            PrintWriter out = helper.getResponse().getWriter();

            FreshwaterPage page = new FreshwaterPage(helper);
            StringBuffer logData = new StringBuffer("\n\n         Profiler Data Report - \n         ");

            Div mainpanel = new Div(helper);
            mainpanel.setId("mainpanel");
            page.addInlayElement(mainpanel);

            mainpanel.addInlayElement(pane);

            ReportTable reportTable;

            reportTable = new ReportTable(helper);
            pane.addInlayElement(reportTable);

            int rowCount = al.size();
            Object titles = al.get(0);
            // If the first element is not a String array, no headers or rows are added and the
            // table stays empty. Rows start at index 1 because index 0 holds the headers.
            if (titles instanceof String[]) {
                String[] titlesArr = (String[]) titles;
                reportTable.setHeaders(titlesArr);
                printLineToBuffer(logData, titlesArr);
                logData.append("\n         ");
                for (int row = 1; row < rowCount; row++) {
                    String[] rowArr = (String[]) al.get(row);
                    reportTable.addRow(rowArr);
                    // For a row {"a","b"}, printLineToBuffer appends "a   b   ", and the newline
                    // and indentation below start the next log line.
                    printLineToBuffer(logData, rowArr);
                    logData.append("\n         ");
                }
            }
            // The page is rendered only here, so anything added to the page, pane or table after
            // this line would not reach the client.
            out.write(page.toString());
            logData.append("\n");
            logger.debug(logData);
        } catch (IOException e) {
            logger.error("Profiler Report Exception - " + e.getMessage());
        }
    }

    protected void addButtonsToPane(FlipperHelper helper, AbsolutePane pane) {
        Button enButton = getButton(helper, "BUTTON_ENABLE_PROFILING", "enableprofiling");
        Button disButton = getButton(helper, "BUTTON_DISABLE_PROFILING", "disableprofiling");
        Button clrButton = getButton(helper, "BUTTON_CLEAR_PROFILING", "clearprofiling");

        pane.addCenterButton(enButton);
        pane.addCenterButton(disButton);
        pane.addCenterButton(clrButton);
    }

    /**
     * Builds a button whose click shows the busy indicator and then loads the app root plus
     * ProfilerResultServlet with command set. For example, command=clearprofiling is answered by
     * the command branch of doGet, which clears the indicator again.
     */
    protected Button getButton(FlipperHelper helper, String label, String command) {
        Button button = new ObjectButton(helper, UCFResourcesManager.getInstance().getString(label));

        String url = URL.appendParameterToURL(WebAppConst.getAppRoot() + "ProfilerResultServlet",
                "command", command);

        StringBuffer script = new StringBuffer(BusyIndication.getBusyScript(true));
        JavaScript.appendScript(script, (XmlJavaScriptReturn.getLoadXmlScript(url)));

        button.setOnClick(script.toString());

        return button;
    }

    /**
     * Every value, including the last, is followed by three spaces; no line break is added here.
     */
    protected void printLineToBuffer(StringBuffer buf, String[] strArr) {
        for (int i = 0; i < strArr.length; i++) {
            buf.append(strArr[i]);
            buf.append("   ");
        }
    }

    /**
     * Table with class object, a header row whose row and cells carry class header, and body rows
     * that alternate between the classes even and odd.
     */
    static class ReportTable extends Table {
        private static final String CLASS_EVEN_ROW = "even";
        private static final String CLASS_ODD_ROW = "odd";
        private static final String CLASS_OBJECT = "object";

        /**
         * Class for the next body row, flipped after each addRow, so rows one, two and three get
         * even, odd and even.
         */
        private String _nextRowClass = CLASS_EVEN_ROW;

        ReportTable(FlipperHelper helper) {
            super(helper);
            setClass(CLASS_OBJECT);
        }

        /**
         * Each call adds another row to the head, so calling it twice gives two header rows.
         */
        public void setHeaders(String[] headers) {
            Thead th = getHead();
            Row headersRow = th.addRow();
            headersRow.setClass("header");

            for (int i = 0; i < headers.length; i++) {
                headersRow.addCell(headers[i]).setClass("header");
            }
        }

        public void addRow(String[] row) {
            Row r = addRow();
            r.setClass(_nextRowClass);
            _nextRowClass = (CLASS_EVEN_ROW.equals(_nextRowClass)) ? CLASS_ODD_ROW : CLASS_EVEN_ROW;
            for (int i = 0; i < row.length; i++) {
                r.addCell(row[i]);
            }
        }

    }
}
