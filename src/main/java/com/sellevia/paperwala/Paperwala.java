/*
 * Application class; @HiltAndroidApp makes it the root of Hilt dependency injection.
 */
package com.sellevia.paperwala;

import android.app.Application;

import dagger.hilt.android.HiltAndroidApp;

@HiltAndroidApp
public class Paperwala extends Application {
}
