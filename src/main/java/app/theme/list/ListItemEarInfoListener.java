/*
 * Reports a click on a personalized theme list item once ear info is available. It sends the
 * item's resource id and title with a code chosen by type: "3" for 0, "2" for 1 and "1" for any
 * other value.
 */
package app.theme.list;

import app.earbud3.EarUtils;
import app.home.presenter.EarInfoReporter;

import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.theme.domain.list.ListItem;

public final class ListItemEarInfoListener implements EarInfoReporter {
    public final int type;
    public final ListItem item;

    /**
     * The item is kept by reference, so its id and title are read when reportInfo runs, not when
     * the listener is created.
     */
    public ListItemEarInfoListener(ListItem listItem, int type) {
        this.type = type;
        this.item = listItem;
    }

    @Override
    public final void reportInfo(SimpleEarInfo simpleEarInfo) {
        int type = this.type;
        ListItem listItem = this.item;
        switch (type) {
            case 0:
                EarUtils.reportPersonalizedThemeClick(simpleEarInfo, String.valueOf(listItem.getResId()), "3", listItem.getTitle());
                return;
            case 1:
                EarUtils.reportPersonalizedThemeClick(simpleEarInfo, String.valueOf(listItem.getResId()), "2", listItem.getTitle());
                return;
            default:
                EarUtils.reportPersonalizedThemeClick(simpleEarInfo, String.valueOf(listItem.getResId()), "1", listItem.getTitle());
                return;
        }
    }
}
