/* Stand-in for Minecraft's Window: a real GLFW window of 854 x 480 without a GL context, at GUI scale 2. */
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * The scaled size stays 427 by 240 here, while the game's follows window resizing and the GUI
 * scale.
 */
public class class_1041 {

    private static final int WIDTH = 854;
    private static final int HEIGHT = 480;
    private static final int SCALE = 2;

    private final long handle;

    class_1041() {
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start; is there a display?");
        }
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "Minecraft", 0, 0);
        if (handle == 0) {
            throw new IllegalStateException("GLFW could not open a window");
        }
    }

    public int method_4486() {
        return WIDTH / SCALE;
    }

    public int method_4502() {
        return HEIGHT / SCALE;
    }

    public long method_4490() {
        return handle;
    }
}
