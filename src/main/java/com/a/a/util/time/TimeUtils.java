/*
 * Gives the current wall-clock time in whole seconds, with the milliseconds truncated.
 */
package com.a.a.util.time;

public class TimeUtils
{
    public static long currentTimeSeconds()
    {
        return System.currentTimeMillis() / 1000;
    }

}
