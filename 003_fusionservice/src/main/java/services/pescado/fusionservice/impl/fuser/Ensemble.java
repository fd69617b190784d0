/*
 * Fuses the observations of several sources for one variable into a single estimate at a given
 * point and time. Each source's best observation is weighted by inverse distance, equally, by
 * nearest source, or by database variance with profile correction, and wind directions are
 * averaged as unit vectors. getCompleteFusionResult steps that estimate through time at one point.
 * calcAreaEnsemble evaluates it over a latitude-longitude grid, filling value, STD, source-weight,
 * zone and density grids, then lets generate_output derive the extremes and a text report.
 * draw_ensemble turns a grid into a 40-band colour image from those extremes, so it must run after
 * calcAreaEnsemble; further helpers dump observations to CSV, label values and estimate base
 * variances.
 */
package services.pescado.fusionservice.impl.fuser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import services.pescado.fusionservice.impl.Masks.Env;
import services.pescado.fusionservice.impl.Masks.MapPack;
import services.pescado.fusionservice.impl.database.DataBase;
import services.pescado.fusionservice.impl.database.Options;
import services.pescado.fusionservice.impl.datapack.DataPack;
import services.pescado.fusionservice.impl.datapack.Observation;
import services.pescado.fusionservice.impl.datapack.Source;
import services.pescado.fusionservice.impl.datapack.VariableData;

/**
 * Holds one run's state. Each calcAreaEnsemble overwrites the grid dimensions, the arrays, their
 * extremes and the report, and it reads source_index and useDensity, so interleaved area runs on
 * one instance overwrite each other's grids.
 */
public class Ensemble {

    //Grids indexed as T[latstick][longstick]
    private Double[][] ensemble;
    /**
     * Per-cell fused standard deviation, filled in the same loop as ensemble and truncated to two
     * decimals before storing.
     */
    private Double[][] ensembleSTD;
    /**
     * Population density per cell taken from the map pack; it stays all zero when useDensity is
     * false, because a new int array starts at zero.
     */
    private int[][] density;
    /**
     * Background zone letter per cell; every cell keeps 'X' when the map pack reports no land
     * data.
     */
    private char[][] zones;
    /**
     * Per-cell normalized weight of the source chosen by source_index, between 0 and 1 and
     * truncated to three decimals.
     */
    private Double[][] source_w;

    ArrayList<Observation> obsList;

    boolean hasMeasurements = false;
    /**
     * Sum over all cells of density times cellArea times the fused value, reset at the start of
     * each calcAreaEnsemble; the report divides it by totPersons to get the average exposure.
     */
    public double totExposure;
    /**
     * Area of one grid cell in square kilometres, computed by calcCellArea from the box and the
     * current height and width.
     */
    public double cellArea;
    /**
     * Resident count summed from density times cellArea; the int compound addition truncates the
     * running total after every cell, so fractional residents are lost cell by cell.
     */
    public int totPersons;
    /**
     * When false, calcAreaEnsemble skips density lookups and exposure sums, and generate_output
     * leaves the exposure and resident lines out of the report.
     */
    public boolean useDensity = true;
    public int profileRadius = 150;

    /**
     * Grid rows, set to the resolution passed to calcAreaEnsemble; calcCellArea, generate_output
     * and draw_ensemble all read it, so they reflect the last area run.
     */
    private int height;
    /**
     * Grid columns, derived in calcAreaEnsemble from the bounding box's longitude-to-latitude
     * ratio.
     */
    private int width;
    public double[][] timeseries;

    public String favoredColorScheme = "basic"; //default, others: greenToViolet, ColdToWarm (temperature)

    public String output;

    /**
     * Extremes of the value grid set by generate_output; draw_ensemble uses them for automatic
     * scaling and for any type without a fixed range.
     */
    public double ens_maximum;
    public double ens_minimum;
    /**
     * Extremes of the STD grid, used as the fixed colour range whenever the STD grid is drawn.
     */
    public double ens_STD_maximum;
    public double ens_STD_minimum;
    /**
     * Extremes of the selected source's weight grid, written into the report by generate_output.
     */
    public double ens_w_maximum;
    public double ens_w_minimum;

    //Timestamp of the current run
    public String dateNow;

    public MapPack mapPack;

    public Datetime datetimeStart;
    public Datetime datetimeEnd;
    /**
     * Time of the last area ensemble, set by calcAreaEnsemble and printed in the report by
     * generate_output.
     */
    public Datetime datetimeEns;

    /**
     * Supplies variances for the variance-based method and the wind-direction path, and profile
     * corrections for the former; it must be non-null whenever those paths run.
     */
    public DataBase DB = null;

    //holders for fusionResult
    public DataPack datapack;

    /**
     * Position in vd.sources of the source whose weight fills source_w; in every combination
     * result that weight sits at index source_index + 2.
     */
    public int source_index;

    //Forbidden sources:
    public ArrayList<String> bannedSources = null;

    public boolean someIsBanned = false;

    /**
     * Within this class it only adds a note line to the report in generate_output.
     */
    public boolean trust_measurements = false;
    public boolean totalNerf = false;
    public boolean imbaNerf = false;
    public boolean autoCorrect = false;
    public boolean averages = false;
    public boolean transparency;
    public boolean sectorizeAll = false;

    /**
     * Colour bands and their lower-bound labels from the last draw_ensemble call, index 0 for the
     * lowest band and 39 for the highest, so the two arrays stay aligned entry by entry.
     */
    public Color[] cols = new Color[40];
    public String[] vals = new String[40];
        
    /**
     * Binds the data pack, database and maps, and copies the pack's start and end times. It stamps
     * dateNow with the current time as month abbreviation and day, hour and minute, then seconds,
     * joined by underscores and wrapped in parentheses; month names follow the default locale.
     */
    public Ensemble(DataPack dp, DataBase DB, MapPack maps) {
        this.DB = DB;
        this.datapack = dp;
        this.datetimeStart = dp.start;
        this.datetimeEnd = dp.end;
        mapPack = maps;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("(MMMdd_HHmm_ss)");
        dateNow = formatter.format(cal.getTime());
        System.out.println(dateNow);
    }
   
    
    /**
     * This collects data for every variable, inside specified start time and endtime, this advances time by
     * timeIncrement and then calculate a weighted sum of the variable based on present data and writes
     * obtained fusion values in a list which returns the complete fusion result.
     */
    public ArrayList<FusionResult> getCompleteFusionResult(double centlat, double centlon, int timeIncrement, Env forcedEnv, Datetime startDate, Datetime endDate) {
        // Collects one FusionResult per variable and time step at a single point; results for all
        // variables go into one list, variable after variable in datapack order, each variable's
        // steps in time order.
        ArrayList<FusionResult> frList = new ArrayList<FusionResult>();

        for (int i = 0; i < datapack.variables.size(); i++) { //Goes through all variables given
            String type = datapack.variables.get(i).type;

            if (type == null) {
                System.out.println("getCompleteFusion: Null type with variable");
            } else {
                Datetime start = datapack.variables.get(i).start;
                Datetime end = datapack.variables.get(i).end;
                // Clamps the variable's own time span into the requested window: an end after
                // endDate becomes endDate, and a start before startDate becomes startDate.
                // startDate and endDate must therefore be non-null whenever the variable's own
                // dates are set.
                if (end != null && end.hourCounter > endDate.hourCounter) {
                    end = endDate;
                }
                if (start != null && start.hourCounter < startDate.hourCounter) {
                    start = startDate;
                }
                if (start != null && end != null) {
                    // Worked example: start 00:00, end 05:00 and timeIncrement 2 give hours 5 and
                    // steps j = 0, 2, 4, so three results at 00:00, 02:00 and 04:00; the end hour
                    // is only reached when the span divides evenly. timeIncrement must be
                    // positive, since zero would never advance j; a start after the end gives a
                    // negative span and no results.
                    int hours = (int) (end.hourCounter - start.hourCounter);
                    // A separate Datetime is built from the start's string, so advancing it below
                    // leaves the variable's start object and startDate untouched.
                    Datetime current = new Datetime(start.getStringDate());
                    for (int j = 0; j <= hours; j += timeIncrement) {
                        // The point's environment is forcedEnv when it is given and is otherwise
                        // looked up at every step; the brute-force observation search is switched
                        // off here.
                        ArrayList<Double> vals = calculateCombinationValue(datapack.variables.get(i), centlat, centlon, forcedEnv, current, false, Options.method);
                        double value = vals.get(0); //est value
                        double STD = vals.get(1); //std
                        // The operational data type is read from the first observation of the
                        // first source, so each processed variable needs at least one source
                        // holding at least one observation.
                        String opDataType = datapack.variables.get(i).sources.get(0).source_obs.get(0).opDataType;
                        // The result gets its own Datetime built from the current string, so the
                        // addSeconds call below does not shift the times already stored in the
                        // list.
                        Datetime cdt = new Datetime(current.getStringDate());
                        // The value is truncated to three decimals before storing, while the STD
                        // is stored exactly as computed.
                        frList.add(new FusionResult(editPrecision(value, 3), STD, type, timeIncrement, cdt, centlat, centlon, opDataType));
                        System.out.println(type + "\t" + editPrecision(value, 3) + "\t" + current.getStringDate() + "\t" + opDataType);
                        // Advances the step clock by timeIncrement hours expressed in seconds,
                        // matching the increment of j, so the clock and the loop counter stay in
                        // step.
                        current.addSeconds(3600 * timeIncrement);
                    }
                } else {
                    System.out.println("FUSER: Null dates with" + type);
                }
            }
        }

        return frList;

    }

