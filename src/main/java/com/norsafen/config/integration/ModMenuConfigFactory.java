package com.norsafen.config.integration;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the config screen factories registered by mod id and hands them to Mod Menu, whose
 * "modmenu" entrypoint this is.
 */
public class ModMenuConfigFactory implements ModMenuApi {

    /**
     * A concurrent map lets registration run alongside reads. A second register for the same id
     * replaces the first.
     */
    private static final Map<String, ConfigScreenFactory<?>> FACTORIES = new ConcurrentHashMap<>();

    public static void register(String modId, ConfigScreenFactory<?> factory) {
        FACTORIES.put(modId, factory);
    }

    @Override
    public Map<String, ConfigScreenFactory<?>> getProvidedConfigScreenFactories() {
        // This is a snapshot, so factories registered after the call are not in the returned map.
        return Map.copyOf(FACTORIES);
    }
}
