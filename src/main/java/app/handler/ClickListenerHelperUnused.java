/*
 * Holds three Handler message routines, each casting its target to the type it serves. The first
 * forwards a stored pending message. The second polls for a touch screen's online resources and
 * applies its paired Lottie animations. The third queues buffers, sets parameters or opens the
 * releaser on a wrapped MediaCodec. It records any failure in the wrapper's shared error reference
 * instead of throwing.
 */
package app.handler;

import app.webview.WebViewAdapter;

import app.touch.TouchOperationFragment;

import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.airbnb.lottie.LottieComposition;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

import app.compat.MMKVUtil;

import app.util3.CommonUtils;

import codec.CodecBufferRequest;
import codec.CodecWrapper;

/**
 * Branches of ClickListenerHelper for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class ClickListenerHelperUnused {

    /** Kind 1. */
    private static void kind1(Object target, Message msg) {
        // Any message other than what 100 is rejected with IllegalStateException before the target
        // is read.
        if (msg.what != 100) {
            throw new IllegalStateException();
        }
        Message pendingMessage = ((WebViewAdapter) target).pendingMessage;
        if (pendingMessage == null) {
            return;
        }
        // A failing send, such as a message with no target, is caught and logged and never reaches
        // the handler.
        try {
            pendingMessage.sendToTarget();
            return;
        } catch (Exception e) {
            CommonUtils.logError("WebViewAndroidAdapter", "sendToTarget ERROR " + e);
            return;
        }
    }

    /** Kind 4. */
    private static void kind4(Handler handler, Object target, Message msg) {
        handler.handleMessage(msg);
        TouchOperationFragment fragment = (TouchOperationFragment) target;
        int modeThree = fragment.modeThree;
        // For modeThree, resources load only when the slide icon is not VISIBLE and the flag keyed
        // by the device model is set. Otherwise the same message is sent again after 1000 ms, so
        // the check repeats every second until both conditions hold.
        if (msg.what == modeThree && fragment.slideIconView.getVisibility() != 0 && MMKVUtil.getMultiProcessBoolean("key_operation_json_loaded" + fragment.deviceModel, "res_urls_mmapid", false)) {
            fragment.loadOnlineResources();
        } else if (msg.what == modeThree) {
            handler.sendEmptyMessageDelayed(modeThree, 1000L);
        }
        // modeOne and modeTwo each count once. modeOne then modeTwo take sceneState from 0 to 1 to
        // 2, which applies whichever Lottie compositions are loaded and resets the count to 0.
        if (msg.what == fragment.modeOne || msg.what == fragment.modeTwo) {
            fragment.sceneState++;
        }
        if (fragment.sceneState >= 2) {
            LottieComposition leftComposition = fragment.leftLottieTask;
            if (leftComposition != null) {
                fragment.leftLottieView.setComposition(leftComposition);
            }
            LottieComposition rightComposition = fragment.rightLottieTask;
            if (rightComposition != null) {
                fragment.rightLottieView.setComposition(rightComposition);
            }
            fragment.sceneState = 0;
            return;
        }
        return;
    }

    /** Kind 11. */
    private static void kind11(Object target, Message msg) {
        CodecWrapper codecWrapper = (CodecWrapper) target;
        int codecWhat = msg.what;
        CodecBufferRequest codecBufferRequest = null;
        // what 1 queues a plain input buffer and 2 a secure one under the shared codecLock; 3
        // opens the releaser and 4 sets codec parameters. Any other value is stored as an
        // IllegalStateException that carries the number.
        if (codecWhat != 1) {
            if (codecWhat == 2) {
                codecBufferRequest = (CodecBufferRequest) msg.obj;
                int index = codecBufferRequest.index;
                MediaCodec.CryptoInfo cryptoInfo = codecBufferRequest.cryptoInfo;
                long timeUs = codecBufferRequest.timeUs;
                int flags = codecBufferRequest.flags;
                try {
                    Object codecLock = CodecWrapper.codecLock;
                    synchronized (codecLock) {
                        codecWrapper.codec.queueSecureInputBuffer(index, 0, cryptoInfo, timeUs, flags);
                    }
                } catch (RuntimeException e) {
                    AtomicReference atomicReference = codecWrapper.errorRef;
                    // The loop stores e only while no error is recorded. It stops once the
                    // compare-and-set succeeds or another error is already present, so the first
                    // error wins.
                    while (!atomicReference.compareAndSet(null, e) && atomicReference.get() == null) {
                    }
                }
            } else if (codecWhat == 3) {
                codecWrapper.releaser.open();
            } else if (codecWhat != 4) {
                AtomicReference atomicReference = codecWrapper.errorRef;
                IllegalStateException error = new IllegalStateException(String.valueOf(msg.what));
                while (!atomicReference.compareAndSet(null, error) && atomicReference.get() == null) {
                }
            } else {
                Bundle params = (Bundle) msg.obj;
                try {
                    codecWrapper.codec.setParameters(params);
                } catch (RuntimeException e) {
                    AtomicReference atomicReference = codecWrapper.errorRef;
                    while (!atomicReference.compareAndSet(null, e) && atomicReference.get() == null) {
                    }
                }
            }
        } else {
            codecBufferRequest = (CodecBufferRequest) msg.obj;
            int index = codecBufferRequest.index;
            int size = codecBufferRequest.size;
            long timeUs = codecBufferRequest.timeUs;
            int flags = codecBufferRequest.flags;
            try {
                codecWrapper.codec.queueInputBuffer(index, 0, size, timeUs, flags);
            } catch (RuntimeException e) {
                AtomicReference atomicReference = codecWrapper.errorRef;
                while (!atomicReference.compareAndSet(null, e) && atomicReference.get() == null) {
                }
            }
        }
        // Only kinds 1 and 2 take a request from msg.obj. That request goes back into the shared
        // requestPool under its lock, even when queueing threw.
        if (codecBufferRequest != null) {
            ArrayDeque requestPool = CodecWrapper.requestPool;
            synchronized (requestPool) {
                requestPool.add(codecBufferRequest);
            }
            return;
        }
        return;
    }
}
