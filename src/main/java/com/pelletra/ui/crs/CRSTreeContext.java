/*
 * Sets up the CRS tree's display by removing two base flags and adding four others, and makes the
 * tree also carry the "scriptsToExclude" form parameter.
 */
package com.pelletra.ui.crs;

import com.pelletra.core.RendererTreeContext;
import com.pelletra.core.TreeDataSource;

import java.util.List;

public class CRSTreeContext extends RendererTreeContext {

	 public CRSTreeContext(TreeDataSource dataSource, String rootId, boolean isReadOnly) {
	     super(dataSource, rootId, isReadOnly);

	     removeFlags(1024);
	     removeFlags(1);
	     
	     // adjusts the tree display flags
	     addFlags(8);
	     addFlags(64);
	     addFlags(2);
	     addFlags(16384);

	     
	     
	 }
	 
	 
	 public List getFormParams() {
		 // Keeps every base form parameter and appends the exclusion list name after them.
		 List params = super.getFormParams();
		 params.add("scriptsToExclude");
		 return params;
	 }
	 
}
