package app.features.boot;

import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean;

public interface BootContentFactory {
    /**
     * Builds one boot content bean from the given CaltaVoUI data.
     */
    FeaturesBootContentBean createBootContent(CaltaVoUI caltaVoUI);
}
