package com.norsafen.splash.config;

/**
 * Controls how much log detail is shown during splash screen.
 */
public enum SplashMode {
    /**
     * Used as the fallback when the loaded value is null.
     */
    DETAILED,

    SUMMARY,

    VANILLA
}
