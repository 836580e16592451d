/*
 * List row holder laid out from list_item_1 through BindLayout. It exposes the blackButtonImage
 * view as blackImage, and setView changes nothing for any item or position.
 */
package com.tallavel.photocut;

import android.content.Context;
import android.widget.ImageView;

import com.tallavel.photocut.adapter.BaseViewHolder;
import com.tallavel.photocut.adapter.BindLayout;
import com.tallavel.photocut.adapter.ItemBean;

import butterknife.BindView;

@BindLayout(id = R.layout.list_item_1)
class SecondViewType extends BaseViewHolder<ItemBean> {
    @BindView(R.id.blackButtonImage)
    ImageView blackImage;
    @Override
    public void setView(ItemBean bean, int position, Context context) {
    }
}
