/*
 * Holds the land-use and population-density masks for one region and answers point queries against
 * them. The constructor reads two semicolon-separated list files from the maps folder under
 * rootdir and builds one LandMask or DensityMask per row. It sets an availability flag for each
 * kind that loaded at least one mask. Each point lookup picks, among the masks whose area contains
 * the coordinate, the one with the smallest mapSize and delegates to it. The pack can be
 * serialized to a .dat file and read back, and static helpers download WMS map tiles for a
 * bounding box and append their descriptions to a list file.
 */
package services.pescado.fusionservice.impl.Masks;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import services.pescado.fusionservice.impl.datapack.Boundaries;

public class MapPack implements Serializable {

    /**
     * load() can only read .dat files written with this same value; changing it makes older files
     * fail to deserialize, and load() then returns null.
     */
    private static final long serialVersionUID = 78391261L;
    private ArrayList<LandMask> landMasks; // All landuse masks of current region
    private ArrayList<DensityMask> densityMasks; // All human population density masks of current region
    /**
     * Set by the constructor only when at least one land mask loaded. A serialized pack keeps
     * whatever value it had when saved.
     */
    public boolean landAvailable = false;
    public boolean densityAvailable = false;
    /**
     * Used by plain string concatenation in the constructor and in saveMapPackToFile, so it must
     * end with a file separator.
     */
    public String rootdir;
    public String region;

    /**
     * Reads rootdir/maps/LUmaps_<region>.f when LU is true, or Dmaps_<region>.f otherwise. Each
     * line becomes one String[] row. A missing or unreadable file only prints a stack trace and
     * yields an empty or partial list.
     */
    private static ArrayList<String[]> getMapsList(String region, String rootdir, boolean LU) {
        ArrayList<String[]> maps = new ArrayList();
        String separator = System.getProperty("file.separator");
        String name;
        if (LU) {
            name = "LUmaps_" + region + ".f";
        } else {
            name = "Dmaps_" + region + ".f";
        }
        String file = rootdir + "maps" + separator + name;
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // The limit of 10 keeps at most ten fields, and the tenth field holds the rest of
                // the line, semicolons included.
                String[] line_values = line.split(";", 10);
                // The first field is the image base name; the mask constructors receive it with
                // the extension already added.
                line_values[0] = line_values[0] + ".png";
                maps.add(line_values);
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return maps;
    }

    /**
     * Builds land masks first and density masks second, each from its own list file. A row whose
     * image fails to load with an IOException is reported and skipped, so the lists may be shorter
     * than the list files.
     */
    public MapPack(String region, String rootDir) {
        String separator = System.getProperty("file.separator");
        rootdir = rootDir;
        this.region = region;
        ArrayList<String[]> maps = null;
        landMasks = new ArrayList();
        maps = this.getMapsList(region, rootDir, true);
        for (int i = 0; i < maps.size(); i++) {
            String[] mapSpecs = maps.get(i);
            System.out.println("Adding map " + mapSpecs[0]);
            try {
                this.landMasks.add(new LandMask(mapSpecs, rootDir));
            } catch (IOException e) {
                System.out.print("LUmap load failed: " + mapSpecs[0] + "...missing?");
            }
        }
        // The availability flags stay false when a list file is missing or none of its maps
        // loaded; callers can test them before relying on lookups.
        if (landMasks.size() > 0) {
            this.landAvailable = true;
        }
        densityMasks = new ArrayList();
        maps = this.getMapsList(region, rootDir, false);
        for (int i = 0; i < maps.size(); i++) {
            String[] mapSpecs = maps.get(i);
            System.out.println("Adding density map " + mapSpecs[0]);
            try {
                densityMasks.add(new DensityMask(mapSpecs, rootDir));
            } catch (IOException e) {
                System.out.print("Dmap load failed: " + mapSpecs[0] + "...missing?");
            }
        }
        if (densityMasks.size() > 0) {
            this.densityAvailable = true;
        }

    }

    /**
     * Returns the covering land mask with the smallest mapSize, or null if none covers the point.
     * A strict less-than keeps the earlier mask on ties. Because the start value is 1000000, a
     * mask whose mapSize is at least that is never chosen.
     */
    public LandMask getSuitableLandMap(double lat1, double lon1) {

        double currentSize = 1000000;
        int index = -1;
        for (int i = 0; i < this.landMasks.size(); i++) {
            double mapSize = this.landMasks.get(i).mapSize;
            boolean covers = this.landMasks.get(i).containsCoordinates(lat1, lon1);
            if (covers && mapSize < currentSize) {
                index = i;
                currentSize = mapSize;
            }

        }
        if (index == -1) {
            return null;
        }
        return this.landMasks.get(index);
    }

