/*
 * Opens the splash config screen from NorsafenModMenuApi over an empty parent screen and drives it
 * by pressing its buttons. Before each test the config file is deleted and the game started, so
 * every test begins from defaults. button finds a control by the start of its label, since field
 * buttons also show their value.
 */
package com.norsafen.splash.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norsafen.splash.config.PacingMode;
import com.norsafen.splash.config.SplashConfig;
import host.GameRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class NorsafenModMenuApiTest {

    @TempDir
    static Path gameDir;
    final class_310 client = class_310.method_1551();
    /**
     * An anonymous screen, so the return to it can be checked by identity.
     */
    final class_437 parent = new class_437(class_2561.method_43470("Mods")) {};
    Path file;

    @BeforeEach
    void openWithDefaults() throws IOException {
        file = gameDir.resolve("config/norsafen-splash.json");
        Files.deleteIfExists(file);
        GameRunner.start(gameDir);
        client.method_1507(new NorsafenModMenuApi().getModConfigScreenFactory().create(parent));
    }

    class_4185 button(String label) {
        return client.field_1755.method_25396().stream()
                .filter(b -> b.method_25369().getString().startsWith(label)).findFirst().orElseThrow();
    }

    /**
     * Relies on each Reset button being added right after its field's button.
     */
    class_4185 resetOf(String label) {
        List<class_4185> buttons = client.field_1755.method_25396();
        return buttons.get(buttons.indexOf(button(label)) + 1);
    }

    @Test
    void pacingControlChangesTheValueAndDoneSaves() throws IOException {
        assertFalse(button("Lines Per Second").field_22763, "greyed while ADAPTIVE");
        // One press moves the enum to its next constant, and the rebuilt screen now enables Lines
        // Per Second.
        button("Pacing Mode").method_25306();
        assertEquals("Pacing Mode: COMFORTABLE", button("Pacing Mode").method_25369().getString());
        assertTrue(button("Lines Per Second").field_22763);

        button("Done").method_25306();
        assertSame(parent, client.field_1755);
        assertTrue(Files.readString(file).contains("\"pacingMode\": \"COMFORTABLE\""));
        assertEquals(PacingMode.COMFORTABLE, SplashConfig.get().getPacingMode());
    }

    @Test
    void tabsSectionsRangeResetAndEscape() throws IOException {
        String text = GameRunner.frame(client).text();
        // The frame shows the tab row, then the first heading and row of the General tab. Debug
        // Logging appears only on Advanced, and Instance, Serializer and Mod Id get no row at all.
        assertTrue(text.startsWith("General Advanced\nDisplay\nSplash Mode: DETAILED Reset\n"), text);
        assertTrue(text.contains("\nPacing\n") && !text.contains("Debug Logging"), text);
        assertFalse(text.contains("Instance") || text.contains("Serializer") || text.contains("Mod Id"), text);
        button("Advanced").method_25306();
        assertTrue(GameRunner.frame(client).text().contains("Logging\nDebug Logging: false Reset"));
        button("General").method_25306();

        // From the default of 3, eight presses end on 0; without the wrap back to the minimum the
        // value would be 11.
        for (int i = 0; i < 8; i++) {
            button("Ready Pause Seconds").method_25306();
        }
        assertEquals("Ready Pause Seconds: 0", button("Ready Pause Seconds").method_25369().getString());
        resetOf("Ready Pause Seconds").method_25306();
        assertEquals(3, SplashConfig.get().getReadyPauseSeconds());
        // Turning Pause Until Input on disables both the value button and its Reset.
        button("Pause Until Input").method_25306();
        assertFalse(button("Ready Pause Seconds").field_22763);
        assertFalse(resetOf("Ready Pause Seconds").field_22763);

        // Escape returns to the parent without saving, so the file keeps the pauseUntilInput value
        // it held before the toggle.
        client.field_1755.method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertSame(parent, client.field_1755);
        assertTrue(Files.readString(file).contains("\"pauseUntilInput\": false"));
    }
}
