/* Stand-in for the hosting platform's CMDB client: which properties of an element a query returns. */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout;

public class ElementLayout {
}
