package app.handler2;

import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.compose.animation.core.n_2;
import androidx.compose.animation.core.x_2;
import androidx.compose.animation.core.y_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.torviria.widget.tabs.VTabLayout;
import com.vivo.v5.interfaces.IWebResourceRequest;

import androidx.core.view.WindowInsetsWrapper;

import app.common.ConstructorTag;
import app.delegate.DelegateWrapper;

import java.util.Map;

import editlayout.UpdateResponseHandler;

/**
 * Branches of MultiTypeHolder for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 * Kind 13, the compose animation role (the (float, n_2) constructor and get(int), for
 * androidx.compose.animation.core.o_2): no file builds a MultiTypeHolder from a float and a
 * vector, and o_2, n_2, x_2 and y_2 exist nowhere in the tree; the class no longer lists o_2 among
 * its supertypes.
 * The v5 web resource request role (getMethod, getRequestHeaders, getUrl_2, hasGesture,
 * isForMainFrame, for com.vivo.v5.webkit.WebResourceRequest over an IWebResourceRequest): no file
 * builds a MultiTypeHolder over a resource request, IWebResourceRequest has no getUrl_2, and the
 * role's getUrl() (a Uri) cannot stand beside the history-item role's getUrl() (a String) of kind
 * 19; the class no longer lists WebResourceRequest among its supertypes.
 * Kind 14 (its own target, androidx.compose.ui.graphics.a_2, a compose graphics class the tree
 * lacks), kind 17 (the (DelegateWrapper, ConstructorTag) constructor and k, the window-insets
 * role of androidx.core.view.WindowInsetsListener over a BottomSheetBehavior's internals j and G();
 * ConstructorTag exists nowhere) and applyBackgroundState (a VTabLayout background role that no
 * file calls and no interface declares; VTabLayout has no isCustomBackground): no file builds kind
 * 14 or 17; the class no longer lists androidx.core.view.WindowInsetsListener among its supertypes.
 * removeViewAt (a RecyclerView child-helper role that no file calls; it needs the library
 * RecyclerView's package-private child-detach hook, x(View) here, which the tree lacks). Kind 9
 * (its own target, a key set built as UpdateResponseHandler(4), and updateSelection): no file
 * builds kind 9 or calls updateSelection, and editlayout.UpdateResponseHandler has no (int)
 * constructor and no addKey.
 */
final class MultiTypeHolderUnused {
    private int type;
    private Object target;

    private void constructorKind13(float f, n_2 vector) {
        this.type = 13;
        int size = vector.b();
        y_2[] animations = new y_2[size];
        // Builds one entry per element of the vector, all with the same f. get(int) later indexes
        // this array.
        for (int i = 0; i < size; i++) {
            animations[i] = new y_2(f, vector.a(i));
        }
        this.target = animations;
    }

    private x_2 get(int i) {
        // The index must be below the size the vector had at construction. Otherwise this throws
        // ArrayIndexOutOfBoundsException.
        return ((y_2[]) this.target)[i];
    }

    private String getMethod() {
        // A null target yields null for the object getters and false for the boolean ones.
        IWebResourceRequest iWebResourceRequest = (IWebResourceRequest) this.target;
        if (iWebResourceRequest != null) {
            return iWebResourceRequest.getMethod();
        }
        return null;
    }

    private Map getRequestHeaders() {
        IWebResourceRequest iWebResourceRequest = (IWebResourceRequest) this.target;
        if (iWebResourceRequest != null) {
            return iWebResourceRequest.getRequestHeaders();
        }
        return null;
    }

    private Uri getUrl_2() {
        IWebResourceRequest iWebResourceRequest = (IWebResourceRequest) this.target;
        if (iWebResourceRequest != null) {
            return iWebResourceRequest.getUrl_2();
        }
        return null;
    }

    private boolean hasGesture() {
        IWebResourceRequest iWebResourceRequest = (IWebResourceRequest) this.target;
        if (iWebResourceRequest != null) {
            return iWebResourceRequest.hasGesture();
        }
        return false;
    }

    private boolean isForMainFrame() {
        IWebResourceRequest iWebResourceRequest = (IWebResourceRequest) this.target;
        if (iWebResourceRequest != null) {
            return iWebResourceRequest.isForMainFrame();
        }
        return false;
    }

    private void constructorKind14() {
        this.type = 14;
        switch (this.type) {
            case 14:
                this.target = new androidx.compose.ui.graphics.a_2();
                return;
        }
    }

    private void constructorKind17(DelegateWrapper delegateWrapper, ConstructorTag tag) {
        this.type = 17;
        this.target = delegateWrapper;
    }

    private WindowInsetsWrapper k(View view, WindowInsetsWrapper insets) {
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) ((DelegateWrapper) this.target).delegate;
        bottomSheetBehavior.j = insets.a.g().bottom;
        bottomSheetBehavior.G();
        // The same insets are returned, so they are not replaced for later handling.
        return insets;
    }

    private void applyBackgroundState(boolean z) {
        VTabLayout vTabLayout = (VTabLayout) this.target;
        // A true flag hides the background.
        vTabLayout.needShowBackground = !z;
        // The colour is restored only when the background is not custom, so a custom background is
        // never overwritten.
        if (!z && !vTabLayout.isCustomBackground) {
            vTabLayout.setBackgroundColorResId(vTabLayout.backgroundColorResId);
        }
    }

    private void removeViewAt(int index) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        View childAt = recyclerView.getChildAt(index);
        if (childAt != null) {
            // The child's animation is cleared before removal. removeViewAt still runs when no
            // child exists at that index.
            recyclerView.x(childAt);
            childAt.clearAnimation();
        }
        recyclerView.removeViewAt(index);
    }

    private void constructorKind9() {
        this.type = 9;
        this.target = new UpdateResponseHandler(4);
    }

    public final void updateSelection(int i, boolean z) {
        UpdateResponseHandler updateResponseHandler = (UpdateResponseHandler) this.target;
        // Only a selection adds a key. A false flag changes nothing here.
        if (z) {
            updateResponseHandler.addKey(i);
        }
    }
}
