/*
 * Marks fields as read or written by native code; kept in class files, not at runtime.
 */
package com.calrorio.freeview.player.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface FVAccessedByNative {
}
