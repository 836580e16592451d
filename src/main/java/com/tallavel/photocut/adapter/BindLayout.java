/*
 * Annotation naming the layout resource a BaseViewHolder subclass inflates; RUNTIME retention lets
 * createView read it by reflection.
 */
package com.tallavel.photocut.adapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** ViewHolder 对应的布局 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BindLayout {
    int id();
}
