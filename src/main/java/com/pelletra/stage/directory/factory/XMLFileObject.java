/*
 * Makes a name string Referenceable. getReference stores the id as a StringRefAddr of type
 * "XMLFileObject" and names XMLFileObjectFactory as the class that rebuilds it; toString returns
 * the id.
 */
package com.pelletra.stage.directory.factory;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

public class XMLFileObject implements Referenceable {
String id = "";

public XMLFileObject(String name) {
	id = name;
}

public Reference getReference() throws NamingException {
	return new Reference(
			// class name
			XMLFileObject.class.getName(),
			new StringRefAddr("XMLFileObject", id), // address
			XMLFileObjectFactory.class.getName(), // factory class
			null); // no class location
}

public String toString() {
	return id;
}
}
