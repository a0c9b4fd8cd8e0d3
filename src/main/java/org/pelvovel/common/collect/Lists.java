/*
 * Small list helpers that tolerate a null list, strip null elements in place, and build ArrayLists
 * whose initial capacity leaves headroom above the requested size.
 */
package org.pelvovel.common.collect;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.pelvovel.common.base.Preconditions;
import org.pelvovel.common.primitives.Ints;

public class Lists {

    public static int size(@Nullable List<?> collection) {
        return (collection != null) ? collection.size() : 0;
    }

    public static <T> List<T> filterNullObject(List<T> originList) {
        if (Lists.size(originList) == 0) {
            // A null or empty list is returned as it is, so a null argument yields null.
            return originList;
        }
        // Removal goes through the iterator and changes the caller's list, so fixed-size or
        // unmodifiable lists throw UnsupportedOperationException.
        Iterator<T> iterator = originList.iterator();
        while (iterator.hasNext()) {
            T object = iterator.next();
            if (object == null) {
                iterator.remove();
            }
        }
        return originList;
    }

    public static <E> ArrayList<E> newArrayList(E... elements) {
        Preconditions.checkNotNull(elements);
        int capacity = computeArrayListCapacity(elements.length);
        ArrayList<E> list = new ArrayList<E>(capacity);
        Collections.addAll(list, elements);
        return list;
    }

    public static <E> ArrayList<E> newArrayListWithExpectedSize(int estimatedSize) {
        return new ArrayList<E>(computeArrayListCapacity(estimatedSize));
    }

    private static int computeArrayListCapacity(int arraySize) {
        CollectPreconditions.checkNonnegative(arraySize, "arraySize");
        // Capacity is 5 plus the size plus a tenth of it, computed in long before saturatedCast
        // converts it. For example, 100 gives 115 and 0 gives 5.
        return Ints.saturatedCast(5L + arraySize + (arraySize / 10));
    }

}
