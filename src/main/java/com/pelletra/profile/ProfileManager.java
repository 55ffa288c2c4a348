package com.pelletra.profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Process-wide singleton that counts entries and exits per function name and sums the time between
 * them, in milliseconds.
 */
public class ProfileManager
{
    /**
     * Neither this flag nor the times are synchronized, so the enabled state and clock are not
     * guarded by the lock used in enter and exit.
     */
    private boolean m_profileOn = false;
    private HashMap m_profileData = new HashMap();
    private long    startTime     = 0;
    private long    endTime       = 0;

    class ProfileData
    {
        int numEnters  = 0;
        int numExits   = 0;

        /**
         * Only one start time is kept per name, so nested or concurrent entries of the same
         * function overwrite it and undercount time.
         */
        long enterTime = System.currentTimeMillis();
        long totalTime = 0;
    }

    static final ProfileManager m_profileManager = new ProfileManager();

    protected ProfileManager() {}

    public static ProfileManager getInstance() { return m_profileManager; }

    public long getStartTime()
    {
    	return startTime;
    }

    /**
     * While profiling is still on (endTime 0) it measures up to now.
     */
    public long getElapsedTime()
    {
        long elapseTime = 0;

        // get elapsed time in milliseconds
        if(endTime > 0)
            elapseTime = (endTime - startTime);
        else
            elapseTime = System.currentTimeMillis() - startTime;

        return elapseTime;
    }

    public String status()
    {
        if(m_profileOn)
            return "enabled";
        else
            return "disabled";
    }

    public void enableProfiling()
    {
        // a new run: the totals of an earlier run would be divided by this run's time
        clearProfileData();
        m_profileOn = true;
        startTime = System.currentTimeMillis();
        endTime = 0;
    }

    public void disableProfiling()
    {
        m_profileOn = false;
        endTime = System.currentTimeMillis();
    }

    public synchronized void enter(String func)
    {
        // Calls made while disabled are ignored completely, including the first one that would
        // create the record.
        if(!m_profileOn) return;

        ProfileData pdata = (ProfileData)m_profileData.get(func);
        if(pdata == null)
        {
            pdata = new ProfileData();
            m_profileData.put(func, pdata);
        }

        pdata.numEnters++;
        pdata.enterTime = System.currentTimeMillis();
    }

    public synchronized void exit(String func)
    {
        if(!m_profileOn) return;

        ProfileData pdata = (ProfileData)m_profileData.get(func);
        // An exit without a matching enter while profiling is on, for example after enabling
        // mid-call, is reported and skipped.
        if(pdata == null)
        {
            System.out.print("ProfileManager: Error on exit method ("+func+"), expected function record not found");
            return;
        }

        pdata.numExits++;
        long exitTime = System.currentTimeMillis();

        pdata.totalTime += (exitTime - pdata.enterTime);
    }

    public ArrayList getProfileReport()
    {
        ArrayList report = new ArrayList();

        // define array holding header information for the report
        String[] header = new String[6];

        // set the column headers for the report
        header[0] = "Function";
        header[1] = "Entered#";
        header[2] = "Exitted#";
        header[3] = "TotalTime(secs)";
        header[4] = "AvgTime(secs)";
        header[5] = "%Time";

        // add the header to the report
        report.add(header);

        // Nothing but the header is returned until profiling has been enabled at least once.
        if(startTime != 0)
        {
            long elapseTime = 0;

            // get elapsed time in milliseconds
            if(endTime > 0)
                elapseTime = (endTime - startTime);
            else
                elapseTime = System.currentTimeMillis() - startTime;

            Set set = m_profileData.keySet();
            Iterator itor = set.iterator();

            while(itor.hasNext())
            {
                String func = (String)itor.next();
                ProfileData pdata = (ProfileData)m_profileData.get(func);

                // get the percentage of the elapsed time this function took up
                double percentTime = ((double)pdata.totalTime / (double)elapseTime) * 100;

                // get the average time per entry
                double avgTime = (double)pdata.totalTime / (double)pdata.numEnters;

                // define array of Strings which will contain the row information
                String[] row = new String[6];

                row[0] = func;
                row[1] = String.valueOf(pdata.numEnters);
                row[2] = String.valueOf(pdata.numExits);
                // Converts milliseconds to seconds: 1500 ms becomes 1.5.
                row[3] = String.valueOf(pdata.totalTime * .001);
                row[4] = String.valueOf(avgTime * .001);
                row[5] = String.valueOf(percentTime);

                // add the row of data to the report
                report.add(row);
            }
        }

        return report;
    }

    /**
     * Not synchronized, unlike enter and exit, and it leaves the start and end times untouched.
     */
    public void clearProfileData()
    {
        m_profileData.clear();
    }
}
