/*
 * Tree context for the global replace tree: it sets a fixed flag value when built and expands the
 * root on initialize.
 */
package com.pelletra.core;

public class GlobalReplaceTreeContext extends TreeContext {

	private static final int FLAGS = 1637;

	public GlobalReplaceTreeContext(FlipperTreeDataSourceBase dataSource, String instanceId)
	{
		super(dataSource, instanceId, 0, null);
		
		setFlags(FLAGS);
	}
	protected void initialize()
	{
		//  expand the root
		handleCommand("expand", getRootId(), getInstanceId());
	}
}
