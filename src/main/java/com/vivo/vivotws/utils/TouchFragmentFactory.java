/*
 * Turns a TouchFragmentBean into a configured touch-operation Fragment. The bean's FragmentType
 * supplies the fragment class to instantiate and the touch type. getRawID maps that type to a
 * drawable/raw resource pair. createVideo packs these values into the fragment's argument Bundle
 * under DRAW_ID, VIDEO_ID and TYPE_ID.
 */
package com.vivo.vivotws.utils;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.vivo.vivotws.R;
import com.vivo.vivotws.bean.TouchFragmentBean;
import com.vivo.weldezo.ui.fragment.TouchOperationFragment;
import com.vivo.weldezo.ui.fragment.TouchOperationNewFragment;

public class TouchFragmentFactory {

    /**
     * Bundle keys written by createVideo; the receiving fragment must read its arguments with
     * these same strings.
     */
    public final static String VIDEO_ID = "video_id";
    public final static String DRAW_ID = "draw_id";
    public final static String TYPE_ID = "type_id";

    public final static int TYPE_ID_OLDSINGLE = 0;
    public final static int TYPE_ID_TOUCH = 1;
    public final static int TYPE_ID_PRESS = 2;
    public final static int TYPE_ID_SLIDE = 3;

    /**
     * Each pair holds a drawable id at index 0 and a raw id at index 1. getRawID returns these
     * shared static arrays directly rather than copies.
     */
    private static final int[] RAW_ID_SLIDE_DPD2039 = new int[]{R.drawable.earphone_touch_slide_twsdpd2039_moment,
            R.raw.earphone_touch_slide_twsdpd2039_moment};
    private static final int[] RAW_ID_PRESS_DPD2039 = new int[]{R.drawable.earphone_touch_press_twsdpd2039_moment,
            R.raw.earphone_touch_press_twsdpd2039_moment};
    private static final int[] RAW_ID_DPD2039B = new int[]{R.drawable.earphone_touch_press_twsdpd2039b_moment,
            R.raw.earphone_touch_press_twsdpd2039b_moment};
    private TouchFragmentFactory() {
    }

    public enum FragmentType {

        OLDSINGLE(TouchOperationFragment.class.getName(), TYPE_ID_OLDSINGLE),
        TOUCH(TouchOperationNewFragment.class.getName(), TYPE_ID_TOUCH),
        PRESS(TouchOperationNewFragment.class.getName(), TYPE_ID_PRESS),
        SLIDE(TouchOperationNewFragment.class.getName(), TYPE_ID_SLIDE);

        private String fragmentName;
        private int touchType;

        /**
         * These fields are per-constant state shared by the whole app. The setters below therefore
         * change what every later createVideo call produces for that constant.
         */
        private FragmentType(String mFragmentName, int touchType) {
            this.fragmentName = mFragmentName;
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

    public static Fragment createVideo(Context mContext, TouchFragmentBean bean) {
        // A null bean or null type gives a TouchOperationNewFragment with no arguments at all, not
        // even TYPE_ID.
        if (bean == null || bean.getType() == null) {
            return Fragment.instantiate(mContext, TouchOperationNewFragment.class.getName());
        }
        Fragment fragment = Fragment.instantiate(mContext, bean.getType().getFragmentName());
        int[] rawIds = getRawID(bean.getType());
        Bundle args = new Bundle();
        // OLDSINGLE gets null from getRawID, so only TYPE_ID is set for it. For example, PRESS
        // gives draw_id and video_id from RAW_ID_PRESS_DPD2039 and type_id 2.
        if (rawIds != null && rawIds.length > 1) {
            args.putInt(DRAW_ID, rawIds[0]);
            args.putInt(VIDEO_ID, rawIds[1]);
        }
        args.putInt(TYPE_ID, bean.getType().getTouchType());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取播放 drawable和 raw id
     *
     * @param type 类型
     * @return 0 drawable,1 raw
     */
    private static int[] getRawID(TouchFragmentFactory.FragmentType type) {

        // TOUCH returns the DPD2039B press pair. Any constant without its own case falls through
        // to null, which leaves out the drawable and raw arguments.
        switch (type) {
            case PRESS:
                return RAW_ID_PRESS_DPD2039;
            case SLIDE:
                return RAW_ID_SLIDE_DPD2039;
            case TOUCH:
                return RAW_ID_DPD2039B;
            case OLDSINGLE:
            default:
                return null;
        }
    }
}
