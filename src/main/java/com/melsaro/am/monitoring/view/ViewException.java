package com.melsaro.am.monitoring.view;

import com.pelletra.exception.BaseEnterpriseException;

/**
 * Raised by the view layer; the return code is passed to the base class unchanged.
 */
public class ViewException extends BaseEnterpriseException {

    /**
     * @param   message     description of the error
     * @param   cause       throwable that caused the error
     * @param   rtn         return code
     *
     * @see     com.pelletra.api.enterprise.ESRtn
     */
    public ViewException(String message, Throwable cause, String rtn) {
        super(message, cause, rtn);
    }
}
