package com.norsafen.splash;

import com.norsafen.config.annotation.AnnotatedConfigScreen;
import com.norsafen.config.integration.ModMenuConfigFactory;
import com.norsafen.lib.NorsafenLib;
import com.norsafen.splash.config.SplashConfig;

import net.fabricmc.api.ClientModInitializer;

/**
 * Entry point for Norsafen Splash. Loads the config, captures the loading
 * sequence into {@link LoadingLog} and registers the config screens.
 */
public class NorsafenSplash implements ClientModInitializer {

    public static final String MOD_ID = "norsafen-splash";

    @Override
    public void onInitializeClient() {
        // Load config
        SplashConfig.load();

        // Capture the loading sequence from FabricLoader into the log.
        ModLoadingTracker.captureModList();

        // Register config screens under both the main "norsafen" id and our own mod id.
        ModMenuConfigFactory.register("norsafen", parent ->
                AnnotatedConfigScreen.create(SplashConfig.class, SplashConfig.get(), parent, SplashConfig::save));
        ModMenuConfigFactory.register(MOD_ID, parent ->
                AnnotatedConfigScreen.create(SplashConfig.class, SplashConfig.get(), parent, SplashConfig::save));

        NorsafenLib.LOGGER.info("[Norsafen Splash] Client initialized");
    }
}
