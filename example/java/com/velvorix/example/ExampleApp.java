package com.velvorix.example;

import android.app.Application;

import com.velvorix.platform.components.GamePlatform;

/** The example game's Application: hands the SDK the app before any activity starts. */
public class ExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so the SDK is set up before
        // ExampleGameActivity uses it.
        GamePlatform.initApplication(this);
    }
}
