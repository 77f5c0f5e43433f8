package io.dcloud.application;

import android.app.Application;

/**
 * Stand-in for the uni-app host's Application base class: a plain Application.
 */
public class DCloudApplication extends Application {
}
