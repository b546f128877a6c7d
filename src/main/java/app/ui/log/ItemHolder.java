/*
 * Row holder that resolves four TextViews through ViewLookup with indexes 2 to 5 on the item view,
 * and finds the divider view during construction. The divider gets a rounded corner and a solid
 * colour when BlurUtils.c returns true for the application context or ViewUtils.isTabletMode
 * returns true. Otherwise it takes a drawable background.
 */
package app.ui.log;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.BaseViewHolder;

import appcontext.AppContextHolder;
import com.vivo.tws.settings.R;
import app.compat.ViewUtils;
import kotlin.Lazy;
import lazyutil.LazyHelper;
import views.ViewLookup;

public final class ItemHolder extends BaseViewHolder {

    public final Lazy<TextView> sectionA, sectionB, sectionC, sectionD;
    public final View divider;

    public ItemHolder(View itemView) {
        super(itemView);
        // Each of these views is looked up on the first access to its Lazy, not when the holder is
        // built.
        sectionA = LazyHelper.createUnsafeLazy(new ViewLookup(2, itemView));
        sectionB = LazyHelper.createUnsafeLazy(new ViewLookup(3, itemView));
        sectionC = LazyHelper.createUnsafeLazy(new ViewLookup(4, itemView));
        sectionD = LazyHelper.createUnsafeLazy(new ViewLookup(5, itemView));
        divider = itemView.findViewById(R.id.divider);
        if (com.torviria.core.utils.BlurUtils.c(AppContextHolder.context.getApplicationContext())
                || ViewUtils.isTabletMode()) {
            com.torviria.core.utils.RoundCornerUtils.i(divider, com.bumptech.glide.CommonUtilsAliases.r(12.0F));
            divider.setBackgroundColor(itemView.getContext().getColor(2131099898));
        } else {
            divider.setBackground(itemView.getContext().getDrawable(2131232141));
        }
    }

}
