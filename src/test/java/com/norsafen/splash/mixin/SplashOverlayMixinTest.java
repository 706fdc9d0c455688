/*
 * Covers how the splash overlay ends: a ready countdown, an immediate hand-over that carries a
 * reload failure, and keeping the vanilla overlay. The game starts once for the class with a
 * COMFORTABLE replay at 20 lines a second. Each test gets a fresh reload, already complete, and a
 * fresh results list that records every value passed to the overlay's callback.
 */
package com.norsafen.splash.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norsafen.splash.Frames;
import com.norsafen.splash.config.PacingMode;
import com.norsafen.splash.config.SplashConfig;
import com.norsafen.splash.config.SplashMode;
import host.GameRunner;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SplashOverlayMixinTest {

    @TempDir
    static Path gameDir;
    static class_310 client;
    final GameRunner.Reload reload = new GameRunner.Reload();
    final List<Optional<Throwable>> results = new ArrayList<>();

    @BeforeAll
    static void start() {
        GameRunner.start(gameDir);
        client = class_310.method_1551();
        SplashConfig.get().setPacingMode(PacingMode.COMFORTABLE);
        SplashConfig.get().setLinesPerSecond(20);
    }

    @BeforeEach
    void loaded() {
        reload.progress = 1.0f;
    }

    void show(boolean reloading) {
        client.method_18502(GameRunner.splashOverlay(client, reload, results::add, reloading));
    }

    @Test
    void readyCountdownThenHandOver() throws InterruptedException {
        SplashConfig.get().setReadyPauseSeconds(1);
        show(false);
        // With a one-second pause the prompt shows a countdown, while the overlay stays and the
        // callback has not run yet.
        Frames.until(f -> f.text().contains("\nReady! (1s)\n"));
        assertTrue(results.isEmpty());
        assertNotNull(client.method_18506());

        Frames.until(f -> client.method_18506() == null);
        assertEquals(List.of(Optional.empty()), results);
    }

    @Test
    void zeroPauseHandsOverAtOnceWithTheReloadFailure() throws InterruptedException {
        SplashConfig.get().setReadyPauseSeconds(0);
        // A zero pause shows the prompt without a countdown, and the failure reaches the callback
        // inside the Optional.
        reload.failure = new IllegalStateException("broken resource pack");
        show(false);
        class_332 last = Frames.until(f -> client.method_18506() == null);
        assertTrue(last.text().contains("\nReady!\n"), last.text());
        assertEquals(List.of(Optional.of(reload.failure)), results);
    }

    @Test
    void vanillaModeAndLaterReloadsKeepTheVanillaOverlay() {
        // VANILLA mode, and a reload flagged as later even in DETAILED mode, both draw no text and
        // start with the vanilla bar fill.
        SplashConfig.get().setSplashMode(SplashMode.VANILLA);
        show(false);
        class_332 vanilla = GameRunner.frame(client);
        SplashConfig.get().setSplashMode(SplashMode.DETAILED);
        show(true);
        class_332 reloading = GameRunner.frame(client);

        for (class_332 frame : List.of(vanilla, reloading)) {
            assertTrue(frame.texts.isEmpty());
            assertEquals(0xFFFFFFFF, frame.fills.get(0)[4], "the vanilla bar");
        }
        // Both overlays are gone after one frame, and each passed an empty result.
        assertNull(client.method_18506());
        assertEquals(List.of(Optional.empty(), Optional.empty()), results);
    }
}
