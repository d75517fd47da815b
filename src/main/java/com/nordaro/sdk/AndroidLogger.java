/*
 * Writes SDK log messages to the Android system log under the "Nordaro" tag, with each priority
 * translated first.
 */
package com.nordaro.sdk;

import android.util.Log;

public class AndroidLogger implements Logging.Logger
{
    @Override
    public void log(int priority, String message)
    {
        // Map the SDK priority onto the Android log priority
        switch(priority) {
            case 4:
                priority = Log.INFO;
                break;

            case 5:
                priority = Log.WARN;
                break;

            // Any priority other than 4 or 5, including lower ones, is logged as an error.
            default:
                priority = Log.ERROR;
                break;
        }
        Log.println(priority, "Nordaro", message);
    }
}
