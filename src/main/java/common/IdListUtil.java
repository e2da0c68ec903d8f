/*
 * Copies boxed ids into an int array in the same order. A null element throws when unboxed.
 */
package common;

import java.util.List;

/** Id lists for request bodies. */
public class IdListUtil {

    public static int[] toIntArray(List<Integer> ids) {
        int[] array = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            array[i] = ids.get(i);
        }
        return array;
    }
}
