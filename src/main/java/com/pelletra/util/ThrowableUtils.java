package com.pelletra.util;

public class ThrowableUtils {

    /**
     * Walks t and its chain of causes.
     * @return the first one that is an instance of type, or null
     */
    public static Throwable findThrowableOfType(Throwable t, Class type) {
        Throwable prev = null;
        // Stops when a throwable is its own cause.
        while (t != null && t != prev) {
            // t itself is tested before its causes, so the outermost match is returned.
            if (type.isInstance(t)) {
                return t;
            }
            prev = t;
            t = t.getCause();
        }
        return null;
    }
}
