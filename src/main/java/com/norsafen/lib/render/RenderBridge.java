/*
 * Static pass-throughs from simple calls to class_332 methods: each forwards its arguments
 * unchanged to one method, and drawText returns what that call returns. The private constructor
 * prevents instances. The config screen draws its section headings through drawText.
 */
package com.norsafen.lib.render;

import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Drawing calls on the game's DrawContext, kept in one place.
 */
public final class RenderBridge {

    private RenderBridge() {}

    public static void fill(class_332 ctx, int x1, int y1, int x2, int y2, int color) {
        ctx.method_25294(x1, y1, x2, y2, color);
    }

    /** @return the x just past the drawn text */
    public static int drawText(class_332 ctx, class_327 font, String text, int x, int y, int color, boolean shadow) {
        return ctx.method_51433(font, text, x, y, color, shadow);
    }

    public static void drawCenteredText(class_332 ctx, class_327 font, String text, int centerX, int y, int color) {
        ctx.method_25300(font, text, centerX, y, color);
    }

    public static void enableScissor(class_332 ctx, int x1, int y1, int x2, int y2) {
        ctx.method_44379(x1, y1, x2, y2);
    }

    public static void disableScissor(class_332 ctx) {
        ctx.method_44380();
    }
}
