/*
 * Binds fragment_net_theme_list to a PersonalizedThemeListViewModel that it observes, so a change
 * raised by the model rebinds only the affected view. setViewModel registers the model in local
 * slot 0 and sets bit 0x1; onFieldChange turns the model's change events into bits 0x1, 0x2 or
 * 0x4; invalidateAll sets 0x8. executeBindings snapshots and clears the bits, rereads isSupported
 * when any of 0x1, 0x2 or 0x8 is set and themeAdapter when any of 0x1, 0x4 or 0x8 is set, then
 * sets the visibility of llLoading and the adapter of rvTheme.
 */
package com.vivo.tws.ui.databinding;

import app.theme.list.PersonalizedThemeListViewModel;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.commonbase.view.VProgressBar;
import com.vivo.sybenix.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;
import com.vivo.tws.ui.R;

import theme.ui.ThemeListAdapter;

public class FragmentNetThemeListBindingImpl extends FragmentNetThemeListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 4 to 7 are found by id; slots 0 to 3 (root, llLoading, nsvLayout, rvTheme) come
        // from binding tags, which the constructor clears.
        sViewsWithIds.put(R.id.swipe_refresh_header, 4);
        sViewsWithIds.put(R.id.swipe_load_more_footer, 5);
        sViewsWithIds.put(R.id.progressbar, 6);
        sViewsWithIds.put(R.id.tv_load_more, 7);
    }

    /**
     * All bits set until the constructor's invalidateAll replaces the value with 0x8.
     */
    private long mDirtyFlags = -1L;

    private final RelativeLayout mboundView0;

    public FragmentNetThemeListBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentNetThemeListBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // One local field: slot 0 holds the observed view model, matching updateRegistration(0, …)
        // and case 0 in onFieldChange.
        super(bindingComponent, root,  1
                , (LinearLayout) bindings[1]
                , (NestedScrollRefreshLoadMoreLayout) bindings[2]
                , (VProgressBar) bindings[6]
                , (RecyclerView) bindings[3]
                , (View) bindings[5]
                , (View) bindings[4]
                , (TextView) bindings[7]
                );
        this.llLoading.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nsvLayout.setTag(null);
        this.rvTheme.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 lies in both masks, 0xb and 0xd, so a full invalidate refreshes llLoading and
            // rvTheme.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (81 == variableId) {
            setViewModel((PersonalizedThemeListViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PersonalizedThemeListViewModel ViewModel) {
        // Removes the listener from any previous model and listens to the new one, so its changes
        // reach onFieldChange as local id 0; passing null only unregisters.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(81);
        // Schedules executeBindings instead of running it now, so several changes can share one
        // pass.
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object, so any other id reports no change and requests no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((PersonalizedThemeListViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(PersonalizedThemeListViewModel ViewModel, int fieldId) {
        // fieldId 0 sets 0x1, the same bit as a new model, so isSupported and themeAdapter are
        // both reread.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 52) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Other field ids are ignored, and returning false means no rebind is requested for them.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clears the bits inside the lock, so a change raised during binding sets fresh bits
            // for the next pass.
            mDirtyFlags = 0;
        }
        PersonalizedThemeListViewModel viewModel = mViewModel;
        // These defaults apply for a null model: isSupported false shows llLoading, and a null
        // adapter detaches any previous one.
        boolean viewModelIsSupported = false;
        ThemeListAdapter viewModelThemeAdapter = null;

        // 0xf is the union of all four bits, 0xd is 0x1|0x4|0x8 and 0xb is 0x1|0x2|0x8; for
        // example, flags 0x2 give 0x2 & 0xd = 0, so the adapter is untouched, while 0x2 & 0xb =
        // 0x2 rereads isSupported.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.themeAdapter
                        viewModelThemeAdapter = viewModel.themeAdapter;
                    }
            }
            if ((dirtyFlags & 0xbL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isSupported
                        viewModelIsSupported = viewModel.isSupported;
                    }
                if((dirtyFlags & 0xbL) != 0) {
                    if(viewModelIsSupported) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // isSupported true hides llLoading with GONE, so it takes no space; false, including
            // when there is no model, shows it.
            this.llLoading.setVisibility(viewModelIsSupported ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Runs only when the adapter bits are set, so an isSupported-only change never resets
            // the RecyclerView's adapter.
            this.rvTheme.setAdapter(viewModelThemeAdapter);
        }
    }
}
