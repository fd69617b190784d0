package Helper.io;

import Helper.Closer;
import Helper.logging.LogEx;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.ICodepageDetector;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;
import info.monitorenter.cpdetector.io.UnknownCharset;
import info.monitorenter.cpdetector.io.UnsupportedCharset;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.jxta.util.LimitInputStream;

public final class Encoding {

    private Encoding(){}

    private static final ICodepageDetector FIRST_UNSAFE = JChardetFacade.getInstance();
    private static final List<ICodepageDetector> DETECTORS = new ArrayList<>(4);
    static {
        // first the safe ones
        DETECTORS.add(UnicodeDetector.getInstance());
        DETECTORS.add(new ParsingDetector(false));
        // then the first unsafe
        DETECTORS.add(FIRST_UNSAFE);
        // then the last safe
        DETECTORS.add(ASCIIDetector.getInstance());
    }

    /**
     * <p>
     * Determines the encoding of the given {@link InputStream}.
     * <b>The passed {@code in} is closed!</b>
     * </p>
     *
     * @param in the input stream to determine the encoding of
     * @param limit the number of bytes to be analyzed (used as <code>readlimit</code> in the
     * {@link InputStream#mark(int)} method)
     * @param onlySafe determines if unsafe methods should be used to analyze the given stream
     * @return The determined {@link Charset}, or {@code null} if the encoding could not be found
     * @throws IOException If an I/O error occurs
     */
    public static Charset charsetOf(final InputStream in, final int limit,
            final boolean onlySafe) throws IOException {
        try {
            final LimitInputStream lin = new LimitInputStream(in, limit);
            Charset charset = detectCodepage(
                    lin.markSupported() ? lin
                            : new BufferedInputStream(lin),
                    limit, onlySafe);
            if (charset != null
                    && (charset instanceof UnknownCharset || "Big5"
                            .equals(charset.name()))) {
                charset = null;
            }
            LogEx.fine("Charset: "
                    + (charset == null ? null : charset.name()));
            return charset;
        } finally {
            Closer.close(in);
        }
    }

    /**
     * Determines the encoding of the given {@link File}.
     *
     * @param file the file to determine the encoding of
     * @param onlySafe determines if unsafe methods should be used to analyze the given stream
     * @return The determined {@link Charset} or a detault {@link Charset} using {@link Charset#defaultCharset()},
     * if the encoding could not be found
     * @throws IOException If an I/O error during {@link InputStream} access occurs
     */
    public static Charset charsetOf(final File file, final boolean onlySafe) throws IOException {
        return charsetOf(file, Charset.defaultCharset(), onlySafe);
    }

    /**
     * Determines the encoding of the given {@link File}.
     *
     * @param file the file to determine the encoding of
     * @param defaultCharset the default charset to be used, if the stream cannot be analyzed
     * or another error occurs
     * @param onlySafe determines if unsafe methods should be used to analyze the given stream
     * @return The determined {@link Charset} or the given default {@link Charset},
     * if the encoding could not be found
     * @throws IOException If an I/O error during {@link InputStream} access occurs
     */
    public static Charset charsetOf(final File file, final Charset defaultCharset, final boolean onlySafe) throws IOException {
        Charset charset = charsetOf(new FileInputStream(file), Math.min(4096, file.length() > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) file.length()), onlySafe);
        return charset == null ? defaultCharset : charset;
    }

    private static Charset detectCodepage(final InputStream in, final int length,  final boolean onlySafe) throws IOException {
        if (!in.markSupported()) {
            throw new IllegalArgumentException("The given input stream ("
                    + in.getClass().getName()
                    + ") has to support marking.");
        }
        Charset ret;

        final int markLimit = length;
        for (final ICodepageDetector detector : DETECTORS) {
            if (onlySafe && detector == FIRST_UNSAFE) {
                continue; // skip it, the safe ones after it still run
            }
            in.mark(markLimit);
            ret = detector.detectCodepage(in, length);
            try {
                in.reset();
            } catch (final IOException ioex) {
                // means that we have to read more than the given length and the stream could not be reset!
                LogEx.severe("More than the given length had to be read and the given stream could not be reset. Undetermined state for this detection.");
                return null;
            }
            if (ret != null && ret != UnknownCharset.getInstance() && !(ret instanceof UnsupportedCharset)) {
                return ret;
            }
        }
        return null;
    }

    /**
     * Encodes the given {@code text} using the {@code URLEncoder.encode(String, String)} method with the {@code UTF-8}
     * encoding set.
     *
     * @param text the text to be URLEncoded with {@code UTF-8} encoding set.
     * @return the URLEncoded text or the untouched text, if an {@link UnsupportedEncodingException} occurred
     */
    public static String urlEncodeUTF8(final String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (final UnsupportedEncodingException ex) {
            LogEx.severe(ex);
            return text;
        }
    }

    /**
     * Decodes the given {@code text} using the {@code URLDecoder.decode(String, String)} method with the {@code UTF-8}
     * encoding set.
     *
     * @param text the text to be URLDecoded with {@code UTF-8} encoding set.
     * @return the URLDecoded text or the untouched text, if an {@link UnsupportedEncodingException} occurred
     */
    public static String urlDecodeUTF8(final String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (final UnsupportedEncodingException ex) {
            LogEx.severe(ex);
            return text;
        }
    }
}
