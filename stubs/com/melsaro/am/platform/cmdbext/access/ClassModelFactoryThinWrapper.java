/* Stand-in for the hosting platform's CMDB client: gives the class model of a context's customer. */
package com.melsaro.am.platform.cmdbext.access;

import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbServer;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;

public final class ClassModelFactoryThinWrapper {

	private static final ClassModelFactoryThinWrapper INSTANCE = new ClassModelFactoryThinWrapper();

	private ClassModelFactoryThinWrapper() {
	}

	public static ClassModelFactoryThinWrapper getInstance() {
		return INSTANCE;
	}

	public CmdbClassModel getClassModelByCmdbContext(CmdbContext context) {
		return CmdbServer.getInstance().getClassModel(context);
	}
}
