package com.norsafen.lib.logging;

import com.norsafen.lib.NorsafenLib;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Switches the level of the norsafen logger while the game runs.
 */
public final class LogLevelHelper {

    private LogLevelHelper() {}

    /** Sets the norsafen logger to DEBUG, or back to INFO; takes effect at once. */
    public static void setDebugEnabled(boolean enabled) {
        // Sets the Log4j logger with LOGGER's name. This only takes effect when Log4j core backs
        // the slf4j logger.
        Configurator.setLevel(NorsafenLib.LOGGER.getName(), enabled ? Level.DEBUG : Level.INFO);
    }
}
