/*
 * Loads a geo-referenced image, turns each pixel's RGB colour into a land-type character, and
 * answers lookups by latitude and longitude. The constructor reads the bounds from mapSpecs, reads
 * the image and precomputes the per-pixel steps in degrees and metres. calc_index maps a
 * coordinate to a row-major index whose row 0 lies at latmax. get_maskChar checks
 * containsCoordinates before indexing. getSUITarray samples a window of pixels around a point
 * through get_maskChar and returns the fraction of each land category.
 */
package services.pescado.fusionservice.impl.Masks;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.imageio.ImageIO;

/**
 * 
 *  This class is used to load the land masks. The land masks are formatted as a bufferedImage, with each colour 
 *  representing a land type. It is also possible to get the suitability for different leak-causes from a land mask.
 *
 */
public class LandMask implements Serializable {
	
	String name;
	int width, height;
	/**
	 * dlat and dlon are degrees per pixel, and the InMeters fields are the same steps in metres;
	 * maxEvalRadius caps the window half-width in getSUITarray.
	 */
	double dlon, dlat, dlatInMeters, dlonInMeters, maxEvalRadius;
	/**
	 * One char per pixel in row-major order, so index = row*width + column.
	 */
	private char[] charMask;
	double lonmin, lonmax, latmin, latmax, mapSize;
	public boolean mask_available;
	String rootdir;
	public final double pi = Math.PI; 
	public final double degreeInMeters = 111194.92664455873;
	public String[][] maps;

	
	/**
	 * This constructor loads the land mask 
	 */
	public LandMask(String[] mapSpecs, String rootdir) throws IOException{
		
		// mapSpecs order: [0] image file name, then lonmin, lonmax, latmin, latmax as text;
		// Double.valueOf throws NumberFormatException on non-numeric text.
		this.name = mapSpecs[0];		
		
		BufferedImage img = null;
		int w=-1,h=-1;
		String fileSeparator = System.getProperty("file.separator");

		//First, assign the min and max lat and lon values
		this.lonmin = Double.valueOf(mapSpecs[1]);
		this.lonmax = Double.valueOf(mapSpecs[2]);
		this.latmin = Double.valueOf(mapSpecs[3]);
		this.latmax = Double.valueOf(mapSpecs[4]);
		
		//---------Read pixmap from BufferedImage-------------------
		String file = rootdir + "maps" + fileSeparator + name;
		// rootdir is joined without a separator, so it must already end with one.
		img = ImageIO.read(new File(file));
		this.mask_available = true;

		w = img.getWidth();
		h = img.getHeight();
		//------------------------------------------
		this.width = w;
		this.height = h;

		//Now calculate the size of the map
		double midlat = (latmin + latmax)/2.0;
		// mapSize is in squared degrees, with longitude scaled by cos(midlat); for latitudes 60–62
		// and longitudes 20–24 it is 2*4*cos(61°), about 3.88.
		double scaler = Math.cos(pi/180.0 * midlat);
		this.mapSize = (latmax - latmin)*(lonmax - lonmin)*scaler;

		//Get increments of coordinates
		this.dlat = (latmax - latmin)/height;
		this.dlon = (lonmax - lonmin)/width;
		this.dlatInMeters = dlat * degreeInMeters;
		this.dlonInMeters = dlon * degreeInMeters * scaler; 
		// Eight pixels of the larger step: with steps of 20 m and 15 m the cap is 160 m.
		this.maxEvalRadius = Math.max(dlatInMeters, dlonInMeters)*8;

		int[] pixels = new int[w*h];
		// getRGB fills packed ARGB ints row by row with scansize w, which is the same layout
		// calc_index assumes.
		img.getRGB(0,0, w, h, pixels, 0,w);

		//Now transfer the data into a simple char map
		this.charMask = new char[pixels.length];
		for(int k=0; k<pixels.length; k++){
			// Only the colour channels are kept; alpha is dropped.
			int red = (pixels[k] >> 16) & 0xff;
            int green = (pixels[k] >> 8) & 0xff;
            int blue = (pixels[k]) & 0xff;
            int[] temp = {red, green, blue};
            
            char type = evaluateLandChar(temp);
            this.charMask[k] = type;
		}
		
	} //end constructor

