/*
 * Holds one fused result (value with its STD, type, duration, time, position and an output data
 * type), exposed through getters.
 */
package services.pescado.fusionservice.impl.fuser;

public class FusionResult {
    double value;
    /**
     * Never assigned or read in this class; getValueString formats value instead.
     */
    String strValue = "N/A";
    double STD;
    String type;
    double duration;
    Datetime dt;
    double lat;
    double lon;
    String opDataType;

    public FusionResult(double value, double STD, String type, double duration, Datetime dt, double lat, double lon, String opDataType) {
        super();
        this.value = value;
        this.STD = STD;
        this.type = type;
        this.duration = duration;
        this.dt = dt;
        this.lat = lat;
        this.lon = lon;
        this.opDataType = opDataType;
    }

    public String getOpDataType() {
        return opDataType;
    }

    public double getValue() {
        return value;
    }

    public String getValueString() {
        return String.valueOf(value);
    }

    public double getSTD() {
        return STD;
    }

    public String getType() {
        return type;
    }

    public double getDuration() {
        return duration;
    }

    /**
     * Returns the stored Datetime itself, so addSeconds or convertToGMT on it changes this
     * result's time.
     */
    public Datetime getDt() {
        return dt;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

}
