/*
 * Binds a list of strings to rows of a choice dialog list, and reuses a row only while the screen
 * size is unchanged. Each row gets styled text, a selector background when the list is not
 * checkable, and a divider on newer versions. Each row also gets a ChoiceItemClickListener2 bound
 * to its position, which updates the checked row and forwards the click.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.color.theme.VivoListViewSelectorDrawable;

import com.torviria.core.utils.TextStyleUtils;
import com.torviria.widget.dialog.RecycleListView;
import com.vivo.ai.skillkit.client.ClientUtils;

import java.util.ArrayList;

public final class ChoiceAdapter extends ArrayAdapter {
    public final AlertParams params;
    public final RecycleListView listView;
    public final DialogController controller;

    public ChoiceAdapter(AlertParams params, ContextThemeWrapper ctx, int layoutId, ArrayList list,
                         RecycleListView listView, DialogController controller) {
        super(ctx, layoutId, android.R.id.text1, list);
        this.params = params;
        this.listView = listView;
        this.controller = controller;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AlertParams params = this.params;
        boolean needReload = false;
        if (convertView != null) {
            Configuration config = params.context.getResources().getConfiguration();
            // The key joins width and height in dp, such as "411-891". A recycled row whose tag is
            // missing or different is not reused; super is given null and inflates a new row.
            needReload = !(config.screenWidthDp + "-" + config.screenHeightDp).equals((String) convertView.getTag(2131362898));
            if (needReload) {
                convertView.setTag(2131362898, config.screenWidthDp + "-" + config.screenHeightDp);
            }
        }
        View view = needReload ? super.getView(position, null, parent) : super.getView(position, convertView, parent);
        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        boolean cachedFlag = DialogUtils.cachedFlag;
        TextStyleUtils.applyTextStyle(tv);
        if (!params.checkable) {
            Context context = params.context;
            // When the merged ROM version is 15.0 or higher, the selector gets a theme color;
            // earlier versions use its default look.
            if (ClientUtils.getMergedRomVersion(context) >= 15.0f) {
                view.setBackground(new VivoListViewSelectorDrawable(context, context.getResources().getColor(2131100210)));
            } else {
                view.setBackground(new VivoListViewSelectorDrawable(context));
            }
        }
        View divider = view.findViewById(2131362194);
        if (DialogUtils.isVersionAtLeast15(params.context) && divider != null) {
            // The divider under the last row is hidden (8 is View.GONE), so the list does not end
            // in a line; every other row shows it (0 is View.VISIBLE).
            if (position == this.getCount() - 1) {
                divider.setVisibility(8);
            } else {
                divider.setVisibility(0);
            }
        }
        view.setOnClickListener(new ChoiceItemClickListener2(this, position));
        return view;
    }
}
