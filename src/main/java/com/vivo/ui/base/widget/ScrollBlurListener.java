/*
 * Turns scroll events into blur ratios for the activity's top bar and bottom button. Kind 0 treats
 * the scroll view as a NestedScrollView and delegates to NestedScrollBlurHelper; any other kind
 * treats it as a ListView with a ListViewScrollBlur helper. When a blur-top layout exists, the
 * list path computes both ratios inline and reports them through onScrollTopCalculated and
 * onScrollBottomCalculated; otherwise it delegates to the helper's onScroll with the tab layout or
 * toolbar. The inline path overwrites the helper's lastTopRatio and mDefaultRatio, so those fields
 * hold the latest computed result.
 */
package com.vivo.ui.base.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.widget.tabs.VTabLayout;

import app.util3.ListViewScrollBlur;
import blur.NestedScrollBlurHelper;

public final class ScrollBlurListener implements View.OnScrollChangeListener {
    /**
     * 0 selects the NestedScrollView path and every other value the ListView path; helper and
     * scrollView must match that choice or the casts fail.
     */
    public final int kind;
    public final Object helper;
    public final ViewGroup scrollView;
    public final TwsBaseActivity host;

    public ScrollBlurListener(TwsBaseActivity host, Object helper, ViewGroup viewGroup, int kind) {
        this.kind = kind;
        this.helper = helper;
        this.scrollView = viewGroup;
        this.host = host;
    }

    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        switch (this.kind) {
            case 0: {
                NestedScrollView nestedScrollView = (NestedScrollView) this.scrollView;
                NestedScrollBlurHelper helper = (NestedScrollBlurHelper) this.helper;
                TwsBaseActivity host = this.host;
                if (host.mVBlurTopLayout != null) {
                    // Passes mBottomBtnView so the helper can update the bottom blur as well as
                    // the top.
                    helper.updateNestedScrollBlur(nestedScrollView, host.mVBlurTopLayout, host.mBottomBtnView, host);
                } else if (host.mVTabLayout != null) {
                    helper.updateNestedScrollBlur(nestedScrollView, host.mVTabLayout, host.mBottomBtnView, host);
                } else {
                    helper.updateNestedScrollBlur(nestedScrollView, host.mVToolbar, host.mBottomBtnView, host);
                }
                return;
            }
            default: {
                TwsBaseActivity host = this.host;
                if (host.mVBlurTopLayout != null) {
                    ListViewScrollBlur helper = (ListViewScrollBlur) this.helper;
                    ListView listView = (ListView) this.scrollView;
                    View mVBlurTopLayout = host.mVBlurTopLayout;
                    View bottomBtnView = host.mBottomBtnView;
                    // When mSupportsBlur is true, ratios below 1 are later snapped to 0, which
                    // gives an on/off result instead of a gradient.
                    boolean shouldSetNoBlur = helper.mSupportsBlur;
                    // A pixel threshold that the top and bottom calculations share.
                    float oldOffset = helper.mBottomRatioOffsetPx;
                    if (mVBlurTopLayout != null) {
                        int firstVisiblePosition = listView.getFirstVisiblePosition();
                        View firstVisibleItemView = listView.getChildAt(0);
                        int bottom = mVBlurTopLayout.getBottom();
                        // A top layout that is not yet laid out (bottom <= 0), or a list with no
                        // attached child, leaves lastTopRatio unchanged and reports nothing.
                        if (bottom <= 0) {
                            if (WidgetLogUtils.a) {
                                WidgetLogUtils.b("VListViewScrollBlur", "bottom <= 0");
                            }
                        } else if (listView.getChildAt(0) == null) {
                            if (WidgetLogUtils.a) {
                                WidgetLogUtils.b("VListViewScrollBlur", "firstVisibleItemView == null");
                            }
                        } else {
                            // With no adapter or zero items nothing can sit under the bar, so the
                            // ratio is 0.
                            if (listView.getAdapter() == null || listView.getAdapter().getCount() == 0) {
                                helper.lastTopRatio = 0.0f;
                            } else {
                                if (firstVisiblePosition <= 0 && firstVisibleItemView != null) {
                                    // Gap between the first item's top and the bar's bottom. With
                                    // oldOffset 36: item top 150 and bar bottom 120 give 30, which
                                    // is at most 36, so the ratio is round(30/36*100)/100 = 0.83;
                                    // a gap of 0 gives 0, and a gap of 50 exceeds 36 and gives 1.
                                    float listViewOverlap = firstVisibleItemView.getTop() - bottom;
                                    if (listViewOverlap == 0.0f) {
                                        helper.lastTopRatio = 0.0f;
                                        if (WidgetLogUtils.a) {
                                            WidgetLogUtils.b("VListViewScrollBlur", "ListView is in the initialization position and is not blurred.");
                                        }
                                    } else if (listViewOverlap <= oldOffset) {
                                        // When oldOffset is positive, negative gaps also land
                                        // here, and abs turns -18 into a ratio of 0.5.
                                        helper.lastTopRatio = (float) (Math.round(Math.abs(listViewOverlap) / oldOffset * 100.0) / 100.0);
                                        if (WidgetLogUtils.a) {
                                            WidgetLogUtils.b("VListViewScrollBlur", "ListView has 0-12dp spacing from top, blur percentage:" + helper.lastTopRatio);
                                        }
                                    } else {
                                        helper.lastTopRatio = 1.0f;
                                        if (WidgetLogUtils.a) {
                                            WidgetLogUtils.b("VListViewScrollBlur", "ListView overlaps with the top, blur percentage: 1");
                                        }
                                    }
                                } else {
                                    // Once the first adapter position has scrolled off, the list
                                    // is treated as fully under the bar.
                                    helper.lastTopRatio = 1.0f;
                                }
                            }
                            if (host != null) {
                                // Clamps the ratio to at most 1 before snapping.
                                float topRatio = Math.min(helper.lastTopRatio, 1.0f);
                                helper.lastTopRatio = topRatio;
                                if (shouldSetNoBlur) {
                                    // Snapping example: 0.83 becomes 0, and 1.0 stays 1.
                                    helper.lastTopRatio = topRatio < 1.0f ? 0.0f : 1.0f;
                                }
                                host.onScrollTopCalculated(helper.lastTopRatio);
                            }
                        }
                    }
                    // The bottom pass runs independently of the top pass, reuses the same
                    // oldOffset threshold, and needs only a non-null button.
                    if (bottomBtnView != null) {
                        int lastVisiblePosition = listView.getLastVisiblePosition();
                        // Turns the adapter position into a child index, because getChildAt counts
                        // only attached children, starting from the first visible one.
                        View lastVisibleItemView = listView.getChildAt(lastVisiblePosition - listView.getFirstVisiblePosition());
                        int top = bottomBtnView.getTop();
                        // Without an adapter, the bottom ratio is left as it is and nothing is
                        // reported; this log is not gated by WidgetLogUtils.a.
                        if (listView.getAdapter() == null) {
                            WidgetLogUtils.b("VListViewScrollBlur", "getOldBottomPercent: listView.getAdapter() == null");
                        } else {
                            // A partial blur is computed only when the last adapter item is on
                            // screen and the button has been laid out (top > 0); otherwise the
                            // ratio is 1.
                            if (lastVisiblePosition >= listView.getAdapter().getCount() - 1 && top > 0 && lastVisibleItemView != null) {
                                View lastItemView = listView.getChildAt(listView.getChildCount() - 1);
                                // Gap between the last child's bottom and the button's top; for
                                // example, 980 - 950 = 30 with oldOffset 36 gives 0.83, and a gap
                                // of exactly 0 gives 0.
                                float listViewOverlap2 = lastItemView.getBottom() - top;
                                if (listViewOverlap2 == 0.0f) {
                                    helper.mDefaultRatio = 0.0f;
                                    if (WidgetLogUtils.a) {
                                        WidgetLogUtils.b("VListViewScrollBlur", "ListView has slid to the bottom, and the bottom navigation bar is not blurred:" + helper.mDefaultRatio);
                                    }
                                } else if (listViewOverlap2 <= oldOffset) {
                                    helper.mDefaultRatio = (float) (Math.round(Math.abs(listViewOverlap2) / oldOffset * 100.0) / 100.0);
                                    if (WidgetLogUtils.a) {
                                        WidgetLogUtils.b("VListViewScrollBlur", "The distance between ListView and the bottom navigation bar is 0-12dp, blur percentage:" + helper.mDefaultRatio);
                                    }
                                } else {
                                    helper.mDefaultRatio = 1.0f;
                                    if (WidgetLogUtils.a) {
                                        WidgetLogUtils.b("VListViewScrollBlur", "ListView overlaps with the bottom navigation bar, blur percentage:" + helper.mDefaultRatio);
                                    }
                                }
                            } else {
                                helper.mDefaultRatio = 1.0f;
                            }
                            if (host != null) {
                                float bottomRatio = Math.min(helper.mDefaultRatio, 1.0f);
                                helper.mDefaultRatio = bottomRatio;
                                if (shouldSetNoBlur) {
                                    helper.mDefaultRatio = bottomRatio < 1.0f ? 0.0f : 1.0f;
                                }
                                // Reported on every pass that reaches here, whether or not the
                                // value changed.
                                host.onScrollBottomCalculated(helper.mDefaultRatio);
                            }
                        }
                    }
                } else if (host.mVTabLayout != null) {
                    ListViewScrollBlur helper2 = (ListViewScrollBlur) this.helper;
                    ListView listView2 = (ListView) this.scrollView;
                    VTabLayout mVTabLayout = host.mVTabLayout;
                    TwsBaseActivity host2 = this.host;
                    // Without a blur-top layout the helper does the calculation itself, preferring
                    // mVTabLayout over mVToolbar; scrollY is passed through unchanged.
                    helper2.onScroll(listView2, mVTabLayout, host2.mBottomBtnView, scrollY, host2);
                } else {
                    ListViewScrollBlur helper3 = (ListViewScrollBlur) this.helper;
                    ListView listView3 = (ListView) this.scrollView;
                    TwsBaseActivity host3 = this.host;
                    helper3.onScroll(listView3, host3.mVToolbar, host3.mBottomBtnView, scrollY, host3);
                }
                return;
            }
        }
    }
}
