/*
 * Builds a screen by reflection on a config object. The constructor scans the declared fields
 * once, collecting tab ids and mapping each shown field to the latest tab started at or before it.
 * method_25426 then lays out only the current tab's rows and collects the section headings, which
 * method_25394 draws. Each field button computes a value with next, and set writes it into the
 * instance and rebuilds, so labels and EnabledWhen states always come from the live instance.
 */
package com.norsafen.config.annotation;

import com.norsafen.lib.render.RenderBridge;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Config screen built from the annotations of a config class: a tab button per {@link Tab}, a
 * heading per {@link Section}, and a control and a reset per field that is neither static nor
 * {@link Hidden}. Controls edit the instance in place; Done runs onSave, Escape leaves without it.
 */
public class AnnotatedConfigScreen extends class_437 {

    private static final int ROW = 16;

    private final Class<?> type;
    private final Object instance;
    private final class_437 parent;
    private final Runnable onSave;
    private final List<String> tabs = new ArrayList<>();
    /** Each shown field, in declaration order, with the tab it belongs to. */
    private final Map<Field, String> fieldTabs = new LinkedHashMap<>();
    /** Section headings of the current tab by y. */
    private final Map<Integer, String> headings = new LinkedHashMap<>();
    private String tab = "";

    private AnnotatedConfigScreen(Class<?> type, Object instance, class_437 parent, Runnable onSave) {
        // The type must carry StarConfig; otherwise getAnnotation gives null and construction
        // throws a NullPointerException.
        super(class_2561.method_43470(type.getAnnotation(StarConfig.class).modId()));
        this.type = type;
        this.instance = instance;
        this.parent = parent;
        this.onSave = onSave;
        for (Field field : type.getDeclaredFields()) {
            // A Tab on a static or Hidden field still starts a tab. The tab is added before the
            // field is mapped, so a field belongs to the tab it starts.
            Tab fieldTab = field.getAnnotation(Tab.class);
            if (fieldTab != null) {
                tabs.add(fieldTab.id());
            }
            if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Hidden.class)) {
                field.setAccessible(true);
                fieldTabs.put(field, tabs.isEmpty() ? "" : tabs.get(tabs.size() - 1));
            }
        }
        if (!tabs.isEmpty()) {
            tab = tabs.get(0);
        }
    }

    public static <T> AnnotatedConfigScreen create(Class<T> type, T instance, class_437 parent, Runnable onSave) {
        return new AnnotatedConfigScreen(type, instance, parent, onSave);
    }

    @Override
    protected void method_25426() {
        // Headings are collected again on every build; without clearing, those of a previously
        // shown tab would still be drawn.
        headings.clear();
        int x = field_22789 / 2 - 100;
        for (int i = 0; i < tabs.size(); i++) {
            String id = tabs.get(i);
            // Tab buttons are 66 wide and 70 apart, so the third starts at x + 140, and the
            // current tab's button is inactive. Each lambda captures its own id; pressing one
            // switches the tab and rebuilds.
            button(label(id), b -> {
                tab = id;
                method_41843();
            }, x + i * 70, 4, 66).field_22763 = !id.equals(tab);
        }

        int y = 22;
        String section = null;
        for (Map.Entry<Field, String> entry : fieldTabs.entrySet()) {
            Field field = entry.getKey();
            if (!entry.getValue().equals(tab)) {
                continue;
            }
            Section fieldSection = field.getAnnotation(Section.class);
            // A heading is added only when the section text changes. Fields in sections display,
            // display, pacing give two headings, and a field without Section stays under the last
            // one. The heading takes a row of its own, drawn 3 below that row's top.
            if (fieldSection != null && !fieldSection.value().equals(section)) {
                section = fieldSection.value();
                headings.put(y + 3, label(section));
                y += ROW;
            }
            boolean enabled = isEnabled(field);
            DefaultValue defaultValue = field.getAnnotation(DefaultValue.class);
            button(label(field.getName()) + ": " + value(field.getName()), b -> set(field, next(field)),
                    x, y, 160).field_22763 = enabled;
            // defaultValue is null for a field without DefaultValue; Reset is then inactive, as it
            // also is whenever the field is disabled.
            button("Reset", b -> set(field, parse(field, defaultValue.value())),
                    x + 164, y, 36).field_22763 = enabled && defaultValue != null;
            y += ROW;
        }

        button("Done", b -> {
            onSave.run();
            method_25419();
        }, x, field_22790 - 20, 200);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        headings.forEach((y, text) -> RenderBridge.drawText(context, field_22793, text, field_22789 / 2 - 100, y, 0xFFFFFF55, true));
    }

    /** Returns to the parent screen. */
    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    private class_4185 button(String message, class_4185.class_4241 onPress, int x, int y, int width) {
        return method_37063(class_4185.method_46430(class_2561.method_43470(message), onPress)
                .method_46434(x, y, width, 14).method_46431());
    }

    /** Active unless the other field's value breaks the {@link EnabledWhen} condition. */
    private boolean isEnabled(Field field) {
        EnabledWhen when = field.getAnnotation(EnabledWhen.class);
        if (when == null) {
            return true;
        }
        // String.valueOf gives booleans as true or false, enums through toString, and a null value
        // as the text null. An empty equals or notEquals skips that check, so with equals set to
        // true, a value of false disables the field. A misnamed field makes value throw
        // IllegalStateException.
        String other = String.valueOf(value(when.field()));
        return (when.equals().isEmpty() || other.equals(when.equals()))
                && (when.notEquals().isEmpty() || !other.equals(when.notEquals()));
    }

    /** A boolean toggles, an enum cycles its constants, an int steps by one and wraps at its {@link Range}. */
    private Object next(Field field) {
        // With Range min 0 and max 10, the value 10 steps to 11, which is above 10, so 0 is
        // returned; a value below min just steps up by one. Enums move to the next ordinal, and
        // the last wraps to the first. Any other type reaches the enum path, where
        // getEnumConstants gives null, so the field must hold a boolean, int or enum.
        Object value = value(field.getName());
        if (value instanceof Boolean flag) {
            return !flag;
        }
        if (value instanceof Integer number) {
            Range range = field.getAnnotation(Range.class);
            return range != null && number + 1 > range.max() ? range.min() : number + 1;
        }
        Object[] constants = field.getType().getEnumConstants();
        return constants[(((Enum<?>) value).ordinal() + 1) % constants.length];
    }

    /**
     * Only primitive boolean and int match here. parseBoolean gives false for any text but true,
     * parseInt throws NumberFormatException on bad text, and enum constants match by toString, the
     * same text the button shows.
     */
    private static Object parse(Field field, String text) {
        if (field.getType() == boolean.class) {
            return Boolean.parseBoolean(text);
        }
        if (field.getType() == int.class) {
            return Integer.parseInt(text);
        }
        for (Object constant : field.getType().getEnumConstants()) {
            if (constant.toString().equals(text)) {
                return constant;
            }
        }
        throw new IllegalArgumentException("No " + field.getType().getSimpleName() + " named " + text);
    }

    /**
     * Looks the field up by name on each call, so only fields declared on type itself are found.
     */
    private Object value(String fieldName) {
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the field and builds the screen again, so labels and active states follow. */
    private void set(Field field, Object value) {
        try {
            field.set(instance, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        method_41843();
    }

    /** "linesPerSecond" gives "Lines Per Second". */
    private static String label(String name) {
        // A space goes before every capital, so a name starting with a capital gains a leading
        // space; an empty name throws from charAt.
        String spaced = name.replaceAll("([A-Z])", " $1");
        return Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1);
    }
}
