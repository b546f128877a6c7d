/*
 * Concrete binding for the right earphone row that refreshes the text of rightEarphoneDes from the
 * view model. New models and model change callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings then takes and clears the bits and, when any is set, turns the model's
 * isPlaying flag into text with CommonUtils.getFitTestDesc. After construction, mDirtyFlags is
 * read or written only inside synchronized(this).
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vivo.tws.ui.R;

import app.util2.CommonUtils;
import fittest.viewmodel.FitTestViewModel;

public class RightEarPhoneLayoutBindingImpl extends RightEarPhoneLayoutBinding {

    private static final IncludedLayouts sIncludes = null;

    /**
     * Only layout, colour image and name are looked up by id, in slots 2 to 4; root and
     * description in slots 0 and 1 come from their binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * Bit 1: new model or all properties changed; bit 2: property 61 changed; bit 4:
     * invalidateAll. Mask 7 in executeBindings reacts to each of them the same way.
     */
    private long mDirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.right_earphone_layout, 2);
        sViewsWithIds.put(R.id.right_earphone_color, 3);
        sViewsWithIds.put(R.id.right_earphone_name, 4);
    }

    public RightEarPhoneLayoutBindingImpl(@Nullable DataBindingComponent androidxDatabindingDataBindingComponent, @NonNull View view) {
        // Slots 0 to 4 hold root, description, layout, colour image and name, matching the casts
        // below.
        this(androidxDatabindingDataBindingComponent, view, mapBindings(androidxDatabindingDataBindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private RightEarPhoneLayoutBindingImpl(DataBindingComponent androidxDatabindingDataBindingComponent, View view, Object[] objArr) {
        // The 1 declares one observed field, the model registered at index 0.
        super(androidxDatabindingDataBindingComponent, view, 1, (RelativeLayout) objArr[0], (ImageView) objArr[3], (TextView) objArr[1], (RelativeLayout) objArr[2], (TextView) objArr[4]);
        this.mDirtyFlags = -1;
        this.layoutRoot.setTag(null);
        this.rightEarphoneDes.setTag(null);
        setRootTag(view);
        // Initial full invalidation: the first rebind writes a description even with no model,
        // taking isPlaying as false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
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
        // Swaps the index-0 listener from any earlier model to this one, so the new model's
        // changes reach onFieldChange.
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

    private boolean onChangeViewModel(FitTestViewModel fitTestViewModel, int i) {
        // Id 0 means every property changed and sets bit 1; ids other than 0 and 61 return false.
        if (i == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (i != 61) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
    }

    @Override
    public void executeBindings() {
        long j;
        synchronized (this) {
            // Reading and zeroing the flags in one locked step keeps bits set by changes during
            // this pass for the next one.
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        FitTestViewModel fitTestViewModel = this.mViewModel;
        long dirty = j & 7;
        String str;
        if (dirty != 0) {
            boolean z = fitTestViewModel != null ? fitTestViewModel.isPlaying : false;
            str = CommonUtils.getFitTestDesc(getRoot().getContext(), z);
        } else {
            str = null;
        }
        if (dirty != 0) {
            // TextViewBindingAdapter.setText skips the write when the text is unchanged.
            TextViewBindingAdapter.setText(this.rightEarphoneDes, str);
        }
    }
}
