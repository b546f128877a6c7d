/*
 * Hosts a settings fragment whose class name comes from the launching intent. It sets a theme,
 * turns off the window title and binds the layout. It then titles the toolbar from the "title"
 * extra. Next it loads the class named by the "fragment" extra through reflection, creates it with
 * its public no-argument constructor, passes it all the intent extras as arguments and places it
 * in fragment_layout. Exceptions in that chain are logged, and a class that is not a Fragment is
 * skipped silently; either way the container stays empty.
 */
package com.vivo.tws.settings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.compat.ViewUtils;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.ui.base.widget.SwitchClickListener;
import com.vivo.ui.base.widget.TwsBaseActivity;

import logutil.TwsLogUtils;

import java.lang.reflect.Constructor;

public final class CommonSettingsActivity extends TwsBaseActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // 1. 设置主题
        setTheme(2131886119);

        // The theme is set before this call so it is in effect when the window is created.
        super.onCreate(savedInstanceState);

        // 2. 设置窗口特性（无标题栏）
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 3. 绑定布局
        DataBindingUtil.setContentView(this, R.layout.layout_settings_common_activity);

        // 4. 配置 Toolbar
        VToolbar toolbar = findViewById(R.id.toolbar);
        // Null-guarded in case the layout has no toolbar; a missing title extra gives an empty
        // title.
        if (toolbar != null) {
            String title = getIntent() != null ? getIntent().getStringExtra("title") : null;
            toolbar.setTitle(title != null ? title : "");

            toolbar.setNavigationOnClickListener(new SwitchClickListener(17, this));
            ViewUtils.setToolbarTitleStyle(toolbar);
            toolbar.setNavigationIcon(3859);
        }

        // 5. 动态加载 Fragment
        try {
            String fragmentClassName = getIntent() != null ?
                    getIntent().getStringExtra("fragment") : null;

            TwsLogUtils.logWarning("CommonSettingsActivity", "clazz: " +
                    (getIntent() != null ? getIntent().getStringExtra("fragment") : null));

            // A missing "fragment" extra leaves the name null, so Class.forName throws and control
            // lands in the catch below.
            Class<?> clazz = Class.forName(fragmentClassName);

            // 构造 Fragment 实例
            Constructor<?> constructor = clazz.getConstructor();
            // getConstructor requires a public no-argument constructor; without one it throws, and
            // the catch below logs the error.
            Object instance = constructor != null ? constructor.newInstance() : null;
            // A class that is not a Fragment yields null here and is skipped without any log.
            Fragment fragment = instance instanceof Fragment ? (Fragment) instance : null;

            // All intent extras, including "title" and "fragment" themselves, become the
            // fragment's arguments.
            if (fragment != null) {
                // 传递参数
                fragment.setArguments(getIntent() != null ? getIntent().getExtras() : null);

                // 提交 Fragment 事务
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                // replace removes any fragment already in the container, and commit applies the
                // transaction asynchronously.
                transaction.replace(R.id.fragment_layout, fragment);
                transaction.commit();
            }
        } catch (Exception e) {
            // Every exception type is logged with the same "class not found" message, including
            // reflection and instantiation failures.
            TwsLogUtils.logWarningWithThrowable("CommonSettingsActivity", "class not found", e);
        }
    }
}
