/*
 * Samples one timestamp's observations onto a resolution-by-resolution grid using inverse-distance
 * weighting. For each cell it stores the smoothed value and the index of the nearest observation.
 * The grid is computed once in the constructor, so later lookups only turn a latitude and
 * longitude into a cell, with rows running down from latmax and columns up from lonmin.
 */
package services.pescado.fusionservice.impl.datapack;

import java.util.ArrayList;

public class Layer {

	ArrayList<Observation> layerObs;
	int t_offset;
	String layerID;
	long layerHour;
	double latmin, lonmin;
	double latmax, lonmax;
	double dlat, dlon;
	double[][] smoothedValues;
	double[][] obsIndex;
	int res;
	int layerSize;

	/**
	 * The list must not be empty, because the time fields come from its first element; the
	 * boundaries are ordered lon-min, lon-max, lat-min, lat-max.
	 */
	public Layer(ArrayList<Observation> layerObs, int resolution, double[] boundaries) {
		this.layerObs = layerObs;
		layerSize = layerObs.size();
		latmin = boundaries[2];
		latmax = boundaries[3];
		lonmin = boundaries[0];
		lonmax = boundaries[1];
		dlat = (latmax - latmin) / resolution;
		dlon = (lonmax - lonmin) / resolution;

		t_offset = layerObs.get(0).t_offset;
		layerID = layerObs.get(0).datetime.getStringDate();
		layerHour = layerObs.get(0).datetime.hourCounter;

		// Create smoothed value and index grid
		smoothedValues = new double[resolution][resolution];
		obsIndex = new double[resolution][resolution];
		res = resolution;
		// Each cell is sampled at its highest-latitude, lowest-longitude corner; with latitudes 60
		// to 61 and resolution 10, row 2 is evaluated at 60.8.
		for (int w = 0; w < resolution; w++) {
			for (int h = 0; h < resolution; h++) {
				double lat = latmax-dlat*h;
				double lon = lonmin+dlon*w;
				double[] value = getExtrapolation(lat, lon);
				smoothedValues[h][w] = value[0];
				obsIndex[h][w] = value[1];
			}
		}
	}

	public double[] getExtrapolation(double lat, double lon) {
		double shortestDist = Double.MAX_VALUE;
		int size = layerObs.size();

		// Find nearest station and all "distances" (distance in km), weights and values
		// value = inverse distance weighted extrapolation
		int obsIndex = 0;
		// Weights are 1/d² with d in km; values 10 at 1 km and 20 at 2 km get weights 1 and 0.25,
		// giving 10·0.8 + 20·0.2 = 12.
		double[][] vals = new double[size][2]; // [value][inverse_squared_distance]
		for (int i = 0; i < size; i++) {
			double dist = layerObs.get(i).calc_spatial_distance(lat, lon)/1000.0;
			vals[i][0] = layerObs.get(i).value;
			vals[i][1] = 1.0 / (dist * dist);
			if (dist < shortestDist) {
				shortestDist = dist;
				obsIndex = i;
			}
		}

		// Sum all weights
		double weightSum = 0.0;
		for (int i = 0; i < size; i++) {
			weightSum += vals[i][1];
		}

		// Sum weighted values
		double value = 0.0;
		for (int i = 0; i < size; i++) {
			value += vals[i][0] * vals[i][1] / weightSum;
		}
		// an observation on the sample point takes all the weight
		if (shortestDist == 0.0) {
			value = vals[obsIndex][0];
		}
		
		// The nearest observation's list index is stored as a double so it fits in the same array
		// as the value.
		double bestIndex = obsIndex;

		double[] result = { value, bestIndex };
		return result;
	}
	
	public double[] getValue(double lat, double lon){
		int[] indices = getIndex(lat, lon);
		int h = indices[0];
		int w = indices[1];
		double[] result = { smoothedValues[h][w], obsIndex[h][w] };
		return result;
	}
	
	/**
	 * Truncates toward zero, so latitude 60.75 on the grid above gives row 2; points outside the
	 * boundaries give indices outside the grid.
	 */
	public int[] getIndex(double lat, double lon){
		int h = (int)((latmax-lat)/dlat);
		int w = (int)((lon - lonmin)/dlon);
		int[] returnable = {h, w};
		return returnable;
	}

	public Observation getBestLayerObs(double lat, double lon, boolean smooth) {
		int h = (int)((latmax-lat)/dlat);
		int w = (int)((lon - lonmin)/dlon);
		int index = (int)obsIndex[h][w];
		Observation obs= layerObs.get(index);
		// Builds a new Observation that carries the cell's smoothed value and the nearest
		// observation's other fields, leaving the stored observation unchanged.
		if (smooth){
			Observation newObs = new Observation(obs.type, obs.ID,
													obs.latitude, obs.longitude, obs.datetime,
													smoothedValues[h][w], obs.base_var, obs.model, obs.env,
													obs.d_offset, obs.t_offset, obs.opDataType, obs.duration);
			return newObs;
		}
		return obs;
	}
}
