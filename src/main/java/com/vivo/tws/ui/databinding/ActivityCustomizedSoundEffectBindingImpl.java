/*
 * Binds the sound-effect editing layout to a CustomizedSoundEffectViewModel and a SoundEffect.
 * mapBindings fills a 17-slot array from the inflated root, and the private constructor unpacks
 * it. Each setter ORs its own bit into mDirtyFlags and requests a rebind. executeBindings then
 * takes and clears those bits under the object lock and refreshes only the views that depend on
 * the changed variable. Five click listeners are built once in the constructor. Every click comes
 * back through _internalCallbackOnClick and goes to the model's onClick when a model is set.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vivo.commonbase.deepx.SoundEffect;
import com.vivo.tws.deepx.viewmodel.CustomizedSoundEffectViewModel;

import adapter.ViewAdapter;
import button.ButtonInsets;
import callback.ClickCallback;
import callback.InterceptCallback;
import app.compat.ViewUtils;
import app.util2.CommonUtils;

/**
 * Implements InterceptCallback so that `this` can be passed as the target of each ClickCallback
 * built in the constructor.
 */
public class ActivityCustomizedSoundEffectBindingImpl extends ActivityCustomizedSoundEffectBinding implements InterceptCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each listed view id to a slot of the bindings array, slots 8 to 16. The eight views
     * whose tags the constructor clears fill the remaining slots, 0 to 7.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131363415, 8);
        sViewsWithIds.put(2131362682, 9);
        sViewsWithIds.put(2131362819, 10);
        sViewsWithIds.put(2131363160, 11);
        sViewsWithIds.put(2131362369, 12);
        sViewsWithIds.put(2131362650, 13);
        sViewsWithIds.put(2131363760, 14);
        sViewsWithIds.put(2131363623, 15);
        sViewsWithIds.put(2131363715, 16);
    }
    /**
     * Bit 0x1 marks the model as changed, 0x2 the data and 0x4 a full rebind. Starting at -1 sets
     * every bit until the constructor's invalidateAll narrows the value to 0x4.
     */
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback6;
    /**
     * The digit in each listener's name does not match the id given to its ClickCallback:
     * mCallback6 carries 4, mCallback4 carries 2, mCallback8 carries 5, mCallback7 carries 3 and
     * mCallback5 carries 1.
     */
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback5;

    public ActivityCustomizedSoundEffectBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * Hands the sixteen child views to the superclass in its parameter order. It then clears the
     * tags of the tag-found views, records the root, and builds the listeners before invalidateAll
     * so the first executeBindings can attach them.
     */
    private ActivityCustomizedSoundEffectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.torviria.widget.button.VButton) bindings[7]
            , (com.torviria.widget.button.VButton) bindings[5]
            , (com.torviria.widget.button.VButton) bindings[6]
            , (com.vivo.commonbase.widget.TwsGridIndentRelativeLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            , (com.vivo.sybenix.nestedScroll.NestedScrollLayout) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[11]
            , (android.view.View) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (com.vivo.tws.deepx.ui.view.VerticalSeekBar) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (com.torviria.widget.components.divider.VDivider) bindings[16]
            , (com.torviria.widget.listitem.VListContent) bindings[1]
            , (com.vivo.tws.deepx.ui.view.WaveView) bindings[14]
            );
        this.apply.setTag(null);
        this.createApply.setTag(null);
        this.delete.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.reset.setTag(null);
        this.verticalSeekBar.setTag(null);
        this.viewBottomContainer.setTag(null);
        this.vlc.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new ClickCallback(this, 4);
        mCallback4 = new ClickCallback(this, 2);
        mCallback8 = new ClickCallback(this, 5);
        mCallback7 = new ClickCallback(this, 3);
        mCallback5 = new ClickCallback(this, 1);
        // Runs last so the fields and listeners assigned above exist when the scheduled rebind
        // reads them.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 53 goes to setModel and id 17 to setData. Any other id returns false, and a
        // value of the wrong type fails at the cast.
        if (53 == variableId) {
            setModel((com.vivo.tws.deepx.viewmodel.CustomizedSoundEffectViewModel) variable);
        }
        else if (17 == variableId) {
            setData((com.vivo.commonbase.deepx.SoundEffect) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(com.vivo.tws.deepx.viewmodel.CustomizedSoundEffectViewModel Model) {
        // Sets bit 0x1 under the lock. notifyPropertyChanged(53) informs observers of this
        // binding, and requestRebind schedules executeBindings.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Override
    public void setData(com.vivo.commonbase.deepx.SoundEffect Data) {
        // Follows the same pattern as setModel, with bit 0x2 and id 17. Only the vlc summary
        // depends on data, so a data change alone leaves button visibility and heights untouched.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }


    @Override
    public boolean hasPendingBindings() {
        // Returns true while any dirty bit remains, including the -1 start value and any bits a
        // setter has added since the last executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The superclass is told there are 0 local fields, so nothing observable is tracked and
     * changes arrive only through the two setters.
     */
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock. Setter calls made during this pass then
        // set fresh bits and cause another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelOobEffectVar = 0;
        int modelCustomEffectVar = 0;
        CustomizedSoundEffectViewModel model = mModel;
        int modelListHeight = 0;
        SoundEffect data = mData;
        String dataName = null;

        // Runs when the model changed or a full rebind was asked. Example: after setModel alone
        // dirtyFlags is 0x1; 0x1 & 0x5 is 1, so this block and the visibility block run, while 0x1
        // & 0x6 is 0 and skips the summary. With a null model all three values stay 0, so every
        // button shows and the seek bar height is set to 0.
        if ((dirtyFlags & 0x5L) != 0 && model != null) {
            modelListHeight = model.calculateListHeight();
            // apply and delete are hidden while createApply is shown, and the other way round
            SoundEffect modelSoundEffect = model.getSoundEffect();
            // 8 is View.GONE and 0 is View.VISIBLE. A null sound effect counts as not empty, so
            // apply and delete stay visible and createApply is hidden.
            modelOobEffectVar = (modelSoundEffect != null && modelSoundEffect.isEmptySound()) ? 8 : 0;
            SoundEffect modelSoundEffect1 = model.getSoundEffect();
            modelCustomEffectVar = (modelSoundEffect1 != null && modelSoundEffect1.isEmptySound()) ? 0 : 8;
        }
        // dataName stays null when data is null, and setSummary then receives null.
        if ((dirtyFlags & 0x6L) != 0 && data != null) {
            dataName = data.getName();
        }
        // Only a full rebind reaches this block. Insets, widths, heights and listeners are
        // therefore applied at first bind or after invalidateAll, and are not recomputed on a
        // model or data change.
        if ((dirtyFlags & 0x4L) != 0) {
            ViewAdapter.setVButtonInset(ButtonInsets.getButtonInset(getRoot().getContext()), this.apply);
            this.apply.setOnClickListener(mCallback8);
            ViewAdapter.setViewWidth(ViewUtils.getButtonWidth(getRoot().getContext()), this.createApply);
            // On tablets createApply's height is 46dp converted to pixels; otherwise it is
            // WRAP_CONTENT.
            ViewAdapter.setListHeight(ViewUtils.isTabletMode() ? ViewUtils.dpToPixel(getRoot().getContext(), 46.0F) : ViewGroup.LayoutParams.WRAP_CONTENT, this.createApply);
            ViewAdapter.setVButtonInset(ButtonInsets.getButtonInset(getRoot().getContext()), this.createApply);
            this.createApply.setOnClickListener(mCallback7);
            ViewAdapter.setVButtonInset(ButtonInsets.getButtonInset(getRoot().getContext()), this.delete);
            this.delete.setOnClickListener(mCallback6);
            this.reset.setOnClickListener(mCallback4);
            ViewAdapter.setListHeight(CommonUtils.getAdaptiveHeight(getRoot().getContext()), this.viewBottomContainer);
            this.vlc.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.apply.setVisibility(modelOobEffectVar);
            this.createApply.setVisibility(modelCustomEffectVar);
            this.delete.setVisibility(modelOobEffectVar);
            ViewAdapter.setListHeight(modelListHeight, this.verticalSeekBar);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.vlc.setSummary(dataName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // All five cases, ids 1 to 5, do the same thing. The model receives the clicked view and
        // must tell the buttons apart itself, and a click made while no model is set is dropped.
        switch(sourceId) {
            case 4: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.vivo.tws.deepx.viewmodel.CustomizedSoundEffectViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.vivo.tws.deepx.viewmodel.CustomizedSoundEffectViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.vivo.tws.deepx.viewmodel.CustomizedSoundEffectViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.vivo.tws.deepx.viewmodel.CustomizedSoundEffectViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onClick(callbackArg_0);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                com.vivo.tws.deepx.viewmodel.CustomizedSoundEffectViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
}
