package Helper.comparator;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

/**
 * A comparator to compare Locales.
 * 
 */
public class LocaleComparator implements Comparator<Locale>, Serializable {
    
    private static final long serialVersionUID = -3504460830205414724L;
    
    Locale locale;

    /**
     * Constructs a Locale comparator.
     * 
     * @param locale The locale in which to compare
     */
    public LocaleComparator(Locale locale) {
        this.locale = locale;
    }

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Locale l1, Locale l2) {
        return l1.getDisplayName(locale).compareTo(l2.getDisplayName(locale));
    }
}
