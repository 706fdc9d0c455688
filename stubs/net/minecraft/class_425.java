/*
 * Stand-in for Minecraft's SplashOverlay, the vanilla loading overlay: a progress bar that, at 100 %,
 * finishes the reload, tells the completion callback and clears itself.
 */
package net.minecraft;

import java.util.Optional;
import java.util.function.Consumer;

public class class_425 extends class_4071 {

    private final class_310 field_18217;
    private final class_4011 field_17767;
    private final Consumer<Optional<Throwable>> field_18218;
    /** True for a later resource reload, false for the one at start-up. */
    private final boolean field_18219;

    public class_425(class_310 client, class_4011 reload, Consumer<Optional<Throwable>> onDone, boolean reloading) {
        this.field_18217 = client;
        this.field_17767 = reload;
        this.field_18218 = onDone;
        this.field_18219 = reloading;
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        int width = field_18217.method_22683().method_4486();
        int height = field_18217.method_22683().method_4502();
        float progress = field_17767.method_18229();
        context.method_25294(width / 4, height / 2, width / 4 + (int) (width / 2 * progress), height / 2 + 10, 0xFFFFFFFF);
        if (progress >= 1.0f) {
            try {
                field_17767.method_18849();
                field_18218.accept(Optional.empty());
            } catch (Throwable t) {
                field_18218.accept(Optional.of(t));
            }
            // Cleared at once, whereas the game fades out over a second first.
            field_18217.method_18502(null);
        }
    }
}
