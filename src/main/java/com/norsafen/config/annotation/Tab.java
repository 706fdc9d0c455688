package com.norsafen.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Starts a tab of the config screen: this field and those after it belong to it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Tab {
    /**
     * Shown as the tab's button label after a space is put before each capital.
     */
    String id();

    /** Item shown on the tab. */
    String icon();
}
