/*
 * Shows the touch controls for one earbud, passed in as BluetoothDevice.EXTRA_DEVICE, either as
 * one page or as two tabbed pages. bindEvent reads the device, builds a TwsDisplayController
 * connected to TwsService, and picks the pages from the model number the controller reports. It
 * then binds a TabLayout and a ViewPager that follow each other. The page runs without a
 * presenter.
 */
package com.vivo.vivotws.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.bluetoothsettings.tws.controller.TwsDisplayController;
import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotws.R;
import com.vivo.vivotws.bean.TouchFragmentBean;
import com.vivo.vivotws.presenter.BasePresenter;
import com.vivo.vivotws.utils.TouchFragmentFactory;
import com.vivo.vivotws.utils.TouchFragmentPagerAdapter;
import com.vivo.vivotws.widget.CustomTitleView;
import com.vivo.vivotwslibrary.IWeldeZo;
import com.vivo.vivotwslibrary.service.TwsService;

import java.util.ArrayList;
import java.util.List;

public class TouchOperationActivity extends BaseActivity implements TabLayout.BaseOnTabSelectedListener {
    private static final String TAG = "TouchOperationActivity";
    /**
     * Tab and pager position of the first page, which is press or touch; it matches the order in
     * which initFragmentBeans adds pages.
     */
    private static final int OTHER_INDEX = 0;
    /**
     * Tab and pager position of the slide page, added second.
     */
    private static final int SLIDE_INDEX = 1;

    private CustomTitleView customTitle;
    private BluetoothDevice mBluetoothDevice;
    private TabLayout mTab;
    private ViewPager mViewPager;
    private List<TouchFragmentBean> mFragmentBeans;
    private TouchFragmentPagerAdapter mAdapter;
    /**
     * Supplies the model number that isSupportTab and isSupportPress test.
     */
    private TwsDisplayController mTwsController;

    @Override
    protected int getContentView() {
        return R.layout.activity_touch_operation;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void bindView() {
        customTitle = findViewById(R.id.custom_title);
    }

    @Override
    protected void bindEvent() {
        customTitle.setCallBack(new CustomTitleView.CallBack() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() { }
        });

        // Order matters. initData sets the device and controller that isSupportTab reads, initView
        // finds mTab before tabs are added, and initFragmentBeans fills the list the adapter is
        // built from. A page that initData finished binds nothing more.
        initData();
        if (isFinishing()) {
            return;
        }
        initView();
        initFragmentBeans();
        initTabFromFragment();
    }

    //初始化数据
    private void initData() {
        Intent intent = getIntent();
        // The page finishes when the intent or its device extra is missing, and also when no
        // controller results.
        if (intent != null && intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) != null) {
            mBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            setTwsController();
            if (mTwsController == null) {
                VOSManager.i(TAG, "initData mTwsController == null");
                finish();
            }
        } else {
            VOSManager.i(TAG, "initData intent == " + intent);
            finish();
        }
    }

    //设置TWS控制器
    private void setTwsController() {
        TwsService adapterService = TwsService.getAdapterService();
        // The controller is created even when the service is absent; it is then registered as
        // notifier only if the service exists.
        mTwsController = new TwsDisplayController(this);
        if (adapterService != null) {
            adapterService.setTwsNotifier(mTwsController);
        }

        IBinder binder = adapterService != null ? adapterService.getBinder() : null;
        // No binder leaves the controller without an IWeldeZo service.
        if (binder == null) {
            VOSManager.d(TAG, "binder is null, return");
            return;
        }

        // Wraps the service binder in the IWeldeZo interface that the controller uses.
        IWeldeZo twsService = IWeldeZo.Stub.asInterface(binder);
        mTwsController.setTwsService(twsService);
    }

    //初始化视图
    private void initView() {
        mTab = (TabLayout) findViewById(R.id.touch_operation_tab);
        mViewPager = (ViewPager) findViewById(R.id.touch_operation_main_content);
        mTab.addOnTabSelectedListener(this);
    }

    //初始化TAB数据
    private void initTabFromFragment() {
        // Built from mFragmentBeans, so initFragmentBeans has to fill the list before this runs.
        mAdapter = new TouchFragmentPagerAdapter (getFragmentManager(), this, mFragmentBeans);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selects the tab at the swiped-to position so the tab strip follows the pager.
                // With the tab strip hidden there are no tabs, so this does nothing.
                if (mTab != null && mTab.getTabCount() > position) {
                    TabLayout.Tab toTab;
                    for (int i = 0; i < mTab.getTabCount(); i ++) {
                        if (i == position) {
                            toTab = mTab.getTabAt(position);
                            if (toTab != null) {
                                toTab.select();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //加载Fragment
    private void initFragmentBeans() {
        mFragmentBeans = new ArrayList<>();
        // The slide label is fetched once and used as the title of both tabbed pages; the first
        // tab's visible label comes from its own string.
        String slide = "";
        if (getResources() != null) {
            slide = getResources().getString(R.string.vivo_touch_operation_slide);
        }

        if (isSupportTab()) {
            if (isSupportPress()) {
                mTab.addTab(mTab.newTab().setText(R.string.vivo_touch_operation_press));
                mFragmentBeans.add(new TouchFragmentBean(slide, TouchFragmentFactory.FragmentType.PRESS));
            } else {
                mTab.addTab(mTab.newTab().setText(R.string.vivo_touch_operation_touch));
                mFragmentBeans.add(new TouchFragmentBean(slide, TouchFragmentFactory.FragmentType.TOUCH));
            }

            mTab.addTab(mTab.newTab().setText(slide));
            mFragmentBeans.add(new TouchFragmentBean(slide, TouchFragmentFactory.FragmentType.SLIDE));
        } else {
            // Devices without tabs get one page of the older single type, with an empty title and
            // the tab strip hidden.
            mTab.setVisibility(View.GONE);
            mFragmentBeans.add(new TouchFragmentBean("", TouchFragmentFactory.FragmentType.OLDSINGLE));
        }
    }

    //设备是否支持分页显示
    private boolean isSupportTab() {
        // Java integer division makes this true only for model numbers 28 to 31: 28/4 and 31/4
        // give 7, while 27/4 gives 6 and 32/4 gives 8.
        VOSManager.i(TAG, "isSupportTab modelByDevice == " + mTwsController.getModelByDevice(mBluetoothDevice));
        if (7 == mTwsController.getModelByDevice(mBluetoothDevice) / 4) {
            return true;
        }
        return false;
    }

    //设备是否支持按压操作
    private boolean isSupportPress() {
        // Same test as isSupportTab: true only for model numbers 28 to 31.
        VOSManager.i(TAG, "isSupportPress modelByDevice == " + mTwsController.getModelByDevice(mBluetoothDevice));
        if (7 == mTwsController.getModelByDevice(mBluetoothDevice) / 4) {
            return true;
        }
        return false;
    }

    //点击Tab
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Positions 0 and 1 move the pager to the matching page; any other position is ignored.
        VOSManager.i(TAG, "onTabSelected , tab.getPosition() == " + tab.getPosition());
        switch (tab.getPosition()) {
            case OTHER_INDEX:
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(OTHER_INDEX);
                }
                break;
            case SLIDE_INDEX:
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(SLIDE_INDEX);
                }
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
