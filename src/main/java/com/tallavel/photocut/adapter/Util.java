/*
 * Builds a new list of the six drawer-menu rows on each call: the close row at index 0, then five
 * text rows.
 */
package com.tallavel.photocut.adapter;

import com.tallavel.photocut.R;

import java.util.ArrayList;
import java.util.List;

public class Util {

    /** 侧滑菜单的六行，顺序与 HomeActivity.initDrawerUI 的 switch 一致 */
    public static List<ItemBean> createList() {
        List<ItemBean> list = new ArrayList<>();
        list.add(new ItemBean(ItemBean.TYPE_CLOSE, 0));
        // Rows are matched by position, so inserting or moving one shifts the action of every
        // later row.
        list.add(new ItemBean(ItemBean.TYPE_TEXT, R.string.home_menu_feedback));
        list.add(new ItemBean(ItemBean.TYPE_TEXT, R.string.home_menu_rate));
        list.add(new ItemBean(ItemBean.TYPE_TEXT, R.string.home_menu_agreement));
        list.add(new ItemBean(ItemBean.TYPE_TEXT, R.string.home_menu_policy));
        list.add(new ItemBean(ItemBean.TYPE_TEXT, R.string.home_menu_permission));
        return list;
    }
}
