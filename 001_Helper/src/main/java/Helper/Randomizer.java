package Helper;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Utility class for various "random" functionality. The actual source of randomness is {@link java.security.SecureRandom}.
 */
public final class Randomizer {

    /**
     * Used for EMIL message boundaries, e.g. "---------------------------350471du1xb2id3"
     */
    private static final int PART_CHARS = 13;

    private static final String PART_DIVIDER = "---------------------------";

    /**
     * Character-set from which to select random characters. Only characters that work fine in email and urls.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private static final Random RND = new SecureRandom();

    public static String createPassword() {
        return createPassword(6, 12);
    }

    public static String createPassword(int min) {
        return createPassword(min, 12);
    }

    public static String createPassword(int min, int max) {
        assert min < max;
        int length = min + RND.nextInt(max - min + 1);
        return createRandomString(new StringBuilder(length), length).toString();
    }

    public static String createBoundary() {
       return createRandomString(new StringBuilder(PART_DIVIDER), PART_CHARS).toString();
    }

    /**
     * Appends to {@code StringBuilder}
     */
    public static StringBuilder createRandomString(StringBuilder str, int length) {
        for (int i = 0; i < length; i++) {
            str.append(CHARS.charAt(RND.nextInt(CHARS.length())));
        }
        return str;
    }

    /**
     * Returns a pseudo-random number between min (inclusive) and max (exclusive).
     */
    public static int nextInt(int min, int max) {
        return min + RND.nextInt(max - min);
    }

    /**
     * Returns an underlying random generator's pseudo-random number and is guaranteed to have
     * approximately equal likelihood of each of the 4 billion possible integer values.
     */
    public static int nextInt() {
        return RND.nextInt();
    }

    private Randomizer() {
    }
}
