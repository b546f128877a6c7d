package app.report;

import app.earbud3.EarUtils;
import app.home.presenter.EarInfoReporter;
import app.home.presenter.HomePresenter;

import com.vivo.tws.bean.SimpleEarInfo;

/**
 * Reports a switch on the home screen: the settings command is the key and the new value its
 * value, from the screen the presenter was opened from.
 */
public final class SwitchReporter implements EarInfoReporter {
    public final HomePresenter presenter;
    public final String command;
    public final int value;
    /** Screen code of the caller (2 is home); the report itself names the presenter's source. */
    public final int page;

    public SwitchReporter(HomePresenter presenter, String command, int value, int page) {
        this.presenter = presenter;
        this.command = command;
        this.value = value;
        this.page = page;
    }

    @Override
    public void reportInfo(SimpleEarInfo earInfo) {
        EarUtils.reportAppHomeOtherSettings(value, earInfo, command, presenter.detailFrom);
    }
}