	/**
	 * Print basic map attributes
	 */
	public void print_map_attributes(){

		System.out.println(this.name+":");
		System.out.println("Map width: " + width + " height: " + height + " Pixels: " + (width*height));
		System.out.println("Coordinate limits, latitude: " + latmin + " - " +  latmax);
		System.out.println("Coordinate limits, longitude: " + lonmin + " - " +  lonmax);

	} //end function

	/**
	 * This method calculates the index of the map at the specified coordinate
	 * @param latitude
	 * @param longitude
	 * @return index
	 */
	public int calc_index(double latitude, double longitude){
		// Rows count down from latmax and columns count up from lonmin, and the casts truncate.
		// With latitudes 60–62, height 200, longitudes 20–24 and width 400, (61.505, 20.123) gives
		// row 49 and column 12, so the index is 49*400+12 = 19612. There is no bounds check, so
		// callers must stay inside the map, as get_maskChar does.
		int index = 0;
		
		double lat_diff = latmax - latitude;
		double lon_diff = longitude - lonmin;

		double dlat = (latmax-latmin)/(double)height;
		double dlon = (lonmax-lonmin)/(double)width;	

		int n_lats = (int) (lat_diff/dlat);
		int n_lons = (int) (lon_diff/dlon);

		index = n_lats*width + n_lons; 

         return index;
	}

	public char get_maskChar(double lat, double lon){
		// 'X' means outside the map or unreadable; evaluateLandChar never produces it.
		char value = 'X';
		
		/*Check that the inquired coordinates are included in the map*/
		if(this.containsCoordinates(lat, lon)){

			/*Obtain corresponding indices*/
			int index =  calc_index(lat, lon);

			// Covers an index that falls past the array despite the bounds check; the coordinates
			// are logged and 'X' is returned.
			try{
																	
				//Get return value
				value = charMask[index]; 

			} catch(ArrayIndexOutOfBoundsException e) {

				System.err.println(this.name+": " + lat+", " + lon + ",bounds :"+this.latmin+","+this.latmax+", "+this.lonmin+", "+this.lonmax);
				return value;
			}
		} //end if

	


		return value;

	}



	/**
	 * Matches exact RGB triples against a fixed palette; several colours share 'V', lake is 'w'
	 * and water is 'W'.
	 */
	private char evaluateLandChar(int[] rgb) {
		
		char landType = 'X';
		
		//Urban
		if(rgb[0] == 229 && rgb[1] == 0 && rgb[2] == 76){
			landType = 'U';
		}
		//Suburban
		else if(rgb[0] == 254 && rgb[1] == 0 && rgb[2] == 0){
			landType = 'S';
		}
		//Traffic
		else if(rgb[0] == 203 && rgb[1] == 0 && rgb[2] == 0){
			landType = 'T';
		} 
		//Common vegetation
		else if(rgb[0] == 245 && rgb[1] == 254 && rgb[2] == 167){
			landType = 'V';
		}
		else if(rgb[0] == 127 && rgb[1] == 254 && rgb[2] == 0) {
			landType = 'V';
		} 
		else if(rgb[0] == 0 && rgb[1] == 165 && rgb[2] == 0) {
			landType = 'V';
		} 
		else if(rgb[0] == 0 && rgb[1] == 190 && rgb[2] == 0) {
			landType = 'V';
		} 
		else if(rgb[0] == 203 && rgb[1] == 229 && rgb[2] == 76) {
			landType = 'V';
		} 
		else if(rgb[0] == 205 && rgb[1] == 205 && rgb[2] == 102) {
			landType = 'V';
		} 
		else if(rgb[0] == 165 && rgb[1] == 229 && rgb[2] == 0) {
			landType = 'V';
		} 
		else if(rgb[0] == 240 && rgb[1] == 240 && rgb[2] == 240) {
			landType = 'V';
		} 
		//Lake
		else if(rgb[0] == 165 && rgb[1] == 229 && rgb[2] == 229){
			landType = 'w';
		} 
		//Water
		else if((rgb[0] == 228 || rgb[0] == 227) && rgb[1] == 241 && rgb[2] == 253){
			landType = 'W';
		} 
		else if(rgb[0] == 229 && rgb[1] == 178 && rgb[2] == 178) {
			landType = 'H';
		} 
		else if(rgb[0] == 216 && rgb[1] == 190 && rgb[2] == 216) {
			landType = 'A';
		} 
		else if(rgb[0] == 167 && rgb[1] == 0 && rgb[2] == 206) {
			landType = 'M';
		} 
		else if(rgb[0] == 178 && rgb[1] == 50 && rgb[2] == 229) {
			landType = 'I';
		} 
		else{
			// Any colour without an exact match becomes 'O'.
			landType = 'O';
		}
        
       
		return landType;
	}

