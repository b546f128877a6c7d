/*
 * Forwards lifecycle updates into a ThemeDetailUseCase: with type 0 each value is stored as its
 * earbudData, with any other type as its downloadThemeInfo, and the detail is then rebuilt and
 * pushed.
 */
package app.theme7;

import androidx.lifecycle.Observer;

import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.database.data.EarbudData;

public final class ThemeDataObserver implements Observer {
    public final ThemeDetailUseCase owner;
    public final int type;

    @Override
    public final void onChanged(Object obj) {
        // The type fixed at construction picks the cast, so a value of the other class throws
        // ClassCastException.
        switch (this.type) {
            case 0:
                EarbudData earbudData = (EarbudData) obj;
                ThemeDetailUseCase useCase = this.owner;
                useCase.earbudData = earbudData;
                useCase.pushDetailData();
                return;
            default:
                DownloadThemeInfo downloadThemeInfo = (DownloadThemeInfo) obj;
                ThemeDetailUseCase useCase2 = this.owner;
                useCase2.downloadThemeInfo = downloadThemeInfo;
                useCase2.pushDetailData();
                return;
        }
    }

    public ThemeDataObserver(ThemeDetailUseCase thmeDetailsUseCase, int i) {
        this.type = i;
        this.owner = thmeDetailsUseCase;
    }
}
