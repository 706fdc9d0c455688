/*
 * Reads the loader, Java and Minecraft versions and each loaded mod's metadata from FabricLoader,
 * and appends them to LoadingLog in this order: LOADER lines, one DISCOVERY summary, then one MOD
 * line per mod. If the log is empty, the first LOADER entry starts its clock, so later timestamps
 * are relative to it. Calling this twice without clearing the log logs every entry again.
 */
package com.norsafen.splash;

import com.norsafen.lib.NorsafenLib;

import java.util.Collection;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * Captures loader, Java, Minecraft and per-mod information into {@link LoadingLog}.
 */
public final class ModLoadingTracker {

    private ModLoadingTracker() {}

    /**
     * Scan all mods via FabricLoader and populate the loading log.
     */
    public static void captureModList() {
        FabricLoader loader = FabricLoader.getInstance();

        // Loader info
        String loaderVersion = loader.getModContainer("fabricloader")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
        LoadingLog.log(LogEntry.Category.LOADER, "Fabric Loader " + loaderVersion);

        // Java info
        String javaVersion = System.getProperty("java.version", "unknown");
        String javaVendor = System.getProperty("java.vendor", "unknown");
        LoadingLog.log(LogEntry.Category.LOADER, "Java " + javaVersion + " (" + javaVendor + ")");

        // Minecraft version
        String mcVersion = loader.getModContainer("minecraft")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("unknown");
        LoadingLog.log(LogEntry.Category.LOADER, "Minecraft " + mcVersion);

        // Discovery summary
        Collection<ModContainer> mods = loader.getAllMods();
        int modCount = mods.size();
        LoadingLog.log(LogEntry.Category.DISCOVERY, "Discovered " + modCount + " mods");

        // Per-mod lines
        for (ModContainer mod : mods) {
            ModMetadata meta = mod.getMetadata();
            String id = meta.getId();
            String version = meta.getVersion().getFriendlyString();
            String name = meta.getName();
            // Builds a line of the form "✓ id version — name", with a check mark and an em dash.
            String line = "\u2713 " + id + " " + version + " \u2014 " + name;

            LoadingLog.log(LogEntry.Category.MOD, line);
        }

        // This must come after the per-mod lines, because the renderer fixes its replay pacing
        // from the entry count once discovery is marked complete.
        LoadingLog.markDiscoveryComplete();
        // The entry count includes anything logged before this call.
        NorsafenLib.LOGGER.info("[Norsafen Splash] Captured {} mods in loading log ({} entries)",
                modCount, LoadingLog.size());
    }
}
