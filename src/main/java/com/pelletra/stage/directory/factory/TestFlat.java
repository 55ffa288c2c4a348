/*
 * Standalone check of a JNDI context. main names the initial-context factory class and a provider
 * URL in the environment, binds a string under a comma-separated name, then looks it up and prints
 * it. printBindings prints each name:object pair of an enumeration.
 */
package com.pelletra.stage.directory.factory;

import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class TestFlat {
static void printBindings(String msg, NamingEnumeration bl) {
	System.out.println(msg);
	// A null enumeration prints a notice instead of throwing.
	if (bl == null) {
		System.out.println("No items in list");
	} else {
		try {
			while (bl.hasMore()) {
				Binding b = (Binding) bl.next();
				System.out.println(b.getName() + ":" + b.getObject());
			}
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}
}

public static void main(String[] args) {

	Hashtable env = new Hashtable(5, 0.75f);
	env.put(Context.INITIAL_CONTEXT_FACTORY,
			"COM.welnera.Directory.FlatInitCtxFactory");
	env.put(Context.PROVIDER_URL, "file://temp");

	try {

		Context initctx = new InitialContext(env);
		initctx.bind("o=acme, l=usa, ou=springfield, ou=datacenter #1, cn=master.cfg",
				"<master.cfg>");

		Object myObj = initctx.lookup(
				"o=acme, l=usa, ou=springfield, ou=datacenter #1, cn=master.cfg");
		// The cast to String holds because a String was bound under the same name just above.
		if (myObj != null) {
			String myStringObj = (String) myObj;
			System.out.println("Looked up: " + myStringObj);
		}
	} catch (NamingException e) {
		e.printStackTrace();
	}

}
}
