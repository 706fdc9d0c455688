package com.norsafen.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field's controls are active only while another field's value equals, or does not equal, the given text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EnabledWhen {
    /**
     * Name of a field declared in the same class.
     */
    String field();

    /**
     * Compared with String.valueOf of that field. An empty value skips this check.
     */
    String equals() default "";

    String notEquals() default "";
}
