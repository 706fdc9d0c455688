package com.norsafen.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Value the field's reset control restores, as text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DefaultValue {
    /**
     * Parsed by the field's type: "true"/"false", a decimal int, or an enum constant's toString.
     */
    String value();
}
