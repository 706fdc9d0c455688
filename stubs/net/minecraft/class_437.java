/* Stand-in for Minecraft's Screen: a titled screen of buttons that takes clicks and keys. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

/**
 * Escape always closes here, with no check on whether the screen allows it, and keys never reach
 * the buttons, unlike the game's screens.
 */
public abstract class class_437 {

    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_4185> children = new ArrayList<>();

    /** The title is read by narration only, which the stand-in leaves out. */
    protected class_437(class_2561 title) {}

    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_41843();
    }

    protected void method_25426() {}

    protected final void method_41843() {
        children.clear();
        method_25426();
    }

    protected <T extends class_4185> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public List<class_4185> method_25396() {
        return children;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4185 child : children) {
            child.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /**
     * No focus or dragging is set on the clicked child, unlike the game's screens.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_4185 child : children) {
            if (child.method_25402(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }
}
