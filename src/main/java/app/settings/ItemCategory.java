/*
 * Base for singleton settings items, each a numeric id plus a string resource for its label. Every
 * instance carries four list views that look up fixed groups of subclass singletons on each
 * access. Two pair methods expose the id and label either as boxed ints or as text, the text form
 * resolving the label through the application context.
 */
package app.settings;

import pool.Pair2;
import appcontext.AppContextHolder;

import java.util.AbstractList;
import java.util.List;

public abstract class ItemCategory {
   public final List<ItemCategory> categoryList;
   public final List<ItemCategory> extraList;
   public final int labelResId;
   public final List<ItemCategory> modeList;
   public final int resId;
   public final List<ItemCategory> typeList;

   public ItemCategory(int resId, int labelResId) {
      this.resId = resId;
      this.labelResId = labelResId;
      // Every category exposes these four lists, which read the shared singletons when they are
      // accessed.
      this.categoryList = lazyList(0);
      this.typeList = lazyList(1);
      this.modeList = lazyList(2);
      this.extraList = lazyList(3);
   }

   /**
    * Returns a read-only view whose get and size call members on every access, so no list is
    * stored. Building the lists in the constructor instead could capture a null instance from a
    * subclass whose static initializer is still running, since each subclass singleton runs this
    * constructor.
    */
   private static List<ItemCategory> lazyList(final int which) {
      return new AbstractList<ItemCategory>() {
         @Override
         public ItemCategory get(int index) {
            return members(which).get(index);
         }

         @Override
         public int size() {
            return members(which).size();
         }
      };
   }

   /**
    * Builds a new list on each call. 0 gives eleven category items, 1 the four type items, 2 the
    * four mode items. For example, categoryList.size() returns 11 and categoryList.get(0) is
    * ItemCategory8.instance.
    */
   private static List<ItemCategory> members(int which) {
      if (which == 0) {
         return kotlin.collections.ArrayShortcuts.i0(new ItemCategory[]{
         ItemCategory8.instance,
         ItemCategory9.instance,
         ItemCategory10.instance,
         ItemCategory11.instance,
         ItemCategory16.instance,
         ToggleCategory17.instance,
         ItemCategory18.instance,
         ItemCategory19.instance,
         ItemCategory20.instance,
         ToggleCategory21.instance,
         ItemCategory22.instance
      });
      }
      if (which == 1) {
         return kotlin.collections.ArrayShortcuts.i0(new ItemCategory[]{
         ItemCategory1b.instance,
         ItemCategory2c.instance,
         ItemCategory3c.instance,
         ItemCategory4c.instance
      });
      }
      if (which == 2) {
         return kotlin.collections.ArrayShortcuts.i0(new ItemCategory[]{
         ItemCategory1.instance,
         ItemCategory2.instance,
         ItemCategory3b.instance,
         ItemCategory4.instance
      });
      }
      // Any value other than 0, 1 or 2 falls through to the four extra items.
      return kotlin.collections.ArrayShortcuts.i0(new ItemCategory[]{
         ItemCategory23.instance,
         ToggleCategory24.instance,
         ItemCategory25.instance,
         ItemCategory26.instance
      });
   }

   /**
    * Only boxes the two ints and touches no resources, so it works before the application context
    * is set.
    */
   public final Pair2 getIdPair() {
      Integer id = this.resId;
      Integer label = this.labelResId;
      return new Pair2(id, label);
   }

   // Pairs the id as text with the resolved label string
   public final Pair2 getLabelPair() {
      String id = String.valueOf(this.resId);
      // Needs AppContextHolder.context to be set. The label is read from the current resources, so
      // the locale at call time decides the text.
      String label = AppContextHolder.context.getApplicationContext().getString(this.labelResId);
      return new Pair2(id, label);
   }

   @Override
   public final String toString() {
      // toString goes through the label lookup, so it has the same need for a set context.
      return this.getLabelPair().toString();
   }
}
