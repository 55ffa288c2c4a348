/*
 * Tracks the progress of one piece of work as a percentage, a progress message and, once finished,
 * a result value. Callers set a total, report finished units with updateProgress, and end with
 * setComplete, which stores the value and marks the work complete. Only access to the value is
 * guarded by valueLock.
 */
package com.pelletra.message;

import java.util.Date;

public class WorkStatus
{

    Date timeCreated;
    final int UNKNOWN = -1;
    public final int COMPLETE_0 = 0;
    public final int COMPLETE = 100;
    String progressMsg;
    boolean complete;
    Object value;
    String valueLock;
    int totalWorkUnits;
    int completedWorkUnits;
    int percentageComplete;

    public WorkStatus()
    {
        progressMsg = "";
        complete = false;
        value = null;
        valueLock = "";
        totalWorkUnits = 100;
        completedWorkUnits = 0;
        percentageComplete = 0;
        timeCreated = new Date();
    }

    public void setInProgress()
    {
        // Only the percentage resets; completedWorkUnits keeps its sum, so the next updateProgress
        // recomputes from that sum.
        percentageComplete = 0;
    }

    public void setTotalWorkUnits(int totalUnits)
    {
        totalWorkUnits = totalUnits;
        // Zero or negative totals fall back to 100, so the divisor in updateProgress stays
        // positive.
        if(totalWorkUnits <= 0)
            totalWorkUnits = 100;
    }

    public void setInProgressMsg(String msg)
    {
        progressMsg = msg;
    }

    public void updateProgress(int workUnits)
    {
        // Units add up across calls; with a total of 8, reporting 3 gives 37.5, rounded to 38, and
        // going past the total gives more than 100.
        completedWorkUnits += workUnits;
        float c = completedWorkUnits;
        float t = totalWorkUnits;
        float temp = c / t * 100F;
        percentageComplete = Math.round(Math.abs(temp));
    }

    public void finishProgress()
    {
        // Sets 100 without marking the work complete; isComplete stays false until setComplete.
        percentageComplete = 100;
    }

    public String getProgressMsg()
    {
        return progressMsg;
    }

    public String getProgress()
    {
        return (new StringBuffer()).append("Work is ").append(percentageComplete).append(" complete").toString();
    }

    public float getProgressPercent()
    {
        return (float)percentageComplete;
    }

    public void setComplete(Object val)
    {
        setValue(val);
        percentageComplete = 100;
        complete = true;
    }

    public boolean isComplete()
    {
        return complete;
    }

    public void setValue(Object val)
    {
        synchronized(valueLock)
        {
            value = val;
        }
    }

    public Object getValue()
    {
        Object obj = null;
        synchronized(valueLock)
        {
            obj = value;
        }
        return obj;
    }

    public String getCreateTime()
    {
        return timeCreated.toString();
    }
}
