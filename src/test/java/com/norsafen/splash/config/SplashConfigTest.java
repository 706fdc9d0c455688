/*
 * Exercises SplashConfig loading, clamping and saving against a file in a temporary game
 * directory. The tests share static config state and the one file. Only the first test carries an
 * Order, and JUnit runs methods without one after it, so it alone sees no file yet.
 */
package com.norsafen.splash.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SplashConfigTest {

    @TempDir
    static Path gameDir;
    static Path file;

    @BeforeAll
    static void pointAtGameDir() {
        // Points the game directory at the temporary one before any config is touched, so the file
        // resolves under it.
        System.setProperty("fabric.gameDir", gameDir.toString());
        file = gameDir.resolve("config/norsafen-splash.json");
    }

    @Test
    @Order(1)
    void saveBeforeLoadWritesNothingAndLoadWritesDefaults() throws IOException {
        // Saving with nothing loaded writes no file.
        SplashConfig.save();
        assertFalse(Files.exists(file));

        SplashConfig.load();
        String json = Files.readString(file);
        assertTrue(json.contains("\"pacingMode\": \"ADAPTIVE\""), json);
        assertTrue(json.contains("\"linesPerSecond\": 4"), json);
    }

    @Test
    void handEditedValuesAreClampedAndAMalformedFileGivesDefaults() throws IOException {
        Files.createDirectories(file.getParent());
        // A hand-edited file with out-of-range numbers and an unknown enum name: 99 becomes 20, -5
        // becomes 0 and WARP falls back to ADAPTIVE. A valid showMemory of false is kept, and the
        // missing splashMode takes its default.
        Files.writeString(file, "{\"linesPerSecond\": 99, \"readyPauseSeconds\": -5, \"pacingMode\": \"WARP\","
                + " \"showMemory\": false}");
        SplashConfig.load();
        SplashConfig config = SplashConfig.get();
        assertEquals(20, config.getLinesPerSecond());
        assertEquals(0, config.getReadyPauseSeconds());
        assertEquals(PacingMode.ADAPTIVE, config.getPacingMode());
        assertFalse(config.isShowMemory());
        assertEquals(SplashMode.DETAILED, config.getSplashMode());

        // A truncated file gives a fresh set of defaults, so showMemory returns to true.
        Files.writeString(file, "{\"linesPerSecond\": ");
        SplashConfig.load();
        assertEquals(4, SplashConfig.get().getLinesPerSecond());
        assertTrue(SplashConfig.get().isShowMemory());
    }

    @Test
    void debugLoggingSwitchesTheLoggerOnLoadAndOnSave() throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"debugLogging\": true}");
        SplashConfig.load();
        // The logger checked is the one named norsafen, the name NorsafenLib.LOGGER uses.
        assertTrue(LoggerFactory.getLogger("norsafen").isDebugEnabled());

        SplashConfig.get().setDebugLogging(false);
        SplashConfig.save();
        assertFalse(LoggerFactory.getLogger("norsafen").isDebugEnabled());
        assertTrue(Files.readString(file).contains("\"debugLogging\": false"));
    }
}
