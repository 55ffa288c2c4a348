/*
 * Stand-in for the hosting platform's BPM schedule (com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData):
 * a schedule text (see Sched) and a start offset in seconds.
 */
package com.melsaro.topaz.tmc.bizprocess.profile;

import java.io.Serializable;

public class BPMScheduleData implements Serializable {

	private final String description;
	private final int startOffsetSec;

	public BPMScheduleData(String description, int startOffsetSec) {
		this.description = description;
		this.startOffsetSec = startOffsetSec;
	}

	public String getDescription() {
		return description;
	}

	public int getStartOffsetSec() {
		return startOffsetSec;
	}
}
