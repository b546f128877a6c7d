/*
 * Holds the decoded bitmaps of an earbud animation: seven named frame sets, a theme background,
 * and a map of online frame lists keyed by integer. The outer recycle releases every bitmap it can
 * reach, including each list in the online map. BitmapBean locks its own monitor, so reading one
 * frame cannot run in the middle of recycling. Apart from that, the members are plain getters and
 * setters without checks. Once recycle has run, the Bitmap objects are recycled and Android
 * rejects drawing them.
 */
package com.android.vivo.tws.caltavo.bean;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CaltaVoBitmapBean {
    private BitmapBean enter;
    private BitmapBean change;
    private BitmapBean circle;
    private BitmapBean connecting;
    private BitmapBean left;
    private BitmapBean right;
    private BitmapBean box;
    private Bitmap themeBGBitmap;
    /**
     * getOnlineBitmapSize counts keys, not frames; two keys holding 10 frames each report 2.
     */
    private Map<Integer, List<BitmapBean>> onlineBitmaps;

    public BitmapBean getBox() {
        return box;
    }

    public BitmapBean getChange() {
        return change;
    }

    public BitmapBean getCircle() {
        return circle;
    }

    public BitmapBean getConnecting() {
        return connecting;
    }

    public BitmapBean getEnter() {
        return enter;
    }

    public BitmapBean getLeft() {
        return left;
    }

    public int getOnlineBitmapSize() {
        // An unset map reports 0 rather than throwing.
        if (onlineBitmaps == null) return 0;
        return onlineBitmaps.size();
    }

    public Map<Integer, List<BitmapBean>> getOnlineBitmaps() {
        return onlineBitmaps;
    }

    public BitmapBean getRight() {
        return right;
    }

    public Bitmap getThemeBGBitmap() {
        return themeBGBitmap;
    }

    /**
     * Each member is checked for null first, so a bean that was only partly filled can still be
     * recycled.
     */
    public void recycle() {
        if (enter != null) enter.recycle();
        if (change != null) change.recycle();
        if (circle != null) circle.recycle();
        if (connecting != null) connecting.recycle();
        if (left != null) left.recycle();
        if (right != null) right.recycle();
        if (box != null) box.recycle();
        if (themeBGBitmap != null) themeBGBitmap.recycle();
        if (onlineBitmaps != null) {
            for (Map.Entry<Integer, List<BitmapBean>> entry : onlineBitmaps.entrySet()) {
                // Null entries and null beans inside a list are skipped.
                if (entry == null) continue;
                for (BitmapBean bitmapBean : entry.getValue()) {
                    if (bitmapBean == null) continue;
                    bitmapBean.recycle();
                }
            }
        }
    }

    public void setBox(BitmapBean box) {
        this.box = box;
    }

    public void setChange(BitmapBean change) {
        this.change = change;
    }

    public void setCircle(BitmapBean circle) {
        this.circle = circle;
    }

    public void setConnecting(BitmapBean connecting) {
        this.connecting = connecting;
    }

    public void setEnter(BitmapBean enter) {
        this.enter = enter;
    }

    public void setLeft(BitmapBean left) {
        this.left = left;
    }

    public void setOnlineBitmaps(Map<Integer, List<BitmapBean>> onlineBitmaps) {
        this.onlineBitmaps = onlineBitmaps;
    }

    public void setRight(BitmapBean right) {
        this.right = right;
    }

    public void setThemeBGBitmap(Bitmap themeBGBitmap) {
        this.themeBGBitmap = themeBGBitmap;
    }

    /**
     * One animation clip: its name, state, circle count, frame list, continue and last-animation
     * flags, and end index.
     */
    public static class BitmapBean {
        private String mName;
        private int mState;
        private int mCircleCount;
        private List<Bitmap> mBitmaps;
        private boolean mNeedContinue;
        private boolean mIsLastAnim;
        private int endIndex;

        public Bitmap getBitmapByPosition(int position) {
            // Uses the same monitor as recycle, so a read never overlaps a recycle loop, but it
            // can still return a bitmap that was recycled earlier.
            synchronized (this) {
                // Returns null for a missing list or an index past the end; with 10 frames,
                // position 10 gives null.
                if (mBitmaps == null || mBitmaps.size() <= position) return null;
                return mBitmaps.get(position);
            }
        }

        /**
         * Returns the live list without taking the lock.
         */
        public List<Bitmap> getBitmaps() {
            return mBitmaps;
        }

        public int getCircleCount() {
            return mCircleCount;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public String getName() {
            return mName;
        }

        public int getState() {
            return mState;
        }

        public boolean isLastAnim() {
            return mIsLastAnim;
        }

        public boolean isNeedContinue() {
            return mNeedContinue;
        }

        public void recycle() {
            synchronized (this) {
                // Null slots and bitmaps that are already recycled are skipped. The list itself is
                // kept, so getBitmapByPosition still returns the recycled objects afterwards.
                if (mBitmaps == null || mBitmaps.size() <= 0) return;
                for (int m = 0; m < mBitmaps.size(); ++m) {
                    Bitmap bitmap = mBitmaps.get(m);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        public void setBitmaps(List<Bitmap> bitmaps) {
            mBitmaps = bitmaps;
        }

        public void setCircleCount(int circleCount) {
            mCircleCount = circleCount;
        }

        public void setEndIndex(int endIndex) {
            this.endIndex = endIndex;
        }

        public void setLastAnim(boolean lastAnim) {
            mIsLastAnim = lastAnim;
        }

        public void setName(String name) {
            mName = name;
        }

        public void setNeedContinue(boolean needContinue) {
            mNeedContinue = needContinue;
        }

        public void setState(int state) {
            mState = state;
        }

        @Override
        public String toString() {
            // The output leaves out mIsLastAnim and endIndex, and prints each bitmap through
            // Arrays.toString.
            return "BitmapBean{" +
                    "mName='" + mName + '\'' +
                    ", mState=" + mState +
                    "', mCircleCount=" + mCircleCount +
                    "', mNeedContinue=" + mNeedContinue +
                    "', mBitmaps=" + (mBitmaps == null ? null : Arrays.toString(mBitmaps.toArray())) +
                    '}';
        }
    }
}
