/*
 * Specializes ProfileStatusRenderer by overriding only the resource key for the activation status
 * shown after creation. Both constructors pass their arguments straight to the parent.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class TMSProfileStatusRenderer extends ProfileStatusRenderer
{
    static
    {
        logger = LogFactory.getEasyLog(com.pelletra.ui.topazprofiles.TMSProfileStatusRenderer.class);
    }
    private static Log logger;

    public TMSProfileStatusRenderer(Helper helper)
    {
        super(helper);
    }

    public TMSProfileStatusRenderer(Helper helper, Property prop, boolean readOnly)
        throws PropertyElementException, NoContentException
    {
        super(helper, prop, readOnly);
    }

    /**
     * Returns the same key whatever the property or form state.
     */
    protected String getActivationStatusAfterCreationKey()
    {
        return "PROFILE_WILL_BE_RUNNING_AFTER_CREATION";
    }

}
