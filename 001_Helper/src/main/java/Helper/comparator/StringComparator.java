package Helper.comparator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * StringComparator is a generic comparator for {@link String}s.
 *
 * 
 */
public class StringComparator<T> implements Comparator<T>, Serializable {

    private static final long serialVersionUID = 3243824638699178650L;

    private boolean caseSensitive;
    private Locale locale;
    private transient Collator collator;

    /**
     * Instantiates a comparator, which compares case sensitive.
     */
    public StringComparator() {
        this(true);
    }

    /**
     * Instantiates a comparator, which compares case depending on the given
     * parameter.
     *
     * @param caseSensitive if true, the comparison will be case sensitive
     */
    public StringComparator(boolean caseSensitive) {
        this(caseSensitive, Locale.getDefault());
    }

    /**
     * Instantiates a comparator, which can be locale dependent.
     *
     * @param caseSensitive if <code>true</code>, the comparison will be case
     * sensitive
     * @param locale The Locale which is used to compare lower cases strings. If
     * the caseSensitive parameter is <code>false</code> then this locale is
     * used to convert the given objects.
     */
    public StringComparator(boolean caseSensitive, Locale locale) {
        this.caseSensitive = caseSensitive;
        this.locale = locale;
        collator = Collator.getInstance(locale);
    }

    /**
     * @see Comparator#compare(T, T)
     * @see #getString(Object)
     */
    @Override
    public int compare(T o1, T o2) {
        String s1 = getString(o1);
        String s2 = getString(o2);
        if (!caseSensitive) {
            s1 = s1 == null ? null : s1.toLowerCase(locale);
            s2 = s2 == null ? null : s2.toLowerCase(locale);
        }
        // null sorts first
        return s1 != null && s2 != null ? collator.compare(s1, s2) : s1 == null ? (s2 == null ? 0 : -1) : 1;
    }

    /**
     * Returns the {@link String} for the argument.
     *
     * @param object The object to get the String from
     * @return The string value object
     */
    public String getString(T object) {
        return object == null ? null : object.toString();
    }

    /**
     * Implementation of {@link Serializable} for a correct deserialization of the collator.
     * 
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException 
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        collator = Collator.getInstance(locale);
    }
}
