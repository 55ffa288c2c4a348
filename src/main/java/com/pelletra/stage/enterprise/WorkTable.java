/*
 * Tracks jobs by message id. inProgress creates a WorkStatus entry, the progress methods update
 * it, complete stores the result, getValue reads it and remove drops it. Every map access happens
 * under workTblLock. The four counters and the job listing feed getStats. Calls with an unknown id
 * do nothing or return a default: false, null, "" or 0.0f.
 */
package com.pelletra.stage.enterprise;

import com.pelletra.message.WorkStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

class WorkTable {
HashMap workTbl = null;
/**
 * String literals are interned, so every WorkTable instance synchronizes on this same object.
 */
String workTblLock = "";
/**
 * The counters count calls, not distinct ids, and never go down. Completing, reading or removing
 * an unknown id still increments them.
 */
int totalJobsSubmitted = 0;
int totalJobsCompleted = 0;
int totalJobsPickedUp = 0;
int totalJobsRemoved = 0;

public WorkTable() {
	workTbl = new HashMap();
}


/**
 * True from inProgress until remove, whether or not the job has completed.
 */
public boolean isValid(String msgid) {
	boolean flag = false;
	synchronized (workTblLock) {
		flag = workTbl.containsKey(msgid);
	}
	return flag;
}


/**
 * Putting an id that already exists replaces its entry, which resets its status and progress, and
 * counts as a new submission.
 */
public void inProgress(String msgid) {
	WorkStatus work = new WorkStatus();
	work.setInProgress();
	synchronized (workTblLock) {
		workTbl.put(msgid, work);
		totalJobsSubmitted++;
	}
}

public void complete(String msgid, Object workdata) {
	synchronized (workTblLock) {
		WorkStatus work = (WorkStatus) workTbl.get(msgid);
		if (work != null) {
			work.setComplete(workdata);
		}
		// Incremented even when the id is unknown and nothing was marked complete.
		totalJobsCompleted++;
	}
}

public boolean isComplete(String msgid) {
	boolean flag = false;
	synchronized (workTblLock) {
		WorkStatus work = (WorkStatus) workTbl.get(msgid);
		if (work != null) {
			flag = work.isComplete();
		}
	}
	return flag;
}

public Object getValue(String msgid) {
	Object workval = null;
	synchronized (workTblLock) {
		WorkStatus work = (WorkStatus) workTbl.get(msgid);
		// An unknown or already removed msgid yields null.
		if (work != null) {
			workval = work.getValue();
		}
		// Incremented on every call, so polling one id three times counts three pick-ups.
		totalJobsPickedUp++;
	}
	return workval;
}

public void setValue(String msgid, Object value) {
	synchronized (workTblLock) {
		WorkStatus work = (WorkStatus) workTbl.get(msgid);
		if (work != null) {
			work.setValue(value);
		}
	}
}

public void remove(String msgid) {
	synchronized (workTblLock) {
		workTbl.remove(msgid);
		totalJobsRemoved++;
	}
}

/**
 * The four totals are appended before the lock is taken. The listing is built under the lock, so
 * the map cannot change during iteration. Example: after inProgress("a") and complete("a", r), the
 * listing shows "Number of current jobs: 1" and then "Msgid: a, ... Status: complete".
 */
public void getStats(Vector buf) {
	buf.add("Total number of jobs submitted: " + totalJobsSubmitted + "\n");
	buf.add("Total number of jobs completed: " + totalJobsCompleted + "\n");
	buf.add("Total number of jobs picked up: " + totalJobsPickedUp + "\n");
	buf.add("Total number of jobs removed: " + totalJobsRemoved + "\n");
	buf.add("Current Jobs:\n");

	String inProgress = "in progress";
	String complete = "complete";
	String status = null;

	synchronized (workTblLock) {
		int currentJobCount = workTbl.size();
		buf.add("Number of current jobs: " + currentJobCount + "\n");
		Set e = workTbl.keySet();
		Iterator itor = e.iterator();
		while (itor.hasNext()) {
			String mesgid = (String) itor.next();
			WorkStatus work = (WorkStatus) workTbl.get(mesgid);
			// A job is reported as in progress unless its WorkStatus says it is complete.
			status = inProgress;
			if (work.isComplete()) {
				status = complete;
			}
			buf.add("Msgid: " + mesgid + ", Created: " + work.getCreateTime()
					+ ", Status: " + status + "\n");
		}
	}
}

public void setTotalWorkUnits(String msgid, int totalUnits) {
	synchronized (workTblLock) {
		WorkStatus work = (WorkStatus) workTbl.get(msgid);
		if (work != null) {
			work.setTotalWorkUnits(totalUnits);
		}
	}
}

public void updateProgress(String msgid, int workUnits) {
	synchronized (workTblLock) {
		WorkStatus work = (WorkStatus) workTbl.get(msgid);
		if (work != null) {
			work.updateProgress(workUnits);
		}
	}
}

public void updateProgressMsg(String msgid, String progressMsg) {
	synchronized (workTblLock) {
		WorkStatus work = (WorkStatus) workTbl.get(msgid);
		if (work != null) {
			work.setInProgressMsg(progressMsg);
		}
	}
}

public void progressComplete(String msgid, String progressMsg) {
	synchronized (workTblLock) {
		WorkStatus work = (WorkStatus) workTbl.get(msgid);
		if (work != null) {
			// Progress is finished first, then the message passed in replaces the previous one.
			work.finishProgress();
			work.setInProgressMsg(progressMsg);
		}
	}
}

public String getProgressMsg(String msgid) {
	// An unknown id yields an empty string rather than null.
	String msg = "";
	synchronized (workTblLock) {
		WorkStatus work = (WorkStatus) workTbl.get(msgid);
		if (work != null) {
			msg = work.getProgressMsg();
		}
	}
	return msg;
}

public String getProgress(String msgid) {
	String msg = "";
	synchronized (workTblLock) {
		WorkStatus work = (WorkStatus) workTbl.get(msgid);
		if (work != null) {
			msg = work.getProgress();
		}
	}
	return msg;
}

public float getProgressPercent(String msgid) {
	// An unknown id yields 0.0f, which looks the same as a job at zero percent.
	float pcnt = 0.0f;
	synchronized (workTblLock) {
		WorkStatus work = (WorkStatus) workTbl.get(msgid);
		if (work != null) {
			pcnt = work.getProgressPercent();
		}
	}
	return pcnt;
}
}
