/* Stand-in for the hosting platform's CMDB client: one change of a bulk update. */
package com.melsaro.topaz.cmdb.shared.model.operation.update;

public interface OptimisticModelUpdate {
}
