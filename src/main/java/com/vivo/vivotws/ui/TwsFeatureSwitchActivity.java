/*
 * Shows a swipeable guide of feature pages for one earphone model and tells the caller which title
 * button closed it. verityIntent reads the start page, device name and Bluetooth device from a
 * "data" bundle. bindView reads the deviceName and mIndex that verityIntent stored, so those must
 * be set before it runs. It picks the page set by testing the device name against VivoBtChecker,
 * puts those pages in a ViewPager and adds a row of dots with one radio button per page. mIndex is
 * shared by the pager listener, the dot row and the right-button label, which all follow the
 * current page.
 */
package com.vivo.vivotws.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vivo.vivotws.R;
import com.vivo.vivotws.adapter.TwsFeatureFragmentAdapter;
import com.vivo.vivotws.presenter.BasePresenter;
import com.vivo.weldezo.ui.fragment.DefaultVideoFragment;
import com.vivo.vivotws.utils.VivoBtChecker;
import com.vivo.vivotws.widget.FeatureCustomTitleView;

import java.util.ArrayList;
import java.util.List;

public class TwsFeatureSwitchActivity extends BaseActivity {

    /**
     * Bundle key shared with TwsFeaturesActivity, which stores the device name under this name
     * inside the "data" bundle.
     */
    public static final String DEVICE_NAME = "deviceName";
    private FeatureCustomTitleView customTitle;

    private String deviceName;

    /**
     * Keys for the start page and the device entry in the same "data" bundle that
     * TwsFeaturesActivity builds.
     */
    public static final String INDEX = "index";
    public static final String BLUETOOTH_DEVICE = "device";
    private ViewPager viewpage;
    private RadioGroup pageIndicator;

    private BluetoothDevice bluetoothDevice;

    /**
     * Position of the visible page. It starts as the requested index, is updated on each page
     * change, and is also the id of the dot to check.
     */
    private int mIndex = 0;
    /**
     * Pages in display order. Their positions are what the dots and the right-button label are
     * computed from.
     */
    private List<DefaultVideoFragment> mFragments = new ArrayList<>();
    private TwsFeatureFragmentAdapter fragmentAdapter;

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected boolean verityIntent() {
        Intent intent=getIntent();
        // Both the intent and its "data" bundle must be present, otherwise the activity finishes
        // and reports false. A missing INDEX falls back to 0, the first page.
        if (intent!=null&&intent.getBundleExtra("data")!=null){
            Bundle data=intent.getBundleExtra("data");
            mIndex=data.getInt(INDEX,0);
            deviceName =data.getString(DEVICE_NAME);
            // TwsFeaturesActivity puts null under this key, so bluetoothDevice can be null here.
            bluetoothDevice = data.getParcelable(BLUETOOTH_DEVICE);
            return true;
        }else {
            finish();
        }
        return false;
    }

