/*
 * Sends real key events through the xdotool command while a splash overlay replays the loading
 * log. It checks that a key skips the replay and that a fresh press then dismisses the ready
 * prompt.
 */
package com.norsafen.splash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norsafen.splash.config.PacingMode;
import com.norsafen.splash.config.SplashConfig;
import host.GameRunner;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SplashInputTest {

    @TempDir
    static Path gameDir;

    /** Presses or releases a key in the display the window is on, as a person would. */
    static void xdotool(String action, String key) throws IOException, InterruptedException {
        // The command must exit with 0; its output goes to the test's own streams.
        assertEquals(0, new ProcessBuilder("xdotool", action, key).inheritIO().start().waitFor());
    }

    /**
     * Renders 20 frames about 10 ms apart, giving the overlay time to react to a held or released
     * key.
     */
    static void renderFrames(class_310 client) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            GameRunner.frame(client);
        }
    }

    @Test
    void keyPressSkipsTheReplayAndEndsThePauseUntilInput() throws Exception {
        GameRunner.start(gameDir);
        class_310 client = class_310.method_1551();
        SplashConfig config = SplashConfig.get();
        config.setPacingMode(PacingMode.COMFORTABLE);
        // At one line a second the replay would take many seconds, so finishing within 2 s shows
        // that the key skipped it.
        config.setLinesPerSecond(1);
        config.setPauseUntilInput(true);
        GameRunner.Reload reload = new GameRunner.Reload();
        reload.progress = 1.0f;
        List<Optional<Throwable>> results = new ArrayList<>();
        client.method_18502(GameRunner.splashOverlay(client, reload, results::add, false));
        Frames.until(f -> f.text().contains("Fabric Loader 0.15.11"));

        long pressed = System.currentTimeMillis();
        xdotool("keydown", "space");
        Frames.until(f -> f.text().contains("\nReady! Press any key..."));
        assertTrue(System.currentTimeMillis() - pressed < 2000, "all lines at once, not one a second");
        // A line logged after the replay has ended still appears, directly above the prompt.
        LoadingLog.log(LogEntry.Category.WARNING, "late line");
        Frames.until(f -> f.text().contains("] late line\nReady! Press any key..."));
        renderFrames(client);
        // Space is still held, yet the overlay stays, so holding a key does not count as the press
        // that ends the pause.
        assertNotNull(client.method_18506(), "a held key counts once");
        xdotool("keyup", "space");
        renderFrames(client);
        assertNotNull(client.method_18506(), "a release is no press");

        xdotool("keydown", "Return");
        Frames.until(f -> client.method_18506() == null);
        xdotool("keyup", "Return");
        // The callback ran exactly once, with no failure.
        assertEquals(List.of(Optional.empty()), results);
    }
}
