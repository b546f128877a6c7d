/*
 * Serves HomeFragment as both a toolbar-menu click listener and an animation-end callback, with
 * kind choosing the follow-up. A click on item 65521 goes to the presenter and closes the popup
 * menu, and other items report unhandled. When an animation ends, kind 0 hides the resource tip,
 * kind 2 slides the list by the tip's height, and kind 1 and any other kind fade scrollLayout.
 */
package home;

import app.home.presenter.HomePresenter;

import android.view.View;

import androidx.appcompat.widget.MenuItemClickListener;
import androidx.preference.LogJoiner;

import app.compat.AnimationCallback;
import app.compat.AnimationUtils2;
import app.json.ApplyCompleteTask;
import app.menu.VListPopupWindow;
import toolbar.ToolbarMenuItem;

public final class HomeMenuCallback implements AnimationCallback, MenuItemClickListener {
    public final HomeFragment homeFragment;
    public final int kind;

    public HomeMenuCallback(HomeFragment homeFragment, int i) {
        this.kind = i;
        this.homeFragment = homeFragment;
    }

    @Override
    public boolean s(ToolbarMenuItem toolbarMenuItem) {
        HomeFragment homeFragment = this.homeFragment;
        LogJoiner.n(new StringBuilder("click menu: "), toolbarMenuItem.itemId, "HomeFragment");
        Boolean handled;
        // Returns true only for 65521, after passing that same id to onViewClick and dismissing
        // the popup.
        if (toolbarMenuItem.itemId == 65521) {
            ((HomePresenter) homeFragment.presenter).onViewClick(65521);
            ((VListPopupWindow) homeFragment.getPopupMenu().popupWindow).dismiss();
            handled = Boolean.TRUE;
        } else {
            handled = Boolean.FALSE;
        }
        return handled;
    }

    @Override
    public void onAnimationDone(View view) {
        switch (this.kind) {
            case 0: {
                HomeFragment homeFragment = this.homeFragment;
                homeFragment.resourceTip.setVisibility(8);
                // Alpha goes back to 1 after hiding, so the tip is opaque when next shown.
                homeFragment.resourceTip.setAlpha(1.0f);
                return;
            }
            case 1:
                AnimationUtils2.fadeWithInterpolator(this.homeFragment.scrollLayout, null, AnimationUtils2.easeInterpolator, true);
                return;
            case 2: {
                HomeFragment homeFragment = this.homeFragment;
                homeFragment.resourceTip.setAlpha(1.0f);
                int height = homeFragment.resourceTip.getHeight();
                // The list moves from 0 to the tip's height, for example 48 for a 48-pixel tip,
                // and ApplyCompleteTask receives that height as well.
                AnimationUtils2.translateY(homeFragment.recyclerView, 0.0f, (float) height, new ApplyCompleteTask(height, 2, homeFragment));
                return;
            }
            default:
                AnimationUtils2.fadeWithInterpolator(this.homeFragment.scrollLayout, null, AnimationUtils2.easeInterpolator, true);
                return;
        }
    }
}
