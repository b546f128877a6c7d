package app.delegate;

import app.earbud3.EarUtils;
import app.home.presenter.EarInfoReporter;

import com.vivo.tws.bean.SimpleEarInfo;

/**
 * Reports with the earbud info once it is known; kind picks the report. Kind 10 reports the themes
 * of a loaded list page: first holds their resIds and second their titles, each joined by commas.
 */
public final class ReportDelegate implements EarInfoReporter {

    public final int kind;
    public final Object first;
    public final Object second;

    public ReportDelegate(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void reportInfo(SimpleEarInfo earInfo) {
        switch (kind) {
            case 10:
                EarUtils.reportPersonalizedTabClick(earInfo, String.valueOf(first), String.valueOf(second), "1");
                return;
            default:
                return;
        }
    }
}
