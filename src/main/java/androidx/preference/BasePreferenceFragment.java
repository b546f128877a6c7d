package androidx.preference;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The project's base preference fragment; it lets its helpers bind the preferences again.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    /** Whether the list is drawn as cards (tablet layouts); the list takes it once it exists. */
    public boolean cardStyle;

    @Override
    public void bindPreferences() {
        super.bindPreferences();
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
        applyCardStyle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyCardStyle();
    }

    /** Hands the style to a grid-aware list (one with setCardStyle(boolean)); a plain list has none. */
    private void applyCardStyle() {
        RecyclerView list = getListView();
        if (list == null) {
            return;
        }
        try {
            list.getClass().getMethod("setCardStyle", boolean.class).invoke(list, cardStyle);
        } catch (ReflectiveOperationException e) {
            // a plain RecyclerView keeps its own look
        }
    }
}
