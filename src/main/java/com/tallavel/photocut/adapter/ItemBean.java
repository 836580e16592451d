/*
 * Immutable drawer-menu row: TYPE_CLOSE or TYPE_TEXT plus a string resource id, which Util sets to
 * 0 for the close row.
 */
package com.tallavel.photocut.adapter;

/** 侧滑菜单的一行：类型（关闭按钮 / 文字行）和文字 */
public class ItemBean {
    public static final int TYPE_CLOSE = 0;
    public static final int TYPE_TEXT = 1;

    private final int type;
    private final int textId;

    public ItemBean(int type, int textId) {
        this.type = type;
        this.textId = textId;
    }

    public int getType() {
        return type;
    }

    public int getTextId() {
        return textId;
    }
}
