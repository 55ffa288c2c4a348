/* Stand-in for the hosting platform's CMDB client: adds an object, or replaces the one of the same id. */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;

public class ModelUpdateAddOrUpdateObjects implements OptimisticModelUpdate {

	private final CmdbObject object;

	public ModelUpdateAddOrUpdateObjects(CmdbObject object) {
		this.object = object;
	}

	public CmdbObject getObject() {
		return object;
	}

	public String toString() {
		return "add or update " + object;
	}
}
