package Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Utility class with language functionality. Most functions should have an overloaded version for arrays, as
 * well as for collections.
 * @TODO: checken, ob collections effizient verarbeitet werden
 */
public final class Lang {

    public static <T> List<T> toList(T ... array) {
        if (array == null) {
            return new ArrayList<T>(0);
        } else {
            return Arrays.asList(array);
        }
    }

    public static int[] stringsToInts(Collection<String> strings) {
        int[] ints = new int[strings.size()];
        int count = 0;
        for (String s : strings) {
            ints[count++] = Integer.parseInt(s);
        }
        return ints;
    }

    public static Collection<String> intsToStrings(int ... ints) {
        Collection<String> strings = new ArrayList<String>(ints.length);
        for (int i : ints) {
            strings.add(Integer.toString(i));
        }
        return strings;
    }

    private Lang() {
    }
}
