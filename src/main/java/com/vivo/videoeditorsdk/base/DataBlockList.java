/*
 * Keeps an ordered LinkedList of DataBlocks that share one tag, with an optional DataFilter that
 * decides where add inserts, how sort orders and which block a time query returns. Filter results
 * act as bit masks: a block is chosen when the result ANDed with the caller's match mask is
 * nonzero. NavigateCursor walks, seeks and edits the same list through a ListIterator and
 * remembers the last block it returned. setTop must be called before add, clear, remove or clone,
 * because they use the top block.
 */
package com.vivo.videoeditorsdk.base;

import com.vivo.videoeditorsdk.utils.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import toolbar.MessageBuilder;

public class DataBlockList {

    private static final int NAV_OP_ADD = 1;
    private static final int NAV_OP_REMOVE = 2;
    private static final int NAV_OP_SEEK = 0;
    final LinkedList<DataBlock> mBlockList = new LinkedList<>();
    public int mTag;
    public DataBlockList.DataFilter mDataFilter;
    /**
     * Top block: its mSize is set to zero after changes made through add, clear and both remove
     * methods, and its mReflector builds the copies in clone.
     */
    private DataBlock mTop;

    public DataBlockList(int tag, DataBlockList.DataFilter dataFilter) {
        mTag = tag;
        mDataFilter = dataFilter;
    }

    /**
     * Returns the size before the call, even when the block lands elsewhere in the list or a tag
     * mismatch means nothing is inserted.
     */
    public int add(DataBlock dataBlock) {
        int position = mBlockList.size();
        if (dataBlock.mTag == mTag)
        {
            if (mDataFilter != null)
            {
                if (mBlockList.size() > 0)
                {
                    // Walk backwards and insert right after the first block that matches the filter
                    ListIterator<DataBlock> listIterator = mBlockList.listIterator(mBlockList.size());
                    while (listIterator.hasPrevious())
                    {
                        DataBlock dataBlock2 = listIterator.previous();

                        // A result that shares a bit with 5 (1 or 4) marks an anchor, and next()
                        // steps back over it so the insert lands after it. For [A, B, C] with only
                        // B matching, previous() yields C then B, next() returns B, and the block
                        // goes between B and C. With no match the iterator stays at the front and
                        // the block becomes first.
                        if ((mDataFilter.compare(dataBlock2, dataBlock)&5) != 0) {
                            listIterator.next();
                            break;
                        }
                    }
                    listIterator.add(dataBlock);
                }
                else {
                    mBlockList.add(dataBlock);
                }
            }
            else {
                mBlockList.add(dataBlock);
            }
            mTop.mSize = 0;
        }
        return position;
    }

    /**
     * Skips the tag check and leaves mTop.mSize untouched.
     */
    public int addToEnd(DataBlock dataBlock) {
        mBlockList.add(dataBlock);
        return 0;
    }

    public int addToFront(DataBlock dataBlock) {
        mBlockList.add(0, dataBlock);
        return 0;
    }

    public void clear() {
        mBlockList.clear();
        mTop.mSize = 0;
    }

    /**
     * Appends copies to the target without clearing it first. Each copy comes from mTop's
     * reflector, which is given the target's top block and the source block's tag and size, and
     * DataBlock.clone then fills it. A null from create returns -1 and keeps the blocks already
     * copied.
     */
    public int clone(DataBlockList dataBlockList) {
        dataBlockList.mTag = mTag;
        dataBlockList.mDataFilter = mDataFilter;
        for (DataBlock next : mBlockList) {
            DataBlock create = mTop.mReflector.create(dataBlockList.mTop, next.tag(), next.size());
            if (create != null) {
                next.clone(create);
                dataBlockList.mBlockList.add(create);
            } else {
                return -1;
            }
        }
        return 0;
    }

    public DataBlockList.NavigateCursor createCursor() {
        return new DataBlockList.NavigateCursor();
    }

    public boolean equals(DataBlockList blockList, DataBlock.ItemCompare compare){
        Logger.i("DataBlockList", "current is " + this.toString());
        Logger.i("DataBlockList", "blockList is " + blockList.toString());

        if (mBlockList.size() != blockList.mBlockList.size())
            return false;
        else {
            for (int i = 0; i < mBlockList.size(); i++) {
                if (!mBlockList.get(i).equals(blockList.mBlockList.get(i), compare)) {
                    return false;
                }
            }
            return true;
        }
    }

