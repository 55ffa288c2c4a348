/*
 * Rebuilds an XMLFileObject from the Name it is given, without reading the reference info, the
 * context or the environment.
 */
package com.pelletra.stage.directory.factory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

public class XMLFileObjectFactory implements ObjectFactory {

public Object getObjectInstance(Object info, Name name, Context nameCtx,
		Hashtable environment) throws Exception {
	return new XMLFileObject(name.toString());
}
}
