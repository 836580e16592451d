/*
 * Preview screen that pairs a one-page ViewPager, holding a single BeijingFragment, with a one-tab
 * NavigationTabBar, and shows a banner ad container with a close icon. onCreate registers the
 * activity with AppManager and reads the "content" extra into thisPosition. It then builds the
 * views and requests the banner. onResume moves the pager to that stored position every time the
 * screen resumes. The close icon stays hidden until onLoaded reports an ad of type 9.
 */
package com.tallavel.photocut;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysano.adadapter.AdBean;
import com.cysano.common.util.StatusBarUtil;
import com.tallavel.photocut.uitl.AppManager;
import com.tallavel.photocut.view.BeijingFragment;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;

public class PreviewActivity extends GHBaseActivity {
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Starting page taken from the "content" extra, defaulting to 0. With only one page, ViewPager
     * clamps any larger index to page 0.
     */
    private int thisPosition;

    private BeijingFragment beijingFragment;

    private View ll_root;
    private View ll_back;
    /**
     * Never assigned here, so it keeps its default of false when handed to the fragment through
     * setIslock.
     */
    private boolean islock;
    private ImageView iv_adclose;
    private ViewGroup bannerViewContainer;

    protected void onCreate(Bundle savedInstanceState) {
        Log.d("PreviewActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setStatusBar();
        // Adds this screen to the AppManager singleton, whose finishAllActivity call in
        // ShowAndShareActivity acts on the activities it tracks.
        AppManager.getAppManager().addActivity(this);
        this.setContentView(R.layout.activity_preview);
        thisPosition = getIntent().getIntExtra("content", 0);
        initView();
        showBannerAd();
    }

    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 30, null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume rather than onCreate, so the stored page is applied again whenever the
        // screen returns to the foreground.
        viewPager.setCurrentItem(thisPosition);
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // viewPager
        viewPager = findViewById(R.id.preview_viewpager);
        beijingFragment = new BeijingFragment();
        beijingFragment.setIslock(islock);
        fragmentList.add(beijingFragment);
        // getCount returns a fixed 1 that matches the single fragment in fragmentList. Adding a
        // page means changing both, or getItem will read past the list.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return 1;
            }

        };
        viewPager.setAdapter(adapter);
        // A limit of 1 keeps the neighbouring page alive; with a single page, only that one
        // fragment exists.
        viewPager.setOffscreenPageLimit(1);
        // NavigationTabBar

        final NavigationTabBar navigationTabBar = findViewById(R.id.preview_tabbar);
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<NavigationTabBar.Model>();
        // One tab model, matching the one page: an unselected icon tinted with a fully transparent
        // color (alpha 0), a selected icon, the beijing title and no badge.
        models.add(new NavigationTabBar.Model.Builder(
                getResources().getDrawable(R.drawable.preview_bg_unsel),
                Color.alpha(0)).selectedIcon(
                getResources().getDrawable(R.drawable.preview_bg_sel))
                .title(getString(R.string.beijing)).badgeTitle(null).build());

        navigationTabBar.setModels(models);
        navigationTabBar.setActiveColor(Color.BLACK);
        // Links the tab bar to the pager starting at tab 0, so selecting a tab and swiping stay in
        // sync. The listener below reacts to no page events.
        navigationTabBar.setViewPager(viewPager, 0);
        navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    @Override
    public ViewGroup getBannerView() {
        // On the first call this finds both the container and the close icon, hides the icon and
        // wires its click. Later calls return the cached container.
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner_view_container);
            iv_adclose = findViewById(R.id.iv_adclose);
            iv_adclose.setVisibility(View.GONE);
            iv_adclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getBannerView returns the cached container here, so a click hides both the
                    // banner and the close icon.
                    if (getBannerView() != null) {
                        getBannerView().setVisibility(View.GONE);
                        iv_adclose.setVisibility(View.GONE);
                    }
                }
            });
        }
        return bannerViewContainer;
    }

    @Override
    public void onLoaded(AdBean bean) {
        super.onLoaded(bean);
        // iv_adclose is assigned only inside getBannerView, so that method must have run before an
        // ad load is reported. Only ad type 9 reveals the close icon.
        if (bean.getAdType() == 9) {
            iv_adclose.setVisibility(View.VISIBLE);
        }
    }
}