    /**
     * Restamps dateNow with the current time in the same pattern as the constructor, so a new run
     * can be tagged without creating a new instance.
     */
    public void updateDateNow() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("(MMMdd_HHmm_ss)");
        dateNow = formatter.format(cal.getTime());

    }

    /**
     * Writes each line followed by the platform line separator to data/dump/dataDump_lastRun.txt
     * under the working directory, replacing any earlier content because append is false.
     */
    public void dumpALtoFile(ArrayList<String> lines) {
        String n = System.getProperty("line.separator");
        boolean append = false;
        // An empty-path File resolves its absolute path to the current working directory, which
        // becomes the root of the dump path.
        File file = new File("");
        String abspath = file.getAbsolutePath();
        String Z = System.getProperty("file.separator");

        String filename = abspath + Z + "data" + Z + "dump" + Z + "dataDump_lastRun.txt";
        // Any IOException, such as a missing data/dump directory, is caught and ignored, so the
        // call returns without writing and without signalling the caller.
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(filename, append));
            for (int i = 0; i < lines.size(); i++) {
                String temp = lines.get(i);
                out.write(temp + n);
            }
            out.close();
        } catch (IOException e) {
        }

    }

    /**
     * Splits every source observation of each variable into measurement lines and forecast lines
     * by time offset, then writes them as semicolon-separated files mes_<type>.csv and
     * forcs_<type>.csv in data/dump, two files per variable at most.
     */
    public void dumpObsToFile() {
        File file = new File("");
        String Z = System.getProperty("file.separator");
        String abspath = file.getAbsolutePath();

        String dir = abspath + Z + "data" + Z + "dump" + Z;

        int vars = datapack.variables.size();
        for (int i = 0; i < vars; i++) { //every variable
            ArrayList<String> forcs = new ArrayList<String>();
            ArrayList<String> mes = new ArrayList<String>();

            // Both lists start with the same header line, so a list of size 1 holds no data rows.
            String first = "ID;TYPE;TIMELOC;VALUE;T_OFFSET;";
            forcs.add(first);
            mes.add(first);

            VariableData vd = datapack.variables.get(i);
            for (int s = 0; s < vd.sources.size(); s++) { //every source
                Source so = vd.sources.get(s);
                for (int o = 0; o < so.source_obs.size(); o++) {
                    Observation ob = so.source_obs.get(o);
                    // Coordinates are scaled by ten and truncated toward zero: latitude 60.17,
                    // longitude 24.94 and hour counter 123 give the key 601_249_123, so nearby
                    // points within a tenth of a degree share a key.
                    int latInt = (int) (ob.latitude * 10);
                    int lonInt = (int) (ob.longitude * 10);

                    String timeLoc = latInt + "_" + lonInt + "_" + ob.datetime.hourCounter;
                    // The second field holds the observation's date string, and the last field
                    // holds its raw time offset.
                    String line = ob.ID + ";" + ob.datetime.getStringDate() + ";" + timeLoc + ";" + ob.value + ";" + ob.t_offset;

                    // An offset in [0, 2) counts as a measurement; negative offsets and offsets of
                    // two or more go to the forecast list.
                    if (ob.t_offset < 2 && ob.t_offset >= 0) {
                        mes.add(line);
                    } else {
                        forcs.add(line);
                    }
                }
            }

            //Print out to file
            if (mes.size() > 1) {
                // A file is written only when at least one data row exists, and it overwrites any
                // earlier file of the same name for that type.
                printOutALtoFile2(dir, mes, "mes_" + vd.type + ".csv", false);
            }

            // The printed count subtracts the header line and is printed even when no file was
            // written for the variable.
            System.out.println("Dumping " + (mes.size() - 1) + " references to file.");
            if (forcs.size() > 1) {
                printOutALtoFile2(dir, forcs, "forcs_" + vd.type + ".csv", false);
            }

            System.out.println("Dumping " + (forcs.size() - 1) + " forcs to file.");

        }

    }

    /**
     * Writes the lines, each followed by the platform separator, to resultsDir + name; resultsDir
     * must end with a separator because the two are joined directly.
     */
    public void printOutALtoFile2(String resultsDir, ArrayList<String> lines, String name, boolean append) {

        String n = System.getProperty("line.separator");

        // The append argument is overridden, so the target file is always truncated whatever the
        // caller passes.
        append = false;
        // An IOException is swallowed, leaving the file unwritten or only partly written with no
        // signal to the caller.
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(resultsDir + name, append));

            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                out.write(line + n);
            }
            out.close();
        } catch (IOException e) {
        }

    }

     /**
      * Fills the value, STD, weight, zone and density grids for one variable at one time over the
      * variable's bounding box, then builds the report through generate_output. type must name a
      * variable in the pack. setSource_weightPrinting must be called first when source_w should
      * hold a different source than the current source_index.
      */
     public void calcAreaEnsemble(String type, String time, int resolution) { //Creates the actual final array.
        VariableData vd = datapack.getVarData(type);
        totExposure = 0;
        totPersons = 0;

        // Read once, so every cell of this run records the weight of the same source.
        int selectedSource = source_index;
        Datetime ens_datetime = new Datetime(time);
        datetimeEns = ens_datetime;

        // Called before any cell is evaluated, so the variable's grid sources are prepared for
        // this ensemble time before the cell loop asks for observations.
        vd.createSingleLayerforGridSources(80, ens_datetime);

        // boundaries holds the longitude minimum, longitude maximum, latitude minimum and latitude
        // maximum, in that order.
        double lonmin = vd.boundaries[0];
        double lonmax = vd.boundaries[1];
        double latmin = vd.boundaries[2];
        double latmax = vd.boundaries[3];

        // Width is the row count times half the ratio of longitude span to latitude span. A box 2
        // degrees wide and 1 degree tall at resolution 100 gives ratio 1 and a 100 × 100 grid. A
        // box narrow enough to make the product below 1 gives width 0.
        double temp2 = (lonmax - lonmin) / (latmax - latmin) / 2;

        this.height = resolution; //resolution
        this.width = (int) (temp2 * height);

        // Must follow the height and width assignments, because calcCellArea divides the spans by
        // those fields.
        cellArea = calcCellArea(latmax, latmin, lonmax, lonmin);

        // New arrays on every call, so a previous run's grids are replaced rather than reused,
        // even when the size is unchanged.
        ensemble = new Double[height][width];
        ensembleSTD = new Double[height][width];
        zones = new char[height][width];
        source_w = new Double[height][width];
        density = new int[height][width];

        double lon_increment;
        double lat_increment;

        double clat;
        double clon;

        System.out.println("Geographical area for ensemble (latmin,lonmin)(latmax,lonmax): (" + latmin + "," + lonmin + "), (" + latmax + "," + lonmax + ")");

        // Degrees per column and per row: the 2 × 1 degree box above at 100 × 100 gives 0.02 and
        // 0.01.
        lon_increment = (lonmax - lonmin) / width;
        lat_increment = (latmax - latmin) / height;

        for (int j = 0; j < height; j++) {
            // Latitude falls as the row index grows, so row 0 is the northern edge and the image
            // drawn later has north at the top.
            clat = latmax - (j - 1) * lat_increment;
            for (int i = 0; i < width; i++) {

                clon = lonmin + (i - 1) * lon_increment;
                
                char bg_zone = 'X';
                
                // Without land data the zone stays 'X' for every cell.
                if(mapPack.landAvailable){
                     bg_zone = mapPack.getZone(clat, clon);
                }

                // A null fixed environment makes calculateCombinationValue look up the environment
                // for each cell with Options.profRadius.
                ArrayList<Double> combVal = calculateCombinationValue(vd, clat, clon, null, ens_datetime, false, Options.method);
                // Value and STD are truncated to two decimals before storing, so the extremes in
                // the report and the colour ranges use the truncated numbers.
                ensemble[j][i] = editPrecision(combVal.get(0), 2);
                zones[j][i] = bg_zone;
                ensembleSTD[j][i] = editPrecision(combVal.get(1), 2);
                // Index selectedSource + 2 skips the value and STD at the head of the result list,
                // so source_index must lie between 0 and the number of sources minus one.
                source_w[j][i] = editPrecision(combVal.get(selectedSource + 2), 3); //How much weight the selected source has

                if (useDensity) {
                    density[j][i] = mapPack.getDensity(clat, clon);
                    // Exposure uses the truncated cell value. Example: density 2000 per km², cell
                    // area 1.2 km² and value 10 add 24000 to totExposure and 2400 to totPersons.
                    totExposure += density[j][i] * cellArea * ensemble[j][i];
                    totPersons += (density[j][i] * cellArea);
                }
            }
        }

        // The report and the extremes are built from the finished grids, so this call must come
        // after the loop.
        generate_output(vd);
    }

    /**
     * Scans area with given resolution and finds most positive and negative values for given
     * variable. Returns the results as text.
     * @param time
     * @param type
     */
    public String calcAreaMaxMin(String time, String type){ 
        // Fixed at 100 rows; the grid here is local, so the fields and arrays used for drawing
        // stay untouched by this scan.
        int resolution = 100;
        String output = ""; //output gets returned
        Datetime ens_datetime = new Datetime(time);
        VariableData vd = datapack.getVarData(type);

        double lonmin = vd.boundaries[0];
        double lonmax = vd.boundaries[1];
        double latmin = vd.boundaries[2];
        double latmax = vd.boundaries[3];

        double temp2 = (lonmax - lonmin) / (latmax - latmin) / 2;
        int height = resolution; //resolution, kept apart from the area ensemble's
        // Same width formula as the area ensemble: half the longitude-to-latitude span ratio times
        // the row count.
        int width = (int) (temp2 * height);

        double lon_increment = (lonmax - lonmin) / width;
        double lat_increment = (latmax - latmin) / height;
        
        // Starting bounds are the int extremes held in doubles, so the first evaluated cell
        // normally replaces both of them.
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        
        double minSTD = 0.0;
        double maxSTD = 0.0;
        
        Env maxEnv = null;
        Env minEnv = null;
        
        double lonMax = 0.0;
        double lonMin = 0.0;
        double latMax = 0.0;
        double latMin = 0.0;
        
        double[] contributionMax = new double[vd.sources.size()];
        double[] contributionMin = new double[vd.sources.size()];

        // Loops start at 1 and use (j - 1) and (i - 1) as offsets, so the first cell sits exactly
        // at the northwest corner of the box.
        for (int j = 1; j <= height; j++) {
            for (int i = 1; i <= width; i++) {
                
                double clat = latmax - (j - 1) * lat_increment;
                double clon = lonmin + (i - 1) * lon_increment;
                // The environment is looked up with 250 in place of the Options.profRadius used
                // elsewhere, then passed as fixed so calculateCombinationValue does not look it up
                // again.
                Env env = mapPack.getEnvironment(clat, clon, 250);
                ArrayList<Double> value_temp = calculateCombinationValue(vd, clat, clon, env, ens_datetime, false, Options.method);
                
                // Strict comparison keeps the first cell reached on ties, scanning rows from north
                // to south and columns from west to east.
                if(value_temp.get(0) > max){
                    
                    max = value_temp.get(0);
                    maxSTD = value_temp.get(1);
                    maxEnv = env;
                    latMax = editPrecision(clat, 5);
                    lonMax = editPrecision(clon, 5);
                    
                    // Copies the per-source weights at indices 2 up to size − 2; the last element
                    // is the mean time offset and is left out.
                    for(int k = 2; k< value_temp.size() - 1; k++){
                        contributionMax[k-2] = value_temp.get(k); //stores source weigth contribution data for this point
                    }

                }
                
                // Mirror of the maximum branch: records value, STD, environment, coordinates and
                // weights of the lowest cell found so far.
                if(value_temp.get(0) < min){
                    
                    min = value_temp.get(0);
                    minSTD = value_temp.get(1);
                    minEnv = env;
                    
                    latMin = editPrecision(clat, 5);
                    lonMin = editPrecision(clon, 5);
                    
                    for(int k = 2; k< value_temp.size() - 1; k++){
                        contributionMin[k-2] = value_temp.get(k); //stores source weigth contribution data for this point
                    }

                }
                                
            }
        }
        String n = System.getProperty("line.separator");
        // The report lists the minimum block before the maximum block. Each block has its
        // environment profile, coordinates truncated to five decimals, and every source's weight
        // as a percentage truncated to one decimal, so weight 0.4567 shows as 45.6%.
        output = type+"-extremalities in the selected area in " + time+n;
        output += "MINIMUM value: "+editPrecision(min, 3)+" (STD = "+editPrecision(minSTD, 3)+")" +n;
        // Needs at least one scanned cell, so that minEnv and maxEnv have been set before their
        // profiles are read.
        output += minEnv.exProfile+" at "+latMin+", "+lonMin+n+n;
        output += "Contribution:"+n;
        for(int i=0; i<vd.sources.size(); i++){ //Sources
            output += (vd.sources.get(i).ID + "  ") + "\t" + editPrecision((contributionMin[i]*100),1)+"%"+n;
        }
        output += "=============================="+n+n;
        output += "MAXIMUM value: "+editPrecision(max, 3) + " (STD = "+editPrecision(maxSTD, 3)+")" +n;
        output += maxEnv.exProfile+" at "+latMax+", "+lonMax+n+n;
        output += "Contribution:"+n;
        for(int i=0; i<vd.sources.size(); i++){ //Sources
            output += (vd.sources.get(i).ID + "  ") + "\t" + editPrecision((contributionMax[i]*100),1)+"%"+n;
        }

        return output;
    }

    /**
     * Averages wind directions as unit vectors rather than raw degrees, weighted by inverse
     * variance from the database. Returns the same layout as calculateCombinationValue: fused
     * angle, STD, one weight per source, then the mean time offset.
     */
    public ArrayList<Double> calculateCombinationWD(VariableData vd, double lat, double lon, Datetime ens_datetime, boolean oldSchool) {
        ArrayList<Double> returnable = new ArrayList<Double>();
        ArrayList<Double> offsets = new ArrayList<Double>();
        double scoresum = 0.0;
        double ensembled_value_cos = 0.0;
        double ensembled_value_sin = 0.0;
        double fusedVar = 0.0;
        int size = vd.sources.size();
        double[] scores = new double[size];
        double[] normalized_scores = new double[size];
        double[] values_cos = new double[size];
        double[] values_sin = new double[size];

        // Each source's best observation is fetched before the ban check, so banned sources still
        // add their time offset to the average.
        for (int i = 0; i < scores.length; i++) {
            Observation best;
            if (oldSchool) {
                best = vd.sources.get(i).getBestObsBruteForce(ens_datetime, lat, lon);
            } else {
                best = vd.sources.get(i).get_best_obs(ens_datetime, lat, lon, true);
            }
            offsets.add((double) best.t_offset);

            // A banned source gets score 1e-8 and zero vectors: after normalization its weight is
            // near zero and it adds nothing to the direction, but it keeps its slot in the weight
            // list.
            if (vd.sources.get(i).banned){
                scores[i] = 1e-8;
                normalized_scores[i] = 0.0;
                values_cos[i] = 0.0;
                values_sin[i] = 0.0;
            }else{
                double score = DB.calculateVariance(vd.type, best, lat, lon, ens_datetime);
                // Converts degrees to radians and onto the unit circle: 90 gives cos 0 and sin 1,
                // and 180 gives cos −1 and sin 0.
                values_cos[i] = Math.cos(2 * Math.PI * (best.value) / 360); //This is for wind direction calculation
                values_sin[i] = Math.sin(2 * Math.PI * (best.value) / 360);
                // Inverse variance as score: variances 4 and 1 give scores 0.25 and 1.
                scores[i] = 1 / score;
                scoresum += (scores[i]);
            }
            
        }

        // Normalizes the scores to weights summing to one; this also overwrites the zero set for
        // banned sources with their tiny share.
        for (int i = 0; i < scores.length; i++) {
            normalized_scores[i] = (scores[i] / scoresum);
        }

        for (int i = 0; i < scores.length; i++) {
            ensembled_value_sin += normalized_scores[i] * values_sin[i];
            ensembled_value_cos += normalized_scores[i] * values_cos[i];
            // Variance of the weighted mean. With variances 4 and 1 the weights are 0.2 and 0.8,
            // and fusedVar = 4 × 0.04 + 1 × 0.64 = 0.8, which equals 1 / (0.25 + 1).
            fusedVar += (1 / scores[i]) * normalized_scores[i] * normalized_scores[i];
        }

        // Length of the mean vector; dividing by it makes cos and sin unit values again. When
        // directions cancel, such as 90 and 270 with equal weight, the length is 0 and the angle
        // comes out NaN.
        double length = Math.hypot(ensembled_value_cos, ensembled_value_sin);
        double cos = Math.acos(ensembled_value_cos / length) * (180.0 / Math.PI);
        double sin = Math.asin(ensembled_value_sin / length) * (180.0 / Math.PI);
        double angle;

        // acos only returns 0 to 180, so the sign of the sine picks the half circle: mean vector
        // (0.707, −0.707) gives acos 45 and sin −45, so the angle is 315. Equal-weighted 350 and
        // 10 give vector (0.985, 0) and angle 0, not the raw average 180.
        if (sin < 0) {
            angle = 360.0 - cos;
        } else {
            angle = cos;
        }

        returnable.add(angle); //Fused value
        returnable.add(Math.sqrt(fusedVar));
        for (int k = 0; k < normalized_scores.length; k++) {
            returnable.add(normalized_scores[k]);
        }

        double offSum = 0;

        for (int k = 0; k < offsets.size(); k++) {
            offSum += offsets.get(k);
        }

        // Mean offset over all sources, banned ones included.
        offSum /= offsets.size();
        returnable.add(offSum);

        return returnable;
    }

    
    /**
     * This is where the actual value weighting and calculation takes place
     */
    public ArrayList<Double> calculateCombinationValue(VariableData vd, double lat, double lon, Env fixedEnv, Datetime ens_datetime, boolean oldSchool, int method) {

        // Wind direction is circular, so it takes the vector-averaging path; fixedEnv and method
        // are not passed there.
        if (vd.type.equals("windDirection")) {
            return calculateCombinationWD(vd, lat, lon, ens_datetime, oldSchool);
        }

        //Sets last value by weighting inputs by distance and using lookup tables and weight formulas
        ArrayList<Double> returnable = new ArrayList<Double>();
        // Parallel lists with one entry per non-banned source, in source order: weightVals holds
        // {score, value}, vars the variance term for the STD, and offsets the observation's time
        // offset.
        ArrayList<Double> offsets = new ArrayList<Double>();
        ArrayList<double[]> weightVals = new ArrayList<double[]>();
        ArrayList<Double> vars = new ArrayList<Double>();

        Env env;

        // A caller-supplied environment skips the per-point lookup; the environment is only used
        // by the variance method's profile correction.
        if (fixedEnv != null) {
            env = fixedEnv;
        } else {
            env = mapPack.getEnvironment(lat, lon, Options.profRadius);
        }

        double scoresum = 0.0;

        for (int i = 0; i < vd.sources.size(); i++) {
            
            // Banned sources are skipped entirely here, unlike the wind-direction path, so they
            // add no weight, variance or offset.
            if(vd.sources.get(i).banned){
                continue;
            }
            
            Observation best;
            // oldSchool selects the brute-force observation search instead of get_best_obs.
            if (oldSchool) {
                best = vd.sources.get(i).getBestObsBruteForce(ens_datetime, lat, lon);
            } else {
                best = vd.sources.get(i).get_best_obs(ens_datetime, lat, lon, true);
            }

            offsets.add((double) best.t_offset);

            // Distance from the point to the chosen observation, converted from metres to
            // kilometres.
            double dist = best.calc_spatial_distance(lat, lon) / 1000; //in kilometers

            // Method 1 example: sources at 1 km with value 10 and at 3 km with value 20 score
            // 1/1.001 and 1/3.001, about 0.999 and 0.333. The weights 0.75 and 0.25 give 12.5.
            // Adding 0.001 km keeps a source sitting on the point from dividing by zero.
            if (method == 1) {
                //Inverse distance weighting by Shepard (latlon) for baseline
                //calculates weight based on distance
                double var = dist + 0.001;
                double score = 1 / var;
                vars.add(score); //now the ensemble STD will later be inverse weighted avg. of distances
                double[] temp = new double[]{score, best.value};
                weightVals.add(temp);
                scoresum += (score);

            } else if (method == 3) {
                //Equal weight for every source
                double score = 1;
                // With vars equal to 1 the STD becomes the square root of 1/n, so four sources
                // give 0.5.
                vars.add(score);
                double[] temp = new double[]{score, best.value};
                weightVals.add(temp);
                scoresum += (score);

            } else if (method == 2) {
                //Distance as score, the nearest source is selected below
                double score = dist;
                // The raw distance is kept as the score here; the block after the loop turns the
                // smallest one into weight 1.
                vars.add(score);
                double[] temp = new double[]{score, best.value};
                weightVals.add(temp);
                scoresum += (score);
            } else {
                //Variance-based weighting
                double var = DB.calculateVariance(vd.type, best, lat, lon, ens_datetime);
                // The database variance for this observation, point and time is inverted into the
                // score, so a smaller variance means a larger weight.
                double score = 1 / var;
                //Make profile correction on value
                double val = DB.eqProfiles.getProfileCorrectedValue(best.value, vd.type, best.env, env, ens_datetime, best.datetime, dist, Options.profCorrStr);
                // The stored value is the profile-corrected one, adjusted from the observation's
                // environment to the point's environment using both times, the distance and the
                // strength Options.profCorrStr.
                double[] temp = new double[]{score, val};
                weightVals.add(temp);
                vars.add(var); //must be done like this, because now total var is calculated for the source
                scoresum += (score);
            }
        }

        // Nearest source: the smallest distance gets weight 1 and all others 0. On a tie the first
        // source in order wins because of the strict comparison. scoresum is set to 1 so the
        // normalization below leaves these weights unchanged.
        if (method == 2) {
            //Lowest score gets all the weight
            double best_score = Double.MAX_VALUE;
            int index = 0;
            for (int k = 0; k < weightVals.size(); k++) {
                if (weightVals.get(k)[0] < best_score) {
                    best_score = weightVals.get(k)[0];
                    index = k;
                }
            }

            for (int k = 0; k < weightVals.size(); k++) {
                if (k == index) {
                    weightVals.get(k)[0] = 1;
                } else {
                    weightVals.get(k)[0] = 0;
                }
            }
            scoresum = 1;
        }

        //Scales the sum of weigths to 1 for all methods.
        for (int i = 0; i < weightVals.size(); i++) {
            // Divides by scoresum so the weights sum to one; when every source is banned the lists
            // are empty and nothing is scaled.
            weightVals.get(i)[0] = weightVals.get(i)[0] / scoresum;
        }

        //Fuses the value, done for all methods
        double ensembled_value = 0;
        double fusedVar = 0;
        //Fused value
        for (int i = 0; i < weightVals.size(); i++) {
            // Weighted sum of the values, and of the variance terms times the squared weights;
            // with no usable sources both stay 0.
            ensembled_value += weightVals.get(i)[0] * weightVals.get(i)[1];
            fusedVar += vars.get(i) * weightVals.get(i)[0] * weightVals.get(i)[0];
        }

        returnable.add(ensembled_value); //Fused value
        // STD is the square root of the fused variance term.
        returnable.add(Math.sqrt(fusedVar));

        // Re-expands the weights to one slot per source: banned sources get 0.0, and w steps only
        // through the non-banned entries. The list therefore always holds the number of sources
        // plus three elements.
        for (int k = 0, w = 0; k < vd.sources.size(); k++) {
            returnable.add(vd.sources.get(k).banned ? 0.0 : weightVals.get(w++)[0]);
        }

        double offSum = 0;

        for (int k = 0; k < offsets.size(); k++) {
            offSum += offsets.get(k);
        }

        // Averaged over non-banned sources only; with none, 0.0 / 0 yields NaN.
        offSum /= offsets.size();
        returnable.add(offSum);

        return returnable;
    }

    /**
     * Scans the finished grids for the extremes of value, STD and selected-source weight, stores
     * them in the ens_* fields and writes a multi-line report into output. Needs the grids,
     * height, width and datetimeEns set by calcAreaEnsemble.
     */
    public void generate_output(VariableData vd) {
        String temp = "";
        double max_ens_val = -Double.MAX_VALUE;
        double min_ens_val = Double.MAX_VALUE;
        // Weight bounds start at 0 and 1 because normalized weights lie within that range.
        double max_ens_w = 0.0;
        double min_ens_w = 1.0;
        double max_ens_STD = Double.MIN_VALUE;
        double min_ens_STD = Double.MAX_VALUE;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                if (ensemble[j][i] <= min_ens_val) {
                    min_ens_val = ensemble[j][i];
                }
                if (ensemble[j][i] >= max_ens_val) {
                    max_ens_val = ensemble[j][i];
                }

                if (ensembleSTD[j][i] <= min_ens_STD) {
                    min_ens_STD = ensembleSTD[j][i];
                }
                if (ensembleSTD[j][i] >= max_ens_STD) {
                    max_ens_STD = ensembleSTD[j][i];
                }
                if (source_w[j][i] <= min_ens_w) {
                    min_ens_w = source_w[j][i];
                }
                if (source_w[j][i] >= max_ens_w) {
                    max_ens_w = source_w[j][i];
                }

            }
        }

        // These fields feed draw_ensemble's automatic scaling and its fixed STD range.
        this.ens_maximum = max_ens_val;
        this.ens_minimum = min_ens_val;
        this.ens_STD_maximum = max_ens_STD;
        this.ens_STD_minimum = min_ens_STD;
        this.ens_w_maximum = max_ens_w;
        this.ens_w_minimum = min_ens_w;

        String n = System.getProperty("line.separator"); //new line

        temp += "Pollutant type: " + vd.type + n;
        temp += "Area ensemble in: " + datetimeEns.getStringDate() + n;
        temp += "Resolution : " + height + " X " + width + " cells. " + n;
        temp += "Amount of input data nodes : " + vd.sources.size() + n + "============================================" + n;
        temp += "Ensemble maximum value :" + n + max_ens_val + vd.unit + n;
        temp += "Ensemble minimum value : " + n + min_ens_val + vd.unit + n;
       
        temp += "Expected lowest standard deviation: "+n+"(+-)"+min_ens_STD+vd.unit+n;
        temp += "Expected highest standard deviation: "+n+"(+-)"+max_ens_STD+vd.unit+n;
        temp += "(One STD reflects roughly a " + n + "70% confidence range.)" + n + n;
        
        if (useDensity) {
            // Average exposure is printed only when the unit is µg/m3: totExposure 24000 and
            // totPersons 2400 give 10. With zero residents the double division gives NaN or
            // infinity.
            if (vd.unit.equals("µg/m3")) {
                temp += "Average exposure for residents: "+n + editPrecision((totExposure / totPersons), 3) + vd.unit + n;
            }
            
            temp += "Number of residents in the area (2010): "+n + totPersons + n + n;

        }
        
        // source_index must be a valid index into vd.sources, or this line throws.
        temp += "Selected source ("+vd.sources.get(source_index).ID+")"+n+"minmum weight : " + min_ens_w + n;
        temp += "Selected source ("+vd.sources.get(source_index).ID+") " +n+ "maxmum weight : " + max_ens_w + n+n;
        
        if (trust_measurements) {
            temp += "Base variance for measurements"+n+" was set to zero." + n;
        }
        

        output = temp;
    }

    /**
     * Creates the visual representation of the ensmble with given set
     * @param type
     * @param STDorValue
     * @param color_set
     * @param automatic_sc
     * @param transparency
     * @return
     */
    public BufferedImage draw_ensemble(String type, String STDorValue, String color_set, boolean automatic_sc, boolean transparency) {
        // Maps the chosen grid onto 40 colour bands between min and max and returns a width ×
        // height ARGB image with row 0 at the northern edge. STDorValue picks the STD grid, the
        // weight grid or otherwise the value grid; calcAreaEnsemble must have run first.
        Boolean automatic_scaling = automatic_sc;
        String colorset = color_set;
        int tr;
        // transparency true gives tr 0, so each band keeps the alpha from its table below; false
        // gives 255 and a fully opaque image.
        if (transparency) {
            tr = 0;
        } else {
            tr = 255;
        }

        Double[][] data;
        double max;
        double min;

        if (STDorValue.equals("STD")) {
            data = ensembleSTD;
            max = ens_STD_maximum;
            min = ens_STD_minimum;
        } else if (STDorValue.equals("weight")) {
            // Weights are always drawn on the fixed range 0 to 1.
            data = source_w;
            max = 1.0;
            min = 0.0;
        } else {

            data = ensemble;

            // Each known type has a fixed colour range, replaced by the grid's extremes when
            // automatic scaling is on. temperature, rain and skyCondition also force their own
            // colour set, overriding the argument.
            if (type.equals("PM2.5") || type.equals("PM2.5_AirPollutantValue")) {
                max = 51;
                min = 10;

                if (automatic_scaling) {
                    max = ens_maximum;
                    min = ens_minimum;
                }
            } else if (type.equals("SO2") || type.equals("SO2_AirPollutantValue")) {
                max = 351;
                min = 20;
                if (automatic_scaling) {
                    max = ens_maximum;
                    min = ens_minimum;
                }
            } else if (type.equals("PM10") || type.equals("PM10_AirPollutantValue")) {
                max = 201;
                min = 20;
                if (automatic_scaling) {
                    max = ens_maximum;
                    min = ens_minimum;
                }
            } else if (type.equals("CO") || type.equals("CO_AirPollutantValue")) {
                max = 31000;
                min = 400;
                if (automatic_scaling) {
                    max = ens_maximum;
                    min = ens_minimum;
                }
            } else if (type.equals("NO2") || type.equals("NO2_AirPollutantValue")) {
                max = 201;
                min = 40;
                if (automatic_scaling) {
                    max = ens_maximum;
                    min = ens_minimum;
                }
            } else if (type.equals("O3") || type.equals("O3_AirPollutantValue")) {
                max = 181;
                min = 60;
                if (automatic_scaling) {
                    max = ens_maximum;
                    min = ens_minimum;
                }
            } else if (type.equals("temperature")) {
                max = 35;
                min = -40;
                colorset = "Temperature";
                if (automatic_scaling) {
                    max = ens_maximum;
                    min = ens_minimum;
                }
            } else if (type.equals("windSpeed")) {
                max = 32;
                min = 0;
                if (automatic_scaling) {
                    max = ens_maximum;
                    min = ens_minimum;
                }
            } else if (type.equals("rain")) {
                max = 3.0;
                min = 0.3;
                colorset = "BlueToWhite";
                if (automatic_scaling) {
                    max = ens_maximum;
                    min = ens_minimum;
                }
            } else if (type.equals("skyCondition")) {
                max = 9;
                min = 0;
                colorset = "BlueToWhite";
                if (automatic_scaling) {
                    max = ens_maximum;
                    min = ens_minimum;
                }
            } else {
                // Any other type always scales to the grid's own extremes, whatever automatic_sc
                // says.
                System.out.println("Color scaling: unknown type => default max to lowest scaling");
                max = ens_maximum;
                min = ens_minimum;
            }
        }

        // A zero range, as on a uniform grid, makes every boundary equal max, so every cell falls
        // in the top band.
        double range = max - min;

        // Near-white colour used only when no band test passes, which happens for NaN cells
        // because every comparison with NaN is false.
        Color zero = new Color(254, 254, 254, 255);

        Color cc1, cc2, cc3, cc4, cc5, cc6, cc7, cc8, cc9, cc10, cc11, cc12, cc13, cc14, cc15, cc16, cc17, cc18, cc19, cc20, cc21, cc22, cc23, cc24, cc25, cc26, cc27,
                cc28, cc29, cc30, cc31, cc32, cc33, cc34, cc35, cc36, cc37, cc38, cc39, cc40;

        int height = this.height;
        int width = this.width;

        // Each set fills cols[0], the lowest band, up to cols[39], the highest, and keeps cc1 to
        // cc40 as the same colours for the pixel loop; alpha is Math.max(tr, table value).
        if (colorset.equals("greenToViolet") || colorset.equals("TruePollutant")) {

            cols[39] = cc40 = new Color(156, 1, 241, Math.max(tr, 230)); //outside
            cols[38] = cc39 = new Color(177, 2, 241, Math.max(tr, 230));
            cols[37] = cc38 = new Color(197, 2, 241, Math.max(tr, 230));
            cols[36] = cc37 = new Color(217, 2, 241, Math.max(tr, 230));
            cols[35] = cc36 = new Color(237, 2, 241, Math.max(tr, 230));
            cols[34] = cc35 = new Color(241, 2, 224, Math.max(tr, 230));
            cols[33] = cc34 = new Color(240, 2, 204, Math.max(tr, 230));
            cols[32] = cc33 = new Color(240, 2, 183, Math.max(tr, 230));
            cols[31] = cc32 = new Color(240, 2, 163, Math.max(tr, 230));
            cols[30] = cc31 = new Color(240, 2, 143, Math.max(tr, 230));
            cols[29] = cc30 = new Color(240, 2, 123, Math.max(tr, 230));
            cols[28] = cc29 = new Color(240, 2, 102, Math.max(tr, 230));
            cols[27] = cc28 = new Color(239, 2, 82, Math.max(tr, 230));
            cols[26] = cc27 = new Color(239, 3, 62, Math.max(tr, 230));
            cols[25] = cc26 = new Color(239, 3, 42, Math.max(tr, 230));
            cols[24] = cc25 = new Color(239, 3, 22, Math.max(tr, 230));
            cols[23] = cc24 = new Color(239, 3, 3, Math.max(tr, 230));
            cols[22] = cc23 = new Color(238, 23, 3, Math.max(tr, 230));
            cols[21] = cc22 = new Color(238, 43, 3, Math.max(tr, 230));
            cols[20] = cc21 = new Color(238, 63, 3, Math.max(tr, 230));
            cols[19] = cc20 = new Color(238, 83, 3, Math.max(tr, 230));
            cols[18] = cc19 = new Color(238, 103, 3, Math.max(tr, 230));
            cols[17] = cc18 = new Color(238, 123, 3, Math.max(tr, 230));
            cols[16] = cc17 = new Color(237, 143, 3, Math.max(tr, 230));
            cols[15] = cc16 = new Color(237, 162, 3, Math.max(tr, 230));
            cols[14] = cc15 = new Color(237, 182, 3, Math.max(tr, 230));
            cols[13] = cc14 = new Color(237, 202, 4, Math.max(tr, 230));
            cols[12] = cc13 = new Color(237, 221, 4, Math.max(tr, 230));
            cols[11] = cc12 = new Color(232, 236, 4, Math.max(tr, 230));
            cols[10] = cc11 = new Color(212, 236, 4, Math.max(tr, 230));
            cols[9] = cc10 = new Color(192, 236, 4, Math.max(tr, 230));
            cols[8] = cc9 = new Color(172, 236, 4, Math.max(tr, 230));
            cols[7] = cc8 = new Color(153, 236, 4, Math.max(tr, 230));
            cols[6] = cc7 = new Color(133, 236, 4, Math.max(tr, 230));
            cols[5] = cc6 = new Color(113, 235, 4, Math.max(tr, 230));
            cols[4] = cc5 = new Color(94, 235, 4, Math.max(tr, 230));
            cols[3] = cc4 = new Color(74, 235, 4, Math.max(tr, 230));
            cols[2] = cc3 = new Color(54, 235, 4, Math.max(tr, 230));
            cols[1] = cc2 = new Color(35, 235, 4, Math.max(tr, 230));
            cols[0] = cc1 = new Color(15, 235, 5, Math.max(tr, 230)); //inside
        } else if (colorset.equals("Temperature") || colorset.equals("ColdToWarm")) {
            cols[39] = cc40 = new Color(191, 0, 1, Math.max(tr, 200));
            cols[38] = cc39 = new Color(191, 17, 1, Math.max(tr, 200));
            cols[37] = cc38 = new Color(192, 37, 1, Math.max(tr, 200));
            cols[36] = cc37 = new Color(193, 57, 0, Math.max(tr, 200));
            cols[35] = cc36 = new Color(194, 77, 0, Math.max(tr, 200));
            cols[34] = cc35 = new Color(195, 97, 0, Math.max(tr, 200));
            cols[33] = cc34 = new Color(196, 117, 0, Math.max(tr, 200));
            cols[32] = cc33 = new Color(197, 137, 0, Math.max(tr, 200));
            cols[31] = cc32 = new Color(198, 157, 0, Math.max(tr, 200));
            cols[30] = cc31 = new Color(199, 177, 0, Math.max(tr, 200));
            cols[29] = cc30 = new Color(200, 198, 0, Math.max(tr, 200));
            cols[28] = cc29 = new Color(182, 201, 0, Math.max(tr, 200));
            cols[27] = cc28 = new Color(162, 202, 0, Math.max(tr, 200));
            cols[26] = cc27 = new Color(143, 203, 0, Math.max(tr, 200));
            cols[25] = cc26 = new Color(123, 203, 0, Math.max(tr, 200));
            cols[24] = cc25 = new Color(103, 204, 0, Math.max(tr, 200));
            cols[23] = cc24 = new Color(83, 205, 0, Math.max(tr, 200));
            cols[22] = cc23 = new Color(63, 206, 0, Math.max(tr, 200));
            cols[21] = cc22 = new Color(43, 207, 0, Math.max(tr, 200));
            cols[20] = cc21 = new Color(1, 209, 0, Math.max(tr, 200));
            cols[19] = cc20 = new Color(1, 209, 0, Math.max(tr, 200));
            cols[18] = cc19 = new Color(1, 210, 21, Math.max(tr, 200));
            cols[17] = cc18 = new Color(1, 210, 37, Math.max(tr, 200));
            cols[16] = cc17 = new Color(1, 211, 57, Math.max(tr, 200));
            cols[15] = cc16 = new Color(1, 212, 87, Math.max(tr, 200));
            cols[14] = cc15 = new Color(1, 213, 107, Math.max(tr, 200));
            cols[13] = cc14 = new Color(1, 214, 129, Math.max(tr, 200));
            cols[12] = cc13 = new Color(1, 215, 151, Math.max(tr, 200));
            cols[11] = cc12 = new Color(1, 216, 173, Math.max(tr, 200));
            cols[10] = cc11 = new Color(1, 217, 195, Math.max(tr, 200));
            cols[9] = cc10 = new Color(1, 218, 218, Math.max(tr, 200));
            cols[8] = cc9 = new Color(1, 197, 219, Math.max(tr, 200));
            cols[7] = cc8 = new Color(1, 176, 220, Math.max(tr, 200));
            cols[6] = cc7 = new Color(1, 155, 221, Math.max(tr, 200));
            cols[5] = cc6 = new Color(1, 133, 222, Math.max(tr, 200));
            cols[4] = cc5 = new Color(1, 112, 223, Math.max(tr, 200));
            cols[3] = cc4 = new Color(1, 90, 224, Math.max(tr, 200));
            cols[2] = cc3 = new Color(1, 68, 225, Math.max(tr, 200));
            cols[1] = cc2 = new Color(1, 46, 226, Math.max(tr, 200));
            cols[0] = cc1 = new Color(1, 24, 227, Math.max(tr, 200));

        } else if (colorset.equals("BlueToWhite") || colorset.equals("WhiteToBlue")) {
            //Color(red,green,blue)
            cols[39] = cc40 = new Color(49, 2, 130, Math.max(tr, 230)); //outside
            cols[38] = cc39 = new Color(50, 6, 132, Math.max(tr, 230));
            cols[37] = cc38 = new Color(51, 11, 135, Math.max(tr, 230));
            cols[36] = cc37 = new Color(52, 15, 138, Math.max(tr, 230));
            cols[35] = cc36 = new Color(53, 18, 141, Math.max(tr, 230));
            cols[34] = cc35 = new Color(54, 22, 144, Math.max(tr, 230));
            cols[33] = cc34 = new Color(56, 25, 147, Math.max(tr, 230));
            cols[32] = cc33 = new Color(58, 28, 150, Math.max(tr, 230));
            cols[31] = cc32 = new Color(59, 31, 153, Math.max(tr, 230));
            cols[30] = cc31 = new Color(61, 35, 156, Math.max(tr, 230));
            cols[29] = cc30 = new Color(63, 38, 159, Math.max(tr, 230));
            cols[28] = cc29 = new Color(66, 43, 161, Math.max(tr, 230));
            cols[27] = cc28 = new Color(69, 48, 164, Math.max(tr, 230));
            cols[26] = cc27 = new Color(72, 55, 167, Math.max(tr, 230));
            cols[25] = cc26 = new Color(75, 61, 170, Math.max(tr, 230));
            cols[24] = cc25 = new Color(79, 67, 173, Math.max(tr, 230));
            cols[23] = cc24 = new Color(83, 72, 176, Math.max(tr, 230));
            cols[22] = cc23 = new Color(87, 78, 179, Math.max(tr, 230));
            cols[21] = cc22 = new Color(90, 83, 182, Math.max(tr, 230));
            cols[20] = cc21 = new Color(93, 88, 185, Math.max(tr, 230));
            cols[19] = cc20 = new Color(96, 93, 188, Math.max(tr, 230));
            cols[18] = cc19 = new Color(100, 100, 191, Math.max(tr, 230));
            cols[17] = cc18 = new Color(104, 107, 194, Math.max(tr, 230));
            cols[16] = cc17 = new Color(108, 113, 197, Math.max(tr, 230));
            cols[15] = cc16 = new Color(116, 123, 201, Math.max(tr, 230));
            cols[14] = cc15 = new Color(124, 133, 205, Math.max(tr, 230));
            cols[13] = cc14 = new Color(132, 143, 208, Math.max(tr, 230));
            cols[12] = cc13 = new Color(140, 151, 212, Math.max(tr, 230));
            cols[11] = cc12 = new Color(148, 158, 215, Math.max(tr, 230));
            cols[10] = cc11 = new Color(164, 173, 222, Math.max(tr, 230));
            cols[9] = cc10 = new Color(172, 181, 225, Math.max(tr, 230));
            cols[8] = cc9 = new Color(180, 189, 228, Math.max(tr, 230));
            cols[7] = cc8 = new Color(188, 197, 231, Math.max(tr, 230));
            cols[6] = cc7 = new Color(197, 205, 235, Math.max(tr, 230));
            cols[5] = cc6 = new Color(205, 213, 238, Math.max(tr, 230));
            // The lowest bands of this set fade toward full transparency when transparency is on,
            // so the smallest values let the underlying map show through.
            cols[4] = cc5 = new Color(214, 221, 241, Math.max(tr, 180));
            cols[3] = cc4 = new Color(223, 229, 244, Math.max(tr, 140));
            cols[2] = cc3 = new Color(232, 236, 247, Math.max(tr, 120));
            cols[1] = cc2 = new Color(241, 244, 250, Math.max(tr, 50));
            cols[0] = cc1 = new Color(255, 255, 255, Math.max(tr, 0)); //inside
        } else { //basic
            // Any colour set name not matched above, including basic, falls back to this set.
            cols[39] = cc40 = new Color(96, 0, 3, Math.max(tr, 240)); //outside
            cols[38] = cc39 = new Color(100, 1, 2, Math.max(tr, 240));
            cols[37] = cc38 = new Color(104, 5, 3, Math.max(tr, 240));
            cols[36] = cc37 = new Color(108, 10, 5, Math.max(tr, 240));
            cols[35] = cc36 = new Color(112, 15, 8, Math.max(tr, 240));
            cols[34] = cc35 = new Color(116, 20, 11, Math.max(tr, 240));
            cols[33] = cc34 = new Color(120, 25, 14, Math.max(tr, 240));
            cols[32] = cc33 = new Color(124, 30, 17, Math.max(tr, 240));
            cols[31] = cc32 = new Color(128, 35, 20, Math.max(tr, 240));
            cols[30] = cc31 = new Color(132, 43, 21, Math.max(tr, 240));
            cols[29] = cc30 = new Color(136, 49, 24, Math.max(tr, 240));
            cols[28] = cc29 = new Color(140, 55, 27, Math.max(tr, 240));
            cols[27] = cc28 = new Color(144, 61, 31, Math.max(tr, 240));
            cols[26] = cc27 = new Color(148, 68, 34, Math.max(tr, 240));
            cols[25] = cc26 = new Color(152, 75, 38, Math.max(tr, 240));
            cols[24] = cc25 = new Color(156, 81, 42, Math.max(tr, 240));
            cols[23] = cc24 = new Color(160, 87, 47, Math.max(tr, 240));
            cols[22] = cc23 = new Color(164, 94, 51, Math.max(tr, 240));
            cols[21] = cc22 = new Color(168, 101, 55, Math.max(tr, 240));
            cols[20] = cc21 = new Color(172, 109, 59, Math.max(tr, 240));
            cols[19] = cc20 = new Color(177, 117, 63, Math.max(tr, 240));
            cols[18] = cc19 = new Color(181, 124, 68, Math.max(tr, 240));
            cols[17] = cc18 = new Color(185, 131, 73, Math.max(tr, 240));
            cols[16] = cc17 = new Color(189, 138, 78, Math.max(tr, 240));
            cols[15] = cc16 = new Color(193, 146, 83, Math.max(tr, 240));
            cols[14] = cc15 = new Color(197, 153, 89, Math.max(tr, 240));
            cols[13] = cc14 = new Color(201, 160, 94, Math.max(tr, 240));
            cols[12] = cc13 = new Color(205, 168, 100, Math.max(tr, 240));
            cols[11] = cc12 = new Color(209, 175, 105, Math.max(tr, 240));
            cols[10] = cc11 = new Color(213, 182, 111, Math.max(tr, 240));
            cols[9] = cc10 = new Color(217, 189, 117, Math.max(tr, 240));
            cols[8] = cc9 = new Color(221, 196, 124, Math.max(tr, 240));
            cols[7] = cc8 = new Color(225, 203, 130, Math.max(tr, 240));
            cols[6] = cc7 = new Color(229, 210, 136, Math.max(tr, 240));
            cols[5] = cc6 = new Color(233, 217, 143, Math.max(tr, 240));
            cols[4] = cc5 = new Color(237, 224, 150, Math.max(tr, 240));
            cols[3] = cc4 = new Color(241, 230, 157, Math.max(tr, 240));
            cols[2] = cc3 = new Color(245, 237, 164, Math.max(tr, 240));
            cols[1] = cc2 = new Color(249, 243, 171, Math.max(tr, 240));
            cols[0] = cc1 = new Color(254, 250, 179, Math.max(tr, 240)); //inside
        }

        //Class boundaries, each 2.5 % of the range below the previous one; labels truncated to two decimals
        double v40 = max - 0.025 * range; //outside
        // Example: max 51 and min 10 give range 41 and v40 = 51 − 1.025 = 49.975, labelled 49.97
        // because the int cast truncates. Negative bounds truncate toward zero too, so −3.457
        // shows as −3.45.
        int temp = (int) (100 * v40);
        double temp2 = (double) temp / 100;
        vals[39] = Double.toString(temp2);
        double v39 = max - 0.05 * range;
        temp = (int) (100 * v39);
        temp2 = (double) temp / 100;
        vals[38] = Double.toString(temp2);
        double v38 = max - 0.075 * range;
        temp = (int) (100 * v38);
        temp2 = (double) temp / 100;
        vals[37] = Double.toString(temp2);
        double v37 = max - 0.1 * range;
        temp = (int) (100 * v37);
        temp2 = (double) temp / 100;
        vals[36] = Double.toString(temp2);
        double v36 = max - 0.125 * range;
        temp = (int) (100 * v36);
        temp2 = (double) temp / 100;
        vals[35] = Double.toString(temp2);
        double v35 = max - 0.15 * range;
        temp = (int) (100 * v35);
        temp2 = (double) temp / 100;
        vals[34] = Double.toString(temp2);
        double v34 = max - 0.175 * range;
        temp = (int) (100 * v34);
        temp2 = (double) temp / 100;
        vals[33] = Double.toString(temp2);
        double v33 = max - 0.2 * range;
        temp = (int) (100 * v33);
        temp2 = (double) temp / 100;
        vals[32] = Double.toString(temp2);
        double v32 = max - 0.225 * range;
        temp = (int) (100 * v32);
        temp2 = (double) temp / 100;
        vals[31] = Double.toString(temp2);
        double v31 = max - 0.25 * range;
        temp = (int) (100 * v31);
        temp2 = (double) temp / 100;
        vals[30] = Double.toString(temp2);
        double v30 = max - 0.275 * range;
        temp = (int) (100 * v30);
        temp2 = (double) temp / 100;
        vals[29] = Double.toString(temp2);
        double v29 = max - 0.3 * range;
        temp = (int) (100 * v29);
        temp2 = (double) temp / 100;
        vals[28] = Double.toString(temp2);
        double v28 = max - 0.325 * range;
        temp = (int) (100 * v28);
        temp2 = (double) temp / 100;
        vals[27] = Double.toString(temp2);
        double v27 = max - 0.35 * range;
        temp = (int) (100 * v27);
        temp2 = (double) temp / 100;
        vals[26] = Double.toString(temp2);
        double v26 = max - 0.375 * range;
        temp = (int) (100 * v26);
        temp2 = (double) temp / 100;
        vals[25] = Double.toString(temp2);
        double v25 = max - 0.4 * range;
        temp = (int) (100 * v25);
        temp2 = (double) temp / 100;
        vals[24] = Double.toString(temp2);
        double v24 = max - 0.425 * range;
        temp = (int) (100 * v24);
        temp2 = (double) temp / 100;
        vals[23] = Double.toString(temp2);
        double v23 = max - 0.45 * range;
        temp = (int) (100 * v23);
        temp2 = (double) temp / 100;
        vals[22] = Double.toString(temp2);
        double v22 = max - 0.475 * range;
        temp = (int) (100 * v22);
        temp2 = (double) temp / 100;
        vals[21] = Double.toString(temp2);
        double v21 = max - 0.5 * range;
        temp = (int) (100 * v21);
        temp2 = (double) temp / 100;
        vals[20] = Double.toString(temp2);
        double v20 = max - 0.525 * range;
        temp = (int) (100 * v20);
        temp2 = (double) temp / 100;
        vals[19] = Double.toString(temp2);
        double v19 = max - 0.55 * range;
        temp = (int) (100 * v19);
        temp2 = (double) temp / 100;
        vals[18] = Double.toString(temp2);
        double v18 = max - 0.575 * range;
        temp = (int) (100 * v18);
        temp2 = (double) temp / 100;
        vals[17] = Double.toString(temp2);
        double v17 = max - 0.6 * range;
        temp = (int) (100 * v17);
        temp2 = (double) temp / 100;
        vals[16] = Double.toString(temp2);
        double v16 = max - 0.625 * range;
        temp = (int) (100 * v16);
        temp2 = (double) temp / 100;
        vals[15] = Double.toString(temp2);
        double v15 = max - 0.65 * range;
        temp = (int) (100 * v15);
        temp2 = (double) temp / 100;
        vals[14] = Double.toString(temp2);
        double v14 = max - 0.675 * range;
        temp = (int) (100 * v14);
        temp2 = (double) temp / 100;
        vals[13] = Double.toString(temp2);
        double v13 = max - 0.7 * range;
        temp = (int) (100 * v13);
        temp2 = (double) temp / 100;
        vals[12] = Double.toString(temp2);
        double v12 = max - 0.725 * range;
        temp = (int) (100 * v12);
        temp2 = (double) temp / 100;
        vals[11] = Double.toString(temp2);
        double v11 = max - 0.75 * range;
        temp = (int) (100 * v11);
        temp2 = (double) temp / 100;
        vals[10] = Double.toString(temp2);
        double v10 = max - 0.775 * range;
        temp = (int) (100 * v10);
        temp2 = (double) temp / 100;
        vals[9] = Double.toString(temp2);
        double v9 = max - 0.8 * range;
        temp = (int) (100 * v9);
        temp2 = (double) temp / 100;
        vals[8] = Double.toString(temp2);
        double v8 = max - 0.825 * range;
        temp = (int) (100 * v8);
        temp2 = (double) temp / 100;
        vals[7] = Double.toString(temp2);
        double v7 = max - 0.85 * range;
        temp = (int) (100 * v7);
        temp2 = (double) temp / 100;
        vals[6] = Double.toString(temp2);
        double v6 = max - 0.875 * range;
        temp = (int) (100 * v6);
        temp2 = (double) temp / 100;
        vals[5] = Double.toString(temp2);
        double v5 = max - 0.9 * range;
        temp = (int) (100 * v5);
        temp2 = (double) temp / 100;
        vals[4] = Double.toString(temp2);
        double v4 = max - 0.925 * range;
        temp = (int) (100 * v4);
        temp2 = (double) temp / 100;
        vals[3] = Double.toString(temp2);
        double v3 = max - 0.95 * range;
        temp = (int) (100 * v3);
        temp2 = (double) temp / 100;
        vals[2] = Double.toString(temp2);
        double v2 = max - 0.975 * range;
        temp = (int) (100 * v2);
        temp2 = (double) temp / 100;
        vals[1] = Double.toString(temp2);
        // The lowest boundary equals min exactly.
        double v1 = max - 1.0 * range; //innermost
        temp = (int) (100 * v1);
        temp2 = (double) temp / 100;
        vals[0] = Double.toString(temp2);

        //This calculates color values for every cell of the grid
        int[] pixels = new int[width * height];
        // Pixels are stored row-major at index j * width + i, matching the scan width passed to
        // setRGB below.
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                double value = Double.valueOf(data[j][i]);
                // Bands are half-open, from one boundary up to but not including the next. Values
                // at or above v40 all take the top colour, even above max, and values below v2
                // take cc1, even below min. With the range above, a value of 30 lies in [29.475,
                // 30.5) and gets cc20.
                if (value >= v40) {
                    pixels[j * width + i] = cc40.getRGB();
                } else if ((value < v40) && (value >= v39)) {
                    pixels[j * width + i] = cc39.getRGB();
                } else if ((value < v39) && (value >= v38)) {
                    pixels[j * width + i] = cc38.getRGB();
                } else if ((value < v38) && (value >= v37)) {
                    pixels[j * width + i] = cc37.getRGB();
                } else if ((value < v37) && (value >= v36)) {
                    pixels[j * width + i] = cc36.getRGB();
                } else if ((value < v36) && (value >= v35)) {
                    pixels[j * width + i] = cc35.getRGB();
                } else if ((value < v35) && (value >= v34)) {
                    pixels[j * width + i] = cc34.getRGB();
                } else if ((value < v34) && (value >= v33)) {
                    pixels[j * width + i] = cc33.getRGB();
                } else if ((value < v33) && (value >= v32)) {
                    pixels[j * width + i] = cc32.getRGB();
                } else if ((value < v32) && (value >= v31)) {
                    pixels[j * width + i] = cc31.getRGB();
                } else if ((value < v31) && (value >= v30)) {
                    pixels[j * width + i] = cc30.getRGB();
                } else if ((value < v30) && (value >= v29)) {
                    pixels[j * width + i] = cc29.getRGB();
                } else if ((value < v29) && (value >= v28)) {
                    pixels[j * width + i] = cc28.getRGB();
                } else if ((value < v28) && (value >= v27)) {
                    pixels[j * width + i] = cc27.getRGB();
                } else if ((value < v27) && (value >= v26)) {
                    pixels[j * width + i] = cc26.getRGB();
                } else if ((value < v26) && (value >= v25)) {
                    pixels[j * width + i] = cc25.getRGB();
                } else if ((value < v25) && (value >= v24)) {
                    pixels[j * width + i] = cc24.getRGB();
                } else if ((value < v24) && (value >= v23)) {
                    pixels[j * width + i] = cc23.getRGB();
                } else if ((value < v23) && (value >= v22)) {
                    pixels[j * width + i] = cc22.getRGB();
                } else if ((value < v22) && (value >= v21)) {
                    pixels[j * width + i] = cc21.getRGB();
                } else if ((value < v21) && (value >= v20)) {
                    pixels[j * width + i] = cc20.getRGB();
                } else if ((value < v20) && (value >= v19)) {
                    pixels[j * width + i] = cc19.getRGB();
                } else if ((value < v19) && (value >= v18)) {
                    pixels[j * width + i] = cc18.getRGB();
                } else if ((value < v18) && (value >= v17)) {
                    pixels[j * width + i] = cc17.getRGB();
                } else if ((value < v17) && (value >= v16)) {
                    pixels[j * width + i] = cc16.getRGB();
                } else if ((value < v16) && (value >= v15)) {
                    pixels[j * width + i] = cc15.getRGB();
                } else if ((value < v15) && (value >= v14)) {
                    pixels[j * width + i] = cc14.getRGB();
                } else if ((value < v14) && (value >= v13)) {
                    pixels[j * width + i] = cc13.getRGB();
                } else if ((value < v13) && (value >= v12)) {
                    pixels[j * width + i] = cc12.getRGB();
                } else if ((value < v12) && (value >= v11)) {
                    pixels[j * width + i] = cc11.getRGB();
                } else if ((value < v11) && (value >= v10)) {
                    pixels[j * width + i] = cc10.getRGB();
                } else if ((value < v10) && (value >= v9)) {
                    pixels[j * width + i] = cc9.getRGB();
                } else if ((value < v9) && (value >= v8)) {
                    pixels[j * width + i] = cc8.getRGB();
                } else if ((value < v8) && (value >= v7)) {
                    pixels[j * width + i] = cc7.getRGB();
                } else if ((value < v7) && (value >= v6)) {
                    pixels[j * width + i] = cc6.getRGB();
                } else if ((value < v6) && (value >= v5)) {
                    pixels[j * width + i] = cc5.getRGB();
                } else if ((value < v5) && (value >= v4)) {
                    pixels[j * width + i] = cc4.getRGB();
                } else if ((value < v4) && (value >= v3)) {
                    pixels[j * width + i] = cc3.getRGB();
                } else if ((value < v3) && (value >= v2)) {
                    pixels[j * width + i] = cc2.getRGB();
                } else if ((value < v2)) {
                    pixels[j * width + i] = cc1.getRGB();
                } else {
                    pixels[j * width + i] = zero.getRGB();
                }
            }
        }

        // TYPE_INT_ARGB keeps each band's alpha in the image.
        BufferedImage pixelImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        pixelImage.setRGB(0, 0, width, height, pixels, 0, width);
        return pixelImage;
    }

    /**
     * Selects the source whose weight is stored for the weight map.
     * @param index
     */
    public void setSource_weightPrinting(int index) {
        // No range check happens here; the index is read at the next calcAreaEnsemble, and one
        // outside the source list fails there or in generate_output.
        this.source_index = index;
    }

    /**
     * Maps a value to a bracketed label from per-type thresholds: the normal scale for the value
     * itself, or a second scale when forImprecision is true. Unknown types get a scale made only
     * of N/A labels.
     */
    public String getNominal(String type, double value, boolean forImprecision) {
        String returnable = "N/A";
        double[] scale_vals;
        String[] scale;

        if (type.equals("PM2.5") || type.equals("PM2.5_AirPollutantValue")) {
            if (!forImprecision) {
                double[] temp = {0, 5, 10, 20, 50};
                scale_vals = temp;
                String[] temp2 = {"Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            } else {
                double[] temp = {0, 1.5, 2.5, 5, 8, 12};
                scale_vals = temp;
                String[] temp2 = {"Very Good", "Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            }

        } else if (type.equals("SO2") || type.equals("SO2_AirPollutantValue")) {
            if (!forImprecision) {
                double[] temp = {0, 20, 80, 250, 350};
                scale_vals = temp;
                String[] temp2 = {"Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            } else {
                double[] temp = {0, 2, 5, 10, 20, 50};
                scale_vals = temp;
                String[] temp2 = {"Very Good", "Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            }
        } else if (type.equals("PM10") || type.equals("PM10_AirPollutantValue")) {
            if (!forImprecision) {
                double[] temp = {0, 20, 50, 100, 200};
                scale_vals = temp;
                String[] temp2 = {"Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            } else {
                double[] temp = {0, 2, 4, 8, 12, 18};
                scale_vals = temp;
                String[] temp2 = {"Very Good", "Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            }
        } else if (type.equals("CO") || type.equals("CO_AirPollutantValue")) {
            if (!forImprecision) {
                double[] temp = {0, 4000, 8000, 20000, 30000};
                scale_vals = temp;
                String[] temp2 = {"Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            } else {
                double[] temp = {0, 100, 200, 400, 800, 2000};
                scale_vals = temp;
                String[] temp2 = {"Very Good", "Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            }
        } else if (type.equals("NO2") || type.equals("NO2_AirPollutantValue")) {
            if (!forImprecision) {
                double[] temp = {0, 40, 70, 150, 200};
                scale_vals = temp;
                String[] temp2 = {"Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            } else {
                double[] temp = {0, 2, 4, 8, 12, 18};
                scale_vals = temp;
                String[] temp2 = {"Very Good", "Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            }
        } else if (type.equals("O3") || type.equals("O3_AirPollutantValue")) {
            if (!forImprecision) {
                double[] temp = {0, 60, 100, 140, 180};
                scale_vals = temp;
                String[] temp2 = {"Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            } else {
                double[] temp = {0, 2, 4, 8, 12, 18};
                scale_vals = temp;
                String[] temp2 = {"Very Good", "Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            }
        } else if (type.equals("temperature")) {
            if (!forImprecision) {
                double[] temp = {-40, -25, -15, -5, -0.1, 10, 18, 23, 28, 35};
                scale_vals = temp;
                String[] temp2 = {"Extreme frost", "Severe Frost", "Cold", "Weak frost",
                    "Chilly", "Mild", "Warm", "Hot", "Remarkably hot", "Extremely hot"};
                scale = temp2;
            } else {
                double[] temp = {0, 0.5, 1, 2, 3, 5};
                scale_vals = temp;
                String[] temp2 = {"Very Good", "Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            }
        } else if (type.equals("windSpeed")) {
            if (!forImprecision) {
                double[] temp = {0, 1, 3, 7, 13, 20, 32};
                scale_vals = temp;
                String[] temp2 = {"Calm", "Weak wind", "Moderate wind", "Hard wind",
                    "Storm", "Hurricane"};
                scale = temp2;
            } else {
                double[] temp = {0, 0.5, 1, 2, 3, 5};
                scale_vals = temp;
                String[] temp2 = {"Very Good", "Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            }
        } else if (type.equals("rain")) { //mm/h
            if (!forImprecision) {
                double[] temp = {0, 0.3, 0.9, 4.4, 20.0};
                scale_vals = temp;
                String[] temp2 = {"Dry weather", "Light rain", "Moderate rain", "Heavy rain",
                    "Heavy rain with flooding"};
                scale = temp2;
            } else {
                double[] temp = {0, 0.1, 0.5, 1, 2, 5};
                scale_vals = temp;
                String[] temp2 = {"Very Good", "Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            }
        } else if (type.equals("windDirection")) {
            if (!forImprecision) {
                double[] temp = {0, 22.5, 67.5, 112.5, 157.5, 202.5, 247.5, 292.5, 337.5};
                scale_vals = temp;
                String[] temp2 = {"North", "North-East", "East", "South-East", "South",
                    "South-West", "West", "North-West", "North"};
                scale = temp2;
            } else {
                double[] temp = {0, 2, 4, 10, 20, 40, 60};
                scale_vals = temp;
                String[] temp2 = {"Very Good", "Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            }
        } else if (type.equals("skyCondition")) {
            if (!forImprecision) {
                double[] temp = {0, 2, 4, 5, 6};
                scale_vals = temp;
                String[] temp2 = {"Clear", "Quite clear", "Partly cloudy",
                    "Quite cloudy", "Cloudy"};
                scale = temp2;
            } else {
                double[] temp = {0, 0.3, 0.6, 1.2, 2, 3, 4};
                scale_vals = temp;
                String[] temp2 = {"Very Good", "Good", "Satisfactory", "Fair", "Poor", "Very Poor"};
                scale = temp2;
            }
        } else {
            if (!forImprecision) {
                double[] temp = {10, 20, 30, 40, 50};
                scale_vals = temp;
                String[] temp2 = {"N/A", "N/A", "N/A", "N/A", "N/A"};
                scale = temp2;
            } else {
                double[] temp = {0, 2, 3, 5, 8, 12};
                scale_vals = temp;
                String[] temp2 = {"N/A", "N/A", "N/A", "N/A", "N/A", "N/A"};
                scale = temp2;
            }
        }

        int index = 0;
        boolean found = false;
        // Label i is chosen when scale_vals[i] < value ≤ scale_vals[i + 1]. A value at or below
        // the first threshold keeps index 0, and one above the last threshold takes the last
        // index. PM2.5 15 gives (Fair), 60 gives (Very Poor), and wind direction 350 gives North.
        for (int i = 0; i < scale_vals.length - 1; i++) {
            if (value <= scale_vals[0]) {
                found = true;
            } else if (value > scale_vals[i] && value <= scale_vals[i + 1]) {
                index = i;
                found = true;
            }
        }
        if (!found) {
            index = scale_vals.length - 1;
        }

        // When a scale has more thresholds than labels, a value above the top threshold indexes
        // past the labels. The exception is caught and printed, and N/A is returned without
        // brackets.
        try {
            returnable = scale[index];
            returnable = "(" + returnable + ")";
        } catch (java.lang.ArrayIndexOutOfBoundsException e) {
            String error = "Index error! (type,value,index): (" + type + ", " + value + ", " + index + ")";
            System.out.println(error);
        }

        return returnable;

    }

    /**
     * Truncates toward zero rather than rounding: 3.14159 at precision 2 gives 3.14, and −2.567
     * gives −2.56. The int cast saturates, so at precision 3 any magnitude above about 2,147,483
     * is clamped.
     */
    public double editPrecision(double value, int precision) {
        //2 for two decimal places
        int prec = (int) Math.pow(10, precision);
        int temp = (int) (prec * value);
        double result = (double) temp / prec;
        return result;
    }

    /**
     * Approximates one cell's area in km² from the box, the current height and width, and a fixed
     * length of one degree in metres. Arguments come maximum first, as calcAreaEnsemble passes
     * them.
     */
    public double calcCellArea(double lat2, double lat1, double lon2, double lon1) {
        double area = 0;
        final double degreeInMeters = 111194.92664455873;

        double dlat = (lat2 - lat1) / this.height;
        double dlon = (lon2 - lon1) / this.width;
        // Longitude degrees shrink with the cosine of the mid-latitude. A 1 × 2 degree box centred
        // at 60.5° on a 100 × 100 grid gives 1.112 km by 1.095 km, about 1.22 km².
        double lonScaler = Math.cos(2 * Math.PI * (0.5 * lat2 + 0.5 * lat1) / 360);
        
        double dlatInKm = dlat * degreeInMeters / 1000;
        double dlonInKm = dlon * degreeInMeters * lonScaler / 1000; //in km
        area = dlatInKm * dlonInKm;
        System.out.println("Cell area: " + area + "km");

        return area;
    }

    /**
     * Looks up the unit by exact type name, a later match overriding an earlier one. Any name not
     * in the table, such as skyCondition or the _AirPollutantValue forms, returns N/A.
     */
    public String getUnit(String type) {
        String unit = "N/A";

        String[][] options = new String[][]{
            {"PM2.5", "µg/m3"},
            {"PM10", "µg/m3"},
            {"SO2", "µg/m3"},
            {"NO2", "µg/m3"},
            {"CO", "µg/m3"},
            {"O3", "µg/m3"},
            {"temperature", "C"},
            {"rain", "mm/h"},
            {"windSpeed", "m/s"},
            {"windDirection", "degree"}};

        for (int i = 0; i < options.length; i++) {
            if (type.equals(options[i][0])) {
                unit = options[i][1];
            }
        }
        return unit;
    }

    /**
     * Returns base × multiplier + base × maturity / 2, with multiplier 3 for models and 1
     * otherwise; unknown types use base 4. PM2.5 has base 6, so a model at maturity 2 gives 18 + 6
     * = 24, and a non-model at maturity 0 gives 6.
     */
    public double estimateBaseVar(String type, double maturity, boolean isAmodel) {
        double basev = 0;
        double multiplier = 1;

        if (isAmodel) {
            multiplier = 3.0;
        }
        if (type.equals("PM2.5")) {
            basev = 6;
            basev = basev * multiplier + (basev * maturity / 2);

        } else if (type.equals("SO2")) {
            basev = 3;
            basev = basev * multiplier + (basev * maturity / 2);
        } else if (type.equals("PM10")) {
            basev = 16;
            basev = basev * multiplier + (basev * maturity / 2);
        } else if (type.equals("CO")) {
            basev = 1000;
            basev = basev * multiplier + (basev * maturity / 2);
        } else if (type.equals("NO2")) {
            basev = 16;
            basev = basev * multiplier + (basev * maturity / 2);
        } else if (type.equals("O3")) {
            basev = 100;
            basev = basev * multiplier + (basev * maturity / 2);
        } else if (type.equals("temperature")) {
            basev = 2;
            basev = basev * multiplier + (basev * maturity / 2);
        } else if (type.equals("windSpeed")) {
            basev = 2;
            basev = basev * multiplier + (basev * maturity / 2);
        } else if (type.equals("rain")) {
            basev = 0.2;
            basev = basev * multiplier + (basev * maturity / 2);
        } else if (type.equals("skyCondition")) {
            basev = 0.4;
            basev = basev * multiplier + (basev * maturity / 2);
        } else { //dummy
            basev = 4;
            basev = basev * multiplier + (basev * maturity / 2);
        }

        System.out.println("basevar estimated: " + basev + "with (type/maturity/model)" + type + "/" + maturity + "/" + isAmodel);
        return basev;
    }
}
