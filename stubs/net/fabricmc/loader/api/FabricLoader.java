/*
 * Stand-in for Fabric Loader: finds the mods (every fabric.mod.json on the class path and in the jars
 * of <game dir>/mods, plus the built-in minecraft, fabricloader and java), their entrypoints and
 * mixin classes. The game dir is the system property fabric.gameDir, else the working directory.
 */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * Unlike Fabric Loader, whose FabricLoader is an interface with its own implementation, this stub
 * is a class built on first use that reads each fabric.mod.json it finds and creates entrypoints
 * and mixin classes straight from the names listed.
 */
public final class FabricLoader {

    private static FabricLoader instance;

    private final Map<String, Mod> mods = new LinkedHashMap<>();
    private final ClassLoader classLoader;

    private record Mod(String id, String name, String version, JsonObject json)
            implements ModContainer, ModMetadata, Version {
        public ModMetadata getMetadata() { return this; }
        public String getId() { return id; }
        public String getName() { return name; }
        public Version getVersion() { return this; }
        public String getFriendlyString() { return version; }
    }

    private FabricLoader() {
        // The built-in mods carry fixed version strings here, not those of the running game and
        // loader.
        add(new Mod("minecraft", "Minecraft", "1.20.1", new JsonObject()));
        add(new Mod("fabricloader", "Fabric Loader", "0.15.11", new JsonObject()));
        add(new Mod("java", "Java", System.getProperty("java.specification.version"), new JsonObject()));
        Path modsDir = gameDir().resolve("mods");
        try (Stream<Path> files = Files.isDirectory(modsDir) ? Files.list(modsDir) : Stream.empty()) {
            List<URL> jars = new ArrayList<>();
            for (Path jar : files.filter(p -> p.toString().endsWith(".jar")).sorted().toList()) {
                jars.add(jar.toUri().toURL());
            }
            classLoader = new URLClassLoader(jars.toArray(URL[]::new), FabricLoader.class.getClassLoader());
            for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
                JsonObject json = read(url.openStream());
                String id = json.get("id").getAsString();
                add(new Mod(id, json.has("name") ? json.get("name").getAsString() : id,
                        json.get("version").getAsString(), json));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized FabricLoader getInstance() {
        if (instance == null) {
            instance = new FabricLoader();
        }
        return instance;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Collection<ModContainer> getAllMods() {
        return Collections.unmodifiableCollection(mods.values());
    }

    public Path getConfigDir() {
        return gameDir().resolve("config");
    }

    /** The entrypoints of one key, each with the id of the mod that declares it. */
    public <T> List<Map.Entry<String, T>> getEntrypointContainers(String key, Class<T> type) {
        List<Map.Entry<String, T>> entrypoints = new ArrayList<>();
        for (Mod mod : mods.values()) {
            JsonObject declared = mod.json.getAsJsonObject("entrypoints");
            if (declared != null && declared.has(key)) {
                // Only plain class-name strings are read here, while Fabric Loader also takes
                // entrypoint entries written as objects with an adapter and a value.
                for (JsonElement name : declared.getAsJsonArray(key)) {
                    entrypoints.add(Map.entry(mod.id, type.cast(newInstance(name.getAsString()))));
                }
            }
        }
        return entrypoints;
    }

    /** The classes listed in the mods' mixin configs for the client. */
    public List<Class<?>> getMixinClasses() {
        List<Class<?>> classes = new ArrayList<>();
        for (Mod mod : mods.values()) {
            for (JsonElement configName : mod.json.has("mixins") ? mod.json.getAsJsonArray("mixins") : List.<JsonElement>of()) {
                JsonObject config = read(classLoader.getResourceAsStream(configName.getAsString()));
                for (String side : List.of("mixins", "client")) {
                    for (JsonElement name : config.has(side) ? config.getAsJsonArray(side) : List.<JsonElement>of()) {
                        classes.add(load(config.get("package").getAsString() + "." + name.getAsString()));
                    }
                }
            }
        }
        return classes;
    }

    private void add(Mod mod) {
        // A second mod with the same id is dropped silently here, where Fabric Loader refuses to
        // start.
        mods.putIfAbsent(mod.id, mod);
    }

    private Class<?> load(String name) {
        try {
            return Class.forName(name, true, classLoader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object newInstance(String className) {
        try {
            return load(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject read(InputStream in) {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Path gameDir() {
        return Path.of(System.getProperty("fabric.gameDir", "."));
    }
}
