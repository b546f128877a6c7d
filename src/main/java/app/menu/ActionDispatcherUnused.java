package app.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;
import annotations.ProxyFactory;
import app.trace.V5CoreHelper;
import app.tws.DataHolder;
import emoji.FontMetadataLoader;
import font.FontFileInfo;
import typeface.TypefaceFactory;
import java.nio.MappedByteBuffer;

/**
 * Branches of ActionDispatcher for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class ActionDispatcherUnused {

    // case 11
    private static void run11(Object target) {
        {
                FontMetadataLoader loader = (FontMetadataLoader) target;
                // Returns early when no callback is registered, so no font fetch is started for
                // nobody.
                synchronized (loader.lock) {
                    if (loader.callback == null) {
                        return;
                    }
                }
                try {
                    FontFileInfo fontInfo = loader.fetchFont();
                    int resultCode = fontInfo.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.lock) {
                        }
                    }
                    // Any code other than 0 is turned into an exception so that the catch below
                    // reports it through onLoadFailed.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    DataHolder metadata;
                    try {
                        // The two trace sections are nested, and each endSection sits in a finally
                        // block. This keeps begin and end calls paired even when opening the file
                        // or reading the metadata throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = loader.context;
                        Typeface typeface = TypefaceFactory.createFromFontInfo(context, new FontFileInfo[]{fontInfo}, 0);
                        MappedByteBuffer byteBuffer = com.bumptech.glide.c_2.x(loader.context, fontInfo.uri);
                        if (byteBuffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadata = new DataHolder(typeface, ProxyFactory.readMetadata(byteBuffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // while the font was loading. If it was cleared, the result is dropped.
                    synchronized (loader.lock) {
                        V5CoreHelper loadCallback = loader.callback;
                        if (loadCallback != null) {
                            loadCallback.onMetadataLoaded(metadata);
                        }
                    }
                    // cleanUp runs on both the success path and the failure path.
                    loader.cleanUp();
                } catch (Throwable e3) {
                    // Any failure, including the non-zero result code thrown above, is reported
                    // here. The callback is again read under the lock and skipped if it has been
                    // cleared.
                    synchronized (loader.lock) {
                        V5CoreHelper failCallback = loader.callback;
                        if (failCallback != null) {
                            failCallback.onLoadFailed(e3);
                        }
                    }
                    loader.cleanUp();
                }
                return;
        }
    }
}
