package androidx.core.view;

import android.view.View;

/** Told when a view receives window insets; returns the insets its children get. */
public interface WindowInsetsListener {

    WindowInsetsWrapper k(View view, WindowInsetsWrapper insets);
}
