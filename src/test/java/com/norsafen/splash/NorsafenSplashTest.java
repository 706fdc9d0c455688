/*
 * Starts the game once in a temporary directory and checks what startup leaves behind: the splash
 * config file, the loading log and the Mod Menu entrypoints.
 */
package com.norsafen.splash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norsafen.splash.integration.NorsafenModMenuApi;
import com.terraformersmc.modmenu.api.ModMenuApi;
import host.GameRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NorsafenSplashTest {

    @TempDir
    static Path gameDir;

    @Test
    void startLoadsConfigFillsTheLogAndRegistersScreens() {
        GameRunner.start(gameDir);

        assertTrue(Files.exists(gameDir.resolve("config/norsafen-splash.json")));
        Collection<ModContainer> mods = FabricLoader.getInstance().getAllMods();
        List<String> lines = LoadingLog.getEntries().stream().map(LogEntry::message).toList();
        // The first four log lines are a fixed header: loader, Java with vendor, game version and
        // the mod count.
        assertEquals(List.of("Fabric Loader 0.15.11",
                "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")",
                "Minecraft 1.20.1", "Discovered " + mods.size() + " mods"), lines.subList(0, 4));
        // Each line after the header is one mod, in getAllMods order, written as a marker, the id,
        // the friendly version, a dash and the name.
        assertEquals(mods.stream().map(ModContainer::getMetadata).map(m -> "\u2713 " + m.getId() + " "
                + m.getVersion().getFriendlyString() + " \u2014 " + m.getName()).toList(), lines.subList(4, lines.size()));
        assertTrue(LoadingLog.isDiscoveryComplete());
        List<ModMenuApi> modMenuApis = FabricLoader.getInstance()
                .getEntrypointContainers("modmenu", ModMenuApi.class).stream().map(Map.Entry::getValue).toList();
        assertTrue(modMenuApis.stream().anyMatch(api -> api instanceof NorsafenModMenuApi));
        // The config screen factories of all modmenu entrypoints together must cover exactly these
        // two ids; collecting them into a set ignores which entrypoint supplies each one.
        assertEquals(Set.of("norsafen", "norsafen-splash"), modMenuApis.stream()
                .flatMap(api -> api.getProvidedConfigScreenFactories().keySet().stream()).collect(Collectors.toSet()));
    }
}
