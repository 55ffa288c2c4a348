/*
 * Chooses and builds the operations handler for the running entity type. getHandler checks the
 * RunningStateUtil flags in a fixed order: Topaz, then TMS, then SAMSE. It passes the matching
 * class name to createSiteScopeOperationsHandler, which loads that class by name and calls its
 * (TreeNode, StatusUpdateHelper, Boolean) constructor by reflection. The parameter Class objects
 * are cached in static fields, which are resolved on first use through classLiteral.
 */
package com.pelletra.stage.sitescope;

import com.pelletra.config.RunningStateUtil;
import com.pelletra.stage.StatusUpdateHelper;
import com.pelletra.tree.TreeNode;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SiteScopeOperationsHandlerFactory
{
	/**
	 * These cached parameter types start null and are filled on the first handler creation.
	 */
	static Class treeNodeClass;
	static Class statusUpdateHelperClass;
	static Class booleanClass;
	
  /**
   * The first flag that is true wins. If none is set, a plain Exception is thrown and no handler
   * is built.
   */
  public static final SiteScopeOperationsHandler getHandler(TreeNode parentNode, StatusUpdateHelper statusMesg, boolean bSingleControllerMode) throws Exception
  {
    if (RunningStateUtil.isTopaz())
    {
      return createSiteScopeOperationsHandler("com.pelletra.stage.sitescope.TopazSiteScopeOperationsHandler", parentNode, statusMesg, bSingleControllerMode);
    }
    else if (RunningStateUtil.isTMS())
    {
      return createSiteScopeOperationsHandler("com.pelletra.stage.sitescope.TMSSiteScopeOperationsHandler", parentNode, statusMesg, bSingleControllerMode);
    }
	else if (RunningStateUtil.isSAMSE())
	{
		return createSiteScopeOperationsHandler("com.pelletra.stage.sitescope.SAMSESiteScopeOperationsHandler", parentNode, statusMesg, bSingleControllerMode);
	}
    else
    {
      throw new Exception("Unrecognized entity type");
    } 
  }
  
  private static SiteScopeOperationsHandler createSiteScopeOperationsHandler(String classString, TreeNode parentNode, StatusUpdateHelper statusMesg, boolean bSingleControllerMode) throws Exception
  {
	Object o = null;	
    try {
    Class clazz = Class.forName(classString);

    // The lookup needs the wrapper type Boolean, not primitive boolean, because getConstructor
    // matches exactly; the handler constructors declare a Boolean parameter.
    Class[] parameters = {treeNodeClass == null? treeNodeClass = classLiteral("com.pelletra.tree.TreeNode"): treeNodeClass, statusUpdateHelperClass == null? statusUpdateHelperClass = classLiteral("com.pelletra.stage.StatusUpdateHelper"): statusUpdateHelperClass, booleanClass == null? booleanClass = classLiteral("java.lang.Boolean"): booleanClass};
    
    Constructor constructor = clazz.getConstructor(parameters);

    // The flag is boxed so that the argument matches the Boolean constructor parameter.
    Object[] constParameters = { parentNode, statusMesg, new Boolean(bSingleControllerMode)};
    
    o = constructor.newInstance(constParameters);
    
    } catch (InvocationTargetException ex)
    {
    	// A failure inside the handler's constructor is unwrapped, so callers see the handler's
    	// own exception. A non-Exception cause such as an Error is left wrapped and rethrown
    	// inside the InvocationTargetException. Other reflective failures, such as an unknown
    	// class or a missing constructor, propagate unchanged.
    	Throwable cause = ex.getCause();

    	if (cause instanceof Exception)

    	{
    		throw (Exception) cause;
    	}
    	throw ex;
    }
    
    // The cast throws ClassCastException if the loaded class is not a SiteScopeOperationsHandler.
    return (SiteScopeOperationsHandler) o;
  }

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
	 * exception as its cause.
	 */
	static Class classLiteral(final String className) {
	      try {
	         return Class.forName(className);
	      } catch (ClassNotFoundException e) {
	         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	      }
	   }
}
