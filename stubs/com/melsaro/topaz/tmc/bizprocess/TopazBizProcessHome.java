/*
 * Stand-in for the hosting platform's business-process home (com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome).
 */
package com.melsaro.topaz.tmc.bizprocess;

import javax.ejb.EJBHome;

public interface TopazBizProcessHome extends EJBHome {
}
