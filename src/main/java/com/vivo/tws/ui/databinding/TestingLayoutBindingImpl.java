/*
 * Binds a FitTestViewModel to a layout that shows either a set of per-ear containers or an
 * alternative pair, plus a single-ear image and label. setStatus and the model's change callbacks
 * only set dirty bits and request a rebind. executeBindings later takes and clears those bits
 * under the lock, reads two flags from the model and updates only the views whose inputs changed.
 * The constructor maps the inflated views into an array by tag or id and starts fully dirty.
 */
package com.vivo.tws.ui.databinding;

import androidx.databinding.library.baseAdapters.BR;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.util2.CommonUtils;
import fittest.viewmodel.FitTestViewModel;
import logging.LogHelper;
import logutil.TwsLogUtils;

/**
 * Dirty bits: 0x1 is status replaced or notified with field id 0, 0x2 is leftIsConnect, 0x4 is
 * rightIsConnect, and 0x8 is invalidate all.
 */
public class TestingLayoutBindingImpl extends TestingLayoutBinding {
	private static final IncludedLayouts sIncludes = null;

	/**
	 * Maps view ids to slots 9 to 18 of the bindings array. Slots 0 to 8 hold the views the layout
	 * marks by tag.
	 */
	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(2131363359, 9);
		sViewsWithIds.put(2131363357, 10);
		sViewsWithIds.put(2131362537, 11);
		sViewsWithIds.put(2131362538, 12);
		sViewsWithIds.put(2131362539, 13);
		sViewsWithIds.put(2131362605, 14);
		sViewsWithIds.put(2131362225, 15);
		sViewsWithIds.put(2131362224, 16);
		sViewsWithIds.put(2131362227, 17);
		sViewsWithIds.put(2131362226, 18);
	}
	/**
	 * Pending-change bits, read and written only inside synchronized(this).
	 */
	private long mDirtyFlags;

	private final LinearLayout mboundView0;

	private final RelativeLayout mboundView1;

	private final RelativeLayout mboundView2;

	private final RelativeLayout mboundView3;

	private final RelativeLayout mboundView4;

	private final RelativeLayout mboundView7;

	private final RelativeLayout mboundView8;

	public TestingLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
		// 19 is the array size: nine tagged views plus ten id-mapped ones.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
	}

	private TestingLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		// Array slots are handed to the base class in its parameter order. The 1 means one
		// observable field is tracked: the status model.
		super(bindingComponent, root, 1, (TextView)bindings[16], (ImageView)bindings[15],
			(TextView)bindings[18], (ImageView)bindings[17], (ImageView)bindings[5], (TextView)bindings[6], (ImageView)bindings[11], (ImageView)bindings[12], (ImageView)bindings[13], (LinearLayout)bindings[14], (LinearLayout)bindings[10], (TextView)bindings[9]);
		// -1 marks every bit dirty until invalidateAll below narrows the flags to 0x8.
		this.mDirtyFlags = -1L;
		// Clearing the tags removes the data binding markers once the views are mapped.
		this.earphoneTestingSingleBg.setTag(null);
		this.earphoneTestingSingleEar.setTag(null);
		this.mboundView0 = (LinearLayout)bindings[0];
		this.mboundView0.setTag(null);
		this.mboundView1 = (RelativeLayout)bindings[1];
		this.mboundView1.setTag(null);
		this.mboundView2 = (RelativeLayout)bindings[2];
		this.mboundView2.setTag(null);
		this.mboundView3 = (RelativeLayout)bindings[3];
		this.mboundView3.setTag(null);
		this.mboundView4 = (RelativeLayout)bindings[4];
		this.mboundView4.setTag(null);
		this.mboundView7 = (RelativeLayout)bindings[7];
		this.mboundView7.setTag(null);
		this.mboundView8 = (RelativeLayout)bindings[8];
		this.mboundView8.setTag(null);
		// Stores this binding on the root view so DataBindingUtil can find it from that view
		// later.
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return (this.mDirtyFlags != 0L);
		}
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Assigns rather than ORs, because 0x8 alone already satisfies both masks that
			// executeBindings tests.
			this.mDirtyFlags = 8L;
		}
		requestRebind();
	}

	@Override
	public void executeBindings() {
		long dirtyFlags = 0L;
		synchronized (this) {
			// Snapshots and clears the bits in one locked step. A change that arrives during the
			// view updates sets fresh bits and triggers another pass instead of being lost.
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
		FitTestViewModel status = this.mStatus;
		boolean leftConnected = false;
		boolean rightConnected = false;
		int bgSrc = 0;
		int hasEarphoneShow = 0;
		int noEarphoneShow = 0;
		String earphoneTestingText = null;
		// 0xF covers all four bits, so any pending change re-reads the model. With a null status,
		// both flags stay false.
		if ((dirtyFlags & 0xFL) != 0L) {
			if (status != null) {
				leftConnected = status.ready;
				rightConnected = status.finished;
			}
			// 0xB is 0x8|0x2|0x1, so a change reported only for rightIsConnect (0x4) leaves the
			// single-ear image and text alone.
			if ((dirtyFlags & 0xBL) != 0L) {
				LogHelper.w("getLOrR, left = ", "FitTestUtils", leftConnected);
				// Chooses one of two drawable resources from the left flag, and the label text is
				// derived from the same flag.
				int resId = leftConnected ? 2131232245 : 2131232248;
				bgSrc = resId;
				earphoneTestingText = CommonUtils.getLeftOrRightText(getRoot().getContext(), leftConnected);
			}
			boolean connected = CommonUtils.isConnected(leftConnected, rightConnected);
			if ((dirtyFlags & 0xFL) != 0L)
				if (connected) {
					dirtyFlags |= 160L;
				} else {
					dirtyFlags |= 80L;
				}
			// These are View visibility constants: when connected, the per-ear containers get 0
			// (VISIBLE) and the other pair gets 8 (GONE); when not connected, the values swap.
			hasEarphoneShow = connected ? 0 : 8;
			noEarphoneShow = connected ? 8 : 0;
		}
		if ((dirtyFlags & 0xBL) != 0L) {
			// The image update is skipped only when the view is null, and a log line is written
			// instead.
			if (this.earphoneTestingSingleBg == null) {
				TwsLogUtils.logDebug("FitTestUtils", "imageView is null");
			} else {
				this.earphoneTestingSingleBg.setImageResource(bgSrc);
			}
			TextViewBindingAdapter.setText(this.earphoneTestingSingleEar, earphoneTestingText);
		}
		// Example: a lone 0x4 from rightIsConnect skips the single-ear block above but still
		// reaches this block, so the visibilities follow the new right flag.
		if ((dirtyFlags & 0xFL) != 0L) {
			this.mboundView1.setVisibility(hasEarphoneShow);
			this.mboundView2.setVisibility(hasEarphoneShow);
			this.mboundView3.setVisibility(noEarphoneShow);
			this.mboundView4.setVisibility(noEarphoneShow);
			this.mboundView7.setVisibility(hasEarphoneShow);
			this.mboundView8.setVisibility(hasEarphoneShow);
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// 71 is the id this binding accepts for the status variable. Any other id returns false to
		// tell the caller nothing was set.
		if (71 == variableId) {
			setStatus((FitTestViewModel)variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setStatus(@Nullable FitTestViewModel Status) {
		// Registering under local field 0 routes the model's change callbacks to onFieldChange
		// with localFieldId 0, and it replaces any model registered before.
		updateRegistration(0, Status);
		this.mStatus = Status;
		synchronized (this) {
			this.mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(71);
		super.requestRebind();
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Only one observable is registered, so any other local field id is ignored.
		if (localFieldId != 0) {
			return false;
		}
		return onChangeStatus((FitTestViewModel)object, fieldId);
	}

	/**
	 * Returns true and sets the matching dirty bit only for field ids 0, leftIsConnect and
	 * rightIsConnect. Any other id is ignored and causes no rebind.
	 */
	private boolean onChangeStatus(FitTestViewModel FitTestViewModel, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.mDirtyFlags |= 0x1L;
				return true;
			}
		}
		if (fieldId == BR.leftIsConnect) {
			synchronized (this) {
				this.mDirtyFlags |= 0x2L;
				return true;
			}
		}
		if (fieldId == BR.rightIsConnect) {
			synchronized (this) {
				this.mDirtyFlags |= 0x4L;
				return true;
			}
		}
		return false;
	}
}
