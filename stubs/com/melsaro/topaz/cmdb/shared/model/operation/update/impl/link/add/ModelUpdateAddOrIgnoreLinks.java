/* Stand-in for the hosting platform's CMDB client: adds a link unless one of the same id is there. */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;

public class ModelUpdateAddOrIgnoreLinks implements OptimisticModelUpdate {

	private final CmdbLink link;

	public ModelUpdateAddOrIgnoreLinks(CmdbLink link) {
		this.link = link;
	}

	public CmdbLink getLink() {
		return link;
	}

	public String toString() {
		return "add or ignore " + link;
	}
}
