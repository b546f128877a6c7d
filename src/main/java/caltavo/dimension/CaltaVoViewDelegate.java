/*
 * Declares the hooks an implementation supplies for a bottom-sheet view: its layout resource,
 * window parameters, sheet proportions from a CaltaVoUI value, a step run on the binding before an
 * update, and a corner radius.
 */
package caltavo.dimension;

import app.sheet.BottomSheetDialog;

import android.content.Context;
import android.view.Window;

import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.fastpairlibrary.databinding.ViewTwsCaltaVoBinding;

public interface CaltaVoViewDelegate {

    int getLayoutRes();

    void onTaskBarChanged();

    void onSetWindowParm(Window window);

    void setDialogProportion(BottomSheetDialog dlg, CaltaVoUI info);

    void updateFixedFloat(BottomSheetDialog dlg);

    /**
     * 预处理FastPairView
     */
    void onPreUpdateCaltaVoView(ViewTwsCaltaVoBinding binding, CaltaVoUI info, Context context);

    void setSystemRadius(int systemRadius);

}
