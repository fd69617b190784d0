/*
 * Turns a gridded source's observations into time layers, one Layer per distinct timestamp. It
 * answers value and best-observation queries from the layer whose hour is nearest the requested
 * time. Layers are built either all at once by createLayers, which marks the source as layered, or
 * one at a time on demand by createSinglelayer. With no layers, get_best_obs falls back to scoring
 * every observation.
 */
package services.pescado.fusionservice.impl.datapack;

import java.util.ArrayList;

import services.pescado.fusionservice.impl.fuser.Datetime;

public class GridSource extends Source {

	ArrayList<Layer> layers;
	boolean layered = false;
	/**
	 * Integer average of observations per layer, set only by createLayers.
	 */
	int avgLayerSize;
	
	public GridSource(Observation obs) {
		super(obs);
		layers = new ArrayList<Layer>();
	}
	
	/**
	 * The list becomes source_obs by plain assignment in Source, and all layers are formed
	 * immediately.
	 */
	public GridSource(ArrayList<Observation> obsList, int res, double[] boundaries) {
		super(obsList);
		createLayers(res, boundaries);
	}
	
	@Override
	public void createSinglelayer(int resolution, double[] boundaries, Datetime dt){
		if (layered){
			System.out.println(ID+" - already fully layered.");
			return;
		}
		
		// Returns early if some existing layer's hour equals the requested hour exactly.
		boolean alreadyContains=false;
		for (int i=0; i<layers.size(); i++){
			if (layers.get(i).layerHour==dt.hourCounter){
				alreadyContains=true;
			}
		}
		if (alreadyContains){
			return;
		}
		
		ArrayList<String> timelayers = new ArrayList<String>();		

		for (int i=0; i<source_obs.size(); i++){
			String timestamp = source_obs.get(i).datetime.getStringDate();
			if (!timelayers.contains(timestamp)){
				timelayers.add(timestamp);
			}
		}
		
		if (timelayers.isEmpty()){
			System.out.println("No time layers!");
			return;
		}
		
		// Keeps the distinct timestamp nearest to dt by hourCounter; because the comparison is
		// strict, the timestamp listed first wins a tie.
		String closest="";
		int minSeparation = Integer.MAX_VALUE;

		//compare by obs time
		long hourCounter = dt.hourCounter;
		for (int m=0; m<timelayers.size(); m++){
			Datetime ldt = new Datetime(timelayers.get(m));
			long layerCounter = ldt.hourCounter;
			int sep = (int) Math.abs(hourCounter-layerCounter);
			if (sep < minSeparation){
				minSeparation = sep;
				closest = timelayers.get(m);
			}
		}
		
		// Find obs corresponding to the nearest datetime
		ArrayList<Observation> layerObs = new ArrayList<Observation>();
		for (int j=0; j<source_obs.size(); j++){
			if (closest.equals(source_obs.get(j).datetime.getStringDate())){
				layerObs.add(source_obs.get(j));
			}
		}
		System.out.println("GridSource - "+ID+" -forming a single layer: "+closest);
		Layer layer = new Layer(layerObs, resolution, boundaries);
		layers.add(layer);
	}
	
	@Override
	public void createLayers(int resolution, double[] boundaries){
		if (layered){
			System.out.println(ID+" - already layered.");
			return;
		}
		
		// Organize source observations to time layers, that is slices of grid 
		ArrayList<String> timelayers = new ArrayList<String>();
		// Discards any layers made singly before, so a full build holds only the layers formed
		// here.
		layers = new ArrayList<Layer>();
		
		for (int i=0; i<source_obs.size(); i++){
			String timestamp = source_obs.get(i).datetime.getStringDate();
			if (!timelayers.contains(timestamp)){
				timelayers.add(timestamp);
			}
		}
		
		System.out.println("GridSource - "+ID+" -time layers to be formed: "+timelayers.size());
		
		// Go through timelayers and form grids
		for (int i=0; i<timelayers.size(); i++){
			// Find obs corresponding to a certain timelayer
			ArrayList<Observation> layerObs = new ArrayList<Observation>();
			for (int j=0; j<source_obs.size(); j++){
				if (timelayers.get(i).equals(source_obs.get(j).datetime.getStringDate())){
					layerObs.add(source_obs.get(j));
				}
			}
			
			// Make layer out of the these observations
			Layer layer = new Layer(layerObs, resolution, boundaries);
			layers.add(layer);
		}	
		
		// Divides by the number of distinct timestamps; for example, 480 observations over 24
		// timestamps give 20.
		avgLayerSize = source_obs.size()/layers.size();
		// Once this is set, both this method and createSinglelayer return immediately, so the
		// layer set is fixed from then on.
		layered = true;
	}
	
	public double getValue(double lat, double lon, Datetime date){
		int minSeparation = Integer.MAX_VALUE;
		long hour = date.hourCounter;
		double value = 0.0;
		int index = 0;

		// Find closest layer
		for (int i=0; i<layers.size(); i++){
			int separation = (int) Math.abs(hour-layers.get(i).layerHour);
			if (separation < minSeparation){
				index = i;				
				minSeparation = separation;
				if (minSeparation ==0){
					break;
				}					
			}
		}
		
		// Fetch the closest layer's value
		value = layers.get(index).getValue(lat, lon)[0];
		return value;
	}
	
	@Override
	public Observation get_best_obs(Datetime date, double lat, double lon, boolean smooth){
		int minSeparation = Integer.MAX_VALUE;
		long hour = date.hourCounter;
		int index = -1;

		// Find closest layer
		for (int i=0; i<layers.size(); i++){
			int separation = (int) Math.abs(hour-layers.get(i).layerHour);
			if (separation < minSeparation){
				index = i;				
				minSeparation = separation;
				if (minSeparation ==0){
					break;
				}					
			}
		}
		
		// index stays -1 only when no layers exist, and then every observation is scored by
		// calcGenericVar instead.
		if (index==-1){
			Observation bruteForceObs = getBestObsBruteForce(date, lat, lon);
			return bruteForceObs;
		}
		// Fetch the best observation
		Observation obs=layers.get(index).getBestLayerObs(lat, lon, smooth);
		return obs;
	}
}
