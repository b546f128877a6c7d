/*
 * Binds the more-earphone-settings activity layout. The constructor maps the inflated view tree
 * into a three-slot array, hands the container and title views to the parent binding, and marks
 * the binding dirty. Setting the model or the activity only stores the reference. A whole-object
 * change reported through local field slot 0 sets dirty bit 0x1. executeBindings clears every
 * dirty bit without writing to any view, so hasPendingBindings turns false after each pass.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vivo.tws.ui.BR;
import com.vivo.tws.ui.R;

public class ActivityMoreEarphoneSettingsBindingImpl extends ActivityMoreEarphoneSettingsBinding {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. Slot 0 is reserved for the root, so the
     * container lands in slot 1 and the title in slot 2.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fl_more_earphone_settings_container, 1);
        sViewsWithIds.put(R.id.more_earphone_setting_title, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // DirtyFlags
    private long mDirtyFlags = -1L;
    /**
     * The count 3 sizes the array for the root plus the two views that have ids.
     */
    public ActivityMoreEarphoneSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityMoreEarphoneSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives one observable slot, and onFieldChange handles that slot
        // as id 0.
        super(bindingComponent, root, 1
            , (com.vivo.commonbase.widget.TWSGridRelativeLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x4 and requests a rebind. Before this runs, mDirtyFlags is -1, so every bit
        // already reads as pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 53 routes to setModel and id 6 to setActivity. Any other id returns false, and a value of
     * the wrong type throws ClassCastException from the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (53 == variableId) {
            setModel((profile.settings.ProfileSettingsViewModel) variable);
        }
        else if (6 == variableId) {
            setActivity((com.vivo.tws.settings.profile.activity.ProfileSettingsActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference. No dirty bit is set and no rebind is requested.
     */
    public void setModel(@Nullable profile.settings.ProfileSettingsViewModel Model) {
        this.mModel = Model;
    }
    public void setActivity(@Nullable com.vivo.tws.settings.profile.activity.ProfileSettingsActivity Activity) {
        this.mActivity = Activity;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((profile.settings.ProfileSettingsViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) sets bit 0x1 and returns true. A change to a single
     * field returns false.
     */
    private boolean onChangeModel(profile.settings.ProfileSettingsViewModel Model, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
