package dispatch;

import com.vivo.tws.bean.RenviLiaBean;
import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;

import java.util.Arrays;

import renvilia.adapter.RenviLiaAdapter;

/**
 * Runs one posted job on the UI thread; kind fixes the classes of target and arg. 11 shows the
 * ear effect the earbud reported (arg, a RenviLiaBean) as the checked row of the effect list.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public DispatchRunnable(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 11: {
                RenviLiaActivity activity = (RenviLiaActivity) this.target;
                RenviLiaAdapter adapter = activity.adapter;
                if (adapter == null) {
                    return;
                }
                // The index is the list position of the matching preset (2 to 4) or saved effect
                // (6 on); an effect the list does not hold leaves no row checked.
                int position = activity.earDataManager.findEffectIndex((RenviLiaBean) this.arg);
                Arrays.fill(adapter.checkedItems, false);
                if (position >= 0 && position < adapter.checkedItems.length) {
                    adapter.checkedItems[position] = true;
                }
                adapter.notifyDataSetChanged();
                return;
            }
            default:
                throw new IllegalStateException("DispatchRunnable kind " + this.kind + " is not written yet");
        }
    }
}
