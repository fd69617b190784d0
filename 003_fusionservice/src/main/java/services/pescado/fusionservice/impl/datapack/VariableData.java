/*
 * Groups observations of one measured quantity into per-source lists and tracks the overall time
 * span and unit. The constructor seeds the pack from a first Observation. addObservation then
 * files later ones by source ID, counts them and widens start and end. addObsToPack files by ID
 * without that bookkeeping and picks the kind of source from obs.model. The stored observations
 * feed a padded lon/lat bounding box, and the layer methods pass a resolution and boundaries on to
 * each Source.
 */
package services.pescado.fusionservice.impl.datapack;

import java.util.ArrayList;

import services.pescado.fusionservice.impl.fuser.Datetime;

public class VariableData {

    public String type;
    /**
     * Count of observations taken in: 1 from the constructor plus one for each accepted
     * addObservation call; addObsToPack does not change it.
     */
    public int size;
    public ArrayList<Source> sources;
    /**
     * Earliest observation time and latest observation end, where an observation ends at its
     * datetime plus duration hours.
     */
    public Datetime start, end;
    public String unit;
    /**
     * Read by createSingleLayerforGridSources, so it must be set before that call.
     */
    public double[] boundaries;
    /**
     * Set to true only for the six pollutant types tested in the constructor.
     */
    public boolean evalProfiles = false;

    public VariableData(Observation obs) {
        type = obs.type;
        sources = new ArrayList<Source>();
        unit = getUnit(type);

        if (type.equals("NO2") || type.equals("SO2") || type.equals("PM2.5") || type.equals("PM10")
                || type.equals("CO") || type.equals("O3")) {
            evalProfiles = true;
        } else {
            evalProfiles = false;
        }

        Source stat = new Source(obs);
        sources.add(stat);

        // start and end both begin as the first observation's own Datetime object, with no
        // duration added to end.
        size = 1;
        start = obs.datetime;
        end = obs.datetime;
    }

    /**
     * An observation of another type is rejected with a console message and nothing changes.
     * Otherwise it goes to the source with the same ID, or to a new Source, and the time span is
     * widened.
     */
    public void addObservation(Observation obs) {
        if (!obs.type.equals(this.type)) {
            System.out.println("Observation couldn't be added -wrong TYPE!");
            return;
        } else {
            //adding observation

            boolean newSource = true;
            for (int i = 0; i < sources.size(); i++) {
                if (obs.ID.equals(sources.get(i).ID)) {
                    sources.get(i).add_observation(obs);
                    newSource = false;
                    break;
                }
            }

            if (newSource) {
                sources.add(new Source(obs));
            }

            size++;

            // updating start and end 
            if (start == null) {
                start = obs.datetime;
            }

            if (end == null) {
                end = new Datetime(obs.datetime.getStringDate());
                end.addSeconds((int) (obs.duration * 3600));
            }

            if (start.hourCounter > obs.datetime.hourCounter) {
                start = new Datetime(obs.datetime.getStringDate());
            }

            // obs.duration is in hours: an observation at hourCounter 100 with duration 2 moves
            // end to hour 102 unless end is already later. New Datetime objects are built from
            // getStringDate so that addSeconds shifts a copy and not the observation's own
            // datetime.
            if (end.hourCounter < obs.datetime.hourCounter + obs.duration) {
                end = new Datetime(obs.datetime.getStringDate());
                end.addSeconds((int) (obs.duration * 3600));
            }
        }
    }

    /**
     * Returns {minLon, maxLon, minLat, maxLat} over every observation of every source, widened on
     * each side by the fraction excess of each span.
     */
    double[] getCornerCoordinatesFromData(double excess) {

        double[] common_boundary = new double[]{180, -180, 90, -90};
        for (int i = 0; i < sources.size(); i++) {
            for (int j = 0; j < sources.get(i).source_obs.size(); j++) {
                Observation obs = sources.get(i).source_obs.get(j);
                if (common_boundary[0] > obs.longitude) {
                    common_boundary[0] = obs.longitude;
                }
                if (common_boundary[1] < obs.longitude) {
                    common_boundary[1] = obs.longitude;
                }
                if (common_boundary[2] > obs.latitude) {
                    common_boundary[2] = obs.latitude;
                }
                if (common_boundary[3] < obs.latitude) {
                    common_boundary[3] = obs.latitude;
                }
            }
        }
        // The spans are taken as min minus max, so they are negative and the += and -= below push
        // the edges outward: longitudes 10..20 with excess 0.1 give lon_excess -1 and a box of
        // 9..21.
        double lon_excess = (common_boundary[0] - common_boundary[1]) * excess;
        double lat_excess = (common_boundary[2] - common_boundary[3]) * excess;
        common_boundary[0] += lon_excess;
        common_boundary[1] -= lon_excess;
        common_boundary[2] += lat_excess;
        common_boundary[3] -= lat_excess;
        return common_boundary;
    }

