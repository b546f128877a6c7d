/*
 * Runs the deferred part of a play-button click. It logs the pre-click selection, flips the
 * button's selected state and sends an audio-play code to the activity's FindViewModel. The kind
 * picks the button: 0 is right, 1 is double and anything else is left, matching the values
 * FindEarphoneClickListener passes. The view is toggled even when the view model is null; only the
 * audio command is skipped then.
 */
package app.find.listener;

import android.view.View;

import com.vivo.weldezo.find.FindEarphoneActivity;
import com.vivo.weldezo.find.viewmodel.FindViewModel;

import kotlin.jvm.functions.Function0;
import logging.LogHelper;
import kotlin.Unit;

public final class PlaySelectionAction implements Function0<Object> {
    public final int kind;
    public final FindEarphoneActivity activity;
    public final View view;
    public final boolean isSelected;

    public PlaySelectionAction(boolean isSelected, View view, FindEarphoneActivity findEarphoneActivity, int kind) {
        this.kind = kind;
        this.isSelected = isSelected;
        this.view = view;
        this.activity = findEarphoneActivity;
    }

    /**
     * Returns Unit.INSTANCE to meet the Function0 contract; the result carries no data.
     */
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean isSelected = this.isSelected;
        View view = this.view;
        FindEarphoneActivity findEarphoneActivity = this.activity;
        switch (this.kind) {
            case 0:
                int defaultValue = FindEarphoneActivity.DEFAULT_VALUE;
                LogHelper.logBoolean("onClick playRight ", "FindEarphoneActivity", isSelected);
                view.setSelected(!isSelected);
                FindViewModel findViewModel = (FindViewModel) findEarphoneActivity.viewModel;
                if (findViewModel != null) {
                    // The right code follows the old selection: a button unselected before the
                    // click sends 4, a selected one sends 5.
                    findViewModel.setAudioPlay(isSelected ? 5 : 4);
                }
                return Unit.INSTANCE;
            case 1:
                int defaultValue2 = FindEarphoneActivity.DEFAULT_VALUE;
                LogHelper.logBoolean("onClick playDouble ", "FindEarphoneActivity", isSelected);
                boolean newSelected = !isSelected;
                view.setSelected(newSelected);
                FindViewModel findViewModel2 = (FindViewModel) findEarphoneActivity.viewModel;
                if (findViewModel2 != null) {
                    // Unlike the other branches this one keys on the new selection, so a button
                    // turning selected sends 1 and one turning unselected sends 0.
                    findViewModel2.setAudioPlay(newSelected ? 1 : 0);
                }
                return Unit.INSTANCE;
            default:
                int defaultValue3 = FindEarphoneActivity.DEFAULT_VALUE;
                LogHelper.logBoolean("onClick playLeft ", "FindEarphoneActivity", isSelected);
                view.setSelected(!isSelected);
                FindViewModel findViewModel3 = (FindViewModel) findEarphoneActivity.viewModel;
                if (findViewModel3 != null) {
                    // Example: an unselected left button becomes selected and sends 2; a selected
                    // one becomes unselected and sends 3.
                    findViewModel3.setAudioPlay(isSelected ? 3 : 2);
                }
                return Unit.INSTANCE;
        }
    }
}
