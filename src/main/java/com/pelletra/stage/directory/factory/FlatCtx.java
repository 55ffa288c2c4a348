/*
 * Each name is one string key in a Hashtable, and every Name overload turns its argument into that
 * key through atom and calls the String overload. Storing goes through
 * NamingManager.getStateToBind and lookup goes back through NamingManager.getObjectInstance, so
 * the table holds bind-time state and not always the objects given. A context made by lookup("")
 * shares the bindings table with this one but has its own copy of the environment. Listings take a
 * snapshot of the keys, but read the values when each element is fetched.
 */
package com.pelletra.stage.directory.factory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;

import javax.naming.Binding;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.NamingManager;

/**
 * A flat, in-memory naming context: every name is one atomic string, and the bindings live as
 * long as the context. Looking up the empty name gives a context over the same bindings. Bound
 * objects go through NamingManager on lookup, so a Referenceable such as XMLFileObject comes back
 * from its factory.
 */
public class FlatCtx implements Context {
	private static final NameParser PARSER = new FlatNameParser();

	/**
	 * This context's own copy. addToEnvironment and removeFromEnvironment change only this
	 * context, not the caller's table or a context obtained through lookup("").
	 */
	private Hashtable env;

	/**
	 * Shared by reference with every context made by lookup(""), so a bind in one is seen by all
	 * of them.
	 */
	private Hashtable bindings;

	public FlatCtx(Hashtable env) {
		this(env, new Hashtable());
	}

	private FlatCtx(Hashtable env, Hashtable bindings) {
		// A null environment becomes an empty one. Cloning keeps later changes to the caller's
		// table out of this context.
		this.env = env == null ? new Hashtable() : (Hashtable) env.clone();
		this.bindings = bindings;
	}

	private String atom(Name name) {
		// A Name with several components is not split: its whole string form is used as one key.
		return name.size() == 0 ? "" : name.toString();
	}

	public Object lookup(String name) throws NamingException {
		if (name.length() == 0) {
			return new FlatCtx(env, bindings);
		}
		// Hashtable holds no null values, so null here can only mean the name is unbound.
		Object stored = bindings.get(name);
		if (stored == null) {
			throw new NameNotFoundException(name + " not found");
		}
		try {
			// The one-component CompoundName from PARSER is the name handed to object factories.
			return NamingManager.getObjectInstance(stored, PARSER.parse(name), this, env);
		}
		catch (NamingException e) {
			// Naming errors from a factory pass through unchanged, and anything else is wrapped
			// below with its root cause.
			throw e;
		}
		catch (Exception e) {
			NamingException ne = new NamingException("getObjectInstance failed for " + name);
			ne.setRootCause(e);
			throw ne;
		}
	}

	public Object lookup(Name name) throws NamingException {
		return lookup(atom(name));
	}

	public void bind(String name, Object obj) throws NamingException {
		if (name.length() == 0) {
			throw new NamingException("Cannot bind the empty name");
		}
		if (bindings.containsKey(name)) {
			throw new NameAlreadyBoundException(name + " is already bound");
		}
		// Apart from the duplicate check, bind behaves exactly like rebind, including the
		// getStateToBind conversion.
		rebind(name, obj);
	}

	public void bind(Name name, Object obj) throws NamingException {
		bind(atom(name), obj);
	}

	public void rebind(String name, Object obj) throws NamingException {
		if (name.length() == 0) {
			throw new NamingException("Cannot bind the empty name");
		}
		// State factories in env may replace obj before it is stored, and lookup reverses this
		// through getObjectInstance.
		bindings.put(name, NamingManager.getStateToBind(obj, PARSER.parse(name), this, env));
	}

	public void rebind(Name name, Object obj) throws NamingException {
		rebind(atom(name), obj);
	}

	public void unbind(String name) throws NamingException {
		if (name.length() == 0) {
			throw new NamingException("Cannot unbind the empty name");
		}
		// Unbinding a name that is not bound does nothing and throws nothing.
		bindings.remove(name);
	}

	public void unbind(Name name) throws NamingException {
		unbind(atom(name));
	}

	public void rename(String oldName, String newName) throws NamingException {
		if (oldName.length() == 0 || newName.length() == 0) {
			throw new NamingException("Cannot rename the empty name");
		}
		// newName is checked before oldName is touched. So rename("a", "a") on a bound "a" fails
		// here and leaves "a" in place.
		if (bindings.containsKey(newName)) {
			throw new NameAlreadyBoundException(newName + " is already bound");
		}
		Object obj = bindings.remove(oldName);
		if (obj == null) {
			throw new NameNotFoundException(oldName + " not found");
		}
		bindings.put(newName, obj);
	}

