/*
 * Lifecycle view model holding a single FitTestViewModel that callers set and read.
 */
package fittest.viewmodel;

import androidx.lifecycle.BaseViewModel;

public final class FitTestViewModelHolder extends BaseViewModel {
    public FitTestViewModel viewModel;
}
