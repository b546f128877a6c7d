package androidx.core.view;

import android.view.View;

/** Told when a view receives window insets; returns the insets its children get. */
public interface WindowInsetsListener {

    f0_2 k(View view, f0_2 insets);
}
