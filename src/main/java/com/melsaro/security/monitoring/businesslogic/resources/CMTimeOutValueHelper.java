/*
 * Gives the time-out value attribute of a client monitor transaction: it lists no instances, and
 * getInstance attaches the attribute to the transaction item that CMTransactionHelper builds from
 * the same parameters.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public class CMTimeOutValueHelper {

	private static Log logger = LogFactory.getEasyLog(CMTimeOutValueHelper.class);

	public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

		TasResourceItem ret[] = new TasResourceItem[0];
		return ret;
	}

	public static TasResourceItem getInstance(Object[] params) throws Exception {
		
		// The params need the layout CMTransactionHelper expects: customer id, profile id and
		// transaction id.
		FullyQualifiedResourceId parent = CMTransactionHelper.getInstance(params);
				
		return TasResourceItem.attribute(parent,"CMTimeOutValue","TimeOut_Values");
	}

}