    /**
     * Same selection rule as getSuitableLandMap, applied to the density masks; null when no
     * density mask covers the point.
     */
    public DensityMask getSuitableDensityMap(double lat1, double lon1) {

        double currentSize = 1000000;
        int index = -1;
        for (int i = 0; i < this.densityMasks.size(); i++) {
            double mapSize = this.densityMasks.get(i).mapSize;
            boolean covers = this.densityMasks.get(i).containsCoordinates(lat1, lon1);
            if (covers && mapSize < currentSize) {
                index = i;
                currentSize = mapSize;

            }
        }
        if (index == -1) {
            return null;
        }

        return this.densityMasks.get(index);
    }

    /**
     * Slot 0 of the suitability profile is overwritten with the population count, so Env receives
     * the land-use values with population in the first position.
     */
    public Env getEnvironment(double lat, double lon, int profRadius) {
        // Getting local population (integer division to thousands)
        int localPop = this.getLocalPopulation(lat, lon);
        // Worked example: a localPop of 2499 divides to 2, so pop is 2.0, not 2.499. Below 1000 it
        // becomes 0.0.
        double pop = localPop / 1000;


        // Getting environmental suitability profile

        double[] suit = this.getSUITprofile(lat, lon, profRadius);
        suit[0] = pop;
        Env env = new Env(suit);

        return env;
    }

    /**
     * Returns 0 when no density mask covers the point; otherwise asks the smallest covering mask
     * for its value.
     */
    public int getDensity(double lat, double lon) {
        double currentSize = 1000000;
        int index = -1;
        for (int i = 0; i < this.densityMasks.size(); i++) {
            double mapSize = this.densityMasks.get(i).mapSize;
            boolean covers = this.densityMasks.get(i).containsCoordinates(lat, lon);
            if (covers && mapSize < currentSize) {
                index = i;
                currentSize = mapSize;

            }
        }

        if (index == -1) {
            return 0;
        }
        return this.densityMasks.get(index).getDensity(lat, lon);
    }

