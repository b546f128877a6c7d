/*
 * Wraps a Drawable as a cache resource whose behavior is chosen by an int variant. Variant 0
 * treats it as a plain drawable. Other values treat it as an AnimatedDrawable driven by a
 * MessageDispatcher and its FrameDecoder. get hands out a fresh drawable when the drawable has a
 * constant state, getSize estimates the bytes held, and initialize calls prepareToDraw on the
 * backing bitmap. recycle stops the animation and returns its bitmaps and arrays to their pools.
 * getResourceClass, getSize and recycle cast to AnimatedDrawable for any non-zero variant, so
 * those variants need an animated drawable.
 */
package app.decode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import framedecode.FrameDecoder;

import com.bumptech.glide.n_2;

import androidx.compose.ui.input.pointer.PairHolder;

import text.indent.Resource;
import text.indent.Initializable;

import pools.ArrayPool;
import pools.BitmapPool;

import anim.AnimatedDrawable;
import anim.MessageData;
import anim.MessageDispatcher;

import app.util4.Preconditions;

public final class DrawableResource implements Resource, Initializable {
    /**
     * 0 selects plain-drawable handling everywhere; initialize takes the animated path only for 1,
     * while the other switches take it for any non-zero value.
     */
    public final int variant;
    public final Drawable drawable;

    public DrawableResource(Drawable drawable, int i1) {
        this.variant = i1;
        Preconditions.checkNotNull(drawable, "Argument must not be null");
        this.drawable = drawable;
    }

    private final void reset() {
    }

    @Override  // text.indent.Resource
    public final Class getResourceClass() {
        // Variant 0 reports the drawable's runtime class; any other variant reports
        // AnimatedDrawable whatever the instance is.
        switch (this.variant) {
            case 0:
                return this.drawable.getClass();
            default:
                return AnimatedDrawable.class;
        }
    }

    @Override  // text.indent.Resource
    public final Object get() {
        Drawable drawable = this.drawable;
        // When a constant state exists, newDrawable gives the caller a separate instance built
        // from the shared state; otherwise the wrapped instance itself is returned.
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState != null) {
            drawable = constantState.newDrawable();
        }
        return drawable;
    }

    @Override  // text.indent.Resource
    public final int getSize() {
        switch (this.variant) {
            case 0:
                Drawable drawable = this.drawable;
                // Four bytes per pixel, floored at 1: a 100×50 drawable gives 20000, while an
                // intrinsic size of -1 in one dimension (for example -1×50) makes the product
                // negative, so 1 is returned.
                return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
            default:
                MessageDispatcher dispatcher = (MessageDispatcher) ((AnimatedDrawable) this.drawable).state.dispatcher;
                FrameDecoder decoder = dispatcher.decoder;
                // Sums the encoded data limit, the pixel bytes, the int scratch array at 4 bytes
                // each, and frameSize: limit 1000, 400 pixels, 100 scratch ints and frameSize 0
                // give 1800.
                return decoder.data.limit() + decoder.pixels.length + (decoder.scratch.length * 4) + dispatcher.frameSize;
        }
    }

    @Override  // text.indent.Initializable
    public void initialize() {
        // Variant 1 goes straight to the dispatcher's frame bitmap; other variants inspect the
        // drawable's type first.
        switch (this.variant) {
            case 1:
                ((MessageDispatcher) ((AnimatedDrawable) this.drawable).state.dispatcher).frameBitmap.prepareToDraw();
                return;
            default:
                Drawable drawable = this.drawable;
                // A drawable that is neither a BitmapDrawable nor an AnimatedDrawable is left
                // untouched.
                if (drawable instanceof BitmapDrawable) {
                    ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
                    return;
                } else {
                    if (drawable instanceof AnimatedDrawable) {
                        ((MessageDispatcher) ((AnimatedDrawable) drawable).state.dispatcher).frameBitmap.prepareToDraw();
                        return;
                    }
                    return;
                }
        }
    }

    @Override  // text.indent.Resource
    public final void recycle() {
        // Variant 0 holds no pooled buffers, so recycling does nothing.
        switch (this.variant) {
            case 0:
                return;
            default:
                AnimatedDrawable animatedDrawable = (AnimatedDrawable) this.drawable;
                // Stops the animation and marks it recycled before its dispatcher's buffers are
                // released.
                animatedDrawable.stop();
                animatedDrawable.recycled = true;
                MessageDispatcher messageDispatcher = (MessageDispatcher) animatedDrawable.state.dispatcher;
                n_2 requestManager = messageDispatcher.requestManager;
                messageDispatcher.callbacks.clear();
                // The frame bitmap goes back to the bitmap pool and the field is nulled so it is
                // not handed out again.
                Bitmap bitmap = messageDispatcher.frameBitmap;
                if (bitmap != null) {
                    messageDispatcher.bitmapPool.put(bitmap);
                    messageDispatcher.frameBitmap = null;
                }
                messageDispatcher.running = false;
                // Each of the current, next and pending messages is passed to requestManager.j and
                // then nulled.
                MessageData messageData = messageDispatcher.current;
                if (messageData != null) {
                    requestManager.j(messageData);
                    messageDispatcher.current = null;
                }
                MessageData messageData2 = messageDispatcher.next;
                if (messageData2 != null) {
                    requestManager.j(messageData2);
                    messageDispatcher.next = null;
                }
                MessageData messageData3 = messageDispatcher.pending;
                if (messageData3 != null) {
                    requestManager.j(messageData3);
                    messageDispatcher.pending = null;
                }
                // Decoder arrays go back to the array pool in the provider's c slot only when that
                // pool is non-null; the previous frame bitmap goes to the bitmap pool in its b
                // slot.
                FrameDecoder frameDecoder = messageDispatcher.decoder;
                PairHolder variantHolder = frameDecoder.provider;
                frameDecoder.header = null;
                byte[] pixels = frameDecoder.pixels;
                if (pixels != null) {
                    ArrayPool arrayPool = (ArrayPool) variantHolder.c;
                    if (arrayPool != null) {
                        arrayPool.put(pixels);
                    }
                }
                int[] scratch = frameDecoder.scratch;
                if (scratch != null) {
                    ArrayPool arrayPool2 = (ArrayPool) variantHolder.c;
                    if (arrayPool2 != null) {
                        arrayPool2.put(scratch);
                    }
                }
                Bitmap bitmap2 = frameDecoder.previousFrame;
                if (bitmap2 != null) {
                    ((BitmapPool) variantHolder.b).put(bitmap2);
                }
                frameDecoder.previousFrame = null;
                frameDecoder.data = null;
                frameDecoder.transparency = null;
                byte[] block = frameDecoder.block;
                if (block != null) {
                    ArrayPool arrayPool3 = (ArrayPool) variantHolder.c;
                    if (arrayPool3 != null) {
                        arrayPool3.put(block);
                    }
                }
                // Set last, after every buffer has been released.
                messageDispatcher.cleared = true;
                return;
        }
    }
}
