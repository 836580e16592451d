/*
 * Shows a sticker view with back and done controls. onCreate sets the layout, then finds the
 * views, runs an empty data step, and attaches the listeners. That order matters because the
 * listeners need the found views.
 */
package com.tallavel.photocut;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tallavel.photocut.view.StickerView;

public class AddBackActivity extends GHBaseActivity implements View.OnClickListener {

    private RelativeLayout backView;
    private RelativeLayout doneView;
    private StickerView stickerview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addback);
        initView();
        initData();
        initEven();
    }

    private void initView() {
        backView = findViewById(R.id.backView);
        doneView = findViewById(R.id.doneView);
        stickerview = findViewById(R.id.addback_stickerview);

    }

    private void initData() {

    }

    private void initEven()
    {
        backView.setOnClickListener(this);
        doneView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back control is handled, so a done click does nothing here.
        switch (view.getId())
        {
            case R.id.backView:
                finish();
                break;
        }
    }
}
