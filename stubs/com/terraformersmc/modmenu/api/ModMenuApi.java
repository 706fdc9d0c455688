/* Stand-in for Mod Menu's API: what a mod's "modmenu" entrypoint offers. */
package com.terraformersmc.modmenu.api;

import java.util.Map;

public interface ModMenuApi {
    /** The config screen of the mod that declares the entrypoint; null for none. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return null;
    }

    /** Config screens of other mods, by mod id. */
    default Map<String, ConfigScreenFactory<?>> getProvidedConfigScreenFactories() {
        return Map.of();
    }
}
