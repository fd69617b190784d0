package Helper;

/**
 * Utility class with some localization related functionality.
 */
public final class Localization {

    public static final String DEFAULT_CHARSET = "iso-8859-1";

    private Localization() {
    }
}
