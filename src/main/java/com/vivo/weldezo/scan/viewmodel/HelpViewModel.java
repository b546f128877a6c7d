/*
 * A view model that adds nothing to BaseViewModel and only forwards the Application to it.
 */
package com.vivo.weldezo.scan.viewmodel;

import android.app.Application;

import annotation.Keep;

import com.vivo.ui.base.mvvm.BaseViewModel;

@Keep
public class HelpViewModel extends BaseViewModel {
    public HelpViewModel(Application application) {
        super(application);
    }
}
