/* Stand-in for Minecraft's TextRenderer: every character is 6 pixels wide. */
package net.minecraft;

public class class_327 {

    public int method_1727(String text) {
        // Fixed 6 pixels per code point, unlike real glyph widths.
        return text.codePointCount(0, text.length()) * 6;
    }
}