	/**
	 * This method returns a suitability array for the area centering around the coordinates. The size of the evaluated
	 * area is decided by the resolution (in meters).
	 * @param lat center coordinates
	 * @param lon center coordinates
	 * @param res resolution in meters
	 * @return the fractions of each land type and the total count of classified pixels
	 */
	public double[] getSUITarray(double lat, double lon, int res){

		// Nine slots; slots 0 and 8 are never written and stay 0.
		double[] suit = {0,0,0,0,0,0,0,0,0};

		//First evaluate res			
		res = Math.min((int) maxEvalRadius, res);

		//Calculate max
		int iMax = (int)(res/dlatInMeters);
		// Half-window in pixels: res 100 with dlatInMeters 20 gives iMax 5, so i runs from -5 to
		// 4. If res is smaller than one step, the loops do not run and zeros are returned.
		int jMax = (int)(res/dlonInMeters);
		
		double totalCounter = 0, urbanCounter = 0, suburbanCounter = 0, vegeCounter = 0, trafficCounter = 0, 
				seaCounter = 0, harborCounter = 0, lakeCounter = 0, econoIndCounter = 0;

		//Now loop through the matrix
		for(int j=-jMax; j<jMax; j++){
			for(int i=-iMax; i<iMax;i++){
				
				//Initiate variables
				char returnedZone = 'X';

				// Each step moves one whole pixel; positive i moves north.
				double currLon = lon + j*dlon;
				double currLat = lat + i*dlat;

				//Extract data from the mask
					try {

						// 'X', 'A', 'M' and 'O' match no branch, so totalCounter counts only
						// classified pixels inside the map.
						returnedZone = get_maskChar(currLat, currLon);
						
						if(returnedZone == 'U') {
							urbanCounter++; 
							totalCounter++;
						}
						else if(returnedZone == 'S') {
							suburbanCounter++; 
							totalCounter++;
						}
						else if(returnedZone == 'T') {
							trafficCounter++;
							totalCounter++;
						}
						else if(returnedZone == 'H') {
							totalCounter++;
							harborCounter++;
						}
						else if(returnedZone == 'V') {
							vegeCounter++; 
							totalCounter++;
						}
						else if(returnedZone == 'W') {
							seaCounter++;
							totalCounter++;
						}
						else if(returnedZone == 'w') {
							lakeCounter++;
							totalCounter++;
						}
						else if(returnedZone == 'I') {
							econoIndCounter++;
							totalCounter++;
						}
						
						
					} catch (Exception e){
						System.out.println("Could not retrieve zonetype!"); 
					}
			}//end inner for
		}//end outer for

		//Divide by total to get fractions
		if(totalCounter == 0) 
			return suit;
		
		urbanCounter/=totalCounter;
		suburbanCounter/=totalCounter;
		vegeCounter/=totalCounter;
		trafficCounter/=totalCounter;
		seaCounter/=totalCounter;
		harborCounter/=totalCounter;
		lakeCounter/=totalCounter;
		econoIndCounter/=totalCounter;
		
		//Insert the values at fixed locations
		suit[1] =  suburbanCounter; 
		suit[2] =  urbanCounter;
		suit[3] =  econoIndCounter;
		suit[4] =  trafficCounter;
		suit[5] =  vegeCounter;
		// Sea and lake are merged into one fraction.
		suit[6] =  seaCounter + lakeCounter;
		// suit[7] is the raw pixel count, not a fraction.
		suit[7] =  totalCounter;


		return suit;

	}
	
	public boolean containsCoordinates(double lat, double lon){

   		 
   		// The bounds are strict, because lat == latmin would give row == height and lon == lonmax
   		// would give column == width, both outside the grid.
   		if(   lat >= this.latmax || lat <= this.latmin || lon >= this.lonmax || lon <= this.lonmin )
   			return false;
   		else
   			return true;

   	}


}
