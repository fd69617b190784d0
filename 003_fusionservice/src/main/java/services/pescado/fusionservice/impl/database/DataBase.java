package services.pescado.fusionservice.impl.database;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import services.pescado.fusionservice.impl.datapack.Observation;
import services.pescado.fusionservice.impl.fuser.Datetime;

public class DataBase {

	ArrayList<DBline> db;
	ArrayList<String[]> locations;
	public EqProfiles eqProfiles;
	private final String rootdir;
	
	private Hashtable<String,double[]> defaultBaseImpr;
	
	public DataBase(String rootdir){
		
		this.rootdir = rootdir;
		eqProfiles = new EqProfiles(rootdir);
		//load DB first, from file provided
		// a. model/stations db
		// b. precision/parameter info for those
		
		defaultBaseImpr = new Hashtable<String,double[]>();
		defaultBaseImpr.put("PM2.5", new double[]{2.0, 8.0});
		defaultBaseImpr.put("PM10",	new double[]{4.0, 16.0});
		defaultBaseImpr.put("SO2",	new double[]{1.0, 4.0});
		defaultBaseImpr.put("NO2",	new double[]{4.0, 16.0});
		defaultBaseImpr.put("CO",  	new double[]{10.0, 40.0});
		defaultBaseImpr.put("O3",   new double[]{8.0, 32.0});
		defaultBaseImpr.put("rain",  new double[]{0.5, 2.0});
		defaultBaseImpr.put("windSpeed",  new double[]{0.5, 2.0});
		defaultBaseImpr.put("temperature",  new double[]{0.5, 2.0});
		defaultBaseImpr.put("windDirection",  new double[]{5.0, 20.0});
		
		
		db = new ArrayList<DBline>();
		String Z = System.getProperty("file.separator");
		int lineNumber =0;
		
		String file =rootdir+"data"+Z+"db.csv" ;
		
		
		System.out.println("DB reading: file is "+file);
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				lineNumber++;
				
				// skip header line
				if (lineNumber==1){
					continue;
				}

					try{
					db.add(new DBline(line));
					}catch (ArrayIndexOutOfBoundsException e){
						System.out.println("DB-file: Array index out of bounds while reading!");
					}
					

			}
			br.close();
		} catch (FileNotFoundException e) {
			System.out.println("DB-file: file NOT found!");
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		this.locations=readLocations(rootdir);
	}
	
	
	public double getGenericVarEstimate(String type, boolean model){
		
		int index = 0;
		if (model) index = 1; // measured or estimated
		
		Double impr=null;
		try{
		impr= defaultBaseImpr.get(type)[index];	
		}catch(NullPointerException e){ 
			// unknown type: fall back to a generic estimate
			return 2.0*(index+1)*(index+1);
		}
		
		
		if (impr==null){
			impr= 2.0*(index+1)*(index+1);
		}
		
		return impr;
	}
	
	
	public ArrayList<String> getLocationList(){
		
		ArrayList<String> locList=new ArrayList<String>();
		
		String loc;
		for (int i=0; i<locations.size(); i++){
			loc= locations.get(i)[0];
			locList.add(loc);
		}
		
		return locList;
	}
	
	public ArrayList<double[]> getCoordsFromLocations(){
		
		ArrayList<double[]> locs= new ArrayList<double[]>();
		
		double lat=0, lon=0;
		for (int i=0; i<locations.size(); i++){
			
			lat = Double.valueOf(locations.get(i)[3]);
			lon = Double.valueOf(locations.get(i)[4]);
			double temp[]={lat,lon};
			locs.add(temp);
		}
		return locs;
	}
	
	
	public double[] getCoordsFromLocation(String identifier){
		
		boolean found =false;
		double lat=0, lon=0;
		
		// the last matching location wins
		for (int i=0; i<locations.size(); i++){
			if (locations.get(i)[0].equals(identifier)){
				found=true;
				lat = Double.valueOf(locations.get(i)[3]);
				lon = Double.valueOf(locations.get(i)[4]);
			}
		}
		if(found){
			double temp[]={lat,lon};
			return temp;
		}else{
			return null;
		}
	}
	
	private DBline getIndex(String ID) {
		for (int i=0; i<db.size(); i++) {

			if ((db.get(i).ID1.equals(ID)) || (db.get(i).ID2.equals(ID))) {
				return db.get(i);
			}
		}

		return null;
	}

	public double getLatitude(String ID) {
		
		return getIndex(ID).lat;

	}

	public double getLongitude(String ID) {
		
		return getIndex(ID).lon;
	}

	public boolean hasExactCoords(String ID){		//true for geogr. ,false for e.g. center of city
		
		DBline dbl =getIndex(ID);
		if (dbl==null) return false;			//not found
		else return dbl.exact;

	}
	
	public double getDislocalization(String ID){   
		return getIndex(ID).d_offset;
	}
	
	public boolean isModel(String ID){
		return getIndex(ID).model;
	}

	public double getBaseVar(String ID, String type, int t_offset, double duration, boolean model){
		
		getIndex(ID);
		
		double var = getGenericVarEstimate(type,model);
		
		double tMultiplier = 1.0 + ((double)t_offset)/24;
		tMultiplier = Math.sqrt(tMultiplier);
		
		double durMultiplier = Math.sqrt(duration);
		if (durMultiplier<1.0) durMultiplier= 1.0;
				
		return var*tMultiplier*durMultiplier;
	}
	
	
	 
	public ArrayList<String[]> readLocations(String rootdir) {

		ArrayList<String[]> locations = new ArrayList<String[]>();
		String Z = System.getProperty("file.separator");
		String file = rootdir+"data"+Z+"location.txt";
		System.out.println("DB reading:  location file is " + file);
		
		try {
			int lineNumber=0;
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				lineNumber++;
				String[] line_values = line.split(";", 10);
				
				boolean isValid=false;
				try{
					isValid=true;
				}catch(NumberFormatException | ArrayIndexOutOfBoundsException e){
				}
				if (isValid){
					locations.add(line_values);
				}
			}
			br.close();
		} catch (FileNotFoundException e) {
			System.out.println("DB-file: file NOT found!");
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		System.out.println("Locations added: "+locations.size());
		return locations;
	}

	public double calculateVariance(String type, Observation obs, double lat, double lon, Datetime ens_datetime){
		
		double dist= obs.calc_spatial_distance(lat, lon);
		dist = dist/1000; //to km, Reminder
		
		double t = Math.abs(obs.datetime.hourCounter - ens_datetime.hourCounter);
		
	    boolean useCompatibilty=false;
	    double total_var=0;
	    
	    double timeCoeff4,timeCoeff3,timeCoeff2,timeCoeff1; // formula parameters for T variance calc
	    double timeCutoff; // when to stop using the t value
	    
	    double nearDistCoeff,farDistCoeff; //linear coeffs
	    double distSwitch,farIntercept; // km, after which the far formula applies, and its effective intercept
		
	    
	    double compatibility; //multiplied if normal compat high
	    
	    dist= Math.max(dist, obs.d_offset);
	    
		if (((type.equals("SO2"))||(type.equals("SO2_AirPollutantValue")))){
			useCompatibilty=true;
			timeCoeff4 = 0.0;
			timeCoeff3 = 0.0015;
			timeCoeff2 = -0.0934;
			timeCoeff1 = 1.874;
			timeCutoff = 40.0;
			
			nearDistCoeff = 1;
			farDistCoeff = nearDistCoeff*0; // 0 for constant regr. else nearDistCoeff
			distSwitch = 20.0;
			farIntercept = (1.0-0)*distSwitch*nearDistCoeff; // (definitely >=0, and more like near dist coeff. 1 for constant case)
			
		}else if (((type.equals("PM2.5"))||(type.equals("PM2.5_AirPollutantValue")))){
			useCompatibilty=true;
			timeCoeff4 = 0.0;
			timeCoeff3 = 0.004;
			timeCoeff2 = -0.2799;
			timeCoeff1 = 7.1896;
			timeCutoff = 31.0;
			
			nearDistCoeff = 3;
			farDistCoeff = nearDistCoeff*0; // 0 for constant regr. else nearDistCoeff
			distSwitch = 20.0;
			farIntercept = (1.0-0)*distSwitch*nearDistCoeff; // (definitely >=0, and more like near dist coeff. 1 for constant case)
			
		}else if (((type.equals("CO"))||(type.equals("CO_AirPollutantValue")))){
			useCompatibilty=true;
			timeCoeff4 = 0.3374;
			timeCoeff3 = -16.084;
			timeCoeff2 = 145.44;
			timeCoeff1 = 1651.3;
			timeCutoff = 31.0;
			
			nearDistCoeff = 100;
			farDistCoeff = nearDistCoeff*0; // 0 for constant regr. else nearDistCoeff
			distSwitch = 20.0;
			farIntercept = (1.0-0)*distSwitch*nearDistCoeff; // (definitely >=0, and more like near dist coeff. 1 for constant case)
			
		}else if (((type.equals("O3"))||(type.equals("O3_AirPollutantValue")))){
			useCompatibilty=true;
			timeCoeff4 = 0.0105;
			timeCoeff3 = -0.4687;
			timeCoeff2 = 2.799;
			timeCoeff1 = 85.227;
			timeCutoff = 33.0;
			
			nearDistCoeff = 23.4;
			farDistCoeff = nearDistCoeff*0; // 0 for constant regr. else nearDistCoeff
			distSwitch = 20.0;
			farIntercept = (1.0-0)*distSwitch*nearDistCoeff; // (definitely >=0, and more like near dist coeff. 1 for constant case)
			
		}else if (((type.equals("NO2"))||(type.equals("NO2_AirPollutantValue")))){
			useCompatibilty=true;	
			timeCoeff4 = 0.0046;
			timeCoeff3 = -0.1;
			timeCoeff2 = 145.8;
			timeCoeff1 = 74.82;
			timeCutoff = 33.0;
			
			nearDistCoeff = 23.4;
			farDistCoeff = nearDistCoeff*0; // 0 for constant regr. else nearDistCoeff
			distSwitch = 20.0;
			farIntercept = (1.0-0)*distSwitch*nearDistCoeff; // (definitely >=0, and more like near dist coeff. 1 for constant case)
			
		}else if (((type.equals("PM10"))||(type.equals("PM10_AirPollutantValue")))){
			useCompatibilty=true;	
			timeCoeff4 = 0.0;
			timeCoeff3 = 0.0302;
			timeCoeff2 = -1.7555;
			timeCoeff1 = 32.061;
			timeCutoff = 33.0;
			
			nearDistCoeff = 10;
			farDistCoeff = nearDistCoeff*0; // 0 for constant regr. else nearDistCoeff
			distSwitch = 20.0;
			farIntercept = (1.0-0)*distSwitch*nearDistCoeff; // (definitely >=0, and more like near dist coeff. 1 for constant case)
			
		}else if (((type.equals("temperature")))){
			
			timeCoeff4 = 5E-5;
			timeCoeff3 = -0.00036;
			timeCoeff2 = 0.0711;
			timeCoeff1 = 0.3737;
			timeCutoff = 50.0;
			
			nearDistCoeff = 0.1129;
			farDistCoeff = nearDistCoeff*0; // 0 for constant regr. else nearDistCoeff
			distSwitch = 40000.0;
			farIntercept = 1.0*distSwitch;
			
		}else if (((type.equals("rain")))){
			
			timeCoeff4 = 5E-5;
			timeCoeff3 = -0.00036;
			timeCoeff2 = 0.0711;
			timeCoeff1 = 0.3737;
			timeCutoff = 50.0;
			
			nearDistCoeff = 0.1129;
			farDistCoeff = nearDistCoeff*0; // 0 for constant regr. else nearDistCoeff
			distSwitch = 40000.0;
			farIntercept = 1.0*distSwitch;
			
		}else if (((type.equals("skyCondition")))){
			
			timeCoeff4 = 0.0;
			timeCoeff3 = 0.0011;
			timeCoeff2 = -0.0762;
			timeCoeff1 = 1.7829;
			timeCutoff = 35.0;
			
			nearDistCoeff = 0.6774;
			farDistCoeff = nearDistCoeff*0; // 0 for constant regr. else nearDistCoeff
			distSwitch = 40000.0;
			farIntercept = 1.0*distSwitch;
			
		}else if (((type.equals("windSpeed")))){
			
			timeCoeff4 = 5E-7;
			timeCoeff3 = -0.00033;
			timeCoeff2 = 0.0247;
			timeCoeff1 = 0.5793;
			timeCutoff = 50.0;
			
			nearDistCoeff = 0.14  ;
			farDistCoeff = nearDistCoeff*0; // 0 for constant regr. else nearDistCoeff
			distSwitch = 40000.0;
			farIntercept = 1.0*distSwitch;
			
		}else if (((type.equals("windDirection")))){
				
				timeCoeff4 = 0.0;
				timeCoeff3 = 0.0;
				timeCoeff2 = -4.20575;
				timeCoeff1 = 361;
				timeCutoff = 50.0;
				
				nearDistCoeff = 30;
				farDistCoeff = nearDistCoeff*0; // 0 for constant regr. else nearDistCoeff
				distSwitch = 40000.0;
				farIntercept = 1.0*distSwitch;
				
		}else{  //unknown types
			
			timeCoeff4 = 0.0;
			timeCoeff3 = 0.004;
			timeCoeff2 = -0.2799;
			timeCoeff1 = 7.1896;
			timeCutoff = 40.0;
			
			nearDistCoeff=1.36;
			farDistCoeff=3.15;
			distSwitch=2.0;
			farIntercept = 1.0*distSwitch;
			
		}
	    
		//TIMECON-VARIABILITY
		if (t>timeCutoff){
			t=timeCutoff;
		}
		double t_var = timeCoeff4*t*t*t*t + timeCoeff3*t*t*t + timeCoeff2*t*t + timeCoeff1*t; 
		//------
		
		
		//DISTANCE-VARIABILITY
		double dist_var;
		if (dist<distSwitch){
			dist_var = nearDistCoeff * dist;
			
		}else{
			dist_var = farDistCoeff*dist + farIntercept;
		}
		
		//coeffs per compatibilty, and add dislocalization
		
		//TODO: set compatibilty here
		compatibility=1.0;
		 // (0<comp<1.0), incr var by this
		
		total_var = compatibility*dist_var + t_var + obs.base_var;
		
		return total_var;
	}

	public void replaceAndStore(ArrayList<String> response) {

		//clear old database and replace with new
		db.clear();
		for (int i=0; i<response.size(); i++){
			DBline dbl= new DBline(response.get(i));
			db.add(dbl);
		}
		
		//and store in a file
		storeDB(response);
		
	}


	private void storeDB(ArrayList<String> response) {
		
		String Z = System.getProperty("file.separator");
		String filename = rootdir + "data"+Z+"db.csv";

		String n = System.getProperty("line.separator");

		try {
		    // Create file 
			
			
		    FileWriter fstream = new FileWriter(filename, false);//false: overwrite
		    BufferedWriter out = new BufferedWriter(fstream);
		    // the header line that the constructor skips
		    out.write("ID1;ID2;d1;d2;imprecision;MSE;nature;lat;lon"+n);
		    for (int i=0; i<response.size(); i++){
		    	String line=response.get(i);
		    	out.write(line+n);
		    }
		    
		    //close buffered writer
		    out.close();
		} catch (IOException e) {

		}
	}




	
	
	
}
