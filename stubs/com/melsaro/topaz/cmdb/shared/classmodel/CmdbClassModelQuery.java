/* Stand-in for the hosting platform's CMDB client: look-ups in a class model. */
package com.melsaro.topaz.cmdb.shared.classmodel;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;

public interface CmdbClassModelQuery {

	/** The class of that name, or null. */
	CmdbClass getClass(String name);
}
