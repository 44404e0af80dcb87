package com.meldelia.levelup.core.annotation.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the JSON root key that wraps a model (e.g. {@code {"user_address": {...}}}). The models
 * give the name under one of four parameter names; an empty value means no name was given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModelAnnotation {

    /**
     * @return the root key name.
     */
    String value() default "";

    /**
     * @return the root key name.
     */
    String name() default "";

    /**
     * @return the root key name.
     */
    String modelName() default "";

    /**
     * @return the root key name.
     */
    String typeName() default "";
}
