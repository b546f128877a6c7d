/*
 * Routes clicks on the find-earphone screen by a kind code fixed at construction: three play
 * buttons, back navigation and reconnect. A play click is dropped if the activity reports a
 * too-frequent click. Otherwise it reads the earbud status from the activity's FindViewModel to
 * compute a flag, and hands the toggled selection, that flag and a deferred PlaySelectionAction to
 * confirmThenRun. It then reports a button code chosen from the pre-click selection. The action's
 * kind differs from this listener's kind, so the two switch tables must stay paired.
 */
package app.find.listener;

import android.view.View;

import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.weldezo.find.FindEarphoneActivity;
import com.vivo.weldezo.find.viewmodel.FindViewModel;

import app.earbud3.EarUtils;
import logutil.TwsLogUtils;

/**
 * One instance serves one button: kinds 0, 2 and 3 are play buttons, 1 is back, and any other
 * value is connect.
 */
public final class FindEarphoneClickListener implements View.OnClickListener {
    public final int kind;
    public final FindEarphoneActivity activity;

    public FindEarphoneClickListener(FindEarphoneActivity findEarphoneActivity, int kind) {
        this.kind = kind;
        this.activity = findEarphoneActivity;
    }

    /**
     * Every branch except back checks isClickTooFrequent first, so a rejected click neither
     * changes the selection nor reports a code.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean stateSet;
        EarbudFeatures earFeatures;
        EarbudFeatures earFeatures2;
        EarbudFeatures earFeatures3;
        EarbudFeatures earFeatures4;
        boolean hasFeature;
        boolean hasFeature2;
        boolean hasFeature3;
        boolean hasFeature4;
        boolean stateSet2;
        // Only case 3 reads this flag; it starts false because both of its checks may leave it
        // unassigned.
        boolean stateSet3 = false;
        switch (this.kind) {
            case 0:
                int defaultValue = FindEarphoneActivity.DEFAULT_VALUE;
                FindEarphoneActivity findEarphoneActivity = this.activity;
                if (findEarphoneActivity.isClickTooFrequent()) {
                    TwsLogUtils.logDebug("FindEarphoneActivity", "onClick playLeft is fastclick");
                    return;
                }
                // The selection is captured before any change. The toggled value goes to
                // confirmThenRun and the old value picks the reported code; for example, an
                // unselected left button reports "2" and a selected one "5".
                boolean isSelected = view.isSelected();
                boolean newSelected = !isSelected;
                FindViewModel findViewModel = (FindViewModel) findEarphoneActivity.viewModel;
                EarbudStatus earbudStatus = findViewModel.getEarbudStatus();
                // A missing status or feature set counts as no feature, so the flag stays false
                // without reading the ear state.
                if (earbudStatus != null && (earFeatures = earbudStatus.getEarFeatures()) != null) {
                    hasFeature = earFeatures.hasFeature(4);
                } else {
                    hasFeature = false;
                }
                if (hasFeature) {
                    EarbudStatus earbudStatus2 = findViewModel.getEarbudStatus();
                    stateSet = EarUtils.isBit2Set(earbudStatus2 != null ? earbudStatus2.getEarState() : 0);
                } else {
                    stateSet = false;
                }
                // Case 0 pairs with action kind 2, which PlaySelectionAction treats as the left
                // button. The report below runs right after the hand-off and does not wait for the
                // action.
                findEarphoneActivity.confirmThenRun(newSelected, stateSet, new PlaySelectionAction(isSelected, view, findEarphoneActivity, 2));
                FindViewModel findViewModel2 = (FindViewModel) findEarphoneActivity.viewModel;
                if (findViewModel2 != null) {
                    findViewModel2.reportBtName(isSelected ? "5" : "2");
                }
                return;
            case 1:
                int defaultValue2 = FindEarphoneActivity.DEFAULT_VALUE;
                this.activity.onBackPressed();
                return;
            case 2:
                int defaultValue3 = FindEarphoneActivity.DEFAULT_VALUE;
                FindEarphoneActivity findEarphoneActivity2 = this.activity;
                if (findEarphoneActivity2.isClickTooFrequent()) {
                    TwsLogUtils.logDebug("FindEarphoneActivity", "onClick playRight is fastclick");
                    return;
                }
                // Same flow as case 0, with the right button's state: unselected reports "3",
                // selected reports "6".
                boolean isSelected2 = view.isSelected();
                boolean newSelected2 = !isSelected2;
                FindViewModel findViewModel3 = (FindViewModel) findEarphoneActivity2.viewModel;
                EarbudStatus earbudStatus3 = findViewModel3.getEarbudStatus();
                if (earbudStatus3 != null && (earFeatures2 = earbudStatus3.getEarFeatures()) != null) {
                    hasFeature2 = earFeatures2.hasFeature(4);
                } else {
                    hasFeature2 = false;
                }
                if (hasFeature2) {
                    EarbudStatus earbudStatus4 = findViewModel3.getEarbudStatus();
                    // The right button consults EarUtils.isBit3Set where the left uses isBit2Set;
                    // a null status reads as ear state 0.
                    stateSet2 = EarUtils.isBit3Set(earbudStatus4 != null ? earbudStatus4.getEarState() : 0);
                } else {
                    stateSet2 = false;
                }
                // Case 2 pairs with action kind 0, the right-button branch of PlaySelectionAction.
                findEarphoneActivity2.confirmThenRun(newSelected2, stateSet2, new PlaySelectionAction(isSelected2, view, findEarphoneActivity2, 0));
                FindViewModel findViewModel4 = (FindViewModel) findEarphoneActivity2.viewModel;
                if (findViewModel4 != null) {
                    findViewModel4.reportBtName(isSelected2 ? "6" : "3");
                }
                return;
            case 3:
                int defaultValue4 = FindEarphoneActivity.DEFAULT_VALUE;
                FindEarphoneActivity findEarphoneActivity3 = this.activity;
                if (findEarphoneActivity3.isClickTooFrequent()) {
                    TwsLogUtils.logDebug("FindEarphoneActivity", "onClick playDouble is fastclick");
                    return;
                }
                boolean isSelected3 = view.isSelected();
                boolean newSelected3 = !isSelected3;
                FindViewModel findViewModel5 = (FindViewModel) findEarphoneActivity3.viewModel;
                EarbudStatus earbudStatus5 = findViewModel5.getEarbudStatus();
                if (earbudStatus5 != null && (earFeatures3 = earbudStatus5.getEarFeatures()) != null) {
                    hasFeature3 = earFeatures3.hasFeature(4);
                } else {
                    hasFeature3 = false;
                }
                // Together with the next block, the flag ends true only when feature 4 is reported
                // and either isBit2Set or isBit3Set accepts the ear state. For example, isBit2Set
                // false and isBit3Set true still gives true.
                if (hasFeature3) {
                    EarbudStatus earbudStatus6 = findViewModel5.getEarbudStatus();
                    stateSet3 = EarUtils.isBit2Set(earbudStatus6 != null ? earbudStatus6.getEarState() : 0);
                }
                // Falls back to the other earbud's state when the first check fails
                if (!stateSet3) {
                    FindViewModel findViewModel6 = (FindViewModel) findEarphoneActivity3.viewModel;
                    EarbudStatus earbudStatus7 = findViewModel6.getEarbudStatus();
                    if (earbudStatus7 != null && (earFeatures4 = earbudStatus7.getEarFeatures()) != null) {
                        hasFeature4 = earFeatures4.hasFeature(4);
                    } else {
                        hasFeature4 = false;
                    }
                    if (hasFeature4) {
                        EarbudStatus earbudStatus8 = findViewModel6.getEarbudStatus();
                        stateSet3 = EarUtils.isBit3Set(earbudStatus8 != null ? earbudStatus8.getEarState() : 0);
                    }
                }
                // Case 3 pairs with action kind 1, the playDouble branch; an unselected button
                // reports "1" and a selected one "4".
                findEarphoneActivity3.confirmThenRun(newSelected3, stateSet3, new PlaySelectionAction(isSelected3, view, findEarphoneActivity3, 1));
                FindViewModel findViewModel7 = (FindViewModel) findEarphoneActivity3.viewModel;
                if (findViewModel7 != null) {
                    findViewModel7.reportBtName(isSelected3 ? "4" : "1");
                }
                return;
            // Any kind other than 0 to 3 is the connect button. It calls connectEarBud(false) and
            // reports "7", skipping each call when the view model is null.
            default:
                int defaultValue5 = FindEarphoneActivity.DEFAULT_VALUE;
                FindEarphoneActivity findEarphoneActivity4 = this.activity;
                if (findEarphoneActivity4.isClickTooFrequent()) {
                    TwsLogUtils.logDebug("FindEarphoneActivity", "onClick btnConnect is fastclick");
                    return;
                }
                TwsLogUtils.logDebug("FindEarphoneActivity", "onClick btnConnect");
                FindViewModel findViewModel8 = (FindViewModel) findEarphoneActivity4.viewModel;
                if (findViewModel8 != null) {
                    findViewModel8.connectEarBud(false);
                }
                FindViewModel findViewModel9 = (FindViewModel) findEarphoneActivity4.viewModel;
                if (findViewModel9 != null) {
                    findViewModel9.reportBtName("7");
                    return;
                }
                return;
        }
    }
}
