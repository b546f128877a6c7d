/*
 * Serves two callback roles in one class. As a ResponseCallback2, it parses a JSON ear info
 * response with Gson and reports a personalized detail click with the two ids and the stored
 * string, tagging the source by kind. As an AnimationCallback, it resets the top padding of a home
 * fragment's list once an animation ends.
 */
package app.customtheme;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vivo.tws.bean.SimpleEarInfo;

import app.compat.AnimationCallback;
import app.earbud3.EarUtils;
import home.HomeFragment;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

public final class EarInfoResponseHandler implements ResponseCallback2, AnimationCallback {
    public final Object payload;
    public final int channel;
    public final int earId;
    /**
     * Kind picks the role: the four-argument constructor sets it to any value, while the
     * HomeFragment constructor fixes it to 2.
     */
    public final int kind;

    public EarInfoResponseHandler(HomeFragment homeFragment, int i, int i2) {
        this.kind = 2;
        this.payload = homeFragment;
        this.earId = i;
        this.channel = i2;
    }

    @Override // vipc.helper.ResponseCallback2
    public void onResponse(String response) {
        int i = this.kind;
        int i2 = this.earId;
        int i3 = this.channel;
        Object obj = this.payload;
        switch (i) {
            // Kind 0 reports source "2" under the create-theme log tag; every other kind reports
            // source "1" under the theme-detail tag.
            case 0: {
                String str = (String) obj;
                try {
                    SimpleEarInfo simpleEarInfo = new Gson().fromJson(response, SimpleEarInfo.class);
                    // A null parse result, which Gson returns for an empty response, skips the
                    // report. A malformed response is logged and swallowed.
                    if (simpleEarInfo != null) {
                        EarUtils.reportPersonalizedDetailClick(simpleEarInfo, String.valueOf(i2), String.valueOf(i3), str, "2");
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("CreateCustomThemeViewModel", "parse SimpleEarInfo failed", e);
                }
                return;
            }
            default: {
                String str = (String) obj;
                try {
                    SimpleEarInfo simpleEarInfo2 = new Gson().fromJson(response, SimpleEarInfo.class);
                    if (simpleEarInfo2 != null) {
                        EarUtils.reportPersonalizedDetailClick(simpleEarInfo2, String.valueOf(i2), String.valueOf(i3), str, "1");
                    }
                } catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable("ThemeDetailViewModel", "parse SimpleEarInfo failed", e2);
                }
                return;
            }
        }
    }

    @Override // app.compat.AnimationCallback
    public void onAnimationDone(View view) {
        HomeFragment homeFragment = (HomeFragment) this.payload;
        RecyclerView recyclerView = (RecyclerView) view;
        View recyclerView2 = homeFragment.recyclerView;
        // The top padding becomes earId minus channel; for example, 120 and 40 give 80. The start,
        // end and bottom padding are kept.
        recyclerView2.setPadding(recyclerView2.getPaddingStart(), this.earId - this.channel, homeFragment.recyclerView.getPaddingEnd(), homeFragment.recyclerView.getPaddingBottom());
    }

    public EarInfoResponseHandler(int i, int i2, int i3, String str) {
        this.earId = i;
        this.channel = i2;
        this.kind = i3;
        this.payload = str;
    }
}
