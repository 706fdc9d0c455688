/*
 * Stand-in for Minecraft's DrawContext: draws nothing, and records the frame's fills and its text
 * (with position and colour, clipped by the scissor) so that what is on screen can be read.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class class_332 {

    private static final int FONT_HEIGHT = 9;

    public record Drawn(int x, int y, int color, String text) {}

    public final List<Drawn> texts = new ArrayList<>();
    /** x1, y1, x2, y2, colour of each fill. */
    public final List<int[]> fills = new ArrayList<>();
    private int[] scissor;

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new int[] {x1, y1, x2, y2, color});
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        // Clips by rows only, whatever x is, whereas the game clips on both axes.
        if (scissor == null || y + FONT_HEIGHT > scissor[1] && y < scissor[3]) {
            texts.add(new Drawn(x, y, color, text));
        }
        return x + font.method_1727(text);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        method_51433(font, text, centerX - font.method_1727(text) / 2, y, color, true);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        // Replaces the scissor. The game pushes it onto a stack and intersects it with the one
        // before.
        scissor = new int[] {x1, y1, x2, y2};
    }

    public void method_44380() {
        scissor = null;
    }

    /** The frame's text, a line per row from top to bottom, left to right within a row. */
    public String text() {
        Map<Integer, List<Drawn>> rows = new TreeMap<>();
        texts.forEach(drawn -> rows.computeIfAbsent(drawn.y(), y -> new ArrayList<>()).add(drawn));
        return rows.values().stream()
                .map(row -> row.stream().sorted((a, b) -> a.x() - b.x())
                        .map(drawn -> drawn.text().trim()).collect(Collectors.joining(" ")))
                .collect(Collectors.joining("\n"));
    }
}