    public DataBlock get(long time) {
        return get(time, 0, 1);
    }

    public LinkedList<DataBlock> getBlockList() {
        return this.mBlockList;
    }

    /**
     * An empty list gives null. A negative index passes the check, and LinkedList.get then throws
     * IndexOutOfBoundsException.
     */
    public DataBlock getByIndex(int index) {
        if (index < mBlockList.size()) {
            return index == 0 ? mBlockList.getFirst() : mBlockList.get(index);
        }
        return null;
    }

    public int getTag() {
        return this.mTag;
    }

    /**
     * For a matching tag this returns 0 even if the block was absent, because the result of
     * LinkedList.remove is ignored.
     */
    public int remove(DataBlock dataBlock) {
        if (dataBlock.mTag == mTag) {
            mBlockList.remove(dataBlock);
            mTop.mSize = 0;
            return 0;
        }
        return -1;
    }

    public void setTop(DataBlock dataBlock) {
        mTop = dataBlock;
    }

    public int size() {
        return this.mBlockList.size();
    }

    /**
     * Needs mDataFilter. With order 0, a filter result of 2 sorts the first block earlier and 4
     * sorts it later, and any other order reverses this. Every other result is a tie, which
     * Collections.sort leaves in its current order.
     */
    public void sort(final int order) {
        Comparator<DataBlock> comparator = new Comparator<DataBlock>() {
            @Override
            public int compare(DataBlock dataBlock, DataBlock dataBlock2) {
                int compare = mDataFilter.compare(dataBlock, dataBlock2);
                if (order == 0) {
                    if (compare == 2) {
                        return -1;
                    }
                    return compare == 4 ? 1 : 0;
                }
                if (compare == 2) {
                    return 1;
                }
                return compare == 4 ? -1 : 0;
            }
        };
        Collections.sort(mBlockList, comparator);
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("mBlockList.size " + mBlockList.size() + "\n");
        for (int i = 0; i < mBlockList.size(); i++)
        {
            builder.append(MessageBuilder.format(i, "", "-th: ").append(mBlockList.get(i)).append("\n").toString());
        }
        return builder.toString();
    }

    public DataBlock get(long time, int match) {
        return get(time, 0, match);
    }

    /**
     * Scans from the last block when match has bit 4 set and from the first otherwise, returning
     * the first hit or null. With a filter, a hit is a result that is nonzero when ANDed with
     * match. Without one, end is ignored and a hit needs mIdentifyStart equal to start.
     */
    public DataBlock get(long start, long end, int match) {
        if (mDataFilter != null) {
            Iterator<DataBlock> it;
            if ((match&4) != 0){
                it = mBlockList.descendingIterator();
            }
            else {
                it = mBlockList.listIterator();
            }
            while (it.hasNext()) {
                DataBlock next = it.next();
                if ((mDataFilter.compare(next, start, end)&match) != 0) {
                    return next;
                }
            }
        } else {
            Iterator<DataBlock> it ;
            if ((match&4) != 0){
                it = mBlockList.descendingIterator();
            }
            else {
                it = mBlockList.listIterator();
            }
            while (it.hasNext()) {
                DataBlock next = it.next();
                if (next.mIdentifyStart == start) {
                    return next;
                }
            }
        }
        return null;
    }

    public interface DataFilter {
        // Compare a block with a time range
        int compare(DataBlock dataBlock, long start, long end);
        // Compare two data blocks
        int compare(DataBlock dataBlock, DataBlock dataBlock2);
    }

    /**
     * Starts before the first block. Changing mBlockList other than through this cursor makes its
     * next iterator call throw ConcurrentModificationException, since LinkedList iterators are
     * fail-fast.
     */
    public class NavigateCursor {
        DataBlock mBlock;
        ListIterator<DataBlock> mIterator;

        private NavigateCursor() {
            mIterator = mBlockList.listIterator(0);
        }