	public void rename(Name oldName, Name newName) throws NamingException {
		rename(atom(oldName), atom(newName));
	}

	public NamingEnumeration list(String name) throws NamingException {
		checkIsThis(name);
		return new FlatEnumeration(false);
	}

	public NamingEnumeration list(Name name) throws NamingException {
		return list(atom(name));
	}

	public NamingEnumeration listBindings(String name) throws NamingException {
		checkIsThis(name);
		return new FlatEnumeration(true);
	}

	public NamingEnumeration listBindings(Name name) throws NamingException {
		return listBindings(atom(name));
	}

	/**
	 * The context has no subcontexts; only the empty name, the context itself, can be listed.
	 */
	private void checkIsThis(String name) throws NamingException {
		// A bound name is a leaf and not a context, so it gets NotContextException; any other
		// non-empty name is unknown.
		if (name.length() > 0) {
			if (bindings.containsKey(name)) {
				throw new NotContextException(name + " is not a context");
			}
			throw new NameNotFoundException(name + " not found");
		}
	}

	public void destroySubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException("FlatCtx has no subcontexts");
	}

	public void destroySubcontext(Name name) throws NamingException {
		destroySubcontext(atom(name));
	}

	public Context createSubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException("FlatCtx has no subcontexts");
	}

	public Context createSubcontext(Name name) throws NamingException {
		return createSubcontext(atom(name));
	}

	public Object lookupLink(String name) throws NamingException {
		// No link resolution is done, so this is the same as lookup.
		return lookup(name);
	}

	public Object lookupLink(Name name) throws NamingException {
		return lookupLink(atom(name));
	}

	public NameParser getNameParser(String name) throws NamingException {
		return PARSER;
	}

	public NameParser getNameParser(Name name) throws NamingException {
		return PARSER;
	}

	public String composeName(String name, String prefix) throws NamingException {
		return composeName(PARSER.parse(name), PARSER.parse(prefix)).toString();
	}

	public Name composeName(Name name, Name prefix) throws NamingException {
		// The clone keeps addAll from changing the caller's prefix.
		Name result = (Name) prefix.clone();
		result.addAll(name);
		return result;
	}

	public Object addToEnvironment(String propName, Object propVal) throws NamingException {
		return env.put(propName, propVal);
	}

	public Object removeFromEnvironment(String propName) throws NamingException {
		return env.remove(propName);
	}

	public Hashtable getEnvironment() throws NamingException {
		// A copy, so changes to the returned table do not reach this context.
		return (Hashtable) env.clone();
	}

	public String getNameInNamespace() throws NamingException {
		return "";
	}

	public void close() throws NamingException {
	}

	/**
	 * Names of the flat namespace are atomic: a parsed name has one component.
	 */
	static class FlatNameParser implements NameParser {
		private static final Properties syntax = new Properties();
		static {
			// With flat direction the whole string is a single component and no separator is
			// parsed.
			syntax.put("jndi.syntax.direction", "flat");
			// This matches the case-sensitive String keys of the bindings table.
			syntax.put("jndi.syntax.ignorecase", "false");
		}

		public Name parse(String name) throws NamingException {
			return new CompoundName(name, syntax);
		}
	}

	/**
	 * Walks a snapshot of the names bound when the listing began.
	 */
	class FlatEnumeration implements NamingEnumeration {
		private final boolean withObjects;

		private final Enumeration names;

		FlatEnumeration(boolean withObjects) {
			this.withObjects = withObjects;
			// The keys are copied, so binds and unbinds made during the listing do not change
			// which names are walked.
			this.names = ((Hashtable) bindings.clone()).keys();
		}

		public boolean hasMoreElements() {
			return names.hasMoreElements();
		}

		public boolean hasMore() throws NamingException {
			return hasMoreElements();
		}

		public Object next() throws NamingException {
			String name = (String) names.nextElement();
			if (withObjects) {
				// The object goes through lookup, so factories apply as on a direct lookup.
				return new Binding(name, lookup(name));
			}
			// The class reported is that of the stored state, which may differ from what lookup
			// returns.
			return new NameClassPair(name, bindings.get(name).getClass().getName());
		}

		public Object nextElement() {
			try {
				return next();
			}
			catch (NamingException e) {
				// Enumeration.nextElement cannot throw the checked NamingException, so it is
				// rethrown as the unchecked NoSuchElementException.
				throw new NoSuchElementException(e.toString());
			}
		}

		public void close() {
		}
	}
}
