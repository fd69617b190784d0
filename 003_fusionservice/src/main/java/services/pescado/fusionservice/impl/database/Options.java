/*
 * Holds the shared numeric codes and lookup tables for averaging periods, measured variables,
 * value kinds and fusion methods, along with the global fusion settings. Each integer code is the
 * position of its label in the matching array, so codes and arrays must stay in the same order.
 * The settings are static and mutable, so a change made at runtime applies to every caller in the
 * process.
 */
package services.pescado.fusionservice.impl.database;

public class Options {
	
	//Temporal averages
	// "mon_fri", weekdays
	// "sat", saturday
	// "sun", sunday
	// "summer_mon_fri", weekdays, summer
	// "summer_sat", saturday, summer
	// "summer_sun", sunday, summer
	// "all", all days
	public static final int AVE_INDEX_MOFRI = 0;
	public static final int AVE_INDEX_SAT = 1;
	public static final int AVE_INDEX_SUN = 2;
	public static final int AVE_INDEX_SUMMER_MOFRI = 3;
	public static final int AVE_INDEX_SUMMER_SAT = 4;
	public static final int AVE_INDEX_SUMMER_SUN = 5;
	public static final int AVE_INDEX_All = 6;
	/**
	 * Indexed by the AVE_INDEX_ constants, so AVE_SEASONS[AVE_INDEX_SUN] is "sun".
	 */
	public static final String[] AVE_SEASONS= {"mon_fri", "sat", "sun", "summer_mon_fri", "summer_sat", "summer_sun", "all"};
	
	
	// data types
	public static final int VAR_PM25 = 0;
	public static final int VAR_PM10 = 1;
	public static final int VAR_NO2 = 2;
	public static final int VAR_SO2 = 3;
	public static final int VAR_O3 = 4;
	public static final int VAR_CO = 5;
	
	public static final int VAR_TEMP = 6;
	public static final int VAR_RAIN = 7;
	public static final int VAR_SKYCOND = 8;
	public static final int VAR_WINDSPEED = 9;
	public static final int VAR_WINDDIR = 10;
	public static final int VAR_UV = 11;
	
	public static final int[] ALL_TYPE_INTS = {
		VAR_PM25, VAR_PM10, VAR_NO2,  VAR_SO2,  VAR_O3,  VAR_CO, VAR_TEMP, VAR_RAIN, VAR_SKYCOND, VAR_WINDSPEED, VAR_WINDDIR, VAR_UV};		

	/**
	 * VAR_NAMES and VAR_UNITS are both indexed by the VAR_ codes and must stay the same length;
	 * entry 6 of each gives temperature in [C].
	 */
	public static final String[] VAR_NAMES = { "PM2.5", "PM10", "NO2",  "SO2", "O3", "CO", "temperature", "rain", "skyCondition", "windSpeed", "windDirection", "UVindex"
		};
		
	public static final String[] VAR_UNITS = { "[µg/m3]", "[µg/m3]", "[µg/m3]",  "[µg/m3]", "[µg/m3]",  "[µg/m3]", 
									"[C]", "[mm/h]", "[1-8]", "[m/s]", "[degrees]", "[1-8]"
		};
	
	
	
	
	//Values for data types
	public static final int TYPE_VALUES = 0;
	public static final int TYPE_STD = 1;
	public static final int TYPE_WEIGHT = 2;
	
	//fusion methods
	public static final int METHOD_FUSION = 0;
	public static final int METHOD_IWD = 1;
	public static final int METHOD_CLOSEST = 2;
	public static final int METHOD_AVERAGES = 3;
	
	/**
	 * Labels are in METHOD_ code order, so METHOD_CHOICES[method] names the chosen method.
	 */
	public static final String[] METHOD_CHOICES = {
			"METHOD_FUSION", "METHOD_IWD","METHOD_CLOSEST", "METHOD_AVERAGES"
		};
	

	
	//fusion options, all parameters are set to their defaults in the static block below
	public static boolean assumesZeroVar;
	public static boolean profileCorrect;
	
	public static double profCorrStr;
	public static double distCompFactor;
	public static int method;
	public static int profRadius;
	
	/**
	 * Matches the exact, case-sensitive name against VAR_NAMES; an unknown name returns 0, which
	 * is also the code for PM2.5, and a null type throws NullPointerException.
	 */
	public static int getTypeInt(String type){
		for (int i=0; i<VAR_NAMES.length; i++){
			if (type.equals(VAR_NAMES[i])){
				return i;
			}
		}
		return 0;
	}
	
	static{
		assumesZeroVar =false;
		profileCorrect =true;
		profCorrStr =1.0;
		distCompFactor =1.0;
		method =Options.METHOD_FUSION;
		profRadius =250;
	}
}
