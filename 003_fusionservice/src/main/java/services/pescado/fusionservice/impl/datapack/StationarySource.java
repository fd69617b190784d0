/*
 * Models a source at a fixed point, taking its location from the first observation and choosing
 * observations by time alone.
 */
package services.pescado.fusionservice.impl.datapack;

import services.pescado.fusionservice.impl.fuser.Datetime;

public class StationarySource extends Source{
	
	public double latitude;
	public double longitude;
	public double popDensity=0.0;
	
	public StationarySource(Observation obs) {
		super(obs);
		latitude = obs.latitude;
		longitude = obs.longitude;
	}

	@Override
	public double getLat() {
		return latitude;
	}

	@Override
	public double getLon() {
		return longitude;
	}
	
	/**
	 * Returns the observation closest in seconds to ens_datetime, the first one on ties, and
	 * ignores lat, lon and smooth; with no observations, get throws IndexOutOfBoundsException.
	 */
	@Override
	public Observation get_best_obs(Datetime ens_datetime, double lat, double lon, boolean smooth){	
		
		int t_nearest= Integer.MAX_VALUE;
		
		int t_diff;
		
		int index = Integer.MAX_VALUE;
		
		for (int i=0; i<source_obs.size(); i++){
			t_diff = source_obs.get(i).calc_temporal_distance(ens_datetime);
			if (t_diff<t_nearest){
				t_nearest=t_diff;
				index = i;			
			}
		}
		return source_obs.get(index);
	}
}