    public void createSingleLayerforGridSources(int res, Datetime dt) {
        for (int i = 0; i < sources.size(); i++) {
            sources.get(i).createSinglelayer(res, boundaries, dt);
        }
    }

    /**
     * Passes the given boundaries to each source; the boundaries field is left unchanged.
     */
    public void createlayersForGridSources(int res, double[] boundaries) {
        for (int i = 0; i < sources.size(); i++) {
            sources.get(i).createLayers(res, boundaries);
        }
    }

    /**
     * Looks up the type in a fixed table; types not in the table yield N/A.
     */
    private String getUnit(String type) {
        String unit = "N/A";
        String[][] options = new String[][]{
            new String[]{"PM2.5", "\u00b5g/m3"},
            new String[]{"PM10", "\u00b5g/m3"},
            new String[]{"SO2", "\u00b5g/m3"},
            new String[]{"NO2", "\u00b5g/m3"},
            new String[]{"CO", "\u00b5g/m3"},
            new String[]{"O3", "\u00b5g/m3"},
            new String[]{"temperature", "C"},
            new String[]{"rain", "mm/h"},
            new String[]{"windSpeed", "m/s"},
            new String[]{"windDirection", "degree"}
        };

        for (int i = 0; i < options.length; i++) {
            if (type.equals(options[i][0])) {
                unit = options[i][1];
            }
        }

        return unit;
    }

    /**
     * Parses strValue as a number. Non-numeric values are read as compass directions, and any
     * other text yields NaN.
     */
    public double formatValue(String type, String strValue, String source) {
        double val = Double.NaN;
        boolean success = false;

        try {
            val = Double.valueOf(strValue);
            success = true;

            // Cloudiness from these two sources is scaled from percent to eighths and truncated:
            // 75 becomes 6.
            if (type.equals("cloudiness") && (source.equals("Wund") || source.equals("yrno"))) {
                int temp = (int) (val * 8. / 100.);
                val = temp;
            }

        } catch (NumberFormatException e) {

        }

        if (success) {
            return val;
        }

        // Compass points map to degrees clockwise from north; each two-letter point accepts both
        // letter orders.
        if (strValue.equals("N")) {
            val = 0.;
        } else if (strValue.equals("NE") || strValue.equals("EN")) {
            val = 45.;
        } else if (strValue.equals("E")) {
            val = 90.;
        } else if (strValue.equals("ES") || strValue.equals("SE")) {
            val = 135.;
        } else if (strValue.equals("S")) {
            val = 180.;
        } else if (strValue.equals("SW") || strValue.equals("WS")) {
            val = 225.;
        } else if (strValue.equals("W")) {
            val = 270.;
        } else if (strValue.equals("NW") || strValue.equals("WN")) {
            val = 315.;
        }

        /* wind direction: N is 0.0 degrees. 
         E is 90.0 degrees. S is 180.0 degrees. W 270.0 degrees.
         */
        return val;
    }

    public boolean hasData(String ID) {
        // checks whether the datapack has data coming from the station

        for (int i = 0; i < sources.size(); i++) {
            if (ID.equals(sources.get(i).ID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Observations flagged as model data start a GridSource, all others a StationarySource.
     */
    private void addSourceToPack(Observation obs) {
        boolean station = true;
        String inf = "stationary";

        if (obs.model) {
            station = false;
            inf = "grid";

        }
        System.out.println("Adding " + inf + " source: " + obs.ID);

        if (station) {
            sources.add(new StationarySource(obs));
        } else {

            sources.add(new GridSource(obs));
        }

    }

    /**
     * Unlike addObservation, this does no type check and does not change size, start or end.
     */
    public void addObsToPack(Observation obs) {
        boolean added = false;

        for (int i = 0; i < sources.size(); i++) {

            if (obs.ID.equals(sources.get(i).ID)) {
                sources.get(i).add_observation(obs);
                added = true;
                break;
            }
        }
        if (!added) {
            addSourceToPack(obs);

        }

    }

    /**
     * Clamps negative values to zero for every type except temperature: -3 becomes 0, while a
     * temperature of -3 stays -3.
     */
    public double correctValues(double value, String type) {
        //negative values other than temperature
        if (!type.equals("temperature") && value < 0) {
            value = 0.;
        }
        return value;
    }

    public void addSource(Source dats) {
        sources.add(dats);
    }

}
