/*
 * Holds one measured or modelled value with its place, time and metadata, and computes its spatial
 * and temporal distance to a query point or time.
 */
package services.pescado.fusionservice.impl.datapack;

import services.pescado.fusionservice.impl.Masks.Env;
import services.pescado.fusionservice.impl.fuser.Datetime;

public class Observation {
	public final double pi=3.141592653589793;
	public final double degreeInMeters=111194.92664455873;
	public String type;
	public String opDataType;
	public String ID;
	public double latitude;
	public double longitude;
	public double d_offset;
	public int t_offset;
	public Datetime datetime;
	public Env env;
	public double base_var;
	public double duration;
	public double value;
	
	public boolean model;
	
	public Observation(String type, String ID,
			double latitude, double longitude, Datetime t_taken, double value, double base_var, boolean model, Env env, double d_offset, int t_offset, String opDataType, double duration){
		this.model=model;
		this.latitude=latitude;
		this.longitude=longitude;
		this.t_offset=t_offset;
		this.d_offset=d_offset;
		datetime=t_taken;
		this.type=type;
		this.opDataType=opDataType;
		this.ID=ID;
		this.value=value;
		
		if (this.type.equals("CO") || value<1.0){
			value=value*1000.0;
		}
		
		this.base_var = base_var;
		this.duration = duration;
		// A missing env is replaced by an Env built from a null double[], so env is never null
		// after construction; the typed local selects the double[] constructor.
		if (env==null){
			double[] emptyValues = null;
			this.env = new Env(emptyValues);
		}
		else{
			this.env = env;
		}
	}
	
	public long getSecCounter(){
		return datetime.secCounter;
	}		
	
	/**
	 * Uses a flat-earth approximation: the longitude difference is shrunk by the cosine of the
	 * query latitude, then the degree distance is scaled by degreeInMeters; Layer divides the
	 * result by 1000 to get km.
	 */
	public double calc_spatial_distance(double lat, double lon){			
		double distance=0.0;
		
		double scaler = Math.cos((2.0*pi*lat)/360.0);
		
		distance = Math.sqrt((lat-this.latitude)*(lat-this.latitude)+scaler*scaler*(lon-this.longitude)*(lon-this.longitude));
		distance = distance*degreeInMeters;
		
		return distance;
	}
	
	/**
	 * Returns the absolute difference of the two secCounter values, so readings an hour apart give
	 * 3600 in either order.
	 */
	public int calc_temporal_distance(Datetime datetime1){
		
		long checksum = this.datetime.secCounter;
		long checksum1 = datetime1.secCounter;
		
		return (int) Math.abs(checksum1-checksum);
	}
	
}
