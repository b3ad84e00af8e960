/*
 * Application subclass that stores itself in a static field when created, for code such as
 * ApiHelper that needs a context without being given one.
 */
package com.quasarix.otoreport.library;

import android.app.Activity;
import android.app.Application;

public class GlobalVariables extends Application {
    static GlobalVariables instance;
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