    @Override
    protected void bindView() {
        customTitle = (FeatureCustomTitleView) findViewById(R.id.custom_title);
        viewpage = findViewById(R.id.viewpage);
        pageIndicator = findViewById(R.id.page_indicator);

        // create fragments by device
        if (VivoBtChecker.getInstance().isBluetoothEXP1911(deviceName)) {
            // Device checks run in order and only the first matching branch fills the list, so a
            // name accepted by two checkers gets the earlier branch's pages. Each branch adds its
            // pages in the same feature order TwsFeaturesActivity uses for its catalog rows, so a
            // row position opens the matching page.
            mFragments.clear();
            // This page passes 0 where every other page passes a raw resource id, followed by a
            // cover drawable, a title string and a detail string.
            DefaultVideoFragment fragment0 = DefaultVideoFragment.newInstance(0,
                    R.drawable.exp1911_basic_operation,
                    R.string.exp1911_basic_operation,
                    R.string.exp1911_basic_operation_detail);
            mFragments.add(fragment0);

            DefaultVideoFragment fragment1 = DefaultVideoFragment.newInstance(R.raw.raw_one_click_collection,
                    R.drawable.one_click_collection,
                    R.string.one_click_collection,
                    R.string.one_click_collection_detail);
            mFragments.add(fragment1);

            DefaultVideoFragment fragment = DefaultVideoFragment.newInstance(R.raw.raw_ear_setting_open_jovi,
                    R.drawable.cover_jovi_voice,
                    R.string.ear_setting_open_jovi,
                    R.string.feature_jovi_des);
            mFragments.add(fragment);
        } else if (VivoBtChecker.getInstance().isBluetoothTWS1(deviceName)) {
            // Three pages: wear detection, touch operation and slide volume.
            mFragments.clear();
            DefaultVideoFragment fragment = DefaultVideoFragment.newInstance(R.raw.raw_bluetooth_wear_detection,
                                                                         R.drawable.cover_play_pause,
                                                                         R.string.bluetooth_wear_detection,
                                                                         R.string.feature_wear_detection_des);
            mFragments.add(fragment);
            DefaultVideoFragment fragment2 = DefaultVideoFragment.newInstance(R.raw.raw_headphone_touch_operation,
                                                           R.drawable.cover_headphone_touch,
                                                           R.string.headphone_touch_operation,
                                                           R.string.feature_adjust_volume_des);
            mFragments.add(fragment2);
            DefaultVideoFragment fragment3 = DefaultVideoFragment.newInstance(R.raw.raw_volume_adjust_gesture,
                    R.drawable.cover_volume_adjust_gesture,
                    R.string.slide_adjust_volume,
                    R.string.feature_touch_des);
            mFragments.add(fragment3);
        } else if (VivoBtChecker.getInstance().isDPD1903(deviceName)) {
            // Same first three pages as the TWS1 branch, plus a fourth sound-effect page.
            mFragments.clear();
            DefaultVideoFragment fragment = DefaultVideoFragment.newInstance(R.raw.raw_bluetooth_wear_detection,
                    R.drawable.cover_play_pause,
                    R.string.bluetooth_wear_detection,
                    R.string.feature_wear_detection_des);
            mFragments.add(fragment);
            DefaultVideoFragment fragment2 = DefaultVideoFragment.newInstance(R.raw.raw_headphone_touch_operation,
                    R.drawable.cover_headphone_touch,
                    R.string.headphone_touch_operation,
                    R.string.feature_adjust_volume_des);
            mFragments.add(fragment2);
            DefaultVideoFragment fragment3 = DefaultVideoFragment.newInstance(R.raw.raw_volume_adjust_gesture,
                    R.drawable.cover_volume_adjust_gesture,
                    R.string.slide_adjust_volume,
                    R.string.feature_touch_des);
            mFragments.add(fragment3);
            DefaultVideoFragment fragment4 = DefaultVideoFragment.newInstance(R.raw.ear_phone_sound_effect_twsneo, R.drawable.cover_ear_phone_sound_effect_twsneo, R.string.vivo_earphone_audio_effect_twsneo, R.string.vivo_earphone_audio_effect_para_twsneo);
            mFragments.add(fragment4);
        }else if (VivoBtChecker.getInstance().isTWS2EorDPD2039B(deviceName)) {
            // Two pages, touch operation and sound effect. This check runs before isTWS2orDPD2039,
            // so a name matching both gets only these two pages.
            DefaultVideoFragment fragment1 = DefaultVideoFragment.newInstance (R.raw.earphone_touch_press_twsdpd2039b_moment,
                    R.drawable.earphone_touch_press_twsdpd2039b_moment,
                    R.string.headphone_touch_operation,
                    R.string.vivo_headphone_touch_paras_twsneo);
            mFragments.add(fragment1);
            DefaultVideoFragment fragment2 = DefaultVideoFragment.newInstance (R.raw.ear_phone_sound_effect_twsdpd2039_moment,
                    R.drawable.cover_ear_phone_sound_effect_twsdpd2039_moment,
                    R.string.vivo_earphone_audio_effect_twsneo,
                    R.string.vivo_earphone_audio_effect_para_twsneo);
            mFragments.add(fragment2);
        } else if (VivoBtChecker.getInstance().isTWS2orDPD2039(deviceName)) {
            // Five pages, the most of any branch: touch, wear detection, slide volume, noise
            // control and sound effect.
            DefaultVideoFragment fragment1 = DefaultVideoFragment.newInstance (R.raw.earphone_touch_press_twsdpd2039_moment,
                    R.drawable.earphone_touch_press_twsdpd2039_moment,
                    R.string.headphone_touch_operation,
                    R.string.vivo_headphone_touch_paras_tws3_pressure);
            mFragments.add(fragment1);
            DefaultVideoFragment fragment2 = DefaultVideoFragment.newInstance (R.raw.cover_ear_monitor_twsdpd2039_moment,
                    R.drawable.cover_play_pause,
                    R.string.bluetooth_wear_detection,
                    R.string.vivo_wear_monitor_para_twsneo);
            mFragments.add(fragment2);
            DefaultVideoFragment fragment3 = DefaultVideoFragment.newInstance (R.raw.earphone_touch_slide_twsdpd2039_moment,
                    R.drawable.earphone_touch_slide_twsdpd2039_moment,
                    R.string.slide_adjust_volume,
                    R.string.vivo_touch_adjust_volume_tws3_pressure);
            mFragments.add(fragment3);
            DefaultVideoFragment fragment4 = DefaultVideoFragment.newInstance (R.raw.ear_nosie_control_twsdpd2039_moment,
                    R.drawable.ear_nosie_control_twsdpd2039_moment,
                    R.string.vivo_noise_control_mode_twsdpd2039,
                    R.string.vivo_noise_control_para_twsdpd2039);
            mFragments.add(fragment4);
            DefaultVideoFragment fragment5 = DefaultVideoFragment.newInstance (R.raw.ear_phone_sound_effect_twsdpd2039_moment,
                    R.drawable.cover_ear_phone_sound_effect_twsdpd2039_moment,
                    R.string.vivo_earphone_audio_effect_twsneo,
                    R.string.vivo_earphone_audio_effect_para_twsneo);
            mFragments.add(fragment5);
        }
        // If no branch matched, mFragments stays empty: the adapter has no pages and no dots are
        // added. initRightBtn(0) then compares 0 with size-1 = -1, so the right button shows the
        // close string.
        fragmentAdapter = new TwsFeatureFragmentAdapter(getSupportFragmentManager(), mFragments);
        viewpage.setAdapter(fragmentAdapter);
        // The start page is selected before the listener is attached, so onPageSelected does not
        // run for it. initPageIndicator sets the initial dot and button label instead.
        viewpage.setCurrentItem(mIndex);
        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // check(mIndex) finds the right dot because each dot's view id was set to its page
                // position in initPageIndicator; swiping to page 2 checks the radio button with id
                // 2.
                mIndex = i;
                pageIndicator.check(mIndex);
                initRightBtn(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initPageIndicator();
    }

    @Override
    protected void bindEvent() {
        // Left sends RESULT_CANCELED and right sends RESULT_OK. TwsFeaturesActivity finishes
        // itself only on RESULT_OK, so the right button closes both screens while the left returns
        // to the feature list.
        customTitle.setCallBack(new FeatureCustomTitleView.CallBack() {
            @Override
            public void onLeftClick() {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onRightClick() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Labels the right button with the finish string on the last page and with close elsewhere.
     * With three pages, i = 2 gives finish and i = 0 or 1 gives close. Only the text changes,
     * since onRightClick returns RESULT_OK either way.
     */
    private void initRightBtn(int i){
        if (i == mFragments.size()-1){
            customTitle.setRightBtnText(getString(R.string.finish));
        }else {
            customTitle.setRightBtnText(getString(R.string.close));
        }
    }

    private void initPageIndicator(){
        // One layout params object is reused for every dot, giving each a vivo_dp_5 margin on the
        // left and right and none on the top or bottom.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(this.getResources().getDimensionPixelOffset(R.dimen.vivo_dp_5),
                0,
                this.getResources().getDimensionPixelOffset(R.dimen.vivo_dp_5),
                0);
        // Adds one dot per page, so this must run after mFragments is filled.
        for (int i = 0; i < mFragments.size(); i++) {
            RadioButton button = new RadioButton(this);
            // Dots are disabled so taps cannot check them; the selection only follows the pager.
            button.setEnabled(false);
            // The id equals the page position, which pageIndicator.check(mIndex) relies on.
            button.setId(i);
            button.setButtonDrawable(R.drawable.dot_selector);
            pageIndicator.addView(button, layoutParams);
        }
        // Sets the start state that onPageSelected would otherwise set, because the pager listener
        // did not fire for the initial page.
        pageIndicator.check(mIndex);
        initRightBtn(mIndex);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_tws_feature_switch;
    }
}
