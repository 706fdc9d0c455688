/* Stand-in for Minecraft's Overlay: drawn over everything while set on the client. */
package net.minecraft;

public abstract class class_4071 {

    public abstract void render(class_332 context, int mouseX, int mouseY, float delta);
}
