/*
 * Row holder base: createView inflates the layout named by the subclass's BindLayout annotation
 * without attaching it, binds fields with ButterKnife and tags the view with this holder; setView
 * fills it per item.
 */
package com.tallavel.photocut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/** 列表项：按 @BindLayout 加载布局，再由 ButterKnife 绑定控件 */
public abstract class BaseViewHolder<T> {

    public View createView(Context context, ViewGroup parent) {
        // A subclass without the annotation gets null here and fails with NullPointerException.
        int layoutId = getClass().getAnnotation(BindLayout.class).id();
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ButterKnife.bind(this, view);
        view.setTag(this);
        return view;
    }

    public abstract void setView(T bean, int position, Context context);
}
