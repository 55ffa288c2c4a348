/* Stand-in for the hosting platform's CMDB client: gives the data factory of a class model. */
package com.melsaro.topaz.cmdb.shared.classmodel.util;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;

public final class DataFactoryCreator {

	private DataFactoryCreator() {
	}

	public static DataFactory create(CmdbClassModel classModel) {
		return new DataFactory();
	}
}
