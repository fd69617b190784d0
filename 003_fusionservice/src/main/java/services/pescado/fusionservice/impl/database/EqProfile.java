package services.pescado.fusionservice.impl.database;

import java.util.ArrayList;

import services.pescado.fusionservice.impl.Masks.Env;
import services.pescado.fusionservice.impl.fuser.Datetime;

//eqprofile data storage

public class EqProfile {

	
	//int
	public static int POP_INDEX=0;
	public static int POPxSUB_INDEX=1;
	public static int POPxURB_INDEX=2;
	public static int POPxECOIND_INDEX=3;
	public static int POPxTRAF_INDEX=4;
	public static int CONSTANT_INDEX=5;

	public String type;
	int typeInt;
	private double allCoeffs[][][];
	boolean allowNegative=false;
	
	//constructor
	public EqProfile(ArrayList<String[]> data){
		
		type = data.get(0)[0]; //get type from first
		typeInt = Options.getTypeInt(type);
		
		if (typeInt==6){ // allow negative time series! dont 0-truncate
			allowNegative=true;
		}
		
		allCoeffs = new double[7][24][7]; 		//season, hour, coeff
		String temp[];
		for (int h=0;h < data.size(); h++){
			
			temp = data.get(h);
			int i, hour=0, index=0;
			
			String season = temp[2];
					
			if (season.equals("mon_fri")){
				index =0;
			}else if (season.equals("sat")){
				index=1;
			}else if (season.equals("sun")){
				index=2;
			}else if (season.equals("summer_mon_fri")){
				index=3;
			}else if (season.equals("summer_sat")){
				index=4;
			}else if (season.equals("summer_sun")){
				index=5;
			}else{
				index=6;
			}
				
			
			i=3;	//coefficients start at column 3
			
			try{
			hour = Integer.valueOf(temp[1]);			//int
			}catch (NumberFormatException e){
				System.out.println("Skipping line... bad hour value: "+temp[1]);
				continue;
			}
			
			//temp inserts
			for (; i<10; i++){
				
				allCoeffs[index][hour][i-3]= Double.valueOf(temp[i]);
			}
		}
		
		
	}
	
	//***** METHODS ****//
	
	
	private int getCorrectSetIndex(Datetime dt){
		if (dt.calMonth==5 || dt.calMonth==6 ||dt.calMonth==7 ||  dt.calMonth==8){ //then summer coeffs
			if (dt.dayOfWeek==7){				// sat
				return 5-1;
			}else if (dt.dayOfWeek==1){			//sun
				return 6-1;
			}else{
				return 4-1;
			}
			
		}else{
			if (dt.dayOfWeek==7){				// sat
				return 2-1;
			}else if (dt.dayOfWeek==1){			//sun
				return 3-1;
			}else if (dt.dayOfWeek>=2 && dt.dayOfWeek<=6){	//mon-fri
				return 1-1;
			}else{
				return 7-1;
			}
			
		}
	
		
	}
	
	public double getAverage(Env env, int h, int s){				//h: hour, s: season
		
		int hour=h;
		double ave=0;
		
		//calculate multiplier, if d3vege is large (!>0.5)
		//increase populationCoeff Artificially
		double popCoeff = env.pop;
		//special: if vege is high and dtraf is not low!
		//so that AVG2 is not 0 when avg1 is 0
		if (env.pop<30 && env.traf>0.1 && env.urban+env.econoInd<0.05 && env.vege>0.5){
			popCoeff = 30;
		}
		double reducedTraf = env.traf;
		
		if (reducedTraf>0.5){
			reducedTraf=0.5;
		}

		ave = 	popCoeff*allCoeffs[s][hour][0] + 
			  	popCoeff*env.sub*allCoeffs[s][hour][1] + 
			  	popCoeff*env.urban*allCoeffs[s][hour][2] +
			  	popCoeff*env.econoInd*allCoeffs[s][hour][3] +
			  	popCoeff*reducedTraf*allCoeffs[s][hour][4] + 
			  	(env.neutral)*allCoeffs[s][hour][5] + 
			  	allCoeffs[s][hour][6]; 		//just constant term
		
		return ave;
	}
	
	public double getAverage(Env env, Datetime dt){

		int s = getCorrectSetIndex(dt);
		
		int hour=dt.hour;
		double ave=0;
		
		//calculate multiplier, if d3vege is large (!>0.5)
		//increase populationCoeff Artificially
		double popCoeff = env.pop;
		//special: if vege is high and dtraf is not low!
		//so that AVG2 is not 0 when avg1 is 0
		if (env.pop<30 && env.traf>0.1 && env.urban+env.econoInd<0.05 && env.vege>0.5){
			popCoeff = 30;
		}
		double reducedTraf = env.traf;
		
		if (reducedTraf>0.5){
			reducedTraf=0.5;
		}

		ave = 	popCoeff*allCoeffs[s][hour][0] + 
			  	popCoeff*env.sub*allCoeffs[s][hour][1] + 
			  	popCoeff*env.urban*allCoeffs[s][hour][2] +
			  	popCoeff*env.econoInd*allCoeffs[s][hour][3] +
			  	popCoeff*reducedTraf*allCoeffs[s][hour][4] + 
			  	(env.neutral)*allCoeffs[s][hour][5] + 
			  	allCoeffs[s][hour][6]; 		//just constant term
		return ave;
	}
	
	public double getProfileCorrection(Env tEnv, Env esEnv, Datetime esDt, Datetime tDt){
		
		double esAve= getAverage(esEnv, esDt);
		double tAve= getAverage(tEnv, tDt);
		return tAve-esAve;
	}
	
	
}
