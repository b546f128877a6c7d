/*
 * Pairs a name with a list of strings and renders both as one line of text.
 */
package app.model2;

import java.util.ArrayList;
import java.util.Iterator;

public final class NamedList {
    public ArrayList<String> items;
    public String name;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.name);
        sb.append(":[");
        Iterator<String> iterator = this.items.iterator();
        // Every item gets a trailing comma, the last one included, so name x with items a, b
        // yields x:[a,b,], and an empty list yields x:[].
        while (iterator.hasNext()) {
            String item = iterator.next();
            sb.append(item);
            sb.append(",");
        }
        return sb.append("]").toString();
    }
}
