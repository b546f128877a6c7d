/*
 * Concrete binding that only resolves views: the root by tag into slot 0 and two children by id
 * into slots 1 and 2. With no variables and no observed fields, a rebind pass only clears the
 * dirty flag.
 */
package com.vivo.tws.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.torviria.widget.listitem.VListContent;
import com.vivo.tws.settings.home.widget.noice.SceneGroupView;

public class ViewNoiseListItemBindingImpl extends ViewNoiseListItemBinding {
	private static final IncludedLayouts sIncludes = null;

	private static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(2131363675, 1);
		sViewsWithIds.put(2131362463, 2);
	}
	private long mDirtyFlags;

	private final LinearLayoutCompat mboundView0;

	public ViewNoiseListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
		// 3 slots, one for the tagged root and two for the id-mapped views.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}

	private ViewNoiseListItemBindingImpl(DataBindingComponent bindingComponent, View root,
			Object[] bindings) {
		super(bindingComponent, root, 0, (SceneGroupView)bindings[2], (VListContent)bindings[1]);
		this.mDirtyFlags = -1L;
		this.mboundView0 = (LinearLayoutCompat)bindings[0];
		// Clears the root's marker tag after mapping, before setRootTag stores this binding on the
		// root.
		this.mboundView0.setTag(null);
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
		// Every id is reported as set, although nothing is kept.
		return variableSet;
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// No observables are registered, so change callbacks never lead to a rebind.
		return false;
	}
}
