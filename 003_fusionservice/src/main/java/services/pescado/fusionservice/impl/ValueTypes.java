/*
 * Lists the measured quantities the code handles, each with a class name, an ontology URI, a unit
 * and an XSD datatype suffix, and finds the constant for a given URI. Some constants share a class
 * name and unit and differ only in the fragment of their URI, so getByURI matches on the full URI
 * alone.
 */
package services.pescado.fusionservice.impl;

public enum ValueTypes {

	HUMIDITYVALUE				   ("HumidityValue",  					   "http://www.pescado-project.eu/ontology/pescado.owl#humidity",           "percent",           "^^xsd:double"),
	PRESSUREVALUE                  ("PressureValue",  					   "http://www.pescado-project.eu/ontology/pescado.owl#pressure",           "ectoPascal",        "^^xsd:double"),
	RAINVALUE                      ("RainValue",      					   "http://www.pescado-project.eu/ontology/pescado.owl#rain",               "millimeterPerHour", "^^xsd:double"),
	SECONDPROTRAINVALUE            ("RainValue",      					   "http://www.pescado-project.eu/ontology/pescado.owl#rain_RainValue",     "millimeterPerHour", "^^xsd:double"),
	SKYCONDITIONVALUE              ("SkyConditionValue", 				   "http://www.pescado-project.eu/ontology/pescado.owl#skyCondition",       "eights",            "^^xsd:integer"),
	SNOWVALUE                      ("SnowValue",      					   "http://www.pescado-project.eu/ontology/pescado.owl#snow",               "centimeterPerHour", "^^xsd:double"),
	TEMPERATUREVALUE               ("TemperatureValue",         		   "http://www.pescado-project.eu/ontology/pescado.owl#temperature",        "degreeC",           "^^xsd:double"),
	SECONDPROTTEMPERATUREVALUE     ("TemperatureValue", 			       "http://www.pescado-project.eu/ontology/pescado.owl#temperature_TemperatureValue"     ,  "degreeC"           , "^^xsd:double"),
	UVINDEXVALUE                   ("UVIndexValue", 					   "http://www.pescado-project.eu/ontology/pescado.owl#UVIndex",            "TODO",              "^^xsd:integer"),
	WINDSPEEDVALUE                 ("WindSpeedValue",					   "http://www.pescado-project.eu/ontology/pescado.owl#windSpeed",          "meterPerSecond",    "^^xsd:double"),
	SECONDPROTWINDSPEEDVALUE       ("WindSpeedValue", 					   "http://www.pescado-project.eu/ontology/pescado.owl#windSpeed_WindSpeedValue"         , "meterPerSecond"  , "^^xsd:double"),
	WINDDIRECTIONVALUE             ("WindDirectionValue", 				   "http://www.pescado-project.eu/ontology/pescado.owl#windDirection",      "degree", "^^xsd:integer");



	ValueTypes(String className, String uri, String unit, String xsdType) {
		this.className = className;
		this.uri = uri;
		this.unit = unit;
		this.xsdType = xsdType;
	}

	/**
	 * xsdType begins with ^^, so it can be appended directly after a literal.
	 */
	private final String className;
	private final String uri;
	private final String unit;
	private final String xsdType;


	public String getClassName() {
		return className;
	}
	public String getUri() {
		return uri;
	}
	public String getUnit() {
		return unit;
	}
	public String getXsdType() {
		return xsdType;
	}

	/**
	 * A value without '#' is treated as a bare fragment and placed after the ontology namespace,
	 * so "rain" finds RAINVALUE and "rain_RainValue" finds SECONDPROTRAINVALUE. Any other value
	 * must equal a stored URI exactly. split drops trailing empty parts, so a value whose only '#'
	 * is at its end is also prefixed. The method scans every constant in turn and returns null
	 * when none matches.
	 */
	public static ValueTypes getByURI(String uri) {

		String testUri = "";

		String[] nsarray = uri.split("#");
		if (nsarray.length == 1) {
			testUri = "http://www.pescado-project.eu/ontology/pescado.owl#" + uri;
		} else {
			testUri = uri;
		}

		for (ValueTypes vt : ValueTypes.values()) {
			if (vt.getUri().equals(testUri)) {
				return vt;
			}
		}
		return null;
	}
}
