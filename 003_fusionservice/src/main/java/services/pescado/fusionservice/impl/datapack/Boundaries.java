package services.pescado.fusionservice.impl.datapack;

/**
 * A rectangular area in WGS 84 degrees.
 */
public class Boundaries {
	public double latmin, latmax, lonmin, lonmax;
}
