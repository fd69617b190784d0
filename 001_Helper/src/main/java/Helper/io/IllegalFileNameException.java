/*
 * IOException that wraps an optional cause and carries a public, mutable isUmlautBug flag, which
 * only the two-argument constructor sets; the others leave it false.
 */
package Helper.io;

import java.io.IOException;

public class IllegalFileNameException extends IOException {

    private static final long serialVersionUID = 3258129137603589944L;

    public boolean  isUmlautBug;

    public IllegalFileNameException() {
        this(null);
    }

    public IllegalFileNameException(Throwable cause) {
        this(false, cause);
    }

    public IllegalFileNameException(boolean isUmlautBug, Throwable cause) {
        super(cause);
        this.isUmlautBug = isUmlautBug;
    }
}
