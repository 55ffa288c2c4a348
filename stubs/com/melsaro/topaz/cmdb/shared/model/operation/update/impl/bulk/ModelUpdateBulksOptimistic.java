/* Stand-in for the hosting platform's CMDB client: changes sent together, applied in order, all or none. */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk;

import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;

import java.util.ArrayList;
import java.util.List;

public class ModelUpdateBulksOptimistic {

	private final List<OptimisticModelUpdate> operations = new ArrayList<OptimisticModelUpdate>();

	public void addOptimisticModelUpdateOperation(OptimisticModelUpdate update) {
		operations.add(update);
	}

	public List<OptimisticModelUpdate> getOperations() {
		return operations;
	}
}
