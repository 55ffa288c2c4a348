/*
 * Stand-in for the hosting platform's business-process helpers
 * (com.melsaro.topaz.tmc.bizprocess.BizProcessUtils). Whether processes are session beans is the
 * setting "bizprocess.useEJB" (TopazConfiguration); it is off unless set to true.
 */
package com.melsaro.topaz.tmc.bizprocess;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import com.melsaro.topaz.util.TopazConfiguration;

public class BizProcessUtils {

	public static boolean useEJB() {
		return "true".equalsIgnoreCase(TopazConfiguration.getInstance().get("bizprocess.useEJB"));
	}

	public static Context getInitialContext() throws NamingException {
		return new InitialContext();
	}

	/** Releases a business process; null and failures are ignored, as in a finally block. */
	public static void removeEJBObject(Object process) {
		if (process instanceof TopazBizProcess) {
			try {
				((TopazBizProcess) process).remove();
			} catch (Exception e) {
				// nothing more to release
			}
		}
	}
}
