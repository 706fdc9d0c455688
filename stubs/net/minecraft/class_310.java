/* Stand-in for Minecraft's MinecraftClient: the window, the text renderer, the overlay and the screen. */
package net.minecraft;

/**
 * A null passed to method_1507 just clears the screen here, while the game opens its title screen
 * when no world is loaded.
 */
public class class_310 {

    private static class_310 instance;

    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    private final class_1041 window = new class_1041();
    private class_4071 overlay;

    public static synchronized class_310 method_1551() {
        if (instance == null) {
            instance = new class_310();
        }
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public void method_18502(class_4071 overlay) {
        this.overlay = overlay;
    }

    public class_4071 method_18506() {
        return overlay;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }
}
