package com.norsafen.lib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared parts of the Norsafen library.
 */
public final class NorsafenLib {

    /** The logger all Norsafen mods write to. */
    public static final Logger LOGGER = LoggerFactory.getLogger("norsafen");

    /**
     * Holds only statics and cannot be instantiated.
     */
    private NorsafenLib() {}
}
