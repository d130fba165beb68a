// Stand-in for the vendor channel SDK's process set-up (a closed sign-in and billing SDK): it only
// records that the application started it.
package com.tellerel.sdk2.init;

import android.app.Application;

public class KyzhSdk {

    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
