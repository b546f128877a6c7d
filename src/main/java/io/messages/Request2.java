/*
 * Serves several unrelated roles in one abstract base, where kind names the role and the single
 * payload field holds what that role needs. Depending on the role, payload is a TaskCallback, an
 * ArrayList of strings, a List of Keyframe, Annotations, a KotlinType or a Handler. Each method
 * casts payload to its own type, so calling a method outside the instance's role throws
 * ClassCastException. The Annotations and KotlinType constructors reject null through the throw
 * helpers, and the matching getters repeat that check. Hooks such as finish and dispatchValues do
 * real work only in subclasses.
 */
package io.messages;

import pool.Pair2;

import app.animation.Keyframe;
import app.callback3.CallbackRunnable;
import app.callback3.TaskCallback;
import app.menu.MultiTaskRunnable;


import android.content.Context;
import android.os.Handler;

import androidx.compose.ui.node.GaiaClient;



import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotated;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;


import vipc.helper.ResponseCallback2;


public abstract class Request2 implements ResponseCallback2, Annotated {
    public final int kind;
    public Object payload;

    /**
     * Always throws. Code 1 reports a null return from getAnnotations as IllegalStateException;
     * any other code reports a null constructor argument as IllegalArgumentException. The
     * three-slot array fills the parameter message and the two-slot array fills the return
     * message.
     */
    public static void throwAnnotationsNullException(int i) {
        Object[] objArr;
        String format;
        if (i != 1) {
            format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        } else {
            format = "@NotNull method %s.%s must not return null";
        }
        if (i != 1) {
            objArr = new Object[3];
        } else {
            objArr = new Object[2];
        }
        if (i != 1) {
            objArr[0] = "annotations";
        } else {
            objArr[0] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
        }
        if (i != 1) {
            objArr[1] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
        } else {
            objArr[1] = "getAnnotations";
        }
        if (i != 1) {
            objArr[2] = "<init>";
        }
        String format2 = String.format(format, objArr);
        if (i != 1) {
            throw new IllegalArgumentException(format2);
        }
        throw new IllegalStateException(format2);
    }

    /**
     * Follows the same scheme as throwAnnotationsNullException, but codes 1 and 2 both mean a null
     * return, naming getType or getOriginal in the message. Any other code means a null
     * constructor argument.
     */
    public static void throwTypeNullException(int i) {
        Object[] objArr;
        String format;
        if (i != 1 && i != 2) {
            format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        } else {
            format = "@NotNull method %s.%s must not return null";
        }
        if (i != 1 && i != 2) {
            objArr = new Object[3];
        } else {
            objArr = new Object[2];
        }
        if (i != 1 && i != 2) {
            objArr[0] = "receiverType";
        } else {
            objArr[0] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue";
        }
        switch (i) {
            case 1:
                objArr[1] = "getType";
                break;
            case 2:
                objArr[1] = "getOriginal";
                break;
            default:
                objArr[1] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue";
                break;
        }
        if (i != 1 && i != 2) {
            objArr[2] = "<init>";
        }
        String format2 = String.format(format, objArr);
        if (i != 1 && i != 2) {
            throw new IllegalArgumentException(format2);
        }
        throw new IllegalStateException(format2);
    }

    /**
     * Logs the event, then hands a CallbackRunnable with code 0 to GaiaClient.f().C, but only when
     * a callback is set.
     */
    public void onProgress() {
        android.support.v4.media.DeviceScreenShortcuts.F("Request", "onProgress", new Pair2("progress", null));
        if (((TaskCallback) this.payload) != null) {
            GaiaClient.f().C(new CallbackRunnable(this, 0));
        }
    }

    public void addItem(Object obj) {
        // Non-String items are dropped silently; payload must be an ArrayList here.
        if (obj instanceof String) {
            ((ArrayList) this.payload).add((String) obj);
        }
    }

    @Override
    public Annotations getAnnotations() {
        Annotations annotations = (Annotations) this.payload;
        if (annotations == null) {
            throwAnnotationsNullException(1);
        }
        return annotations;
    }

    public List getKeyframes() {
        return (List) this.payload;
    }

    public KotlinType getType() {
        KotlinType type = (KotlinType) this.payload;
        if (type == null) {
            throwTypeNullException(1);
        }
        return type;
    }

    public boolean isStatic() {
        List list = (List) this.payload;
        // An empty list counts as static, a single keyframe defers to its own isStatic, and two or
        // more keyframes are never static.
        return list.isEmpty() || (list.size() == 1 && ((Keyframe) list.get(0)).isStatic());
    }

    public void flushValues() {
        // Copies the collected strings into a new array so that dispatchValues receives them as a
        // String array.
        dispatchValues((String[]) ((ArrayList) this.payload).toArray(new String[0]));
    }

    @Override
    public void onResponse(String str) {
        Handler handler = (Handler) this.payload;
        // A null handler drops the response; otherwise a MultiTaskRunnable with code 6 carries it
        // to the handler.
        if (handler != null) {
            handler.post(new MultiTaskRunnable(this, 6, str));
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            // Kind 9 prints payload as values=[a, b], and an empty list gives an empty string.
            case 9:
                StringBuilder sb = new StringBuilder();
                List list = (List) this.payload;
                if (!list.isEmpty()) {
                    sb.append("values=");
                    sb.append(Arrays.toString(list.toArray()));
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public void onComplete() {
        android.support.v4.media.DeviceScreenShortcuts.F("Request", "onComplete", new Pair2("result", null));
        // Uses code 1 where onProgress uses 0. finish runs whether or not a callback is set.
        if (((TaskCallback) this.payload) != null) {
            GaiaClient.f().C(new CallbackRunnable(this, 1));
        }
        finish();
    }

    public Request2(Annotations annotations) {
        // Kind 8 marks the annotations role, and the null check runs before payload is set.
        this.kind = 8;
        if (annotations == null) {
            throwAnnotationsNullException(0);
        }
        this.payload = annotations;
    }

    public Request2(int i, Object obj) {
        // Stores the payload unchecked, so kind must match the type that later methods cast it to.
        this.kind = i;
        this.payload = obj;
    }

    public Request2(KotlinType type) {
        // Kind 3 marks the type role, and a null type is rejected before payload is set.
        this.kind = 3;
        if (type == null) {
            throwTypeNullException(0);
        }
        this.payload = type;
    }

    // Each subclass overrides only its own role's methods; the rest throw, as an unimplemented
    // abstract method would.
    public void attachContext(Context context) {
        throw new AbstractMethodError();
    }

    public void dispatchValues(String[] strArr) {
        throw new AbstractMethodError();
    }

    public void finish() {
        throw new AbstractMethodError();
    }

    public void onData(byte[] bArr) {
        throw new AbstractMethodError();
    }

    public void onFailure(String str) {
        throw new AbstractMethodError();
    }
}
