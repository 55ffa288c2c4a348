/*
 * Fills a select field with the hour labels for the current user's locale, each translated through
 * the BPM_CMSubSystem resources.
 */
package com.pelletra.element.form;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

public class TopazHourSelect extends Select {

	public TopazHourSelect(Helper helper, String name) {
		super(helper, name, 1, false);
		
		UserTokenWrapper userTokenWrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        String[] hourlyArr = LocalTopazDateFormat.getHoursArr(userTokenWrapper.getLocale());
        for(int i=0;i< hourlyArr.length;i++){
            // Option values are the zero-based array positions: the first label gets "0", the
            // second "1".
            addOption(UCFResourcesManager.getInstance().getString(hourlyArr[i],"BPM_CMSubSystem") , String.valueOf(i));
        }

	}
}