    /**
     * When no land mask covers the point, getSuitableLandMap returns null and the resulting
     * NullPointerException is caught. The caller then gets a fresh array of nine zeros, which
     * getEnvironment can overwrite safely.
     */
    public double[] getSUITprofile(double lat, double lon, int lres) {
        double[] temp = null;
        // The nine-slot length matters because getEnvironment writes index 0 of whatever this
        // method returns.
        double[] suit = {0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Getting environmental suitability profile
        try {
            temp = this.getSuitableLandMap(lat, lon).getSUITarray(lat, lon, lres);
        } catch (NullPointerException e) {
        }
        if (temp == null) {
            temp = suit;
        }
        return temp;
    }

    /**
     * Selects the smallest covering density mask and queries it with the fixed value 8 as its
     * third argument; returns 0 when nothing covers the point. The three-argument overload at the
     * end of the file computes that argument from an area instead.
     */
    public int getLocalPopulation(double lat, double lon) {

        int res = 8;
        double currentSize = 1000000;
        int index = -1;
        for (int i = 0; i < this.densityMasks.size(); i++) {
            double mapSize = this.densityMasks.get(i).mapSize;
            boolean covers = this.densityMasks.get(i).containsCoordinates(lat, lon);
            if (covers && mapSize < currentSize) {
                index = i;
                currentSize = mapSize;
            }
        }
        if (index == -1) {
            return 0;
        }

        return this.densityMasks.get(index).getLocalPopulation(lat, lon, res);


    }

    /**
     * Returns 'X' when no land mask covers the point. Otherwise it returns the character the
     * smallest covering mask reports for that coordinate, which getColor can turn into a display
     * colour.
     */
    public char getZone(double lat, double lon) {
        double currentSize = 1000000;
        int index = -1;
        for (int i = 0; i < this.landMasks.size(); i++) {
            boolean covers = this.landMasks.get(i).containsCoordinates(lat, lon);
            if (covers && this.landMasks.get(i).mapSize < currentSize) {
                index = i;
                currentSize = this.landMasks.get(i).mapSize;
            }

        }
        if (index == -1) {
            return 'X';
        }

        return this.landMasks.get(index).get_maskChar(lat, lon);

    }

    /**
     * Maps a zone character to a display colour; any character not listed, including 'X', gives
     * white.
     */
    public Color getColor(char zonetype) {
        Color col;
        if (zonetype == 'U') {
            col = new Color(229, 0, 76);
        } else if (zonetype == 'S') {
            col = new Color(254, 0, 0);
        } else if (zonetype == 'W' || zonetype == 'w') {
                    // The random offset is 0 to 29, so the green channel varies between 215 and
                    // 244 from call to call and the same zone can draw in slightly different
                    // shades.
                    int rand = (int)(30*Math.random());
            col = new Color(180, 215+rand, 255); 
        } else if (zonetype == 'T') {
            col = new Color(203, 0, 0);

        } else if (zonetype == 'I') {  // Industry
            col = new Color(10, 10, 255);


        } else if (zonetype == 'V') {
            // Green varies between 157 and 186 for the same reason as the 'W' case.
            int rand = (int) (30 * Math.random());
            col = new Color(85, 157 + rand, 30);

        } else {
            col = Color.WHITE;
        }
        return col;
    }

    /**
     * Each row holds lonmin, lonmax, latmin and latmax as text in fields 0 to 3, and a name in
     * field 4. A positive difference means the map reaches beyond the requested edge and counts as
     * is; a negative one means it falls short and is multiplied by -100. Example: for lon 24..25,
     * a map spanning 23.9..24.99 scores 0.1 + 1.0 = 1.1 on longitude.
     */
    private String[] selectBestMap(double[] boundaries, String[][] maps) {

        double lonmin = boundaries[0];
        double lonmax = boundaries[1];
        double latmin = boundaries[2];
        double latmax = boundaries[3];

        int length = maps.length;
        // If no row scores below 1000, index stays 0 and the first row is returned.
        double best = 1000;
        int index = 0;

        for (int i = 0; i < length; i++) {

            double lon_min_diff = lonmin - Double.valueOf(maps[i][0]);
            if (lon_min_diff < 0) {
                lon_min_diff = lon_min_diff * (-100);
            }
            double lon_max_diff = Double.valueOf(maps[i][1]) - lonmax;
            if (lon_max_diff < 0) {
                lon_max_diff = lon_max_diff * (-100);
            }
            double lat_min_diff = latmin - Double.valueOf(maps[i][2]);
            if (lat_min_diff < 0) {
                lat_min_diff = lat_min_diff * (-100);
            }
            double lat_max_diff = Double.valueOf(maps[i][3]) - latmax;
            if (lat_max_diff < 0) {
                lat_max_diff = lat_max_diff * (-100);
            }

            double test_val = lon_min_diff + lon_max_diff + lat_min_diff + lat_max_diff;

            System.out.println("test_val for map " + maps[i][4] + ": " + (int) test_val);
            if (test_val < best) {
                index = i;
                best = test_val;

            }
        }

        return maps[index];

    }

    /**
     * Matches only exact multiples of 16 from the listed set. For example, 33600 (16*2100) gives
     * increment 25 and colour (255, 5, 5), while 48 (16*3) gives (255, 245, 245). Any other value,
     * even one between two steps, is white.
     */
    public Color getDensityColor(int dens) {
        Color col;
        int scaler = 16;

        if (dens == scaler * 2100) {
            int increment = 25;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);


        } else if (dens == scaler * 1625) {
            int increment = 24;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);


        } else if (dens == scaler * 1375) {
            int increment = 23;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);

        } else if (dens == scaler * 1125) {
            int increment = 22;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);


        } else if (dens == scaler * 875) {
            int increment = 21;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);


        } else if (dens == scaler * 625) {
            int increment = 20;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);


        } else if (dens == scaler * 450) {
            int increment = 19;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);


        } else if (dens == scaler * 350) {
            int increment = 18;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);


        } else if (dens == scaler * 250) {
            int increment = 17;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);


        } else if (dens == scaler * 175) {
            int increment = 16;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);

        } else if (dens == scaler * 125) {
            int increment = 15;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);

        } else if (dens == scaler * 95) {
            int increment = 14;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);

        } else if (dens == scaler * 85) {
            int increment = 13;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);


        } else if (dens == scaler * 75) {
            int increment = 12;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);

        } else if (dens == scaler * 65) {
            int increment = 11;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);

        } else if (dens == scaler * 55) {
            // The steps skip increments 10, 8 and 6, so the shade jumps slightly faster at the low
            // end of the scale.
            int increment = 9;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);

        } else if (dens == scaler * 45) {
            int increment = 7;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);

        } else if (dens == scaler * 35) {
            int increment = 5;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);

        } else if (dens == scaler * 25) {
            int increment = 4;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);

        } else if (dens == scaler * 15) {
            int increment = 3;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);

        } else if (dens == scaler * 8) {
            int increment = 2;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);

        } else if (dens == scaler * 3) {
            int increment = 1;
            col = new Color(255, 255 - increment * 10, 255 - increment * 10);

        } else {
            col = new Color(255, 255, 255);
        }

        return col;
    }

    /**
     * Writes the whole object graph, including both mask lists, to rootdir + region +
     * "_mapPack.dat". If a mask object cannot be serialized, writeObject throws an IOException,
     * which is only logged, and the file may be left incomplete.
     */
    public void saveMapPackToFile() {
        String separator = System.getProperty("file.separator");
        String fileName = rootdir + region + "_mapPack.dat";
        System.out.println("Saving mapapck to: " + fileName);
        try {
            FileOutputStream f_out = new FileOutputStream(fileName);
            try {
                ObjectOutputStream obj_out = new ObjectOutputStream(f_out);
                obj_out.writeObject(this);
                obj_out.close();
                f_out.close();

            } catch (IOException ex) {
                Logger.getLogger(MapPack.class.getName()).log(Level.SEVERE, null, ex);
            }


        } catch (FileNotFoundException ex) {
            Logger.getLogger(MapPack.class.getName()).log(Level.SEVERE, null, ex);
        }


    }

    /**
     * Returns null on a missing file, an I/O or class-resolution error, or a file holding some
     * other type. Callers must check for null before use.
     */
    public static MapPack load(String filename) {
        MapPack mp;
        try {
            FileInputStream f_in = new FileInputStream(filename);
            try {
                ObjectInputStream obj_in = new ObjectInputStream(f_in);
                try {
                    Object obj = obj_in.readObject();
                    if (obj instanceof MapPack) {
                        System.out.println("MapPack loaded from .dat-file successfully.");
                        mp = (MapPack) obj;
                        return mp;
                    }
                    return null;
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(MapPack.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                }
            } catch (IOException ex) {
                Logger.getLogger(MapPack.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(MapPack.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

    }

    /**
     * Produces a list of land-use or population maps covering the given area
     * in WGS 84 coordinates, downloads each map from a Web Mapping Service into
     * the output directory and appends the list of maps to a file there.
     * 
     * @param bounds boundaries of the area of interest
     * @param pixelWidth             resolution of resulting map in pixels
     * @param res   map resolution in meters 
     * @param dir   output directory
     * @param LU    if true, Landuse maps, otherwise density
     */
    public static void produceAndStoreMapsList(Boundaries bounds, int pixelWidth, int res, String dir, boolean LU) {

        ArrayList<String> arr = new ArrayList();
        String n = System.getProperty("line.separator");
        // Used as the length of one degree of latitude; for longitude it is scaled by the cosine
        // of the area's middle latitude.
        double degreeInMeters = 111194.92664455873;
        double dlat = bounds.latmax - bounds.latmin;
        double dlon = bounds.lonmax - bounds.lonmin;
        double midlat = (bounds.latmax + bounds.latmin) / 2;

        // Adjusting area to measures in meters
        double scaler = Math.cos((midlat / 360) * (Math.PI * 2));
        double dlatM = dlat * degreeInMeters;
        double dlonM = dlon * degreeInMeters * scaler;

        // Determine number of maps needed to cover location with given resolution
        int mapWidth = res * pixelWidth;   
        int maxH = (int) (dlatM / mapWidth);
        int maxW = (int) (dlonM / mapWidth);
        System.out.println("Map width: " + mapWidth + " m");
        System.out.println(dlat + "=> " + maxH);
        System.out.println(dlon + "=> " + maxW);
        System.out.println("Total of" + maxW * maxH + " maps");


        // Adjusting area back to WGS 84 degrees
        double dlonMap = (mapWidth / degreeInMeters) / scaler; // Map width in degrees in region of interest 
        double dlatMap = mapWidth / degreeInMeters;

        // Both loops run inclusively up to maxH and maxW, producing (maxH+1)*(maxW+1) tiles; the
        // extra row and column cover the part the truncating division dropped. Rows step south
        // from latmax and columns step east from lonmin.
        for (int h = 0; h <= maxH; h++) {
            double latmax = bounds.latmax-h*dlatMap;
            // Truncates the edges to four decimals so the tile name, the list line and the request
            // box all use the same values.
            latmax = editPrecision(latmax, 4);
            double latmin = bounds.latmax-(h+1)*dlatMap;
            latmin = editPrecision(latmin, 4);
            for (int w = 0; w <= maxW; w++) {
                double lonmax = bounds.lonmin+(w+1)*dlonMap;
                lonmax = editPrecision(lonmax, 4);
                double lonmin = bounds.lonmin+w*dlonMap;
                lonmin = editPrecision(lonmin, 4);

                String mapName = latmin + "_" + latmax + "_" + lonmin + "_" + lonmax+"_"+res+"_"+pixelWidth;
                System.out.println(mapName);
                // Line layout: name;lonmin;lonmax;latmin;latmax. The name repeats the edges plus
                // resolution and pixel width, so every tile with different bounds or settings gets
                // a distinct file name.
                String temp = mapName + ";" + lonmin + ";" + lonmax + ";" + latmin + ";" + latmax;
                arr.add(temp);
                String map = "";

                if (LU) {
                    map = "http://mapserver.example/cgi-bin/mapserv.exe?map=/ms4w/apps/landuse/map/mapfile.map&SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&layers=CORINE2006landuse&SRS=EPSG:4326&BBOX=" + lonmin + "," + latmin + "," + lonmax + "," + latmax + "&WIDTH=" + pixelWidth + "&HEIGHT="+pixelWidth+"&format=image/png&styles=default";
                } else {
                    map = "http://mapserver.example/cgi-bin/mapserv.exe?map=/ms4w/apps/landuse/map/mapfile.map&SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&layers=vaesto&SRS=EPSG:4326&BBOX=" + lonmin + "," + latmin + "," + lonmax + "," + latmax + "&WIDTH=" + pixelWidth + "&HEIGHT="+pixelWidth+"&format=image/png&styles=default";
                }

                System.out.println(map);
                // If the URL is malformed, imageURL stays null and the following read fails. That
                // error is logged, and the tile is still listed.
                URL imageURL = null;
                try {
                    imageURL = new URL(map);
                } catch (MalformedURLException ex) {
                    Logger.getLogger(MapPack.class.getName()).log(Level.SEVERE, null, ex);
                }

                try {
                    BufferedImage bufferedImage = ImageIO.read(imageURL);
                    // ImageIO.read returns null when the response is not a decodable image;
                    // raising an IOException routes that case into the same logging path.
                    if (bufferedImage == null) {
                        throw new IOException("No image at " + map);
                    }
                    int htest = bufferedImage.getHeight();
                    int wtest = bufferedImage.getWidth();
                    System.out.println(htest + " x " + wtest);

                    try {
                        // Errors while writing the PNG are silently ignored, so a tile can appear
                        // in the list without a saved image.
                        ImageIO.write(bufferedImage, "PNG", new File(dir + mapName + ".PNG"));
                    } catch (IOException ex) {
                    }

                } catch (IOException ex) {
                    Logger.getLogger(MapPack.class.getName()).log(Level.SEVERE, null, ex);
                }
                System.out.println();
                System.out.println();
            }
        }
        String listName = "luMaps.f";
        if (!LU) {
            listName = "DMaps.f";
        }
        // Appends rather than overwrites, so repeated runs into the same directory accumulate list
        // lines, duplicates included.
        printArrayString(dir, arr, listName, true);
    }

    /**
     * Truncates toward zero instead of rounding. Example: 60.12349 with precision 4 gives 601234 /
     * 10000 = 60.1234, and -24.56789 gives -24.5678. The int product overflows for |value| above
     * about 214748 at precision 4.
     */
    public static double editPrecision(double value, int precision) {
        int prec = (int) (Math.pow(10, precision));
        int temp = (int) (prec * value);
        double result = (double) temp / prec;
        return result;
    }

    /**
     * Writes each line followed by the platform line separator into resultsDir + name, appending
     * when append is true. Any IOException is swallowed without a message.
     */
    public static void printArrayString(String resultsDir, ArrayList<String> lines, String name, boolean append) {

        String n = System.getProperty("line.separator");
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
     * Derives the third argument for the density mask from an area. Examples: area 0.25 gives 0,
     * area 1 gives (int) 1.5 = 1, area 4 gives (int) 3.5 = 3. Math.max keeps it at least 0 for
     * tiny areas. Returns 0 when no density mask covers the midpoint.
     */
    public int getLocalPopulation(double midlat, double midlon, double area) {
        int pop = 0;
        int n = Math.max(0, (int) (Math.sqrt((area / 0.25) / 0.25) / 2 - 0.5));
        DensityMask pdm = this.getSuitableDensityMap(midlat, midlon);
        if (pdm == null) {
            return 0;
        }
        pop = pdm.getLocalPopulation(midlat, midlon, n);
        return pop;
    }

}
