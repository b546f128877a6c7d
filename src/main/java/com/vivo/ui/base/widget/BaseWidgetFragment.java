/*
 * Abstract base for widget fragments that adds nothing to BaseDialogFragment.
 */
package com.vivo.ui.base.widget;

public abstract class BaseWidgetFragment extends androidx.fragment.app.BaseDialogFragment {
}
