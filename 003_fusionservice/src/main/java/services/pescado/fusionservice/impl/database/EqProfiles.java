package services.pescado.fusionservice.impl.database;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import services.pescado.fusionservice.impl.Masks.Env;
import services.pescado.fusionservice.impl.fuser.Datetime;

//eqprofile readers and data storage

public class EqProfiles {

	
	public ArrayList<EqProfile> eqProfiles;
	private double cutoff=0;
	
	//constructor
	public EqProfiles(String rootdir){
		
		eqProfiles = new ArrayList<EqProfile>();
		readEqProfiles(rootdir);
	
	
	}
	
	//*** FUNCTIONS ****//
	
	// ProfilesReader
	public void readEqProfiles(String rootdir) {
		
		String Z = System.getProperty("file.separator");
		String file = rootdir+"data"+Z+"eqProfiles.csv";
			
		System.out.println("Profiles db reading: file is " + file);
		
		try {
			int lineNumber=0;
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line, lastType="";
			ArrayList<String[]> profData= new ArrayList<String[]>();
			while ((line = br.readLine()) != null) {
				lineNumber++;
				// skip header line
				if (lineNumber==1){
					continue;
				}
				String[] line_values;
				
				line_values = line.split(";", 30);
				
				if (lineNumber==2){
					lastType=line_values[0];
				}
				
				// lines are grouped by type; a new type closes the previous group
				String currType = line_values[0];
				if (currType.equals(lastType)){
					profData.add(line_values);
				}else{
					
					// create profile use and add to eqprofiles here!
					EqProfile eqProfile = new EqProfile(profData);
					eqProfiles.add(eqProfile);
					System.out.println("Added eq.profile set:  "+lastType);
					profData.clear();
					profData.add(line_values);
					
					lastType=currType;
				}

			}
			if (!profData.isEmpty()){
				eqProfiles.add(new EqProfile(profData));
				System.out.println("Added eq.profile set:  "+lastType);
			}
			br.close();
		} catch (FileNotFoundException e) {
			System.out.println("DB-file: file NOT found!");
		} catch (IOException e) {

			e.printStackTrace();
		}
		
	}		//end function
	
	// getters
	//todo: put cutoff,coeffs in options!!
	//TODO: more checking, hour comparison error wrt estimation
	public EqProfile getEqProfile(int typeInt){
		
		for (int i=0; i<eqProfiles.size(); i++){
			
			if (eqProfiles.get(i).typeInt == typeInt){
				
				return eqProfiles.get(i);
			}
			
		}
		
		return null;
	}
	
	
	public EqProfile getEqProfile(String type){
		
		for (int i=0; i<eqProfiles.size(); i++){
			
			if (eqProfiles.get(i).type.equals(type)){
				
				return eqProfiles.get(i);
			}
			
		}
		
		return null;
	}
	
	
	
	public double getProfileCorrectedValue(double value,  String type,Env valueEnv, Env esEnv, Datetime valueDt, Datetime esDt, double distance, double correctionStrength){
	
		double correctedVal=value;
		
		
		EqProfile eqp=getEqProfile(type);
		
		if (eqp == null){
			return value;
		}
		
		//if either environment is overridden, use the value as is
		if (esEnv.override || valueEnv.override){
			return value;
		}
			double correction=0;
			//get the average correction at this hour 
			double valueAve = eqp.getAverage(valueEnv,valueDt);
			double esAve = eqp.getAverage(esEnv, esDt);
			correction = esAve-valueAve;
			correction = correction*correctionStrength;
			
			if (distance<cutoff){
				correction = (distance/cutoff)*correction;
			}
			
			//now add to host
			correctedVal= correction+value;
			//negative check
			if (! eqp.allowNegative){
				if (correctedVal<0){
					correctedVal=0;
				}
			}
		
		return correctedVal;

		
	}
	
	
}
