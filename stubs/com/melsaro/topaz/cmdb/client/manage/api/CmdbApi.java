/* Stand-in for the hosting platform's CMDB client: runs an operation for a context. */
package com.melsaro.topaz.cmdb.client.manage.api;

import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksOptimistic;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocGraph;

public interface CmdbApi {

	CmdbResponse executeCMDBOperation(ModelUpdateBulksOptimistic update, CmdbContext context) throws CmdbResponseException;

	CmdbResponse executeCMDBOperation(TqlQueryGetAdHocGraph query, CmdbContext context) throws CmdbResponseException;
}
