/*
 * Static helpers that parse numeric strings with a fallback of zero instead of an exception, round
 * a value up to a power of ten, and convert a time amount in a named unit to seconds.
 */
package com.pelletra.api.properties;

public class PropertyUtils
{
    static final int daySeconds = 86400;
    static final int hourSeconds = 3600;
    static final int minuteSeconds = 60;

    /**
     * Any unparseable string, including null, gives 0, so a real zero cannot be told apart from
     * bad input.
     */
    public static int toInteger(String number)
    {
        try
        {
            return Integer.valueOf(number).intValue();
        }
        catch (NumberFormatException nfe)
        {
            return 0;
        }
    }

    public static float toFloat(String number)
    {
        try
        {
            // The literal "n/a" maps to NaN, other unparseable text to 0.0; a null argument throws
            // NullPointerException here.
            if(number.equals("n/a"))
                return Float.NaN;
            else
               return Float.valueOf(number).floatValue();
        }
        catch (NumberFormatException nfe)
        {
            return (float)0.0;
        }
    }

    public static long toLong(String number)
    {
        try
        {
            return Long.valueOf(number).longValue();
        }
        catch (NumberFormatException nfe)
        {
            return 0L;
        }
    }

    /**
     * Returns the smallest power of ten strictly above number: 250 gives 1000, 100 gives 1000, and
     * 0.5 or any negative gives 1.
     */
    public static long closestPowerOfTen(float number)
    {
        long power = 1;
        while (number >= power)
            power = power*10;

        return power;
    }

    /**
     * Unit names are case-sensitive; e.g. 2 and "hours" give 7200, while an unknown unit returns
     * timeInt unchanged as seconds; beyond 24855 days the int product overflows.
     */
    public static int toSeconds(int timeInt, String timeUnit)
    {
        if (timeUnit.equals("days"))
           return timeInt * daySeconds;
        else if (timeUnit.equals("hours"))
           return timeInt * hourSeconds;
        else if (timeUnit.equals("minutes"))
           return timeInt * minuteSeconds;

        return timeInt;
    }
}
