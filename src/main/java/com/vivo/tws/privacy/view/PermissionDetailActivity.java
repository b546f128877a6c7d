/*
 * Shows a permission detail screen. onCreate sets the content view, then initView wires the
 * toolbar, puts a PermissionDetailFragment into the container and hooks the scroll layout. Through
 * that hook, the toolbar's title divider follows the content offset. onPostCreate then fills the
 * fragment's permission_use_instructions preference with a title and summary. That step reads the
 * fragment field set in initView and needs the fragment to have built its preferences by then.
 */
package com.vivo.tws.privacy.view;

import app.grid.ResponsiveState;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceScreen;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;
import com.vivo.ui.base.widget.TwsBaseActivity;

import app.scroll.ScrollListener;

public class PermissionDetailActivity extends TwsBaseActivity {
    private VToolbar vToolbar;

    private PermissionDetailFragment fragment;

    private void initView() {
        vToolbar = findViewById(2131362951);
        vToolbar.setTitle(getString(2131821476));
        vToolbar.setNavigationIcon(3859);
        // Tapping the navigation icon only finishes the activity.
        vToolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        fragment = new PermissionDetailFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in the container. commit schedules the change
        // rather than running it at once.
        transaction.replace(R.id.fragment_container_view, fragment);
        transaction.commit();

        NestedScrollLayout nestedScrollLayout = findViewById(R.id.nsl_container);
        // Of these callbacks only OnTransContent acts; the rest have to be implemented for the
        // listener but are left empty.
        nestedScrollLayout.setNestedListener(new ScrollListener() {
            @Override
            public void OnUserInterruptScroll() {

            }

            @Override
            public void OnFlingOverScrollStart() {

            }

            @Override
            public void OnFlingOverScrollEnd() {

            }

            @Override
            public void OnScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }

            @Override
            public void OnTransContent(float offset) {
                // Show the title divider once the content has been pulled up
                if (vToolbar != null) {
                    // A negative offset such as -12.5 shows the divider, while 0 or any positive
                    // offset hides it again.
                    vToolbar.setTitleDividerVisibility(offset < 0);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        initView();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showPermissionDetail();
    }

    public void setActivity(Activity activity) {

    }

    @Override
    public Context getResponsiveContext() {
        // Null is returned as the responsive context, and the two responsive callbacks below do
        // nothing, so the layout does not react to responsive state.
        return null;
    }

    @Override
    public void onResponsiveLayout(Configuration config, ResponsiveState responsiveState, boolean isFold) {

    }

    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {

    }

    public void showPermissionDetail() {
        // The key has to match a preference in the permission_detail XML the fragment loads. The
        // title comes from a raw resource id and the summary from the permission_use_instructions
        // string.
        PreferenceScreen preferenceScreen = fragment.findPreference("permission_use_instructions");
        preferenceScreen.setTitle(2131821471);
        preferenceScreen.setSummary(getString(R.string.permission_use_instructions));
    }
}