        /**
         * Returns -14 for a foreign tag. Otherwise it inserts before the block next() would
         * return, so previous() returns the new block. Unlike the outer add, it does not reset
         * mTop.mSize.
         */
        public int add(DataBlock dataBlock) {
            int position = 0;
            if (dataBlock.mTag != mTag) {
                position = -14;
            } else {
                mIterator.add(dataBlock);
                mBlock = dataBlock;
            }
            return position;
        }

        public DataBlock findNext(long time) {
            return findNext(time, 0, 1);
        }

        public DataBlock findPrevious(long time) {
            return findPrevious(time, 0, 1);
        }

        public DataBlock get() {
            return mBlock;
        }

        public DataBlock next() {
            DataBlock dataBlock = null;
            if (mIterator.hasNext()) {
                mBlock = mIterator.next();
                dataBlock = mBlock;
            }
            return dataBlock;
        }

        public DataBlock previous() {
            DataBlock dataBlock = null;
            if (mIterator.hasPrevious()) {
                mBlock = mIterator.previous();
                dataBlock = mBlock;
            }
            return dataBlock;
        }

        /**
         * ListIterator.remove throws IllegalStateException unless next or previous has returned a
         * block since the last add or remove.
         */
        public int remove() {
            mIterator.remove();
            mBlock = null;
            mTop.mSize = 0;
            return 0;
        }

        /**
         * Scans forward by identity from the front. On success the cursor sits just after the
         * block, so previous() returns it again. On failure the iterator is at the end and mBlock
         * holds the last block visited, or null for an empty list.
         */
        public int seekTo(DataBlock dataBlock) {
            mBlock = null;
            if (mIterator.previousIndex() != -1) {
                mIterator = mBlockList.listIterator(0);
            }
            while (mIterator.hasNext()) {
                mBlock = mIterator.next();
                if (mBlock == dataBlock) {
                    return 0;
                }
            }
            return -1;
        }

        /**
         * Clearing mBlock stops the next find from first testing a block left over from before the
         * seek.
         */
        public int seekToEnd() {
            mBlock = null;
            mIterator = mBlockList.listIterator(mBlockList.size());
            return 0;
        }

        public int seekToFront() {
            mBlock = null;
            mIterator = mBlockList.listIterator(0);
            return 0;
        }

        public DataBlock findNext(long start, int match) {
            return findNext(start, 0, match);
        }

        public DataBlock findPrevious(long start, int match) {
            return findPrevious(start, 0, match);
        }

        /**
         * Tests mBlock first, so a repeat call without next() returns the same block. A hit leaves
         * the cursor just after that block. Without a filter it returns null and does not move.
         */
        public DataBlock findNext(long start, long end, int match) {
            if (mDataFilter != null) {
                if (mBlock != null && (mDataFilter.compare(mBlock, start, end)&match) != 0) {
                    return mBlock;
                }
                while (mIterator.hasNext()) {
                    mBlock = mIterator.next();
                    if ((mDataFilter.compare(mBlock, start, end)&match) != 0) {
                        return mBlock;
                    }
                }
            }
            return null;
        }

        /**
         * After a forward find, the first previous() returns mBlock again, so that block is tested
         * twice before the scan moves on.
         */
        public DataBlock findPrevious(long start, long end, int match) {
            if (mDataFilter != null) {
                if (mBlock != null && (mDataFilter.compare(mBlock, start, end)&match) != 0) {
                    return mBlock;
                }
                while (mIterator.hasPrevious()) {
                    mBlock = mIterator.previous();
                    if ((mDataFilter.compare(mBlock, start, end)&match) != 0) {
                        return mBlock;
                    }
                }
            }
            return null;
        }

        public int seekTo(long start, int match) {
            mBlock = null;
            mIterator = mBlockList.listIterator(0);
            if (findNext(start, match) == null) {
                return -1;
            }
            return 0;
        }

        public int seekTo(long start) {
            mBlock = null;
            mIterator = mBlockList.listIterator(0);
            if (findNext(start, 1) == null) {
                return -1;
            }
            return 0;
        }

        public int seekTo(long start, long end, int match) {
            mBlock = null;
            mIterator = mBlockList.listIterator(0);
            if (findNext(start, end, match) == null) {
                return -1;
            }
            return 0;
        }
    }
}
