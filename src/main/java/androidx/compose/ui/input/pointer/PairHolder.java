package androidx.compose.ui.input.pointer;

import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;

import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;

import image.cache.Options;
import seekbar.SeekBarCallback;
import text.indent.Resource;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A small holder of two values (b, c) whose meaning depends on the kind it was built with (a):
 * <ul>
 * <li>0: the pointer changes of one input event (b) with the event they were built from (c);</li>
 * <li>9: the BLE scan manager of the pairing model: its context (b) and scan client (c);</li>
 * <li>11: the seek bar listener of a VProgressSeekbarCompat (b) that forwards to its callback (c);</li>
 * <li>16: a queue of pending posts (b), taken one at a time by G();</li>
 * <li>24: the queues of a plugin: packets sent and waiting for an answer (b) and packets held
 * back until the plugin runs (c);</li>
 * <li>-1: a proxy that calls hidden methods of a window's root view (b) by reflection.</li>
 * </ul>
 * Holders built elsewhere fill b and c themselves.
 */
public final class PairHolder implements SeekBar.OnSeekBarChangeListener {
    public final int a;
    public Object b;
    public Object c;
    public final boolean d;

    public PairHolder(int kind) {
        this.a = kind;
        this.d = false;
        this.b = new ConcurrentLinkedQueue();
        this.c = new ConcurrentLinkedQueue();
    }

    public PairHolder(int kind, boolean flag) {
        this.a = kind;
        this.d = flag;
        if (kind == 16) {
            this.b = new ConcurrentLinkedQueue();
        }
    }

    public PairHolder(Object first, int kind, Object second) {
        this.a = kind;
        this.d = false;
        this.b = first;
        this.c = second;
    }

    public PairHolder(int kind, Object owner, Object listener, boolean flag) {
        this.a = kind;
        this.d = flag;
        this.b = owner;
        this.c = listener;
    }

    public PairHolder(View view) {
        this.a = -1;
        this.d = false;
        this.b = view;
    }

    /** Takes the oldest pending post, or null when none is waiting. */
    @SuppressWarnings("unchecked")
    public <T> T G() {
        return (T) ((ConcurrentLinkedQueue) b).poll();
    }

    /**
     * Finds a method of the held view's class by name and parameter types, searching the
     * superclasses too, and makes it callable.
     */
    public Method D(String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> type = b.getClass();
        while (type != null) {
            try {
                Method method = type.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Destroys the window animation leash of the held view; a failure is ignored. */
    public void v() {
        try {
            D("destroyRootWindowAnimationLeash").invoke(b);
        } catch (Exception e) {
            // The view has no leash to destroy.
        }
    }

    /**
     * Decodes an animated image into a drawable resource, scaled to width x height when both are
     * positive. Anything that is not an animated drawable fails.
     */
    public static Resource u(ImageDecoder.Source source, final int width, final int height, Options options) throws IOException {
        Drawable drawable = ImageDecoder.decodeDrawable(source, new ImageDecoder.OnHeaderDecodedListener() {
            @Override
            public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source src) {
                if (width > 0 && height > 0) {
                    decoder.setTargetSize(width, height);
                }
            }
        });
        if (!(drawable instanceof AnimatedImageDrawable)) {
            throw new IOException("Received unexpected drawable type for animated image, failing: " + drawable);
        }
        final AnimatedImageDrawable animated = (AnimatedImageDrawable) drawable;
        return new Resource() {
            @Override
            public Class getResourceClass() {
                return Drawable.class;
            }

            @Override
            public Object get() {
                return animated;
            }

            @Override
            public int getSize() {
                // Two ARGB_8888 frames: the one shown and the one being drawn.
                return animated.getIntrinsicWidth() * animated.getIntrinsicHeight() * 4 * 2;
            }

            @Override
            public void recycle() {
                animated.stop();
                animated.clearAnimationCallbacks();
            }
        };
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (c != null) {
            ((SeekBarCallback) c).onProgressChanged((VProgressSeekbarCompat) b, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (c != null) {
            ((SeekBarCallback) c).onStartTrackingTouch((VProgressSeekbarCompat) b);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (c != null) {
            ((SeekBarCallback) c).onStopTrackingTouch((VProgressSeekbarCompat) b);
        }
    }
}
