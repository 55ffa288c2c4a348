package com.pelletra.util;

import com.pelletra.resource.UCFResourcesManager;

import java.text.MessageFormat;
import java.text.NumberFormat;

/**
* Used for changing style of string representation.
*/

public class Format {

    /**
    * Removes extra characters from string
    * @param string Managed string
    * @param s Border value
    * @return formated string
    */
    public static String trimToSize(String string, int s)
    {
        if (string == null)
            return "";

        // The result is s + 1 characters long: s - 2 kept characters plus "...". Example: s = 10
        // gives 8 characters and "...". An s below 2 makes substring throw.
        if(string.length() > s)
            return new StringBuffer().append(string.substring(0, s - 2)).append("...").toString();
        else
            return string;
    }


    //----------------------------------------------------------------------
    // Methods for GMT offset formatting

    public static String formatGMTOffset(int hours, int minutes) {
        StringBuffer longFormat;

        // Accepts -12 to 13 hours, which matches the -720 to 780 minute range used in TimeOffsets.
        if(hours < -12 || hours > 13)
            throw new IllegalArgumentException("Hours should be between -720 and 780");

        if(minutes < 0 || minutes > 59)
            throw new IllegalArgumentException("Minutes should be between 0 and 59");

        String GMT = UCFResourcesManager.getInstance().getString("OFFSET_GMT");

        NumberFormat numberFormat = NumberFormat.getInstance();

        // Pads to two digits, so 5 hours and 0 minutes format as "05" and "00"; a negative hour
        // keeps its sign, giving "-05".
        numberFormat.setMinimumIntegerDigits(2);

        longFormat = new StringBuffer(MessageFormat.format(GMT, numberFormat.format(hours), numberFormat.format(minutes)));

        return longFormat.toString();
    }
}
