/*
 * Checks the detailed splash drawing through recorded frames. It also checks the replay rate
 * chosen by calculatePacing, which it reaches by reflection on private static members of
 * SplashRenderer.
 */
package com.norsafen.splash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norsafen.splash.config.PacingMode;
import com.norsafen.splash.config.SplashConfig;
import host.GameRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class SplashRendererTest {

    @TempDir
    static Path gameDir;

    @Test
    void detailedSplashReplaysTheLoadingLog() throws InterruptedException {
        GameRunner.start(gameDir);
        class_310 client = class_310.method_1551();
        SplashConfig config = SplashConfig.get();
        config.setPacingMode(PacingMode.COMFORTABLE);
        config.setLinesPerSecond(20);
        // With init times off, entrypoint lines are left out of the replay; turning the option
        // back on at the end shows them on the very next frame.
        config.setShowInitTimes(false);
        // Eight fillers and a 100-character line, added after the startup lines, push the earliest
        // lines out of view.
        for (int i = 0; i < 8; i++) {
            LoadingLog.log(LogEntry.Category.MOD, "filler " + i);
        }
        LoadingLog.log(LogEntry.Category.MOD, "x".repeat(100));
        for (int i = 0; i < 20; i++) {
            LoadingLog.log(LogEntry.Category.ENTRYPOINT, "client init");
        }
        GameRunner.Reload reload = new GameRunner.Reload();
        reload.progress = 0.6f;
        client.method_18502(GameRunner.splashOverlay(client, reload, result -> {}, false));

        class_332 first = GameRunner.frame(client);
        // Before fonts are ready the frame draws no text at all, only three fills.
        assertTrue(first.texts.isEmpty(), "no text before fonts are ready");
        assertEquals(0xC0101010, first.fills.get(0)[4]);
        assertEquals(3, first.fills.size(), "background and plain bar");

        class_332 frame = Frames.until(f -> f.text().contains("Loading resources... 60%"));
        String text = frame.text();
        assertTrue(text.startsWith("Norsafen Splash 1.0.0 - Minecraft 1.20.1 - Fabric 0.15.11\n"), text);
        assertFalse(text.contains("Fabric Loader 0.15.11\n"), "first lines scrolled away: " + text);
        assertTrue(text.contains("] filler 7\n"), text);
        assertFalse(text.contains("client init"), text);
        assertTrue(text.contains("\n100%\n"), text);
        long mods = LoadingLog.getEntries().stream().filter(e -> e.category() == LogEntry.Category.MOD).count();
        // The footer counts MOD entries and shows memory as two megabyte figures, sometimes
        // followed by GC.
        assertTrue(text.matches("(?s).*\n" + mods + " mods Memory: \\d+ / \\d+ MB( GC)?"), text);
        // Timestamp brackets and messages are separate draw calls in different colours.
        assertTrue(frame.texts.stream().anyMatch(d -> d.text().startsWith("[") && d.color() == 0xFF555555));
        assertTrue(frame.texts.stream().anyMatch(d -> d.text().equals("filler 7") && d.color() == 0xFFFFFFFF));
        // The 100-character line is cut and ends in three dots, so its right edge stays at or left
        // of 407, that is 427 - 16 - 4.
        assertTrue(frame.texts.stream().anyMatch(d -> d.text().matches("x+\\.\\.\\.")
                && d.x() + client.field_1772.method_1727(d.text()) <= 427 - 16 - 4), text);

        config.setShowInitTimes(true);
        assertTrue(GameRunner.frame(client).text().contains("] client init\n"));
    }

    /**
     * COMFORTABLE keeps the configured rate. FAST gives 8 for 4 and 20 for 15. ADAPTIVE keeps 8
     * over 50 entries but raises 4 to 20 over 300.
     */
    @ParameterizedTest
    @CsvSource({"ADAPTIVE, 8, 50, 8", "ADAPTIVE, 4, 300, 20", "FAST, 4, 10, 8", "FAST, 15, 10, 20",
            "COMFORTABLE, 7, 300, 7"})
    void pacingModeSetsTheReplayRate(PacingMode mode, int configured, int entries, double expected)
            throws ReflectiveOperationException {
        SplashConfig config = new SplashConfig();
        config.setPacingMode(mode);
        config.setLinesPerSecond(configured);
        Method calculate = SplashRenderer.class.getDeclaredMethod("calculatePacing", int.class, SplashConfig.class);
        Field rate = SplashRenderer.class.getDeclaredField("linesPerSec");
        calculate.setAccessible(true);
        rate.setAccessible(true);
        // The method is invoked with a null target, so calculatePacing must be static. It leaves
        // its result in the static linesPerSec field, which is read back as a double.
        calculate.invoke(null, entries, config);
        assertEquals(expected, rate.getDouble(null));
    }
}
