package com.norsafen.splash;

/**
 * A single logged entry from the loading sequence.
 */
public record LogEntry(long timestampNanos, LogEntry.Category category, String message) {
    /**
     * The renderer picks each line's colour by category, and hides ENTRYPOINT lines unless init
     * times are shown.
     */
    public enum Category {
        LOADER,      // Loader info: "Fabric Loader ...", "Java ...", "Minecraft ..."
        DISCOVERY,   // Discovery summary: "Discovered N mods"
        MOD,         // Per-mod line: "✓ modid version — mod name"
        ENTRYPOINT,  // Entrypoint initialization
        RESOURCE,    // Resource loading
        WARNING,     // Non-fatal warnings
        ERROR        // Errors
    }
}
