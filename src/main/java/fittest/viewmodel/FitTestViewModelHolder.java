package fittest.viewmodel;

import androidx.lifecycle.l0_2;

/**
 * Keeps one FitTestViewModel reference, which stays null until something assigns it.
 */
public final class FitTestViewModelHolder extends l0_2 {
    public FitTestViewModel viewModel;
}
