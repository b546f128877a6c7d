/*
 * Shows noise options in a bottom sheet, marks the selected one and reports the choice to a
 * SceneStateListener. onCreateDialog builds the sheet and fills its rows from noiseList,
 * selectedBean and sceneBean. onClick and selectItem both pass taps to setSelectedInternal, which
 * works out the selected item and, for items with scene lists, the chosen scene, then restyles
 * every row. resultCode and refreshOnCancel record how the sheet closed and whether the choice
 * changed. onDismiss hands them with the final key to the callback and then clears the state kept
 * for that showing.
 */
package app.noise;

import app.sheet.ChainedClickListener;
import app.sheet.BottomSheetDialog;
import app.sheet.SheetCallback;
import app.color.dynamic.DialogShowListener;
import app.callbacks.EarStatusCallback;
import app.compat.ResUtils;
import app.compat.ViewUtils;
import content.ContentHolder;
import appcontext.AppContextHolder;
import app.scroll.SpringEffectHelper;
import logutil.TwsLogUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.preference.LogJoiner;

import com.torviria.widget.sheet.VBottomSheetBehavior;
import com.vivo.tws.settings.home.bean.NoiseConfigBean;
import com.vivo.ui.base.widget.BaseWidgetFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class NoiseListBottomDialog extends BaseWidgetFragment implements View.OnClickListener, OnSceneSelectedListener, OnSelectChangeListener {
    /**
     * Cleared on every dismiss and by reset, so it must be set again before the sheet is shown
     * next.
     */
    public SceneStateListener callback;
    /**
     * A single final instance, added to the behaviour's callback list when the dialog is built and
     * removed in onDismiss.
     */
    public final SheetCallback bottomSheetCallback = new SheetCallback(1, this);
    public BottomSheetDialog bottomSheetDialog;
    public View contentView;
    /**
     * -1 means no close reason yet; the dismiss button sets 1 and a finger lift on the recycler
     * view sets 3. onDismiss passes it to onSceneStateChanged and then resets it.
     */
    public int resultCode = -1;
    public ArrayList noiseList;
    /**
     * Scene chosen inside an item that has its own scene list; unlike selectedBean, onDismiss and
     * reset do not clear it, so it carries into the next showing.
     */
    public NoiseConfigBean sceneBean = null;
    public LinearLayout sceneContainer;
    /**
     * populateItems reads this item's key for every row, so it must be non-null before rows are
     * built from a non-empty list.
     */
    public NoiseConfigBean selectedBean = null;
    public boolean refreshOnCancel;
    public CharSequence title = "";

    public static NoiseListBottomDialog newInstance() {
        Bundle bundle = new Bundle();
        NoiseListBottomDialog noiseListBottomDialog = new NoiseListBottomDialog();
        noiseListBottomDialog.setArguments(bundle);
        return noiseListBottomDialog;
    }

    /**
     * Reports the selected item's own key when it has no scenes, otherwise the current scene's
     * key; it reports nothing if the callback, the selection or, for a scene-bearing item, the
     * scene is missing.
     */
    @Override
    public final void onSelectChanged(LinearLayout linearLayout) {
        TwsLogUtils.logDebug("NoiseListBottomDialog", "onSelected");
        if (this.callback != null && this.selectedBean != null) {
            if (!hasSceneNoise(this.selectedBean)) {
                this.callback.onSceneSelected(this.selectedBean.getKey());
            } else if (this.sceneBean != null) {
                this.callback.onSceneSelected(this.sceneBean.getKey());
            }
        }
    }

    /**
     * Rows are added to sceneContainer before the BottomSheetDialog exists, and the content view
     * and title are stored on its content holder before setupContentView is called.
     */
    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        NestedScrollView nestedScrollView;

        this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.twf_layout_noise_scene_list_dialog, (ViewGroup) null);
        View findViewById = this.contentView.findViewById(R.id.scroll_layout);
        // Mode 1 holds the behaviour's D at false while a gesture on the scroll area lasts.
        findViewById.setOnTouchListener(new DialogTouchListener(this, 1));
        nestedScrollView = (NestedScrollView) findViewById;
        this.sceneContainer = (LinearLayout) this.contentView.findViewById(R.id.layout_noise_scene);
        nestedScrollView.setOverScrollMode(2);
        SpringEffectHelper.setSpringEffectOnView(getContext(), true, nestedScrollView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nestedScrollView.getLayoutParams();
        // 28 dp when isVersion17OrAbove holds, else 20 dp, converted to pixels.
        layoutParams.bottomMargin = ViewUtils.dpToPixel(getContext(), ViewUtils.isVersion17OrAbove() ? 28.0f : 20.0f);
        populateItems();
        this.bottomSheetDialog = new BottomSheetDialog(requireActivity());
        View view = this.contentView;
        this.bottomSheetDialog.contentHolder.contentView = view;
        CharSequence charSequence = this.title;
        if (!TextUtils.isEmpty(charSequence)) {
            BottomSheetDialog bottomSheetDialog2 = this.bottomSheetDialog;
            String charSequence2 = charSequence.toString();
            ContentHolder contentHolder = bottomSheetDialog2.contentHolder;
            contentHolder.title = charSequence2;
            contentHolder.gravity = 17;
        }
        this.bottomSheetDialog.setupContentView();
        this.bottomSheetDialog.setButtonTint(ResUtils.getThemeColor(ViewUtils.getThemeColor(R.color.twf_vpp_color_red)));
        BottomSheetDialog bottomSheetDialog3 = this.bottomSheetDialog;
        if (bottomSheetDialog3.dismissButton != null) {
            // onClick here sets resultCode to 1 when the clicked view has the dismiss button's id.
            bottomSheetDialog3.dismissButton.setOnClickListener(new ChainedClickListener(bottomSheetDialog3, this));
        }
        BottomSheetDialog bottomSheetDialog4 = this.bottomSheetDialog;
        bottomSheetDialog4.backPressHandler = new EarStatusCallback(25, this);
        // Mode 0 sets resultCode to 3 when a finger lifts on the recycler view, without consuming
        // the touch.
        bottomSheetDialog4.findViewById(R.id.recyclerview).setOnTouchListener(new DialogTouchListener(this, 0));
        ArrayList arrayList = this.bottomSheetDialog.getBehavior().F;
        SheetCallback sheetCallback = this.bottomSheetCallback;
        // The contains check keeps the shared callback from being added twice if the dialog is
        // built again before a dismiss removes it.
        if (!arrayList.contains(sheetCallback)) {
            arrayList.add(sheetCallback);
        }
        if (getActivity() != null && ViewUtils.isActivityEmbeddedOrBreak(getActivity())) {
            VBottomSheetBehavior behavior = this.bottomSheetDialog.getBehavior();
            behavior.d0 = true;
            behavior.e0 = true;
        }
        boolean isThemeEnabled = ViewUtils.isThemeEnabled(AppContextHolder.appContext.getApplicationContext());
        if (isThemeEnabled) {
            ViewUtils.applyDialogBackground(this.bottomSheetDialog);
            ViewUtils.applyTextPrimaryColor(this.bottomSheetDialog.titleView);
        }
        // Without a theme, tablets replace the sheet background and override the red button tint
        // set above.
        if (ViewUtils.isTabletMode()) {
            BottomSheetDialog bottomSheetDialog5 = this.bottomSheetDialog;
            bottomSheetDialog5.blurEnabled = false;
            if (!isThemeEnabled) {
                bottomSheetDialog5.setSheetBackground(ResUtils.getThemeColor(R.color.twf_dialog_bg_color));
                this.bottomSheetDialog.setButtonTint(ResUtils.getThemeColor(R.color.twf_device_detail_alert_dialog_bg_color));
            }
        }
        // Edge to edge and the show listener apply only while the launcher taskbar is hidden;
        // tablets also get window flag 512.
        if (!ViewUtils.isLauncherTaskbarShow(getContext())) {
            if (ViewUtils.isTabletMode()) {
                this.bottomSheetDialog.getWindow().addFlags(512);
            }
            BottomSheetDialog bottomSheetDialog6 = this.bottomSheetDialog;
            bottomSheetDialog6.edgeToEdge = true;
            bottomSheetDialog6.setOnShowListener(new DialogShowListener(1, this));
        }
        return this.bottomSheetDialog;
    }

    /**
     * populateItems only appends, so a showing sheet is cleared before it is rebuilt; when the
     * sheet is not showing, the new list is used the next time onCreateDialog runs.
     */
    public final void setNoiseList(ArrayList arrayList) {
        this.noiseList = arrayList;
        if (this.bottomSheetDialog != null && this.bottomSheetDialog.isShowing()) {
            if (this.sceneContainer != null) {
                this.sceneContainer.removeAllViews();
            }
            populateItems();
        }
    }

    /**
     * Appends one row per bean in list order, and does nothing for a null or empty list or a
     * missing container.
     */
    public final void populateItems() {
        if (this.noiseList != null && this.noiseList.size() >= 1) {
            Iterator it = this.noiseList.iterator();
            while (it.hasNext()) {
                NoiseConfigBean noiseConfigBean = (NoiseConfigBean) it.next();
                if (this.sceneContainer != null) {
                    NoiseListItemView noiseListItemView = new NoiseListItemView(getContext());
                    // Sets the first state without animation by comparing each row's key with the
                    // selected item's key.
                    noiseListItemView.setSelectedAnimated(Objects.equals(this.selectedBean.getKey(), noiseConfigBean.getKey()), false);
                    noiseListItemView.setTitle(noiseConfigBean.getTitle());

                    // The key stored as the tag is what onClick, selectItem and
                    // setSelectedInternal compare with bean keys.
                    noiseListItemView.setTag(noiseConfigBean.getKey());
                    if (!TextUtils.isEmpty(noiseConfigBean.getSubtitle())) {
                        noiseListItemView.setSubtitle(noiseConfigBean.getSubtitle());
                    }
                    // Only rows with a non-empty scene list get scenes and this scene listener;
                    // the selected one also shows sceneBean as chosen.
                    if (noiseConfigBean.getSceneNoise() != null && noiseConfigBean.getSceneNoise().size() > 0) {
                        noiseListItemView.setSceneList(noiseConfigBean.getSceneNoise());
                        if (noiseListItemView.isSelected() && this.sceneBean != null) {
                            noiseListItemView.updateSceneSelection(this.sceneBean.getKey(), true, false);
                        }
                        noiseListItemView.setOnSceneSelectedListener(this);
                    }
                    noiseListItemView.setOnClickListener(this);
                    noiseListItemView.setOnSelectChangeListener(this);
                    this.sceneContainer.addView(noiseListItemView, new LinearLayout.LayoutParams(-1, -2));
                }
            }
        }
    }

    /**
     * A tap on the selected item, when it has no scenes, closes the sheet; any other row tap moves
     * the selection with fromScene false. Other views count only when they carry the dismiss
     * button's id.
     */
    @Override
    public final void onClick(View view) {
        if (view instanceof NoiseListItemView) {
            if (!hasSceneNoise(this.selectedBean) && this.selectedBean != null && Objects.equals(this.selectedBean.getKey(), view.getTag())) {
                cancelDialog();
                return;
            }
            setSelectedInternal(view.getTag(), false);
            // Runs after setSelectedInternal, so refreshOnCancel is false after every row tap,
            // whatever the selection change was.
            this.refreshOnCancel = false;
            return;
        }
        BottomSheetDialog bottomSheetDialog2 = this.bottomSheetDialog;
        if (bottomSheetDialog2 != null && bottomSheetDialog2.dismissButton != null && view.getId() == this.bottomSheetDialog.dismissButton.getId()) {
            this.resultCode = 1;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        BottomSheetDialog bottomSheetDialog2 = this.bottomSheetDialog;
        if (bottomSheetDialog2 != null) {
            bottomSheetDialog2.onConfigurationChanged(configuration);
        }
    }

    /**
     * The report goes out only when both a callback and a selection exist. Its key is the selected
     * item's, or for an item with scenes the current scene's key, falling back to the item's key.
     * Then the behaviour callback is unregistered, rows are removed and the state for this showing
     * is reset, while noiseList and sceneBean stay.
     */
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (this.callback != null && this.selectedBean != null) {
            Integer key = this.selectedBean.getKey();
            if (hasSceneNoise(this.selectedBean)) {
                NoiseConfigBean noiseConfigBean = this.sceneBean;
                if (noiseConfigBean == null) {
                    noiseConfigBean = this.selectedBean;
                }
                key = noiseConfigBean.getKey();
            }
            this.callback.onSceneStateChanged(key, this.refreshOnCancel, this.resultCode);
        }
        if (this.bottomSheetDialog != null) {
            this.bottomSheetDialog.getBehavior().F.remove(this.bottomSheetCallback);
        }
        if (this.sceneContainer != null) {
            this.sceneContainer.removeAllViews();
        }
        this.resultCode = -1;
        this.selectedBean = null;
        this.refreshOnCancel = false;
        this.callback = null;
    }

    /**
     * Reapplies the themed background, or on tablets without a theme the plain sheet background,
     * on each resume; bottomSheetDialog is read without a null check, so it must be built by then.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (ViewUtils.isThemeEnabled(AppContextHolder.appContext.getApplicationContext())) {
            ViewUtils.applyDialogBackground(this.bottomSheetDialog);
        } else if (ViewUtils.isTabletMode()) {
            this.bottomSheetDialog.setSheetBackground(ResUtils.getThemeColor(R.color.twf_dialog_bg_color));
        }
    }

    /**
     * Does nothing on a hidden or never-built sheet.
     */
    public final void cancelDialog() {
        if (this.bottomSheetDialog != null && isDialogShowing()) {
            TwsLogUtils.logDebug("NoiseListBottomDialog", "mBottomSheetDialog cancel");
            this.bottomSheetDialog.cancel();
        }
    }

    /**
     * Clears the same state as onDismiss, but does not notify the callback or unregister the
     * behaviour callback.
     */
    public final void reset() {
        LinearLayout linearLayout = this.sceneContainer;
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        this.resultCode = -1;
        this.selectedBean = null;
        this.refreshOnCancel = false;
        this.callback = null;
    }

    public final boolean isDialogShowing() {
        return this.bottomSheetDialog != null && this.bottomSheetDialog.isShowing();
    }

    /**
     * When the current selection has scenes and the picked view's tag equals sceneBean's key, the
     * sheet is cancelled. Otherwise the selection moves with fromScene true, and if the earlier
     * selection had scenes the callback gets the new scene key.
     */
    public final void selectItem(View view) {
        if (hasSceneNoise(this.selectedBean)) {
            if (this.sceneBean != null && Objects.equals(this.sceneBean.getKey(), view.getTag())) {
                this.bottomSheetDialog.cancel();
                return;
            }
        }
        // Read before setSelectedInternal replaces selectedBean, so it describes the earlier
        // selection.
        boolean hadSceneNoise = hasSceneNoise(this.selectedBean);
        setSelectedInternal(view.getTag(), true);
        this.refreshOnCancel = false;
        if (this.callback != null && hadSceneNoise && this.selectedBean != null && this.sceneBean != null) {
            this.callback.onSceneSelected(this.sceneBean.getKey());
        }
    }

    public final void setSelectedInternal(Object tag, boolean fromScene) {
        // Set when nothing was selected, when a scene is set and tag is not its key, or otherwise
        // when tag is not the selected item's key; nothing in this method clears it.
        if (this.selectedBean == null) {
            this.refreshOnCancel = true;
        } else if (this.sceneBean != null && !Objects.equals(tag, this.sceneBean.getKey())) {
            this.refreshOnCancel = true;
        } else if (!Objects.equals(tag, this.selectedBean.getKey())) {
            this.refreshOnCancel = true;
        }
        if (this.noiseList != null && this.noiseList.size() > 0) {
            Iterator it = this.noiseList.iterator();

            // Scene matches do not stop the loop, so a later item can still replace them; only a
            // key match on an item without scenes breaks out. Example, fromScene true, tag 21,
            // item 2 with scenes [20, 21]: the search finds 21, sceneBean becomes that scene,
            // selectedBean item 2, and the loop goes on.
            while (it.hasNext()) {
                NoiseConfigBean noiseConfigBean = (NoiseConfigBean) it.next();
                // Items with scenes keep the current scene unless a scene itself was picked
                Object key = tag;
                if (!fromScene && hasSceneNoise(noiseConfigBean) && this.sceneBean != null) {
                    key = this.sceneBean.getKey();
                }
                List<NoiseConfigBean> sceneList = noiseConfigBean.getSceneNoise();
                NoiseConfigBean matched = null;
                if (sceneList != null && key != null) {
                    Iterator<NoiseConfigBean> iter = sceneList.iterator();
                    while (iter.hasNext()) {
                        NoiseConfigBean sceneBean = iter.next();
                        if (key.equals(sceneBean.getKey())) {
                            matched = sceneBean;
                            break;
                        }
                    }
                }
                if (matched != null) {
                    this.sceneBean = matched;
                    this.selectedBean = noiseConfigBean;
                } else {
                    // Tapping a scene-bearing item itself keeps the current scene, or takes its
                    // first scene when none is set.
                    if (hasSceneNoise(noiseConfigBean) && Objects.equals(tag, noiseConfigBean.getKey())) {
                        NoiseConfigBean noiseConfigBean3 = this.sceneBean;
                        if (noiseConfigBean3 == null) {
                            noiseConfigBean3 = (NoiseConfigBean) noiseConfigBean.getSceneNoise().get(0);
                        }
                        this.sceneBean = noiseConfigBean3;
                        this.selectedBean = noiseConfigBean;
                    } else if (Objects.equals(tag, noiseConfigBean.getKey())) {
                        this.selectedBean = noiseConfigBean;
                        break;
                    }

                }
            }
        }
        // A row is selected when its tag equals the selected item's key. Unselected rows get
        // sceneBean's key with selection false; otherwise, if the selected item has scenes,
        // sceneBean defaults to its first scene before being applied.
        if (this.selectedBean != null && this.sceneContainer != null && this.sceneContainer.getChildCount() > 0) {
            for (int i3 = 0; i3 < this.sceneContainer.getChildCount(); i3++) {
                View child = this.sceneContainer.getChildAt(i3);
                boolean equals = Objects.equals(child.getTag(), this.selectedBean.getKey());
                if (child instanceof NoiseListItemView) {
                    NoiseListItemView noiseListItemView = (NoiseListItemView) child;
                    noiseListItemView.setSelectedAnimated(equals, true);
                    if (!equals && this.sceneBean != null) {
                        noiseListItemView.updateSceneSelection(this.sceneBean.getKey(), equals, true);
                    } else if (this.selectedBean.getSceneNoise() != null && this.selectedBean.getSceneNoise().size() != 0) {
                        if (this.sceneBean == null) {
                            this.sceneBean = (NoiseConfigBean) this.selectedBean.getSceneNoise().get(0);
                        }
                        noiseListItemView.updateSceneSelection(this.sceneBean.getKey(), equals, true);
                    }
                }
            }
        }
        LogJoiner.w(new StringBuilder("setSelectedInternal mRefreshDataOnCancel: "), this.refreshOnCancel, "NoiseListBottomDialog");
    }

    /**
     * Null-safe, so selectedBean can be passed before anything is selected.
     */
    public static boolean hasSceneNoise(NoiseConfigBean noiseConfigBean) {
        return (noiseConfigBean == null || noiseConfigBean.getSceneNoise() == null || noiseConfigBean.getSceneNoise().size() <= 0) ? false : true;
    }
}
