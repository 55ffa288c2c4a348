/*
 * Declares how image, stylesheet and script URLs are resolved from a product and a resource name;
 * the one-argument forms delegate with a null product.
 */
package com.pelletra.core;

public abstract class StaticResourceManager 
{
	public abstract String getImageUrl(String product, String name);
	public String getImageUrl(String imageName) { return getImageUrl(null, imageName); }

	public abstract String getStyleSheetUrl(String product, String name);
	public String getStyleSheetUrl(String styleSheetName) { return getStyleSheetUrl(null, styleSheetName); }

  public abstract String getScriptUrl(String product, String name);
	public abstract String getScriptUrl(String product, String type, String name) ;
  public String getScriptUrl(String scriptName) { return getScriptUrl(null, scriptName); }

}
