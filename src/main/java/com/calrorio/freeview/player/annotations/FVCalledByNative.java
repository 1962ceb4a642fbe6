/*
 * Marks methods invoked from native code, with an optional string value defaulting to empty.
 */
package com.calrorio.freeview.player.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface FVCalledByNative {
    String value() default "";
}
