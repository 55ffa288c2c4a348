package com.pelletra.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostUtils {

    /**
     * @return the name of this machine, or "localhost" when it cannot be found
     */
    public static String getLocalHost() {
        try {
            // Falls back instead of throwing, so callers always get a name.
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }
}
