/*
 * Stand-in for the AllenVersionChecker library (com.allenliu.versionchecklib), which the registry does not serve.
 * Here: starts a version check by starting the params' service with the params as an extra.
 */
package com.allenliu.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

public class AllenChecker {

    public static void startVersionCheck(Context context, VersionParams versionParams) {
        Intent intent = new Intent(context, versionParams.getService());
        intent.putExtra(AVersionService.KEY_VERSION_PARAMS, versionParams);
        context.startService(intent);
    }
}
