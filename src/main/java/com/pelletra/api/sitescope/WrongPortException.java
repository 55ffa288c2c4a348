package com.pelletra.api.sitescope;

/**
 * Thrown when SiteScope is reached on a port that is only supported for
 * backward compatibility.
 */
public class WrongPortException extends Exception {
    /**
     * The port is only quoted in the message; nothing here checks it.
     */
    public WrongPortException(String port){
        super("Port: " + port + " is only supported for backward compatibility." +
            "Please change to the new port number for SiteScope (e.g. 8080)");
    }
}
