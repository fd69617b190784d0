/*
 * Orders mail addresses alphabetically by their address string, ignoring case, and is serializable
 * so sorted collections using it can be serialized.
 */
package Helper.comparator;

import java.io.Serializable;
import java.util.Comparator;

import javax.mail.internet.InternetAddress;

public class InternetAddressComparator implements Comparator<InternetAddress>, Serializable{
    
    /**
     * Serializable
     */
    private static final long serialVersionUID = -954742093605167630L;

    @Override
    public int compare(InternetAddress i1, InternetAddress i2) {
        // Only the address part counts, so two entries with different personal names but the same
        // address compare as equal.
        return i1.getAddress().compareToIgnoreCase(i2.getAddress());
    }

}
