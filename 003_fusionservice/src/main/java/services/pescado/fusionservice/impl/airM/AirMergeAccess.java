/*
 * Fetches ensemble pollutant values from the AirMerge service and turns them into Observation
 * records. getAirMergeDataNow and getAirMergeDataAvg each build a new facade over a caching
 * repository that wraps a remote one. Each turns the Datetime into a Calendar and queries offsets
 * 0, 12 and 24 in turn, stopping at the first offset that returns ensemble results. getObs and
 * getObsAvg call getAirMergeDataNow for each grid cell or each type, and wrap every airResult in
 * an Observation whose base variance grows with the offset. Failed queries are skipped, so every
 * list holds only what succeeded.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.JAXB;

import services.pescado.fusionservice.impl.Masks.Env;
import services.pescado.fusionservice.impl.database.DataBase;
import services.pescado.fusionservice.impl.datapack.Observation;
import services.pescado.fusionservice.impl.fuser.Datetime;

public class AirMergeAccess {
	/**
	 * Writes o as XML to standard output through JAXB's static helper, so o's class must be one
	 * JAXB can bind.
	 */
	private static void printObject(Object o) {
        JAXB.marshal(o, System.out);
    }
	
	
	/**
	 * Latitude is split into resolution rows and longitude into resolution columns. A resolution
	 * of zero or less runs no loop iterations and returns an empty list.
	 */
	public static ArrayList<Observation> getObs(double latmin, double latmax,
			double lonmin, double lonmax, int resolution, String type, Datetime dt, DataBase DB) {
		// Queries the centre of each cell of a resolution x resolution grid over the bounding box
		ArrayList<Observation> obs = new ArrayList<Observation>();
		double dlat=(latmax-latmin)/resolution;
		double dlon=(lonmax-lonmin)/resolution;
		double clat=latmin;
		double clon=lonmin;
		for (int i=0;i<resolution;i++)
			for (int j=0;j<resolution;j++){
				// For a single cell the midpoint is set directly, and the general formula would
				// give the same point, since latmin + 0.5*(latmax-latmin) is the midpoint.
				if (resolution==1){
					clat=(latmin+latmax)/2;
					clon=(lonmin+lonmax)/2;
				}else{
					// Example: latmin 40, latmax 42, resolution 2 gives dlat 1, so the cell
					// centres lie at latitudes 40.5 and 41.5.
					clat=latmin+(i+0.5)*dlat;
					clon=lonmin+(j+0.5)*dlon;
				}
				// If one cell fails, its stack trace is printed and the loop goes on, so that cell
				// adds nothing to the result.
				try{
					ArrayList<airResult> al= getAirMergeDataNow (type, clat, clon, dt);
					for (int k=0;k<al.size();k++){
						double value=al.get(k).value;
						double d_offset=3.0;
						int t_offset=al.get(k).offset;
						// The generic estimate is scaled by sqrt(1+offset). Offset 0 keeps it
						// unchanged, 12 multiplies it by sqrt(13), about 3.61, and 24 multiplies
						// it by 5.
						double basevar=DB.getGenericVarEstimate(type, true)*Math.sqrt(1+t_offset);
						Datetime dt2=al.get(k).dt;
						// The ID is the ensemble member's layer href, so each member becomes its
						// own observation at the same cell centre.
						String ID=al.get(k).ID;
						Env env = new Env("vb");
						Observation ob = new Observation(type, ID, clat, clon, dt2, value, basevar, true, env, d_offset, t_offset,"AirPollutantValue", 24);
						obs.add(ob);
					}
					
				}catch (Exception ex){ex.printStackTrace();}
			}
		return obs;
		
	}
	
	/**
	 * Queries one point for each entry of types, in list order. It calls getAirMergeDataNow, so
	 * each ensemble member becomes a separate observation rather than being averaged. An empty
	 * types list returns an empty list.
	 */
	public static ArrayList<Observation> getObsAvg(double lat,
			double lon, ArrayList<String> types, Datetime dt, DataBase DB) {
		ArrayList<Observation> obs = new ArrayList<Observation>();
		for (int i=0; i<types.size();i++){
			String type=types.get(i);
			try{
				ArrayList<airResult> al= getAirMergeDataNow (type, lat, lon, dt);
				for (int k=0;k<al.size();k++){
					double value=al.get(k).value;
					double d_offset=3.0;
					int t_offset=al.get(k).offset;
					double basevar=DB.getGenericVarEstimate(type, true)*Math.sqrt(1+t_offset);
					Datetime dt2=al.get(k).dt;
					String ID=al.get(k).ID;
					Env env = new Env("vb");
					Observation ob = new Observation(type, ID, lat, lon, dt2, value, basevar, true, env, d_offset, t_offset,"AirPollutantValue", 24);
					obs.add(ob);
				}
				
			}catch (Exception ex){ex.printStackTrace();}
		}
		return obs;
		
	}
	
	/**
	 * Returns at most one airResult, holding the ensemble mean and the ID "AirMerge_" plus type,
	 * e.g. PM10 gives AirMerge_PM10. The list is empty when all three offsets fail or return no
	 * results.
	 */
	public static ArrayList<airResult> getAirMergeDataAvg(String type, double lat, double lon, Datetime dt) throws Exception{
		AirMergeFacade airMergeFacade = new AirMergeFacade(
				new SimpleCachingRepository(new SimpleRemoteRepository()));
		
		Calendar now = Calendar.getInstance();
      
        int[] timeInts={dt.year,dt.month,dt.day,dt.hour,dt.min,dt.sec};  
	    // Calendar months are zero-based, hence month minus one.
	    now.set(timeInts[0],timeInts[1]-1,timeInts[2],timeInts[3],timeInts[4]); 
		
		
	    ArrayList<airResult> al=new ArrayList<airResult>();
	    // Tries offsets 0, 12 and 24 hours until one returns results
        for(int offS = 0; offS <= 24; offS += 12){
        	// Any exception in this block, including one from the request, is dropped and the loop
        	// moves on to the next offset.
        	try{
				
				QuerySpecs filter = new QuerySpecs()
		        .pollutant(type).elevation(0).offset(offS).coordinates(lat, lon).date(now, true);
				EnsembleResults olio = airMergeFacade.getEnsembleOrdering(filter);
				
			    olio.getStats().getVariance();
				// The mean is read before the results are checked, but it is stored only when at
				// least one result exists.
				double average = olio.getStats().getMean();
				
				
				List<EnsembleResults.EnsembleResult> ensr = olio.getResults();
				String tid="AirMerge_"+type;
				airResult ar = new airResult(type, tid, average, lat, lon, offS, dt);
				// The add and the break test the same condition, so the first offset with results
				// ends the loop after exactly one entry.
				if (ensr.size() > 0)
					al.add(ar);
				
				if (ensr.size() > 0)
			        break;
			} 
			catch (Exception e) {
			}
        }  
        return al;
	};
	
	
	
	
	/**
	 * Returns one airResult per ensemble member, taken from the first offset that has any members.
	 * Each holds the member's value and its layer href. The list is empty if no offset succeeds.
	 */
	public static ArrayList<airResult> getAirMergeDataNow (String type, double lat, double lon, Datetime dt) throws Exception{
		
		AirMergeFacade airMergeFacade = new AirMergeFacade(
				new SimpleCachingRepository(new SimpleRemoteRepository()));
		
		Calendar now = Calendar.getInstance();
      
        int[] timeInts={dt.year,dt.month,dt.day,dt.hour,dt.min,dt.sec};  
	    now.set(timeInts[0],timeInts[1]-1,timeInts[2],timeInts[3],timeInts[4]); 
		
		
	    ArrayList<airResult> al=new ArrayList<airResult>();
	    // Tries offsets 0, 12 and 24 hours until one returns results
        for(int offS = 0; offS <= 24; offS += 12){
        	try{
				
				QuerySpecs filter = new QuerySpecs()
		        .pollutant(type).elevation(0).offset(offS).coordinates(lat, lon).date(now, true);
				// The pick request runs first. If it throws, the ensemble request for this offset
				// is never made and the next offset is tried.
				List<PickResults.PickResult> prs = airMergeFacade.getDataPoints(filter);
				
				for (PickResults.PickResult result : prs) {
					
					
				}
			    EnsembleResults olio = airMergeFacade.getEnsembleOrdering(filter);
				
				olio.getStats().getVariance();
				olio.getStats().getMean();
				
				
				List<EnsembleResults.EnsembleResult> ensr = olio.getResults();
				// Members are appended in the order the service returned them, each tagged with
				// the offset that produced them.
				for (int k=0;k<ensr.size();k++){
					double tval=ensr.get(k).getValue();
					String tid=ensr.get(k).getLayer().getHRef();
					airResult ar = new airResult(type, tid, tval, lat, lon, offS, dt);
					al.add(ar);
				}
				
				if (ensr.size() > 0)
			        break;
			} 
			catch (Exception e) {
			}
        }  
        return al;
	};
}
