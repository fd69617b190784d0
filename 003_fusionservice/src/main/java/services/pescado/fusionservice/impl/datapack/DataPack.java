/*
 * Groups a flat list of observations by their type string into VariableData entries and answers
 * lookups by type. The constructor feeds each observation through addObservation in list order,
 * then logs the counts to standard output.
 */
package services.pescado.fusionservice.impl.datapack;

import java.util.ArrayList;

import services.pescado.fusionservice.impl.fuser.Datetime;

public class DataPack {
	public ArrayList<VariableData> variables;
	public Datetime start;
	public Datetime end;
	/**
	 * Counts only observations added through the constructor; outside calls to addObservation
	 * leave it unchanged.
	 */
	int size=0;
	
	
	public DataPack(ArrayList<Observation> obs){
		variables = new ArrayList<VariableData>();
		for (int i=0; i<obs.size(); i++){
			addObservation(obs.get(i));
			size++;
		}
		System.out.println("DataPack complete.");
		System.out.println("Number of variables: "+variables.size());
		System.out.println("Number of observations: "+size);
	}
	
	/**
	 * Searches linearly by exact type string; the first observation of a new type creates its
	 * VariableData, and later ones go to that entry's addObservation.
	 */
	public void addObservation(Observation obs){
		boolean isNewVar=true;		
		for (int i=0; i<variables.size(); i++){
			if (variables.get(i).type.equals(obs.type)){
				variables.get(i).addObservation(obs);
				isNewVar=false;
				break;
			}
		}
		if (isNewVar){
			variables.add(new VariableData(obs));
		}
	}
	
	public boolean containsVar(String type){
		for (int i=0; i<variables.size(); i++){
			if (variables.get(i).type.equals(type)){
				return true;
			}
		}
		return false;
	}
	
	public double[] getBoundaries(String type){
		double latmin=0.0;
		double latmax=0.0;
		double lonmin=0.0;
		double lonmax=0.0;
		for (int v=0; v<variables.size(); v++){
			if (variables.get(v).type.equals(type)){
				for (int s=0; s<variables.get(v).sources.size(); s++){
					for (int o=0; o<variables.get(v).sources.get(s).source_obs.size(); o++){
						
					}
				}
			}
		}
		// The order lon-min, lon-max, lat-min, lat-max is the order in which Layer reads its
		// boundaries array.
		double[] returnable = {lonmin, lonmax, latmin, latmax};
		return returnable;
	}
	
	public VariableData getVarData(String type){
		for (int i=0; i<variables.size(); i++){
			if (variables.get(i).type.equals(type)){
				return variables.get(i);
			}
		}
		// Returns null when no variable of that type was added.
		return null;
	}

}
