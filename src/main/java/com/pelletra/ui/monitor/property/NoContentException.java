package com.pelletra.ui.monitor.property;

/**
 * There is no content available for a tag attribute in the Monitor Dictionary,
 * please check to see that content is available, for example some
 * configuration may be needed.
 */
public class NoContentException extends Exception {
    public NoContentException(String string, Throwable throwable) {
        super(string, throwable);
    }

    public NoContentException(String string) {
        super(string);
    }

    public NoContentException() {
        super();
    }
}
