/*
 * Decides which fragment of a ViewPager2-backed pager is active. updateSelectedFragment reads the
 * fragments, the FragmentManager and the callbacks from the PagerHolder held in target, and the
 * current page from the ViewPager2 held in item. It sends the pages through one
 * MaxLifecycleTransaction: other pages are passed with STARTED and the current page with RESUMED.
 * bytesSent records the page last applied. item is not set by the constructor, so it must be
 * assigned before updateSelectedFragment runs. findViewPager returns the ViewPager2 that directly
 * parents a RecyclerView.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import android.view.ViewParent;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.MaxLifecycleTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.core.TypedHolder;
import pager.PagerHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Branches of FileUploadProgressWatcher for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
 */
final class FileUploadProgressWatcherUnused {
    public Object target;
    /**
     * Key of the page last applied by updateSelectedFragment. It starts at -1, which no position
     * can equal, so the first call is never skipped as a repeat.
     */
    public long bytesSent;
    /**
     * Cast to ViewPager2 on every use, so it must hold one before updateSelectedFragment is
     * called.
     */
    public Object item;

    public FileUploadProgressWatcherUnused(PagerHolder pagerHolder) {
        this.target = pagerHolder;
        this.bytesSent = -1L;
    }

    public static ViewPager2 findViewPager(RecyclerView recyclerView) {
        ViewParent parent = recyclerView.getParent();
        if (parent instanceof ViewPager2) {
            return (ViewPager2) parent;
        }
        // A null parent also lands here, because instanceof is false for null.
        throw new IllegalStateException("Expected ViewPager2 instance. Got: " + parent);
    }

    // Caps every added fragment except the current page at STARTED and resumes the current one.
    public void updateSelectedFragment(boolean force) {
        PagerHolder pagerHolder = (PagerHolder) this.target;
        TypedHolder typedHolder = pagerHolder.typedHolder;
        LongSparseArray fragments = pagerHolder.fragments;
        FragmentManager fragmentManager = pagerHolder.fragmentManager;
        // Scroll state 0 is idle, so nothing changes mid-swipe. The call also stops when state is
        // already saved or there are no fragments or items.
        if (fragmentManager.isStateSaved() || ((ViewPager2) this.item).getScrollState() != 0 || fragments.isEmpty() || pagerHolder.getItemCount() == 0) {
            return;
        }
        int currentItem = ((ViewPager2) this.item).getCurrentItem();
        if (currentItem >= pagerHolder.getItemCount()) {
            return;
        }
        // The position doubles as the fragment key: page 3 is looked up under key 3.
        long itemId = currentItem;
        // Passing force re-applies the same page; without it a repeat call for the page already
        // applied does nothing.
        if (itemId == this.bytesSent && !force) {
            return;
        }
        Fragment fragment = (Fragment) fragments.get(itemId);
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // Recorded before the loop, because each key in the loop is compared against it.
        this.bytesSent = itemId;
        MaxLifecycleTransaction transaction = new MaxLifecycleTransaction(fragmentManager);
        ArrayList eventLists = new ArrayList();
        Fragment selectedFragment = null;
        for (int i = 0; i < fragments.size(); i++) {
            long key = fragments.keyAt(i);
            Fragment candidate = (Fragment) fragments.valueAt(i);
            if (candidate.isAdded()) {
                if (key != this.bytesSent) {
                    transaction.j(candidate, Lifecycle.State.STARTED);
                    ArrayList events = new ArrayList();
                    Iterator iterator = ((CopyOnWriteArrayList) typedHolder.callbacks).iterator();
                    // Any registered callback is rejected
                    if (iterator.hasNext()) {
                        throw androidx.activity.StringConcatHelpers.k(iterator);
                    }
                    eventLists.add(events);
                } else {
                    selectedFragment = candidate;
                }
                // Only the current page's fragment gets a visible menu.
                candidate.setMenuVisibility(key == this.bytesSent);
            }
        }
        if (selectedFragment != null) {
            transaction.j(selectedFragment, Lifecycle.State.RESUMED);
            ArrayList events = new ArrayList();
            Iterator iterator = ((CopyOnWriteArrayList) typedHolder.callbacks).iterator();
            if (iterator.hasNext()) {
                throw androidx.activity.StringConcatHelpers.k(iterator);
            }
            eventLists.add(events);
        }
        // e() runs only if transaction.a has entries, so an unchanged set of pages commits
        // nothing.
        if (transaction.a.isEmpty()) {
            return;
        }
        transaction.e();
        // The lists are handled in reverse order of collection, so the selected fragment's list,
        // added last, comes first.
        Collections.reverse(eventLists);
        Iterator it = eventLists.iterator();
        while (it.hasNext()) {
            List list = (List) it.next();
            TypedHolder.throwIfNotEmpty(list);
        }
    }
}
