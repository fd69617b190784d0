/*
 * Extends java.util.Properties with loading from files, classpath resources or streams, saving
 * back to the file last loaded, and typed getters and putters. With additional false a stream is
 * loaded straight into this object; with true it goes into a fresh instance and is copied in with
 * putAll. Either way keys already present and absent from the input are kept. put treats null and
 * empty strings as removal, which matches getString reporting empty values as null.
 */
package Helper.io;

import Helper.Closer;
import Helper.logging.LogEx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Properties extends java.util.Properties {

    private static final long serialVersionUID = 3258126964282833209L;

    /**
     * Canonical path of the last non-additional file load; save() writes to it, so it needs such a
     * load first.
     */
    protected String          filename;

    public synchronized Properties load(String filename) throws IOException {
        load(filename, false);
        return this;
    }

    public synchronized Properties load(String filename, boolean additional) throws IOException {
        return load(new File(filename), additional);
    }

    public synchronized Properties load(File file, boolean additional) throws IOException {
        if (!additional) {
            // Only a primary load records the path; an additional load leaves the save target
            // unchanged.
            filename = file.getCanonicalPath();
        }
        FileInputStream istream = null;
        try {
            istream = new FileInputStream(file);
            return load(istream, additional);
        } finally {
            Closer.close(istream, true);
        }
    }

    public synchronized Properties loadFromClasspath(String filename) throws IOException {
        return loadFromClasspath(filename, false);
    }

    public synchronized Properties loadFromClasspath(String filename, boolean additional) throws IOException {
        InputStream istream = null;
        try {
            // Class.getResourceAsStream resolves a relative name against this class's package,
            // Helper/io, and a name starting with '/' against the classpath root.
            istream = Properties.class.getResourceAsStream(filename);
            if (istream == null) {
                throw new IOException("The file '" + filename + "' was not found.");
            }
            return load(istream, additional);
        } finally {
            Closer.close(istream, true);
        }
    }

    public synchronized Properties load(InputStream istream, boolean additional) throws IOException {
        Properties prop = additional ? new Properties() : this;

        prop.load(istream);

        if (additional) {
            putAll(prop);
        }

        return this;
    }

    public synchronized void save() throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            save(out);
        } finally {
            Closer.close(out);
        }
    }

    public synchronized void save(OutputStream out) throws IOException {
        // The empty comment still makes store write a comment line, followed by the timestamp line
        // store always adds.
        store(out, "");
    }

    public String i(String key) {
        return getString(key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        final String value = getProperty(key, defaultValue);

        // Empty values count as missing, the default included: a default of "" also yields null.
        return value == null || value.length() == 0 ? null : value;
    }

    public String getMessage(String key, String replaceString) {
        final String answer = getProperty(key);

        if (answer == null) {
            return null;
        }

        final int pos = answer.indexOf("%1");
        // Replaces only the first "%1": "Saved %1 files" with "3" gives "Saved 3 files", while "%1
        // of %1" keeps its second marker.
        return pos == -1 ? answer : new StringBuilder(answer.substring(0, pos)).append(replaceString).append(answer.substring(pos + 2)).toString();
    }

    public Class<?> getClazz(final String key) {
        final String className = getString(key);

        try {
            return className == null ? null : Class.forName(className);
        } catch (final ClassNotFoundException ex) {
            LogEx.severe(ex);
            return null;
        }
    }

    public List<Integer> getIndexedIntegers(final String key) {
        List<Integer> values = new ArrayList<Integer>();

        // Entries that do not parse as integers are logged and skipped, so this list can be
        // shorter than the string list.
        for (String value : getIndexedStrings(key)) {
            try {
                values.add(Integer.valueOf(value));
            } catch (final NumberFormatException ex) {
                LogEx.severe(ex);
            }
        }

        return values;
    }

    public List<String> getIndexedStrings(final String key) {
        List<String> values = new ArrayList<String>();

        // Reads key1, key2 and so on until the first index that is missing or empty: with "port1",
        // "port2" and "port4" set, only two values are returned.
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            final String val = getString(key + i);

            if (val == null) {
                break;
            }
            values.add(val);
        }
        return values;
    }

    public List<Class<?>> getIndexedClazzes(final String key) {
        List<Class<?>> values = new ArrayList<Class<?>>();

        for (String className : getIndexedStrings(key)) {
            try {
                values.add(Class.forName(className));
            } catch (final ClassNotFoundException ex) {
                LogEx.severe(ex);
            }
        }
        return values;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        // The default is turned into a string and parsed with the rest, so a stored non-numeric
        // value throws NumberFormatException instead of falling back.
        return Integer.parseInt(getProperty(key, Integer.toString(defaultValue)));
    }

    public void putInt(String key, int value) {
        put(key, Integer.toString(value));
    }

    public long getLong(String key) {
        return getLong(key, -1);
    }

    public long getLong(String key, long defaultValue) {
        return Long.parseLong(getProperty(key, Long.toString(defaultValue)));
    }

    public double getDouble(String key) {
        return getDouble(key, 0.0d);
    }

    public double getDouble(String key, double defaultValue) {
        return Double.parseDouble(getProperty(key, Double.toString(defaultValue)));
    }

    public void putDouble(String key, double value) {
        put(key, Double.toString(value));
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Only "true", in any letter case, parses as true; any other stored text gives false, not
        // the default.
        return Boolean.parseBoolean(getProperty(key, Boolean.toString(defaultValue)));
    }

    public void putBoolean(String key, boolean value) {
        put(key, Boolean.toString(value));
    }

    public <T extends Enum<T>> T getEnum(Class<T> enumType, String key) {
        return getEnum(enumType, key, null);
    }

    public <T extends Enum<T>> T getEnum(Class<T> enumType, String key, T defaultValue) {
        final String property = getProperty(key);
        // Enum.valueOf is case-sensitive and throws IllegalArgumentException for a stored name
        // that is not a constant; putEnum stores name() to match.
        return property == null ? defaultValue : Enum.valueOf(enumType, property);
    }

    public <T extends Enum<T>> void putEnum(String key, T value) {
        put(key, value.name());
    }

    @Override
    public synchronized Object put(Object key, Object value) {
        // Null or an empty string removes the key and returns null rather than the previous value;
        // every putter and load(additional) with putAll go through here, and the null check also
        // keeps a null value away from Hashtable.put.
        if (value == null || value instanceof String && ((String) value).length() == 0) {
            remove(key);
            return null;
        }
        return super.put(key, value);
    }
}
