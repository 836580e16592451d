/*
 * Row holder declared with BindLayout on list_item_2; it fills only the left text view, using the
 * item's text ID.
 */
package com.tallavel.photocut;

import android.content.Context;
import android.widget.TextView;

import com.tallavel.photocut.adapter.BaseViewHolder;
import com.tallavel.photocut.adapter.BindLayout;
import com.tallavel.photocut.adapter.ItemBean;

import butterknife.BindView;

@BindLayout(id = R.layout.list_item_2)
class ThridViewType extends BaseViewHolder<ItemBean> {
    @BindView(R.id.left_tx)
    TextView left;
    @BindView(R.id.center_tx)
    TextView center;
    @BindView(R.id.right_tx)
    TextView rigth;

    @Override
    public void setView(ItemBean bean, int position, Context context) {
        left.setText(bean.getTextId());
    }
}
