package thirdapp;

import app.list.ItemContext;
import app.list.ItemEntry;
import app.list.ItemGroup;
import app.list.ListHost;
import app.source.ItemSource;
import com.google.common.collect.F_2;
import com.google.common.collect.J_2;
import com.google.common.collect.d0_2;

/**
 * Branches of ThirdAppCallbacks for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class ThirdAppCallbacksUnused {
   public Object target;
   public Object group;
   public Object view;
   public boolean enabled;

   // ItemFactory.buildItems (ThirdAppCallbacks implemented ItemFactory for this role)
   private d0_2 buildItems(int rendererIndex, ItemSource source, int[] supports) {
      ListHost host = (ListHost) this.target;
      ItemGroup itemGroup = (ItemGroup) this.group;
      int[] values = (int[]) this.view;
      ItemContext context = new ItemContext(host);
      // values needs an entry at rendererIndex, and supports needs at least source.length entries.
      int value = values[rendererIndex];
      F_2 builder = J_2.p();
      for (int index = 0; index < source.length; index++) {
         builder.a(new ItemEntry(rendererIndex, source, index, itemGroup, supports[index], this.enabled, context, value));
      }
      return builder.f();
   }
}
