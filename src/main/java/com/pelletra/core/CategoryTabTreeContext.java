package com.pelletra.core;

import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.UserTokenWrapper;

/**
 * Context of the category tree in the category tab panel.
 */
public class CategoryTabTreeContext extends ContentTreeContext {
	/**
	 * Creates a new category tree context.
	 * @param userTokenWrapper session user credentials
	 */
	public CategoryTabTreeContext ( UserTokenWrapper userTokenWrapper ) {
		// Rooted at the categories root id, with categories read through the session user's data
		// source.
		super ( WebAppConst.getCategoriesRootId(), new CategoryTreeDataSource ( userTokenWrapper ) );
		
		removeFlags ( 8 );
	}
}
