/*
 * Concrete binding for the single-earphone layout, which writes three things from the view model:
 * the name text, the description's maximum width and the description text. Model changes are
 * recorded as bits in mDirtyFlags, and executeBindings masks them to pick which outputs each
 * pending bit affects, so one property change redoes only what depends on it. The model's ready
 * flag feeds all three: it picks the name text, combines with finished to choose the width, and
 * decides whether the description comes from isWearing or isPlaying.
 */
package com.vivo.tws.ui.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vivo.tws.ui.R;

import logging.LogHelper;
import app.util2.CommonUtils;
import fittest.viewmodel.FitTestViewModel;

public class SingleEarPhoneLayoutBindingImpl extends SingleEarPhoneLayoutBinding {

    private static final IncludedLayouts sIncludes = null;

    /**
     * Only the container and colour image are looked up by id, in slots 3 and 4; root, name and
     * description in slots 0 to 2 are found by binding tag.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * Bits: 1 new model or all properties, 2 property 46, 4 property 62, 8 property 45, 16
     * property 61, 32 invalidateAll; executeBindings adds higher bits to its local copy only.
     */
    private long mDirtyFlags = -1;

    /**
     * Root RelativeLayout, kept so its binding tag can be cleared.
     */
    @NonNull
    private final RelativeLayout mboundView0;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.left_earphone_layout, 3);
        sViewsWithIds.put(R.id.left_earphone_color, 4);
    }

    public SingleEarPhoneLayoutBindingImpl(@Nullable DataBindingComponent androidxDatabindingDataBindingComponent, @NonNull View view) {
        this(androidxDatabindingDataBindingComponent, view, mapBindings(androidxDatabindingDataBindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private SingleEarPhoneLayoutBindingImpl(DataBindingComponent androidxDatabindingDataBindingComponent, View view, Object[] objArr) {
        super(androidxDatabindingDataBindingComponent, view, 1, (ImageView) objArr[4], (TextView) objArr[2], (LinearLayout) objArr[3], (TextView) objArr[1]);
        this.mDirtyFlags = -1;
        this.leftEarphoneDes.setTag(null);
        this.leftEarphoneName.setTag(null);
        this.mboundView0 = (RelativeLayout) objArr[0];
        this.mboundView0.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 lies inside every output mask (35, 39, 59), so a full invalidation redoes all
            // three outputs.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        if (81 != i) {
            return false;
        }
        setViewModel((FitTestViewModel) obj);
        return true;
    }

    @Override
    public void setViewModel(@Nullable FitTestViewModel fitTestViewModel) {
        updateRegistration(0, fitTestViewModel);
        this.mViewModel = fitTestViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        if (i != 0) {
            return false;
        }
        return onChangeViewModel((FitTestViewModel) obj, i2);
    }

    /**
     * Each property id sets its own bit so that executeBindings can tell which outputs to redo;
     * unknown ids return false.
     */
    private boolean onChangeViewModel(FitTestViewModel fitTestViewModel, int i2) {
        if (i2 == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (i2 == 46) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (i2 == 62) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (i2 == 45) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (i2 == 61) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void executeBindings() {
        boolean z;
        String str;
        long j;
        boolean z2;
        int i;
        String str3;
        String str4;
        String str5;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        FitTestViewModel fitTestViewModel = this.mViewModel;
        // Mask 63 covers all six bits; ready is read whenever any of them is set and counts as
        // false with no model.
        if ((j & 63) != 0) {
            if (fitTestViewModel != null) {
                z2 = fitTestViewModel.ready;
            } else {
                z2 = false;
            }
            // 35 = 1|2|32: the name follows only a new model, property 46 or an invalidation.
            if ((j & 35) != 0) {
                str = CommonUtils.getLeftOrRightText(getRoot().getContext(), z2);
            } else {
                str = null;
            }
            // 59 = 1|2|8|16|32: for example, a property 61 change alone (j = 16) redoes the
            // description but neither the name nor the width.
            if ((j & 59) != 0) {
                LogHelper.logValue("getSingleConnect, left = ", "FitTestUtils", z2);
                // 512 selects the description built from isWearing, 256 the one from isPlaying
                if (z2) {
                    j |= 512;
                } else {
                    j |= 256;
                }
                z = z2;
            } else {
                z = false;
            }
            // 39 = 1|2|4|32: for example, j = 4 after property 62 changes recomputes only the
            // width, from isConnected(ready, finished).
            if ((j & 39) != 0) {
                boolean z3 = fitTestViewModel != null ? fitTestViewModel.finished : false;
                boolean isConnected = CommonUtils.isConnected(z2, z3);
                if (isConnected) {
                    j |= 128;
                } else {
                    j |= 64;
                }
                Resources resources = this.leftEarphoneDes.getResources();
                int i3;
                if (isConnected) {
                    i3 = 2131168243;
                } else {
                    i3 = 2131167544;
                }
                // getDimension returns pixels as a float; the cast drops the fraction.
                i = (int) resources.getDimension(i3);
            } else {
                i = 0;
            }
        } else {
            z = false;
            str = null;
            i = 0;
        }
        // 256 and 512 are set only in the branch above, so at most one of the two description
        // texts is built per pass.
        if ((j & 256) != 0) {
            boolean z4;
            if (fitTestViewModel != null) {
                z4 = fitTestViewModel.isPlaying;
            } else {
                z4 = false;
            }
            str3 = CommonUtils.getFitTestDesc(getRoot().getContext(), z4);
        } else {
            str3 = null;
        }
        if ((j & 512) != 0) {
            boolean z5 = fitTestViewModel != null ? fitTestViewModel.isWearing : false;
            str4 = CommonUtils.getFitTestDesc(getRoot().getContext(), z5);
        } else {
            str4 = null;
        }
        // With ready true the isWearing text is used, otherwise the isPlaying text; outside mask
        // 59 the value is not applied.
        str5 = (j & 59) != 0 ? z ? str4 : str3 : null;
        if ((j & 39) != 0) {
            this.leftEarphoneDes.setMaxWidth(i);
        }
        if ((j & 59) != 0) {
            TextViewBindingAdapter.setText(this.leftEarphoneDes, str5);
        }
        if ((j & 35) != 0) {
            TextViewBindingAdapter.setText(this.leftEarphoneName, str);
        }
    }
}
