package theme.ui;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Observer of the theme list adapter on its host's lifecycle: when the host comes back to the
 * front, every row is bound again, so a theme applied or downloaded on another screen shows its
 * new state.
 */
public final class ThemeListLifecycleObserver implements DefaultLifecycleObserver {
    public final RecyclerView.Adapter<?> adapter;

    public ThemeListLifecycleObserver(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        adapter.notifyDataSetChanged();
    }
}
