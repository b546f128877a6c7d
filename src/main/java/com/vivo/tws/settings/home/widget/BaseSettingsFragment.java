package com.vivo.tws.settings.home.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.tws.R;

import app.features.boot.BootStateBase;

/**
 * Base of the preference screens driven by a presenter. The presenter is created before the
 * preferences are loaded, the preferences come from the resource that initHelper returns, and
 * initViews runs once the view exists.
 */
public abstract class BaseSettingsFragment<P extends BootStateBase> extends PreferenceFragmentCompat {
    public P presenter;
    /**
     * The root of the fragment view; subclasses add their extra views to it in initViews.
     */
    public ViewGroup contentLayout;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        // Created first, so the preferences and the subclass onCreate already find the presenter.
        presenter = (P) createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(initHelper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view instanceof ViewGroup) {
            contentLayout = (ViewGroup) view;
        }
        return view;
    }

    /** The list that the screen's layout holds (R.id.list) shows the preferences when there is one. */
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView list = parent.findViewById(R.id.list);
        if (list == null) {
            return super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        }
        list.setLayoutManager(onCreateLayoutManager());
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // createPresenter may return null, so clearLock runs only when a presenter was created.
        if (presenter != null) {
            presenter.clearLock();
        }
    }

    /** Creates the presenter of this screen. */
    public abstract BootStateBase createPresenter();

    /** Prepares the subclass helpers and returns the preference resource of the screen. */
    public abstract int initHelper();

    /** Looks up the views and preferences and binds them to the presenter. */
    public abstract void initViews(View view);

    public abstract String getPageName();

    /** Reloads the screen data. */
    public abstract void refreshData();
}
