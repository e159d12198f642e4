/*
 * Stand-in replacement of the platform library: marks a method that ViewUtils binds as the click
 * listener of the views with the given ids.
 */
package com.yljt.platform.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
