/*
 * Exception for script monitor errors, carrying an error code and optional message parameters. The
 * constants are error codes that callers pass in. Constructors that take neither an ExceptionType
 * nor a UsageException pass RECOVERABLE_EXCEPTION.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.exception.ExceptionType;
import com.melsaro.topaz.admincenter.common.UsageException;

public class ScriptMonitorException extends BaseEnterpriseException {

    /**
     * Error-code constants, each whose value equals its field name.
     */
    public static final String AA_TRANSACTION_DESCRIPTION_TOO_LONG = "AA_TRANSACTION_DESCRIPTION_TOO_LONG";
    public static final String AA_NO_UPLOAD_FILE_IS_SPECIFIED = "AA_NO_UPLOAD_FILE_IS_SPECIFIED";
    public static final String AA_INVALID_SCRIPT_NAME = "AA_INVALID_SCRIPT_NAME";
    public static final String AA_INVALID_SCRIPT_NAME_CONTAINS_INVALID_CHAR = "AA_INVALID_SCRIPT_NAME_CONTAINS_INVALID_CHAR";
    public static final String NO_CATEGORIES_SELECTED = "NO_CATEGORIES_SELECTED";
    public static final String AA_SCRIPT_MONITOR_FAILD_TO_CREATE_TMP_SCRIPT_DIRCTORY = "AA_SCRIPT_MONITOR_FAILD_TO_CREATE_TMP_SCRIPT_DIRCTORY";

    /**
     * Wraps a UsageException, reusing its message and error code and keeping it as the cause.
     */
    public ScriptMonitorException(UsageException ex) {
        super(ex.getMessage(), ex, ex.getErrorCode());
    }

    public ScriptMonitorException(String message, Throwable throwable, String errorCode) {
        super(message, throwable, errorCode, ExceptionType.RECOVERABLE_EXCEPTION);
    }

    public ScriptMonitorException(String message, Throwable throwable, String errorCode, String[] parameters) {
        super(message, throwable, errorCode, ExceptionType.RECOVERABLE_EXCEPTION, parameters);
    }

    /**
     * Constructors that take an ExceptionType let callers choose a type other than recoverable.
     */
    public ScriptMonitorException(String message, Throwable throwable, String errorCode, ExceptionType type, String[] parameters) {
        super(message, throwable, errorCode, type, parameters);
    }

    public ScriptMonitorException(String message, String errorCode) {
        super(message, errorCode, ExceptionType.RECOVERABLE_EXCEPTION);
    }

    public ScriptMonitorException(String message, String errorCode, String[] parameters) {
        super(message, errorCode, ExceptionType.RECOVERABLE_EXCEPTION, parameters);
    }

    public ScriptMonitorException(String message, String errorCode, ExceptionType type, String[] parameters) {
        super(message, errorCode, type, parameters);
    }
}
