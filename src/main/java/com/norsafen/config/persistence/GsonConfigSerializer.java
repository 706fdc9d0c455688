package com.norsafen.config.persistence;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonParseException;
import com.norsafen.lib.NorsafenLib;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Reads and writes one config object as pretty JSON in {@code <config dir>/<modId>.json}.
 */
public class GsonConfigSerializer<T> {

    private final Path file;
    private final Class<T> type;
    private final Supplier<T> defaults;
    private final Gson gson;

    public GsonConfigSerializer(String modId, Class<T> type, Supplier<T> defaults) {
        // The path is fixed at construction, using the config dir at that moment.
        this.file = FabricLoader.getInstance().getConfigDir().resolve(modId + ".json");
        this.type = type;
        this.defaults = defaults;
        // Values are read into a defaults object, so those the file lacks keep their defaults.
        this.gson = new GsonBuilder().setPrettyPrinting()
                .registerTypeAdapter(type, (InstanceCreator<T>) t -> defaults.get()).create();
    }

    /**
     * Reads the file; a missing, empty or malformed one gives the defaults. What is read is written
     * back.
     */
    public T load() {
        T config = null;
        if (Files.exists(file)) {
            try {
                // Gson returns null for an empty file, which then falls through to the defaults
                // below.
                config = gson.fromJson(Files.readString(file), type);
            } catch (IOException | JsonParseException e) {
                NorsafenLib.LOGGER.warn("Could not read config {}, using defaults", file, e);
            }
        }
        if (config == null) {
            config = defaults.get();
        }
        // Writing back puts every field in the file, including ones it lacked, and replaces a
        // malformed file with defaults.
        save(config);
        return config;
    }

    public void save(T config) {
        try {
            // Creates the config dir if it does not exist yet.
            Files.createDirectories(file.getParent());
            Files.writeString(file, gson.toJson(config));
        } catch (IOException e) {
            // Write failures are logged, not thrown, so the caller keeps its in-memory config
            // unchanged.
            NorsafenLib.LOGGER.error("Could not write config {}", file, e);
        }
    }
}
