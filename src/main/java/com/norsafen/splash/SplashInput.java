package com.norsafen.splash;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * GLFW polling for "any input just pressed" (for skip-on-key and pause-until-input).
 * "Just pressed" is detected via edge detection (press vs last state).
 *
 * <p><b>Single-consumer invariant:</b> All {@link #wasInputJustPressed()} calls must
 * come from the same render thread, since the edge-detection state is static.
 */
public final class SplashInput {

    /**
     * Start as released so a key already held when polling begins counts as a new press; reset
     * restores this.
     */
    private static boolean lastKeyState = false;
    private static boolean lastMouseState = false;

    private SplashInput() {}

    /**
     * Check if Space, Enter, Escape or the left mouse button was just pressed this frame.
     * Use the edge-detection state: returns true only on the frame when the key transitions
     * from not-pressed to pressed. Updates internal state for the next call.
     *
     * @return true if a watched key or the left mouse button transitioned from up to down.
     */
    public static boolean wasInputJustPressed() {
        // Fetched every call so the current window handle is always polled.
        long window = class_310.method_1551().method_22683().method_4490();

        // Check keyboard: space, Enter, Escape
        boolean anyKeyNow = anyKeyPressed(window);
        boolean anyMouseNow = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;

        // Keyboard and mouse have separate edge states, so releasing one does not hide a fresh
        // press of the other.
        boolean justPressed = (anyKeyNow && !lastKeyState) || (anyMouseNow && !lastMouseState);

        // Update state for next frame
        lastKeyState = anyKeyNow;
        // Both states must be updated even when returning true, or a held key would report a press
        // on every frame.
        lastMouseState = anyMouseNow;

        return justPressed;
    }

    /** Check if any interactive key is currently pressed. */
    private static boolean anyKeyPressed(long window) {
        return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_SPACE) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_ENTER) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_PRESS;
    }

    /** Reset edge detection state (e.g., when splash screen re-opens). */
    public static void reset() {
        lastKeyState = false;
        lastMouseState = false;
    }
}
