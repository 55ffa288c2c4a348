package com.pelletra.element.form;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.Page;

public class ErrorPage extends Page
{
	public ErrorPage(Helper helper)
	{
		super(helper, "");

		// Adding monitoring.css since this style sheet has definitions
		// which can be used for plain HTML error pages
		addStyleSheet(
			helper.getStaticResourceManager().getStyleSheetUrl(
				FlipperStaticResourceManager.getPrivateContext(), "monitoring.css"));

		// Adding the property style sheets
		addStyleSheet(
			helper.getStaticResourceManager().getStyleSheetUrl(
				FlipperStaticResourceManager.getACTPrivateContext(), "Properties.css"));
		addStyleSheet(
			helper.getStaticResourceManager().getStyleSheetUrl(
				FlipperStaticResourceManager.getACTPrivateContext(), "adv_properties.css"));

		addMeta("Expires", "-1");
		addMeta("Pragma", "no-cache");
	}


	public ErrorPage(Helper helper, String title)
	{
		this(helper);

		setTitle(title);
	}
}
