/*
 * Supplies a name and URI for the wear video and logs playback events. onPause and onStop only
 * log, and onRelease does nothing. The two-argument constructor sets type 0 with the given name
 * and uri string. The no-argument one sets type 1 with fixed values, and type affects only
 * toString.
 */
package app.wear;

import app.media.ui.MediaCallback;

import android.net.Uri;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import logutil.TwsLogUtils;

public final class WearVideoCallback implements MediaCallback {
    public final int type;
    public final String name;
    public final String uri;

    public WearVideoCallback() {
        type = 1;
        name = "    ";
        uri = "type";
    }

    @Override // app.media.ui.MediaCallback
    public void onStop() {
        TwsLogUtils.logDebug("WearDetectionActivity", "playWearVideo playback ended");
    }

    @Override // app.media.ui.MediaCallback
    public void onPause() {
        TwsLogUtils.logDebug("WearDetectionActivity", "playWearVideo texture constructed");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override // app.media.ui.MediaCallback
    public Uri getUri() {
        // The stored string is parsed on every call. For the no-argument instance it parses the
        // relative string "type".
        return Uri.parse(uri);
    }

    @Override
    public void onRelease() {}

    @Override
    public String toString() {
        // Type 1 describes a JSON configuration; other types use the default description.
        switch (type) {
            case 1:
                // name fills the indent field and uri fills the class discriminator. The
                // no-argument instance therefore yields a prettyPrintIndent of four spaces and a
                // classDiscriminator of 'type'.
                return StringUtils2.concat(new StringBuilder("JsonConfiguration(encodeDefaults=false, ignoreUnknownKeys=false, isLenient=false, allowStructuredMapKeys=false, prettyPrint=false, explicitNulls=true, prettyPrintIndent='")
                        .append(name)
                        .append("', coerceInputValues=false, useArrayPolymorphism=false, classDiscriminator='"), uri,
                        "', allowSpecialFloatingPointValues=false, useAlternativeNames=true, namingStrategy=null, decodeEnumsCaseInsensitive=false, allowTrailingComma=false)");
            default:
                return super.toString();
        }
    }

    public WearVideoCallback(String name, String uri) {
        type = 0;
        this.name = name;
        this.uri = uri;
    }
}
