package com.melsaro.am.monitoring.wizard;

import com.pelletra.exception.BaseEnterpriseException;

/**
 * The exception thrown by the monitoring wizard.
 */
public class WizardException extends BaseEnterpriseException {
    /**
     * @param   message     description of the error
     * @param   cause       throwable that caused the error
     * @param   rtn         return code
     *
     * @see     com.pelletra.api.enterprise.ESRtn
     */
    public WizardException(String message, Throwable cause, String rtn) {
        super(message, cause, rtn);
    }

    /**
     * Constructor used to convert a type of BaseEnterpriseException to a WizardException
     *
     * @param baseEnterpriseException the base enterprise exception to convert to a wizard exception.
     */
    public WizardException(BaseEnterpriseException baseEnterpriseException) {
        // Wraps an existing enterprise exception so it can be rethrown from wizard code as a
        // WizardException.
        super(baseEnterpriseException);
    }

}
