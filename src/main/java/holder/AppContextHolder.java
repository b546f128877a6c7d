package holder;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * The application, for code that has no context of its own, with small list and operation
 * helpers.
 */
public final class AppContextHolder {

    public static Context context = appcontext.AppContextHolder.getContext();
    public static Context appContext = context;

    private AppContextHolder() {
    }

    /** Picks up the application when the holder was first read before it existed. */
    public static void checkInit() {
        if (context == null) {
            appcontext.AppContextHolder.init();
            context = appcontext.AppContextHolder.getContext();
            appContext = context;
        }
    }

    /** Extras of a content provider operation (none of them refer back to earlier results). */
    public static Bundle getExtras(ContentProviderOperation operation) {
        return operation.resolveExtrasBackReferences(new ContentProviderResult[0], 0);
    }

    /** Copies the new entries into the old list object, so holders of that list see them. */
    public static void replaceContents(List target, List source) {
        if (target == source) {
            return;
        }
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }
}
