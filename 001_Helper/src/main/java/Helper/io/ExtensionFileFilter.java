/*
 * Accepts file names that end in a dot plus one of the given extensions, ignoring case. filter
 * applies the same test to an array of names and keeps those that pass, in order.
 */
package Helper.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ExtensionFileFilter implements FilenameFilter {

    protected String[] postfixes;

    public ExtensionFileFilter(final String... endings) {
        this.postfixes = new String[endings.length];
        for (int i = 0; i < endings.length; i++) {
            // Pattern.quote treats the ending literally, so "tar.gz" needs ".tar.gz" at the end,
            // and (?i) lets "A.TXT" match "txt".
            this.postfixes[i] = "(?i).*\\." + Pattern.quote(endings[i]);
        }
    }

    @Override
    public boolean accept(final File dir, final String name) {
        for (final String pf : this.postfixes) {
            if (name.matches(pf)) {
                return true;
            }
        }
        return false;
    }

    public String[] filter(final String... filenames) {
        if (filenames == null) {
            // A null element, unlike a null array, makes accept throw NullPointerException.
            return new String[0];
        }
        final List<String> filtered = new ArrayList<>(filenames.length);
        for (final String filename : filenames) {
            if (this.accept(null, filename)) {
                filtered.add(filename);
            }
        }
        return filtered.toArray(new String[filtered.size()]);
    }
}
