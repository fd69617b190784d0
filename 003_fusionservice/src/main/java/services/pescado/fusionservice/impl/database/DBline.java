/*
 * Parses one semicolon-separated record into two IDs, two descriptions, imprecision, MSE, a nature
 * flag and coordinates.
 */
package services.pescado.fusionservice.impl.database;

public class DBline {
        //index keys:
		public String ID1="-";
		public String ID2="-";
		public String geogDiscription1="";
		public String geogDiscription2="";
		//variance parameters:
		public double lat, lon, d_offset;
		public boolean exact,model;
		public double imprecision;
		public double MSE;
		

		public DBline(String line) {
			//attribute the values here
			String[] lineVals= line.split(";");
			ID1 = lineVals[0];
			ID2 = lineVals[1];
			geogDiscription1 = lineVals[2];
			geogDiscription2 = lineVals[3];
			imprecision = Double.valueOf(lineVals[4]);
			MSE = Double.valueOf(lineVals[5]);
			// Only the exact text "estimated" marks a model record with offset 3; anything else
			// counts as measured.
			if (lineVals[6].equals("estimated")){			//mark model or measured
				model = true;
				exact = false;
				d_offset = 3;
			}else{
				d_offset = 0;
				exact = true;
				model = false;
			}
			
			lat = Double.valueOf(lineVals[7]);
			lon = Double.valueOf(lineVals[8]);
		}

	
	
	}
