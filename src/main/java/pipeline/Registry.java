/*
 * Keeps an ordered, lock-guarded list of registrations and answers two lookups over it: the first
 * encoder whose type accepts a class, and the target classes reachable from a class. The two
 * lookups cast items to different types, so one Registry instance should hold only one kind of
 * item.
 */
package pipeline;

import image.cache.ResourceEncoder;

import java.util.ArrayList;
import java.util.Iterator;

public final class Registry {
    public final ArrayList items;

    public Registry(int i) {
        switch (i) {
            case 1:
                this.items = new ArrayList();
                return;
            default:
                this.items = new ArrayList();
                return;
        }
    }

    /**
     * Returns the first match in list order, so earlier registrations win; returns null when no
     * entry accepts cls.
     */
    public ResourceEncoder findTransformer(Class cls) {
        synchronized (this) {
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                u3.Entry entry = (u3.Entry) this.items.get(i);
                if (entry.type.isAssignableFrom(cls)) {
                    return entry.encoder;
                }
            }
            return null;
        }
    }

    public synchronized ArrayList collectAssignable(Class cls, Class cls2) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        // If cls2 already accepts cls, the result is just cls2 and the list is not scanned.
        // Otherwise it holds each distinct to class, in list order, from pairs whose from accepts
        // cls and whose to fits cls2.
        if (cls2.isAssignableFrom(cls)) {
            arrayList.add(cls2);
        } else {
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                CollapseState pairVar = (CollapseState) it.next();
                if (pairVar.from.isAssignableFrom(cls) && cls2.isAssignableFrom(pairVar.to) && !arrayList.contains(pairVar.to)) {
                    arrayList.add(pairVar.to);
                }
            }
        }
        return arrayList;
    }
}
