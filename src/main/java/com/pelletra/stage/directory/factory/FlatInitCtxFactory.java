/*
 * A JNDI initial-context factory that builds a new FlatCtx from the supplied environment on each
 * call.
 */
package com.pelletra.stage.directory.factory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

public class FlatInitCtxFactory implements InitialContextFactory {
    public Context getInitialContext(Hashtable env)  {
	return new FlatCtx(env);
    }
}
