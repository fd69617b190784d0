/*
 * Turns a colour-coded map image into a grid of per-pixel density values and answers lookups by
 * latitude and longitude. The constructor reads the image, maps each pixel's exact RGB colour
 * through evaluateDensity and stores the results row by row. getDensity checks the bounds with
 * containsCoordinates, converts the point to a grid index with calc_index and reads the grid.
 * getLocalPopulation sums getDensity over a square of neighbouring cells. Row 0 of the grid lies
 * at latmax and column 0 at lonmin.
 */
package services.pescado.fusionservice.impl.Masks;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.imageio.ImageIO;

public class DensityMask implements Serializable
{
	String name;
	int width;
	int height;
	/**
	 * One value per pixel, row-major with width entries per row, in the same order as the image's
	 * getRGB output.
	 */
	int[] density;
	double lonmin;
	double lonmax;
	double latmin;
	double latmax;
	double mapSize;
	boolean mask_available;
	String rootdir;
	
	public final double pi = Math.PI;
	public final double degreeInMeters = 111194.92664455873;
	
	
	/**
	 * mapSpecs holds the image name, then lonmin, lonmax, latmin and latmax as decimal strings.
	 * rootdir is joined to "maps" with no separator between them, so it must end with one.
	 */
	public DensityMask(String[] mapSpecs, String rootdir) throws IOException
	{
		name = mapSpecs[0];
		BufferedImage img = null;
		int w = -1;
		int h = -1;
		String fileSeparator = System.getProperty("file.separator");
		
		lonmin = Double.valueOf(mapSpecs[1]);
		lonmax = Double.valueOf(mapSpecs[2]);;
		latmin = Double.valueOf(mapSpecs[3]);
		latmax = Double.valueOf(mapSpecs[4]);
		

		String file = rootdir + "maps" + fileSeparator + name;
		// ImageIO.read returns null when no installed reader can decode the file, and the getWidth
		// call below then throws.
		img = ImageIO.read(new File(file));
		mask_available = true;
		w = img.getWidth();
		h = img.getHeight();

		width = w;
		height = h;

		
		
		double midlat = (latmin+latmax)/2;
		double scaler = Math.cos(pi/180*midlat);
		
		// Area of the box in square degrees, with the longitude span shrunk by the cosine of the
		// mid latitude. For latitudes 60 to 61 and a one-degree longitude span, midlat is 60.5 and
		// mapSize is about 0.49.
		mapSize = (latmax-latmin)*(lonmax-lonmin)*scaler;
		
		int[] pixels = new int[w * h];
		// Each int is packed ARGB; the shifts below take the red, green and blue bytes and drop
		// alpha.
		img.getRGB( 0, 0, w, h, pixels, 0, w );
		density = new int[pixels.length];
		for (int k=0; k<pixels.length;k++)
		{
			int red = (pixels[k] >> 16) & 0xFF;
			int green = (pixels[k]  >> 8) & 0xFF;
			int blue = (pixels[k]  >> 0) & 0xFF;
			
			
			int[] temp = {red,green,blue};
			int dens = evaluateDensity(temp);
			density[k]=dens;
			
		}
		
	}
	
public void print_map_attributes()
{
	
	System.out.println(name+":");
	System.out.println("Map width: "+width+" height: "+height+" Pixels: "+width*height);
	System.out.println("Coordinate limits, latitude: "+latmin+" - "+latmax);
	System.out.println("Coordinate limits, longitude: "+lonmin+" - "+lonmax);
	

}

public int calc_index(double latitude, double longitude)
{
	int index = 0;
	
	// Rows are counted down from the northern edge, matching image rows that run from top to
	// bottom.
	double lat_diff = latmax-latitude;
	double lon_diff = longitude-lonmin;
	
	double dlat = (latmax-latmin)/height;
	double dlon = (lonmax-lonmin)/width;

      // The casts truncate toward zero. With latmin 60, latmax 61 and height 100, dlat is 0.01, so
      // latitude 60.995 gives lat_diff 0.005 and row 0. Latitude 60 gives 100, which the clamp
      // turns into 99.
      int n_lats = (int)(lat_diff/dlat);
      int n_lons = (int)(lon_diff/dlon);
      // the southern and eastern edges belong to the last row and column
      n_lats = Math.min(n_lats, height-1);
      n_lons = Math.min(n_lons, width-1);

      index = n_lats*width + n_lons;


return(index);
}


/**
 * Returns 0 for any point outside the inclusive bounds. It also returns 0 when the computed index
 * falls outside the grid, and in that case it writes the point and the bounds to standard error.
 */
public int getDensity(double lat, double lon)
{
	double dens = 0;

	if (containsCoordinates(lat,lon))
	{	
		
		int index = calc_index(lat,lon);
		try
		{
			dens = density[index];
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			System.err.println(name+": "+lat+", "+lon+","+"bounds :"+latmin+","+latmax+", "+lonmin+", "+lonmax);
			
		}
		
	}

	return((int) dens);
	
}


/**
 * Only an exact match of one of the listed colours gives a value, each its base figure times 16,
 * and the first matching branch wins. White and every other colour give 0. Only the first three
 * elements of rgb are read.
 */
public int evaluateDensity(int[] rgb)
{
	int scaler = 16;
	int density = 0;

	if (rgb[0]==10 && rgb[1]==100 && rgb[2]==255)
	{
		density = 2100*scaler;
	}
	else if (rgb[0]==200 && rgb[1]==0 && rgb[2]==255)
	{
		density = 1875*scaler;
	}
	else if (rgb[0]==50 && rgb[1]==170 && rgb[2]==100)
	{
		density = 1625*scaler;
	}
	else if (rgb[0]==50 && rgb[1]==100 && rgb[2]==255)
	{
		density = 1375*scaler;
	}
	else if (rgb[0]==255 && rgb[1]==0 && rgb[2]==255)
	{
		density = 1125*scaler;
	}
	else if (rgb[0]==70 && rgb[1]==100 && rgb[2]==20)
	{
		density = 875*scaler;
	}
	else if (rgb[0]==255 && rgb[1]==251 && rgb[2]==240)
	{
		density = 625*scaler;
	}
	else if (rgb[0]==0 && rgb[1]==128 && rgb[2]==128)
	{
		density = 450*scaler;
	}
	else if (rgb[0]==0 && rgb[1]==255 && rgb[2]==255)
	{
		density = 350*scaler;
	}
	else if (rgb[0]==32 && rgb[1]==32 && rgb[2]==128)
	{
		density = 250*scaler;
	}
	else if (rgb[0]==0 && rgb[1]==32 && rgb[2]==128)
	{
		density = 175*scaler;
	}
	else if (rgb[0]==0 && rgb[1]==0 && rgb[2]==255)
	{
		density = 125*scaler;
	}
	else if (rgb[0]==166 && rgb[1]==202 && rgb[2]==240)
	{
		density = 95*scaler;
	}
	else if (rgb[0]==0 && rgb[1]==96 && rgb[2]==0)
	{
		density = 85*scaler;
	}
	else if (rgb[0]==0 && rgb[1]==255 && rgb[2]==0)
	{
		density = 75*scaler;
	}
	else if (rgb[0]==192 && rgb[1]==220 && rgb[2]==192)
	{
		density = 65*scaler;
	}
	else if (rgb[0]==128 && rgb[1]==0 && rgb[2]==0)
	{
		density = 55*scaler;
	}
	else if (rgb[0]==255 && rgb[1]==0 && rgb[2]==0)
	{
		density = 45*scaler;
	}
	else if (rgb[0]==224 && rgb[1]==160 && rgb[2]==192)
	{
		density = 35*scaler;
	}
	else if (rgb[0]==0 && rgb[1]==0 && rgb[2]==0)
	{
		density = 25*scaler;
	}
	else if (rgb[0]==128 && rgb[1]==128 && rgb[2]==128)
	{
		density = 15*scaler;
	}
	else if (rgb[0]==160 && rgb[1]==160 && rgb[2]==164)
	{
		density = 8*scaler;
	}
	else if (rgb[0]==255 && rgb[1]==255 && rgb[2]==0)
	{
		density = 3*scaler;
	}
	else if (rgb[0]==255 && rgb[1]==255 && rgb[2]==255)
	{
		density = 0;
	}
	else
	{
		density = 0;
	}

return(density);
}

public void showDensitymap()
{


}

/**
 * Samples a square of (2*res+1) by (2*res+1) points, one cell apart, centred on the given point:
 * res 1 gives nine samples, res 0 only the centre, and a negative res returns 0. Each density is
 * divided by 16, which undoes the factor from evaluateDensity exactly, so a cell worth 2100*16
 * adds 2100. Samples off the map add 0 through getDensity.
 */
public int getLocalPopulation(double lat, double lon, int res)
{

int population = 0;

double dlat = (latmax-latmin)/height;
double dlon = (lonmax-lonmin)/width;

double scaler = Math.cos(2*pi*lat/360);


int iMax = res;
int jMax = res;
int scaler2 = 16;
int counter = 0;

for (int i = -iMax; i <=iMax; i++)
{
	double latitude = lat+i*dlat;
	
	for (int j=-jMax; j<=jMax; j++)
	{
		double longitude = lon+j*dlon;
		
		try
		{
		
		population = population + getDensity(latitude, longitude)/scaler2;
		counter++;
		}
		catch(Exception e)
		{
			// A sample that throws is reported here, adds nothing to the sum and is not counted.
			System.out.println("Could not retrieve population dens!");
		}
		
		
	}
	
}
	
double area = (double)(counter)/scaler2;
return(population);
}

/**
 * Bounds are inclusive, so points on any edge count as inside, and calc_index keeps such points
 * within the grid.
 */
public boolean containsCoordinates(double lat1, double lon1)
{

	if (lat1>latmax || lat1 < latmin || lon1 > lonmax || lon1 < lonmin)
	{
    return false; 
	}
	else
	{
		return true;
	}	
}
	
}
