/*
 * Holds one numeric result with its type, ID, latitude, longitude, offset and time. Only value is
 * public; the other fields are visible only within the package.
 */
package services.pescado.fusionservice.impl.airM;

import services.pescado.fusionservice.impl.fuser.Datetime;

public class airResult {

	public double value;
	int offset;
	String ID;
	double lat;
	double lon;
	Datetime dt;
	String type;

	public airResult(String type, String ID, double value, double lat,
			double lon, int offset, Datetime dt) {
		this.ID = ID;
		this.type = type;
		this.value = value;
		this.lat = lat;
		this.lon = lon;
		this.offset = offset;
		this.dt = dt;
	}
}
