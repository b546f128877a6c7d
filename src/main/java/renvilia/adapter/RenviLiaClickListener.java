/*
 * Click handler for a custom effect row's icon and content area: every action type opens the
 * detail screen in mode 4 with the bean captured when the row was bound.
 */
package renvilia.adapter;

import android.view.View;

import com.vivo.tws.bean.RenviLiaBean;

public final class RenviLiaClickListener implements View.OnClickListener {
    public final int actionType;
    public final RenviLiaAdapter adapter;
    public final RenviLiaBean bean;

    public RenviLiaClickListener(RenviLiaAdapter adapter, RenviLiaBean bean, int actionType) {
        this.actionType = actionType;
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public final void onClick(View v) {
        switch (this.actionType) {
            case 0:
                this.adapter.openDetailActivityWithBean(bean);
                return;
            default:
                this.adapter.openDetailActivityWithBean(bean);
                return;
        }
    }
}
