/*
 * Answers GET with a diagnostic page that reloads itself every 60 seconds and lists, in order,
 * stage statistics, work table statistics, SiteScope listener counters and profiling data. The
 * first two sections are string arrays from the server API, each shown on its own line. The
 * listener section appears only when a stats instance exists. Profiling shows start, end, total
 * seconds, status and a bordered table whose first row is a header. The page is built in memory
 * and printed once at the end.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Helper;
import com.pelletra.profile.ProfileManager;
import com.pelletra.stage.sitescope.SiteScopeListenerStats;
import com.pelletra.ui.FreshwaterMainPage;
import com.pelletra.ui.TableControl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet reporting stage, work table, SiteScope listener and profiling statistics.
 */
public class StageStats extends FreshwaterHttpServlet {

    /**
     * A new helper and page are created for each request, and nothing is kept between requests.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        PrintWriter out = res.getWriter();
        Helper helper = new FlipperHelper( req, res );
        FreshwaterMainPage page = new FreshwaterMainPage( helper, "Stage Statistics" );

        // The same value feeds both the refresh meta tag and the banner, so the stated and actual
        // intervals stay equal.
        String refreshRate = "60";

        page.addMeta("Refresh", refreshRate);
        page.addInlayElement("*** This page refreshes every " + refreshRate + " seconds ***");
        page.addInlayBreak();

        page.addInlayElement("*** Stage Statistics ***");
        page.addInlayBreak();
        String[] stageInfo = GenericEnterpriseServerApi.getInstance().getStageStats();
        // An empty array leaves only the section header.
        for (int i = 0; i < stageInfo.length; i++) {
            page.addInlayElement(stageInfo[i]);
            page.addInlayBreak();
        }
        page.addInlayBreak();

        page.addInlayElement("*** Work Table Statistics ***");
        page.addInlayBreak();
        String[] workTblInfo = GenericEnterpriseServerApi.getInstance().getWorkTableStats();
        for (int i = 0; i < workTblInfo.length; i++) {
            page.addInlayElement(workTblInfo[i]);
            page.addInlayBreak();
        }
        page.addInlayBreak();

        SiteScopeListenerStats ssStats = SiteScopeListenerStats.getInstance();
        // The whole section is skipped when no listener stats instance exists.
        if (ssStats != null) {
            page.addInlayElement("*** SiteScopeListener Details ***");
            page.addInlayBreak();

            // The last event time is read by Date as milliseconds since the epoch.
            Date date = new Date(ssStats.getLast_event_time());

            page.addInlayElement("Last Update:     \t\t" + date.toString());
            page.addInlayBreak();

            page.addInlayElement("Total:        \t\t" + String.valueOf(ssStats.getTotal_number_of_events()));
            page.addInlayBreak();

            page.addInlayElement("Elapsed:        \t\t" + String.valueOf(ssStats.getNum_minutes()) + " minutes");
            page.addInlayBreak();

            page.addInlayElement("Current: \t\t\t\t" + String.valueOf(ssStats.getTotal_events_in_minute()));
            page.addInlayBreak();

            page.addInlayElement("Average:\t\t \t\t" + String.valueOf(ssStats.getAvg_events_per_minute()));
            page.addInlayBreak();

            page.addInlayElement("Maximum: \t\t\t\t" + String.valueOf(ssStats.getMax_events_per_minute()));
            page.addInlayBreak();

            page.addInlayElement("Minimum: \t\t\t\t" + String.valueOf(ssStats.getMin_events_per_minute()));
            page.addInlayBreak();
        }

        page.addInlayBreak();

        page.addInlayElement("*** Profiling Statistics ***");
        page.addInlayBreak();

        ProfileManager profileMan = ProfileManager.getInstance();

        long startTime = profileMan.getStartTime();
        long elapseTime = profileMan.getElapsedTime();

        Date startT = new Date(startTime);
        // The end is the start plus the elapsed time; for example, a start of 1000 ms and 2500 ms
        // elapsed gives an end of 3500 ms.
        Date elapseT = new Date(startTime+elapseTime);

        page.addInlayElement("Profile Start: "+startT.toString()+", End: "+elapseT);
        page.addInlayBreak();

        // Converts milliseconds to seconds; for example, 2500 ms × 0.001 gives 2.5.
        page.addInlayElement("Total Seconds: "+(elapseTime * 0.001));
        page.addInlayBreak();

        page.addInlayElement("Profiling status: "+profileMan.status());

        TableControl tbl = new TableControl();
        tbl.setAttribute("border","1");
        tbl.setAttribute("cellpadding","3");

        ArrayList profileReport = profileMan.getProfileReport();

        // Only the first report row is a header; with three rows the first is a header and two are
        // data rows, and an empty report still adds an empty table.
        boolean headerFlag = true;
        for (int i=0; i<profileReport.size(); i++) {
            String[] row = (String[])profileReport.get(i);
            tbl.addRow(row,headerFlag);
            headerFlag=false;
        }
        page.addInlayElement(tbl);
        page.addInlayBreak();

        out.print(page.toString());
    }
}
