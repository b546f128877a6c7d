/*
 * Concrete list-item binding that maps views but tracks no variables or observables, so
 * executeBindings only clears the dirty state. Views found by id go into slots 1 to 6, and the
 * tagged root goes into slot 0.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.torviria.widget.button.VButton;
import com.vivo.tws.theme.widget.RoundRectImageView;
import com.vivo.tws.theme.widget.StateVectorImageView;

public class ThemeListItemBindingImpl extends ThemeListItemBinding {
	private static final IncludedLayouts sIncludes = null;

	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(2131363114, 1);
		sViewsWithIds.put(2131362543, 2);
		sViewsWithIds.put(2131363335, 3);
		sViewsWithIds.put(2131363338, 4);
		sViewsWithIds.put(2131363619, 5);
		sViewsWithIds.put(2131362202, 6);
	}
	private long mDirtyFlags;

	public ThemeListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
		// 7 slots: the tagged root plus the six id-mapped views.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}

	private ThemeListItemBindingImpl(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		// Zero observable fields are tracked. The slots are reordered here to match the base
		// constructor's parameters.
		super(bindingComponent, root, 0, (VButton)bindings[6], (RoundRectImageView)bindings[2], (LinearLayout)bindings[0], (ConstraintLayout)bindings[1], (StateVectorImageView)bindings[3], (StateVectorImageView)bindings[4], (TextView)bindings[5]);
		this.mDirtyFlags = -1L;
		this.llThemeListItem.setTag(null);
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
			// A single bit is enough because there is nothing to recompute; it only marks a rebind
			// pass as pending.
			this.mDirtyFlags = 1L;
		}
		requestRebind();
	}

	@Override
	public void executeBindings() {
		synchronized (this) {
			this.mDirtyFlags = 0L;
		}
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable) {
		boolean variableSet = true;
		// Returns true for every variable id, although nothing is stored.
		return variableSet;
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
