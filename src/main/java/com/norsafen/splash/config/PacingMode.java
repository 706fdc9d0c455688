package com.norsafen.splash.config;

/**
 * Controls how time is allocated between loading lines.
 */
public enum PacingMode {
    /**
     * Used as the fallback when the loaded value is null.
     */
    ADAPTIVE,
    COMFORTABLE,
    FAST
}
