/*
 * Stand-in for the hosting platform's licensed resource kinds (com.melsaro.topaz.tmc.bizprocess.license.ResourceTypesEnum).
 */
package com.melsaro.topaz.tmc.bizprocess.license;

public enum ResourceTypesEnum {
	BPMTransactionResource, BPMURLResource, BPMWebTraceResource, CMTransactionResource, CMTraceRoutesResource, SitescopeProfileResource
}
