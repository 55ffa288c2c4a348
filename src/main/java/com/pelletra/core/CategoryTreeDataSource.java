/*
 * Backs the category tree with a flipper data source filtered to objects carrying any of three
 * attributes.
 */
package com.pelletra.core;

import com.pelletra.tree.UserTokenWrapper;

public class CategoryTreeDataSource extends FlipperTreeDataSource {

    public CategoryTreeDataSource(UserTokenWrapper userTokenWrapper) {
        super("(|(ocats=*)(objcategory=*)(ocatval=*))", false, userTokenWrapper);
    }
}
