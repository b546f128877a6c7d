/*
 * Maps String keys to values by filing each MapEntry in a PersistentList bucket, stored in a
 * PersistentTreeNode tree under the key's String.hashCode. Keys with equal hashes share one
 * bucket. put leaves this map untouched and returns a new one whose size changes by the difference
 * in that bucket's length.
 */
package util.persistent;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.NoSuchElementException;

/**
 * 持久化映射（对再写入的操作构造新对象，不修改原有对象数据）
 */
public final class PersistentMap {

    public static final PersistentMap EMPTY = new PersistentMap(PersistentTree.EMPTY, 0);

    public final PersistentTree root;
    public final int size;

    public PersistentMap(PersistentTree root, int size) {
        this.root = root;
        this.size = size;
    }

    /**
     * 插入映射数据
     */
    public final PersistentMap put(Object value, String str) {
        // The value comes first and the key second; a null key throws NullPointerException at
        // hashCode.
        String valueString = str;
        PersistentTree node = this.root;
        int valueHash = valueString.hashCode();
        //通过string的hash找列表
        PersistentList list = (PersistentList) node.root.get((long) valueHash);
        int listSize = 0; //列表基准数
        // A hash with no bucket yet starts from the empty list.
        if (list == null) {
            list = PersistentList.EMPTY;
        }
        listSize = list.size; //持久化list的基准数
        int position = 0; //指定str期望的位置（重复有覆写，没有则为-1并新增）
        PersistentList currentList = list;
        // Counts the nodes before the first entry with an equal key, and reaching the size-0 end
        // gives -1. For bucket [a, b] and key b, position ends at 1.
        while (true) {
            //遍历到列表末尾仍未找到此对象，位置记为-1
            if (currentList == null) {
                position = -1;
                break;
            }
            if (currentList.size <= 0) {
                position = -1;
                break;
            }
            MapEntry entry = (MapEntry) currentList.value;
            Object key = entry.key;
            //找到此数据
            if (key.equals(valueString)) {
                break;
            }
            currentList = currentList.tail;
            position++;
        }
        int targetPosition = position; //期望覆写的位置

        Object targetValue = list;
        int overwrittenValue = targetPosition;

        // 删除期望覆写的位置的value对象
        if (overwrittenValue != -1) {
            if (overwrittenValue < 0 || overwrittenValue > listSize) {
                throw new IndexOutOfBoundsException();
            }
            Object removedValue = null;
            try {
                // nodeAt returns the matching node. Removing by equality then drops exactly that
                // entry, since the scan stopped at the first entry with this key.
                PersistentList targetNode = list.nodeAt(overwrittenValue);
                removedValue = targetNode.value;
            } catch (NoSuchElementException e) {
                throw new IndexOutOfBoundsException(StringUtils2.d(overwrittenValue, "Index: "));
            }
            PersistentList newList = list.without(removedValue);
            targetValue = newList;
        }

        // 构建数据实体
        MapEntry targetEntry = new MapEntry(value, str);
        PersistentList currentList1 = (PersistentList) targetValue;
        // Fails fast with NullPointerException if the bucket were null.
        currentList1.getClass();

        // 将实体加到列表头部
        PersistentList expectedList = new PersistentList(targetEntry, currentList1);
        // The new entry is prepended, so a replaced key moves to the head of its bucket. The
        // bucket is then reinserted under the same hash.
        int hashCode = str.hashCode();
        PersistentTreeNode oldLevel1Node = node.root;
        PersistentTreeNode newNotch = oldLevel1Node.insert((long) hashCode, expectedList);

        PersistentTree rootNode = node;
        PersistentTreeNode rootLevel1Node = rootNode.root;
        // The old tree wrapper is kept only if the root node comes back unchanged.
        if (newNotch != rootLevel1Node) {
            rootNode = new PersistentTree(newNotch);
        }

        // New size is the old size minus the old bucket length plus the new one. With size 3 and a
        // bucket of 2, replacing a key gives 3 - 2 + 2 = 3, while a new key gives 3 - 2 + 3 = 4.
        return new PersistentMap(rootNode, this.size - listSize + expectedList.size);
    }
}
