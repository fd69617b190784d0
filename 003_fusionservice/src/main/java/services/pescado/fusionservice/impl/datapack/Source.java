/*
 * Represents one data source whose ID, environment, model flag and base variance come from its
 * first observation. It picks the observation that best fits a query time and place, using a score
 * that adds distance, time gap and base variance. It can also build a 24-hour profile of averages.
 * Subclasses override the best-observation choice, the location getters and the layering hooks,
 * which here do nothing or return -1.0.
 */
package services.pescado.fusionservice.impl.datapack;

import java.util.ArrayList;

import services.pescado.fusionservice.impl.Masks.Env;
import services.pescado.fusionservice.impl.fuser.Datetime;

public class Source {
	
	public ArrayList<Observation> source_obs;
	public String ID;
	public String type;
	public double baseSTD;
	public int amountOfObs;
	public Env env;
	public double popDensity;
	public boolean model;
	public boolean banned = false;
	
	public Source(Observation obs) {
		source_obs = new ArrayList<Observation>();
		this.amountOfObs=0;
		this.model=obs.model;
		this.ID=obs.ID;
		this.env=obs.env;
		this.baseSTD=obs.base_var;
		add_observation(obs);
	}
	
	/**
	 * Takes the list as source_obs by plain assignment and reads the shared fields from its first
	 * element, so the list must not be empty; amountOfObs stays 0 here.
	 */
	public Source(ArrayList<Observation> obsList){
		source_obs = obsList;
		this.amountOfObs=0;
		this.model=obsList.get(0).model;
		this.ID=obsList.get(0).ID;
		this.env=obsList.get(0).env;
		this.baseSTD=obsList.get(0).base_var;
	}
	
	public double[] getHourAverages(){
		double[] returnable = new double[24];
		
		double[][] hourAve= new double[24][2];
		
		for (int i=0; i<source_obs.size(); i++){
			int hour = source_obs.get(i).datetime.hour;
			// Every value is summed but only positive values are counted; values 4, 0 and 2 at
			// hour 5 give 6/2 = 3.
			hourAve[hour][0] = hourAve[hour][0]+source_obs.get(i).value;
			if (source_obs.get(i).value>0){
				hourAve[hour][1] = hourAve[hour][1]+1.0;
			}			
		}
			
		// Hours without counted observations are left at 0.0 and filled from neighbours below
		for (int i=0; i<24; i++){
			returnable[i] = hourAve[i][1]>0.0 ? hourAve[i][0]/hourAve[i][1] : 0.0;
		}
		
		// Fills only hours 1 to 22, preferring the next hour and then the previous one, which may
		// itself have just been filled; hours 0 and 23 stay 0.0 if empty.
		for (int i=1; i<23; i++){
			if (returnable[i]==0.0 && returnable[i+1]!=0.0){
				returnable[i]=returnable[i+1];
			}
			else if (returnable[i]==0.0 && returnable[i-1]!=0.0){
				returnable[i]=returnable[i-1];
			}
		}
		return returnable;
	}
	
	public void add_observation(Observation obs){
		source_obs.add(obs);
		amountOfObs++;
	}
	
	public boolean itsMe(String ID){
		// Matches when both IDs are null or the two strings are equal.
		if (this.ID==ID || (this.ID!=null && this.ID.equals(ID))){
			return true;
		}
		return false;
	}
	
	/**
	 * Scans every observation, ignoring smooth, and keeps the first one with the lowest
	 * calcGenericVar score; the list must not be empty.
	 */
	public Observation get_best_obs(Datetime ens_datetime, double lat, double lon, boolean smooth){					
		int index=0;
		double var; 
		double smallestVar = Double.MAX_VALUE;
		for (int i=0; i<source_obs.size(); i++){
			Observation obs = source_obs.get(i);

			var = calcGenericVar(obs, lat, lon, ens_datetime);
			if (var<smallestVar){
				smallestVar=var;
				index=i;
			}
		}
		
		return source_obs.get(index);
	}
	
	public Observation getBestObsBruteForce(Datetime ens_datetime, double lat, double lon){	
		int index=0;
		double var; 
		double smallestVar = Double.MAX_VALUE;
		for (int i=0; i<source_obs.size(); i++){
			Observation obs = source_obs.get(i);
			var = calcGenericVar(obs, lat, lon, ens_datetime);
			if (var<smallestVar){
				smallestVar=var;
				index=i;
			}
		}
		return source_obs.get(index);
	}
	
	public String printoutObs(){
		String LINE_SEPARATOR = System.getProperty("line.separator");
		String output= "";
		int length = source_obs.size();
		Observation[] obs=new Observation[length];
		source_obs.toArray(obs);
		for (int i=0; i<length; i++){
			if (!model){
				output = output+obs[i].datetime.getStringDate()+":  "+obs[i].value+LINE_SEPARATOR;	
			}
			else{
				output = output+obs[i].datetime.getStringDate()+":  "+obs[i].value+", "+obs[i].latitude+", "+obs[i].longitude+", "+obs[i].t_offset+", "+obs[i].base_var+LINE_SEPARATOR;
			}
			
		}
		
		return output;
	}	
	
	public double getLat(){
		return -1.0;
	}
	
	public double getLon(){
		return -1.0;
	}
	
	/**
	 * Score = 23.4 per metre of distance + a quartic in the time gap in hours, capped at 33 +
	 * base_var; 1 km and 1 hour give 23400 + 110.26 + base_var.
	 */
	public double calcGenericVar(Observation obs, double lat, double lon, Datetime ens_datetime){
		double dist = obs.calc_spatial_distance(lat, lon);
		double t = obs.calc_temporal_distance(ens_datetime);			
		double total_var=0.0;
		double baseVar=obs.base_var;
		t = t/3600.0;
		
		if (t<0.0){
			t=0.0;
		}
		double d2=0.0;
		double d1=23.4;
		double t4=0.0023;
		double t3=-0.05;
		double t2=72.9;
		double t1=37.41;
		double t_cutoff=33.0;
		
		if (t>t_cutoff){
			t=t_cutoff;
		}
		double t_var = t4*t*t*t*t+t3*t*t*t+t2*t*t+t1*t;
		
		
		double dist_var = d2*dist*dist+d1*dist;
		total_var = dist_var+t_var+baseVar;
		return total_var;
	}
	
	public void createLayers(int resolution, double[] boundaries){
	}
	
	public void createSinglelayer(int resolution, double[] boundaries, Datetime dt){
	}
	
}
