/*
 * Callback for each event from traverseTree or compareTreeStructure; a thrown exception stops the
 * walk.
 */
package com.pelletra.tree;

public interface TreeNodeTraverserVisitor
{
	public void processTraverserEvent(TraverserEvent traverserEvent) throws Exception;
}
