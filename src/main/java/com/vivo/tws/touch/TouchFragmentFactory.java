/*
 * Creates a touch-tip Fragment from a TouchConfig. The config's FragmentType picks the fragment
 * class, and getResIds picks a four-entry set of cover drawable and raw resource ids. The
 * remaining config values are copied into the fragment's argument Bundle. A null config or null
 * type gives a plain TouchTipFragment with no arguments set.
 */
package com.vivo.tws.touch;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vivo.tws.ui.R;

import touchtip.TouchTipFragment;

public abstract class TouchFragmentFactory {


    // 滑动手势
    private static final int[] SLIDE_RES = new int[]{
            R.drawable.cover_headphone_adjust_volume_preess2039,
            R.raw.earphone_adjust_volume_twsdpd2039_moment_press,
            R.drawable.cover_headphone_adjust_volume_preess2039_dark,
            R.raw.earphone_adjust_volume_twsdpd2039_moment_press_dark
    };

    // 按压手势
    private static final int[] PRESS_RES = new int[]{
            R.drawable.cover_headphone_touch_press2039,
            R.raw.earphone_touch_twsdpd2039_monment_press,
            R.drawable.cover_headphone_touch_press2039_dark,
            R.raw.earphone_touch_twsdpd2039_monment_press_dark
    };

    // 触摸手势
    private static final int[] TOUCH_RES = PRESS_RES;

    /**
     * Every type names TouchTipFragment, and the types differ only in the touch type code passed
     * as type_id. The setters change the shared enum constant, so a change is seen by every later
     * createFragment call.
     */
    public enum FragmentType {
        TOUCH(TouchTipFragment.class.getName(), 0x2),
        PRESS(TouchTipFragment.class.getName(), 0x1),
        PRESS_TRIPLE(TouchTipFragment.class.getName(), 0x4),
        SLIDE(TouchTipFragment.class.getName(), 0x3),
        TOUCH_TRIPLE(TouchTipFragment.class.getName(), 0x5);

        private String fragmentName;
        private int touchType;

        FragmentType(String fragmentName, int touchType) {
            this.fragmentName = fragmentName;
            this.touchType = touchType;
        }

        public String getFragmentName() {
            return fragmentName;
        }

        public void setFragmentName(String fragmentName) {
            this.fragmentName = fragmentName;
        }

        public int getTouchType() {
            return touchType;
        }

        public void setTouchType(int touchType) {
            this.touchType = touchType;
        }
    }

    /**
     * Only TOUCH, PRESS and SLIDE map to resources. For PRESS_TRIPLE and TOUCH_TRIPLE getResIds
     * returns null, so the four id keys are left out, while every other key is always written.
     */
    public static Fragment createFragment(Context context, TouchConfig config) {
        if (config == null || config.getFragmentType() == null) {
            return Fragment.instantiate(context, TouchTipFragment.class.getName());
        }
        Fragment fragment = Fragment.instantiate(context, config.getFragmentType().getFragmentName());
        int[] ids = getResIds(config.getFragmentType());
        Bundle bundle = new Bundle();
        // Index order matches the resource arrays: 0 light drawable, 1 light raw video, 2 dark
        // drawable, 3 dark raw video.
        if (ids != null && ids.length > 1) {
            bundle.putInt("draw_id", ids[0]);
            bundle.putInt("video_id", ids[1]);
            bundle.putInt("draw_id_dark", ids[2]);
            bundle.putInt("video_id_dark", ids[3]);
        }
        bundle.putInt("type_id", config.getFragmentType().getTouchType());
        bundle.putInt("button_type", config.getButtonType());
        bundle.putString("touch_bitmap", config.getTouchBitmap());
        bundle.putBoolean("is_should_show_fast_learning", config.isShouldShowRalleLix());
        bundle.putBoolean("is_support_noise_reduction", config.isSupportNoiseReduction());
        bundle.putInt("device_model",config.getDeviceModel());
        bundle.putInt("padding_head",config.getPaddingHead());
        bundle.putInt("type_highlight", config.getTypeHighlight());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * TOUCH shares the very same array as PRESS. TOUCH_TRIPLE falls out of the switch and
     * PRESS_TRIPLE has no case, so both yield null.
     */
    private static int[] getResIds(FragmentType fragmentType) {
        switch (fragmentType) {
            case TOUCH:
                return TOUCH_RES;
            case PRESS:
                return PRESS_RES;
            case SLIDE:
                return SLIDE_RES;
            case TOUCH_TRIPLE:
        }
        return null;
    }
}
