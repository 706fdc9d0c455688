/*
 * Gives the mod menu a screen factory that builds the annotated config screen over the current
 * SplashConfig, passing SplashConfig.save as the save callback.
 */
package com.norsafen.splash.integration;

import com.norsafen.config.annotation.AnnotatedConfigScreen;
import com.norsafen.splash.config.SplashConfig;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class NorsafenModMenuApi implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> AnnotatedConfigScreen.create(SplashConfig.class, SplashConfig.get(), parent, SplashConfig::save);
    }
}
