/* Stand-in for Minecraft's ButtonWidget: a labelled box that runs its action when clicked while active. */
package net.minecraft;

/**
 * Drawn as a flat fill with a centred label here instead of the game's textured button.
 */
public class class_4185 {

    public boolean field_22763 = true;
    private int x;
    private int y;
    private int width = 150;
    private int height = 20;
    private final class_2561 message;
    private final class_4241 onPress;

    private class_4185(class_2561 message, class_4241 onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(new class_4185(message, onPress));
    }

    public void method_25306() {
        onPress.onPress(this);
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF555555 : 0xFF2A2A2A);
        context.method_25300(class_310.method_1551().field_1772, message.getString(), x + width / 2,
                y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    /**
     * Clicks here skip the game's visibility check and click sound.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        boolean hit = field_22763 && button == 0
                && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        if (hit) {
            method_25306();
        }
        return hit;
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {

        private final class_4185 button;

        private class_7840(class_4185 button) {
            this.button = button;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            button.x = x;
            button.y = y;
            button.width = width;
            button.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return button;
        }
    }
}
