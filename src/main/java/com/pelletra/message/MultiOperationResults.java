/*
 * Collects named success and failure outcomes of a batch and renders them as "name: message"
 * strings. Each kind is kept in two parallel lists, names and messages, created on the first add
 * of that kind, so index i of one always matches index i of the other.
 */
package com.pelletra.message;

import java.util.ArrayList;

public class MultiOperationResults
{

    ArrayList failObjs;
    ArrayList failMsgs;
    ArrayList successObjs;
    ArrayList successMsgs;

    public MultiOperationResults()
    {
        failObjs = null;
        failMsgs = null;
        successObjs = null;
        successMsgs = null;
    }

    public void addFailure(String objname, String errormsg)
    {
        if(failObjs == null)
        {
            failObjs = new ArrayList();
            failMsgs = new ArrayList();
        }
        failObjs.add(objname);
        // A null message is stored as "" to keep both lists the same length; addFailure("db1",
        // null) later renders as "db1: ".
        if(errormsg != null)
            failMsgs.add(errormsg);
        else
            failMsgs.add("");
    }

    public void addSuccess(String objname, String successmsg)
    {
        if(successObjs == null)
        {
            successObjs = new ArrayList();
            successMsgs = new ArrayList();
        }
        successObjs.add(objname);
        if(successmsg != null)
            successMsgs.add(successmsg);
        else
            successMsgs.add("");
    }

    public ArrayList getFailureList()
    {
        ArrayList failures = new ArrayList();
        if(failObjs != null)
        {
            for(int i = 0; i < failObjs.size(); i++)
                failures.add((new StringBuffer()).append(failObjs.get(i)).append(": ").append(failMsgs.get(i)).toString());

        }
        return failures;
    }

    public ArrayList getSuccessList()
    {
        ArrayList successes = new ArrayList();
        if(successObjs != null)
        {
            for(int i = 0; i < successObjs.size(); i++)
                successes.add((new StringBuffer()).append(successObjs.get(i)).append(": ").append(successMsgs.get(i)).toString());

        }
        return successes;
    }

    public ArrayList getAllList()
    {
        // Failures come first, then successes, appended to the fresh list that getFailureList
        // returned.
        ArrayList all = getFailureList();
        all.addAll(getSuccessList());
        return all;
    }
}
