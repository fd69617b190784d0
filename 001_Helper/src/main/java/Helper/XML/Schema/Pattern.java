/*
 * Keeps a shared registry of named regular-expression patterns, each flagged as a date and/or time
 * pattern. Every static method locks the registry list, so changes happen under the lock and
 * readers get copies. store writes each pattern under indexed keys plus a null name at the next
 * index. load reads indices from zero until getString returns null for a name key, so both methods
 * must use the same key prefixes.
 */
package Helper.XML.Schema;

import Helper.io.Properties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Pattern implements Cloneable, Serializable {
	
	private static final long serialVersionUID = -3635804091328902477L;

	public static final String PATTERN_NAME = "PATTERN_NAME";
	public static final String PATTERN_REGEXP = "PATTERN_REGEXP";
	public static final String PATTERN_ISDATE = "PATTERN_ISDATE";
	public static final String PATTERN_ISTIME = "PATTERN_ISTIME";
	
	/**
	 * Guarded by synchronizing on this list itself.
	 */
	private static final List<Pattern> PATTERNS = new ArrayList<Pattern>();
		
	public String name;
	public String regExp;
	public boolean isDate;
	public boolean isTime;
	
	/**
	 * Read at construction time, so changing it affects only patterns created afterwards.
	 */
	private static String emptyPatternName = "Unnamed";

	public static void setEmptyPatternName(String name) {
		emptyPatternName = name;
	}
	
	public static String getEmptyPatternName() {
		return emptyPatternName;
	}

	public Pattern(String regExp, boolean isDate, boolean isTime) {
		
		this(emptyPatternName, regExp, isDate, isTime);
	}

	public Pattern(String name, String regExp, boolean isDate, boolean isTime) {
		
		this.name = name;
		this.regExp = regExp;
		this.isDate = isDate;
		this.isTime = isTime;
	}
		
	/** Creates a shallow copy of this object.
	 */
	@Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
	
	
	@Override
    public String toString() {
		
		return name;
	}
	
	public static void addPattern(Pattern pattern) {
		
		synchronized (PATTERNS) {
			// Duplicates are judged by regExp alone, so a new name with an existing regExp is
			// dropped. A null regExp never matches, so such patterns are always added.
			if (getPatternFor(pattern.regExp) == null) {
				PATTERNS.add(pattern);
			}
		}
	}
	
	
	public static void removePattern(Pattern pattern) {

		synchronized (PATTERNS) {
			PATTERNS.remove(pattern);
		}
	}
	
	public static List<Pattern> getPatterns() {
		
		synchronized (PATTERNS) {
			// A copy, so callers can iterate without holding the lock.
			return new ArrayList<Pattern>(PATTERNS);
		}
	}
	
	public static void setPatterns(Collection<Pattern> ps) {
		
		synchronized (PATTERNS) {
			PATTERNS.clear();
			PATTERNS.addAll(ps);
		}
	}
	
	public static Pattern getPatternFor(String regExp) {
		
		synchronized (PATTERNS) {
			for (Pattern p: PATTERNS) {
				if (p.regExp != null && p.regExp.equals(regExp)) {
					return p;
				}
			}
		}
		
		return null;
	}
	
	public static void store(Properties config) {
		
		// Declared outside the loop so it ends equal to the pattern count; with two patterns the
		// end marker goes under PATTERN_NAME2.
		int i = 0;
		synchronized (PATTERNS) {
			
			for (i = 0; i < PATTERNS.size(); i++) {
				Pattern p = PATTERNS.get(i);
				
				// Keys are prefix plus index, e.g. PATTERN_NAME0 for the first pattern.
				config.putString(PATTERN_NAME+i, p.name);
				config.putString(PATTERN_REGEXP+i, p.regExp);
				config.putBoolean(PATTERN_ISDATE+i, p.isDate);
				config.putBoolean(PATTERN_ISTIME+i, p.isTime);
			}
		}
			
		// mark end of patterns in config
		config.putString(PATTERN_NAME+i, null);
	}
	
	public static void load(Properties config) {
		
		synchronized (PATTERNS) {
			
			// Without a name at index 0, the registry ends up empty.
			PATTERNS.clear();
			
			int i = 0;
			for (String name; (name = config.getString(PATTERN_NAME+i)) != null; i++) {
				
				PATTERNS.add(
						new Pattern(
								name, 
								config.getString(PATTERN_REGEXP+i), 
								config.getBoolean(PATTERN_ISDATE+i), 
								config.getBoolean(PATTERN_ISTIME+i)));
			}
		}
	}
}
