package androidx.viewpager2.widget;

import appcontext.AppContextHolder;

import com.vivo.tws.feature.WeldeZoSwiperActivity;

/**
 * The page listener of a pager screen. Kind 1 serves the guide swiper (a WeldeZoSwiperActivity
 * target): the selected page becomes the current index, and the indicator and the title follow it.
 */
public final class GuidePageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final int kind;
    public final Object target;

    public GuidePageChangeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPageSelected(int position) {
        WeldeZoSwiperActivity activity = (WeldeZoSwiperActivity) target;
        activity.currentIndex = position;
        activity.indicatorGroup.check(position);
        // The same title that onCreate sets for the first page shown.
        activity.setTitle(AppContextHolder.context.getApplicationContext().getString(activity.pagerAdapter.titleArray.getResourceId(position, 0)));
    }
}
