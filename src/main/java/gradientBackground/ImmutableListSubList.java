/*
 * Gives a read-only view of a slice of a c_2 list, mapping indexes by a fixed offset without
 * copying.
 */
package gradientBackground;

import app.trace.V5CoreHelper;

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.c_2;

import java.util.List;

import kotlin.collections.e_2;

public final class ImmutableListSubList extends e_2 {
	public final c_2 list;
	public final int offset;
	public final int size;

	public ImmutableListSubList(c_2 list, int offset, int toIndex) {
		super(0);
		this.list = list;
		this.offset = offset;
		V5CoreHelper.checkRangeIndexes(offset, toIndex, list.size());
		this.size = toIndex - offset;
	}

	@Override
	public final Object get(int index) {
		// The index is checked against the view's size, then shifted: with offset 2, get(1) reads
		// list element 3.
		V5CoreHelper.checkIndex(index, this.size);
		return this.list.get(this.offset + index);
	}

	@Override
	public final int getSize() {
		return this.size;
	}

	@Override
	public final List subList(int fromIndex, int toIndex) {
		// Bounds are relative to this view and are rebased onto the backing list, so nested views
		// never chain: with offset 2, subList(1, 3) views list elements 3 and 4.
		V5CoreHelper.checkRangeIndexes(fromIndex, toIndex, this.size);
		c_2 source = this.list;
		int base = this.offset;
		return new ImmutableListSubList(source, fromIndex + base, base + toIndex);
	}
}
