/*
 * Exception raised when template-based monitor creation fails; it takes its message either from a
 * return value's error message or from a wrapped exception.
 */
package com.melsaro.am.monitoring.monitorcreation;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.exception.BaseEnterpriseException;

public class TemplateMonitorCreationException extends BaseEnterpriseException {

    public TemplateMonitorCreationException() {
    }

    public TemplateMonitorCreationException(ESRtn rtn) {
        super(rtn.errorMsg());
    }

    public TemplateMonitorCreationException(Exception ex) {
        super(ex.getMessage(), ex);
    }
}
