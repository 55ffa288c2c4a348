/*
 * Stand-in for the hosting platform's business-process factory marker
 * (com.melsaro.topaz.tmc.bizprocess.TopazBizProcessFactory).
 */
package com.melsaro.topaz.tmc.bizprocess;

public interface TopazBizProcessFactory {
}
