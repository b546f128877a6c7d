/*
 * Turns a Parcel into an object chosen by a kind number. Kind 0 reads a VBadgeState$State field by
 * field. Kind 25 reads a framework MediaDescription and wraps it in a MediaDescriptionCompat.
 * Every other kind yields a ResultReceiver tied to the binder found in the parcel. newArray makes
 * a VBadgeState$State array for kind 0 and returns null for any other kind. Each branch reads the
 * parcel from its current position, so its reads must follow the order in which the matching
 * writer put the values.
 */
package parcel.creators;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaUriReader;
import android.support.v4.os.ResultReceiver;

import java.util.Locale;

import receiver.ResultCallback;
import receiver.ResultCallbackProxy;
import receiver.ResultCallbackStub;

import com.torviria.widget.vbadgedrawable.VBadgeState$State;

/**
 * Branches of ParcelCreator for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class ParcelCreatorUnused {

    // createFromParcel: the locals, cases 0 and 25 and the default branch
    private static Object createFromParcel(int type, Parcel parcel) {
        // extras and resultCallback stay null unless a branch below sets them, and in that case
        // the media and receiver branches pass null on.
        Bundle extras = null;
        ResultCallback resultCallback = null;
        Object obj = null;
        switch (type) {
            case 0:
                // Each preset value below is overwritten by the reads that follow, so the returned
                // state carries only what the parcel holds.
                VBadgeState$State badgeState = new VBadgeState$State();
                badgeState.alpha = 255;
                badgeState.autoAdjust = false;
                badgeState.text = "-2";
                badgeState.number = -2;
                badgeState.maxCharacterCount = 1;
                badgeState.isVisible = true;
                badgeState.badgeResId = parcel.readInt();
                // Boxed fields come through readSerializable and are cast. The order of reads, and
                // which are int, string, serializable and float reads, must match the writer
                // exactly, or every later field is read from the wrong bytes.
                badgeState.backgroundColor = (Integer) parcel.readSerializable();
                badgeState.badgeTextColor = (Integer) parcel.readSerializable();
                badgeState.alpha = parcel.readInt();
                badgeState.text = parcel.readString();
                badgeState.number = parcel.readInt();
                badgeState.maxCharacterCount = parcel.readInt();
                badgeState.badgeGravity = (Integer) parcel.readSerializable();
                badgeState.horizontalOffset = (Integer) parcel.readSerializable();
                badgeState.verticalOffset = (Integer) parcel.readSerializable();
                badgeState.horizontalOffsetWithText = (Integer) parcel.readSerializable();
                badgeState.verticalOffsetWithText = (Integer) parcel.readSerializable();
                badgeState.additionalHorizontalOffset = (Integer) parcel.readSerializable();
                badgeState.additionalVerticalOffset = (Integer) parcel.readSerializable();
                badgeState.isVisible = (Boolean) parcel.readSerializable();
                badgeState.numberLocale = (Locale) parcel.readSerializable();
                badgeState.autoAdjust = (Boolean) parcel.readSerializable();
                badgeState.badgeWidth = parcel.readFloat();
                badgeState.badgeHeight = parcel.readFloat();
                badgeState.badgeRadius = parcel.readFloat();
                badgeState.textSize = parcel.readFloat();
                badgeState.strokeWidth = parcel.readFloat();
                return badgeState;
            case 25:
                Object descriptionObject = MediaDescription.CREATOR.createFromParcel(parcel);
                // When the framework creator gives null, obj keeps its null value and the branch
                // returns null.
                if (descriptionObject != null) {
                    MediaDescription mediaDescription = (MediaDescription) descriptionObject;
                    String mediaId = android.support.v4.media.MediaDescriptionReader.g(mediaDescription);
                    CharSequence title = android.support.v4.media.MediaDescriptionReader.i(mediaDescription);
                    CharSequence subtitle = android.support.v4.media.MediaDescriptionReader.h(mediaDescription);
                    CharSequence description = android.support.v4.media.MediaDescriptionReader.c(mediaDescription);
                    Bitmap iconBitmap = android.support.v4.media.MediaDescriptionReader.e(mediaDescription);
                    Uri iconUri = android.support.v4.media.MediaDescriptionReader.f(mediaDescription);
                    Bundle rawExtras = android.support.v4.media.MediaDescriptionReader.d(mediaDescription);
                    if (rawExtras != null) {
                        // The extras pass through EarbudHelpers.Z before the media URI is looked
                        // up in them, so the lookup sees that result rather than the raw bundle.
                        rawExtras = android.support.v4.media.session.EarbudHelpers.Z(rawExtras);
                    }
                    // The media URI is taken only from the extras here. When it is absent, the
                    // last constructor argument falls back to MediaUriReader.a on the framework description.
                    Uri mediaUri = rawExtras != null ? (Uri) rawExtras.getParcelable("android.support.v4.media.description.MEDIA_URI") : null;
                    // A media URI stored in the extras is taken out; extras holding only the marker keys become null
                    if (mediaUri != null) {
                        // Example: extras holding only MEDIA_URI and NULL_BUNDLE_FLAG (size 2)
                        // skip this block, so extras stays null. Extras holding MEDIA_URI plus one
                        // other key lose MEDIA_URI here and are passed on with that one key.
                        if (!rawExtras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                                || rawExtras.size() != 2) {
                            rawExtras.remove("android.support.v4.media.description.MEDIA_URI");
                            rawExtras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
                            extras = rawExtras;
                        }
                    } else {
                        extras = rawExtras;
                    }
                    MediaDescriptionCompat mediaDescriptionCompat = new MediaDescriptionCompat(mediaId, title, subtitle, description, iconBitmap, iconUri, extras, mediaUri == null ? MediaUriReader.a(mediaDescription) : mediaUri);
                    mediaDescriptionCompat.i = mediaDescription;
                    obj = mediaDescriptionCompat;
                }
                return obj;
            default:
                ResultReceiver resultReceiver = new ResultReceiver();
                // A null binder skips the lookup below, so the receiver gets a null callback.
                IBinder readStrongBinder = parcel.readStrongBinder();
                int transactionCode = ResultCallbackStub.transactionCode;
                if (readStrongBinder != null) {
                    // A binder that lives in this process answers queryLocalInterface with its own
                    // ResultCallback, which is used as is. A remote binder answers null and is
                    // wrapped in a ResultCallbackProxy that holds it.
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface(ResultCallback.DESCRIPTOR);
                    ResultCallback callback;
                    if (queryLocalInterface == null || !(queryLocalInterface instanceof ResultCallback)) {
                        ResultCallbackProxy proxy = new ResultCallbackProxy();
                        proxy.remote = readStrongBinder;
                        callback = proxy;
                    } else {
                        callback = (ResultCallback) queryLocalInterface;
                    }
                    resultCallback = callback;
                }
                resultReceiver.a = resultCallback;
                return resultReceiver;
        }
    }

    // newArray, case 0
    private static Object[] newArray(int kind, int i) {
        // Only kind 0 has an array type here; every other kind falls through to null.
        switch (kind) {
            case 0:
                return new VBadgeState$State[i];
        }
        return null;
    }
}
