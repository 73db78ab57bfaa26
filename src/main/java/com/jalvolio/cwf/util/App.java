/*
 * Keeps the running Application in a static field and, when the process starts, builds the Dagger
 * component from a GlobalModule bound to it; other code reaches the graph through
 * getApp().getApplicationComponent().
 */
package com.jalvolio.cwf.util;

import android.app.Application;

import com.jalvolio.cwf.di.ApplicationComponent;
import com.jalvolio.cwf.di.DaggerApplicationComponent;
import com.jalvolio.cwf.di.GlobalModule;

import devliving.online.securedpreferencestore.SecuredPreferenceStore;

/**
 * The application: builds the dependency graph before anything asks for it.
 */
public class App extends Application {

    private static App sApp;

    private ApplicationComponent mApplicationComponent;

    public static App getApp() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getApp() returns null until onCreate has begun.
        sApp = this;
        SecuredPreferenceStore.init(this);
        mApplicationComponent = DaggerApplicationComponent.builder()
                .globalModule(new GlobalModule(this))
                .build();
    }

    public ApplicationComponent getApplicationComponent() {
        return mApplicationComponent;
    }
}
