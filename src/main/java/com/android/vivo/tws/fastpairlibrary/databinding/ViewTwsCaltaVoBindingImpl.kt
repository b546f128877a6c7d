/*
 * Binds a layout of four views to a CaltaVoUI bean and a CaltaVoViewModel, and records pending
 * changes in a dirty-flag bitmask: bit 1 for the bean, bit 2 for the view model, bit 4 for a full
 * invalidation. Setters and observed field changes OR their bit into mDirtyFlags and request a
 * rebind. executeBindings later reads and clears the flags under the lock and refreshes only the
 * views whose flags are set. The view model supplies the click listener for the two layouts, and
 * the bean drives the text and media views.
 */
package com.android.vivo.tws.fastpairlibrary.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.RelativeLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.android.vivo.tws.caltavo.bean.CaltaVoUI
import com.android.vivo.tws.caltavo.widgets.RadiusRelativeLayout
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoPicOrWebpOrVideoView
import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoStableTextView
import app.msg.CaltaVoViewModel

class ViewTwsCaltaVoBindingImpl : ViewTwsCaltaVoBinding {

    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces this with 4.
     */
    private var mDirtyFlags: Long = -1
    /**
     * Created once and reused across rebinds. Only its viewModel is reassigned.
     */
    private var viewModelOnClickListener: ViewModelClickListener? = null

    constructor(
        bindingComponent: DataBindingComponent?,
        root: View
    ) : this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds))

    private constructor(
        bindingComponent: DataBindingComponent?,
        root: View,
        bindings: Array<Any?>
    ) : super(
        bindingComponent, root, 2,
        bindings[1] as RadiusRelativeLayout?,
        bindings[0] as RelativeLayout?,
        bindings[3] as TwsCaltaVoStableTextView?,
        bindings[2] as TwsCaltaVoPicOrWebpOrVideoView?
    ) {
        // The tags are cleared once mapBindings has used them to find the views.
        llBg.tag = null
        llWindow.tag = null
        pairStableTextView.tag = null
        picWebpVideoView.tag = null
        setRootTag(root)
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            // Assigns 4 rather than ORing it in. Bit 4 matches both masks in executeBindings, so
            // every view is refreshed.
            mDirtyFlags = 4
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * Returns false for an unknown id, which tells the caller the variable was not handled here.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        when (variableId) {
            79 -> {
                setViewBean(variable as CaltaVoUI?)
            }
            81 -> {
                setViewModel(variable as CaltaVoViewModel?)
            }
            else -> {
                variableSet = false
            }
        }
        return variableSet
    }

    override fun setViewBean(viewBean: CaltaVoUI?) {
        // Slot 0 routes the bean's change notifications to onFieldChange with localFieldId 0.
        updateRegistration(0, viewBean)
        this.mViewBean = viewBean
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyPropertyChanged(79)
        requestRebind()
    }

    override fun setViewModel(viewModel: CaltaVoViewModel?) {
        updateRegistration(1, viewModel)
        this.mViewModel = viewModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x2L
        }
        notifyPropertyChanged(81)
        requestRebind()
    }

    /**
     * Returns true only when a change marks bindings dirty, which prompts a rebind.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return when (localFieldId) {
            0 -> onChangeViewBean(`object` as CaltaVoUI?, fieldId)
            1 -> onChangeViewModel(`object` as CaltaVoViewModel?, fieldId)
            else -> false
        }
    }

    private fun onChangeViewBean(
        ViewBean: CaltaVoUI?,
        fieldId: Int
    ): Boolean {
        // fieldId 0 is the whole-object change id. Changes to single properties are ignored here.
        return when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x1L
                }
                true
            }
            else -> false
        }
    }

    private fun onChangeViewModel(
        ViewModel: CaltaVoViewModel?,
        fieldId: Int
    ): Boolean {
        return when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x2L
                }
                true
            }
            else -> false
        }
    }

    override fun executeBindings() {
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        var viewBean: CaltaVoUI? = mViewBean
        var viewModel: CaltaVoViewModel? = mViewModel
        var viewModelOnClickListenerAndroidViewViewOnClickListener: ViewModelClickListener? = null
        // Mask 6 covers the view model bit and the full bit. For example, after only setViewModel
        // the flags are 2: 2 and 6 gives 2, so the listeners are rebound, while 2 and 5 gives 0,
        // so the bean views are skipped.
        if ((dirtyFlags and 6L) != 0L) {
            // With a null view model the listener stays null, so the setOnClickListener calls
            // below remove click handling from both layouts.
            if (viewModel != null) {
                var viewModelOnClickListener = viewModelOnClickListener
                if (viewModelOnClickListener == null) {
                    viewModelOnClickListener = ViewModelClickListener()
                    this.viewModelOnClickListener = viewModelOnClickListener
                }
                viewModelOnClickListener.viewModel = viewModel
                viewModelOnClickListenerAndroidViewViewOnClickListener = viewModelOnClickListener
            }
        }
        if ((dirtyFlags and 6L) != 0L) {
            llBg.setOnClickListener(viewModelOnClickListenerAndroidViewViewOnClickListener)
            llWindow.setOnClickListener(viewModelOnClickListenerAndroidViewViewOnClickListener)
        }
        // Bean changes and a full invalidation (flag 4) both refresh the views
        if ((dirtyFlags and 5L) != 0L) {
            // A null bean skips the text view, yet updateViewState is still called and receives
            // null.
            viewBean?.let { pairStableTextView.updateCaltaVoState(it) }
            TwsCaltaVoPicOrWebpOrVideoView.updateViewState(picWebpVideoView, viewBean)
        }
    }

    companion object {

        private val sIncludes: ViewDataBinding.IncludedLayouts? = null
        private val sViewsWithIds: SparseIntArray? = null

    }
}
