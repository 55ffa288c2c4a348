package com.pelletra.core;

import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.UserTokenWrapper;

public class CategoryTreeContext extends RendererTreeContext {
	public final static String CATEGORY_KEY = "objcategory";
	
	/**
	 * Creates a new category tree context.
	 * @param userTokenWrapper
	 */
	public CategoryTreeContext ( UserTokenWrapper userTokenWrapper ) {
		// The data source comes first here, while the ContentTreeContext constructor takes the
		// root id first.
		super ( new CategoryTreeDataSource ( userTokenWrapper ), WebAppConst.getCategoriesRootId(), false );
		
		addFlags ( 1024 );
	}
	
	/**
	 * @return selected nodes ids values
	 */
	public String[] getSelectedCategories () {
		return super.getSelectedLeafNodeIds ();
	}
}
