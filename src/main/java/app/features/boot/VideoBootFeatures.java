/*
 * Fills the inherited host list with three video boot beans, each built by constructBootBean from
 * a number and three localized strings looked up through LogHelper.getString with the app context.
 * The beans are built with 71, 72 and 73 and added in that order. The first gets jump state 72 and
 * end action STOP, and the other two both get jump state 81.
 */
package app.features.boot;

import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean;
import com.android.vivo.tws.caltavo.boot.bean.FeaturesVideoContentBean;

import appcontext.AppContextHolder;
import boot.BootContentType;
import util.LogHelper;

import java.util.ArrayList;

public final class VideoBootFeatures extends FeaturesBootVideoBase {
    @Override
    public final void updateFeaturesBootList(CaltaVoUI caltaVoUI) {
        // Strings are looked up on every call, so each rebuild of the list reads the current
        // resource values.
        FeaturesVideoContentBean firstVideo = constructBootBean(
                71,
                LogHelper.getString(AppContextHolder.appContext, 2131822596, "getString(...)"),
                LogHelper.getString(AppContextHolder.appContext, 2131822598, "getString(...)"),
                LogHelper.getString(AppContextHolder.appContext, 2131822306, "getString(...)")
        );
        firstVideo.setJumpToState(72);
        firstVideo.setEndAction(FeaturesBootContentBean.OptionType.STOP);

        // host is cast to a raw ArrayList each time it is read; a non-null host of another type
        // throws ClassCastException here.
        ArrayList videos = (ArrayList) host;
        // When host is null, each bean is built but dropped without error.
        if (videos != null) videos.add(firstVideo);

        FeaturesBootContentBean secondVideo = constructBootBean(
                72,
                LogHelper.getString(AppContextHolder.appContext, 2131822552, "getString(...)"),
                LogHelper.getString(AppContextHolder.appContext, 2131821436, "getString(...)"),
                LogHelper.getString(AppContextHolder.appContext, 2131822557, "getString(...)")
        );
        // The second and third beans skip setEndAction, so they keep whatever end action
        // constructBootBean gives them.
        secondVideo.setJumpToState(81);

        ArrayList videos2 = (ArrayList) host;
        if (videos2 != null) videos2.add(secondVideo);

        FeaturesBootContentBean thirdVideo = constructBootBean(
                73,
                LogHelper.getString(AppContextHolder.appContext, 2131822559, "getString(...)"),
                LogHelper.getString(AppContextHolder.appContext, 2131821439, "getString(...)"),
                LogHelper.getString(AppContextHolder.appContext, 2131822557, "getString(...)")
        );
        thirdVideo.setJumpToState(81);

        ArrayList videos3 = (ArrayList) host;
        if (videos3 != null) videos3.add(thirdVideo);
    }

    public VideoBootFeatures(BootContentType bootContentType) {
        super(bootContentType);
    }
}
