/*
 * Collects query criteria through chained calls and renders them as a path fragment in toString.
 * Layer, pollutant and type calls accept model objects, links or lists but store only each item's
 * name, and offset and elevation calls store their numbers as strings. Each criteria list stays
 * null until its first value is added. Coordinates set a flag along with the latitude and
 * longitude, and date records a timestamp plus whether to append a filter flag. isComplete reports
 * whether both a location and a date were given.
 */
package services.pescado.fusionservice.impl.airM;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QuerySpecs
{
   /**
    * Each criteria list is null until its first value; the getters return that null rather than an
    * empty list.
    */
   private List<String> pollutants;
   private List<String> offsets;
   private List<String> elevation;
   private List<String> layerIds;
   private List<String> types;
   /**
    * Meaningful only once hasCoordinates is true; a fresh object holds 0.0 here.
    */
   private double latitude;
   private double longitude;


   /**
    * Adds the layer's name, not a numeric id, to layerIds.
    */
   public QuerySpecs layer(Layer what)
   {
      layerIds = add(layerIds, what);
      return this;
   }

   public QuerySpecs layer(LayerLink what)
   {
      layerIds = add(layerIds, what);
      return this;
   }

   public QuerySpecs layer(List<LayerLink> what)
   {
      layerIds = add(layerIds, what);
      return this;
   }

   /**
    * Adds the name of each link in the list's iteration order.
    */
   public QuerySpecs layer(LayerList what)
   {
      layerIds = add(layerIds, what.getLinks());
      return this;
   }

   /**
    * Turns each int into its decimal string. A call with no arguments adds nothing and leaves
    * layerIds null if it was null.
    */
   public QuerySpecs layer(int... ids)
   {
      for (int id : ids)
         layerIds = add(layerIds, String.valueOf(id));
      return this;
   }

   public QuerySpecs offset(int offset)
   {
      offsets = add(offsets, String.valueOf(offset));
      return this;
   }

   /**
    * A call with exactly one int binds to offset(int), because Java prefers the fixed-arity
    * overload; this one covers zero or several values.
    */
   public QuerySpecs offset(int... offset)
   {
      for (int value : offset)
         offsets = add(offsets, String.valueOf(value));
      return this;
   }
   
   public QuerySpecs elevation(int offset)
   {
      elevation = add(elevation, String.valueOf(offset));
      return this;
   }
   
   public QuerySpecs elevation(int... offset)
   {
      for (int value : offset)
         elevation = add(elevation, String.valueOf(value));
      return this;
   }

   public QuerySpecs pollutant(String pollutant)
   {
      pollutants = add(pollutants, pollutant);
      return this;
   }

   public QuerySpecs pollutant(Pollutant pollutant)
   {
      pollutants = add(pollutants, pollutant);
      return this;
   }

   public QuerySpecs pollutant(List<Pollutant> pollutant)
   {
      pollutants = add(pollutants, pollutant);
      return this;
   }

   public QuerySpecs pollutant(PollutantLink pollutant)
   {
      pollutants = add(pollutants, pollutant);
      return this;
   }

   /**
    * Creates the list on first use and returns it, so every caller assigns the result back to its
    * field; a null item fails when getName is called on it.
    */
   private List<String> add(List<String> l, IHaveName what)
   {
      if (l == null)
         l = new ArrayList<String>();
      l.add(what.getName());
      return l;
   }

   /**
    * Keeps duplicates. An empty input still creates the target list, which toString then skips
    * because it is empty.
    */
   private List<String> add(List<String> l, List<? extends IHaveName> what)
   {
      if (l == null)
         l = new ArrayList<String>();
      for (IHaveName w : what)
         l.add(w.getName());
      return l;
   }

   private List<String> add(List<String> l, String what)
   {
      if (l == null)
         l = new ArrayList<String>();
      l.add(what);
      return l;
   }

   public QuerySpecs type(PredictionType what)
   {
      types = add(types, what);
      return this;
   }

   public QuerySpecs type(PredictionTypeLink what)
   {
      types = add(types, what);
      return this;
   }

   public QuerySpecs type(List<PredictionTypeLink> what)
   {
      types = add(types, what);
      return this;
   }

   public QuerySpecs type(PredictionTypeList what)
   {
      types = add(types, what.getLinks());
      return this;
   }

   /**
    * Appends ;prefix=a,b,c by writing a comma after every value and then deleting the last
    * character. A null or empty list appends nothing, so a prefix never appears without values.
    */
   private void add(StringBuilder sb, String prefix, List<String> list)
   {
      if (list == null || list.size() == 0)
         return;

      sb.append(';');
      sb.append(prefix);
      sb.append('=');
      for (String s : list)
      {
         sb.append(s);
         sb.append(',');
      }
      sb.deleteCharAt(sb.length() - 1);
   }

   public List<String> getPollutants()
   {
      return pollutants;
   }

   public List<String> getOffsets()
   {
      return offsets;
   }
   
   public List<String> getElevation()
   {
      return elevation;
   }

   public List<String> getLayerIds()
   {
      return layerIds;
   }

   public List<String> getTypes()
   {
      return types;
   }

   /**
    * Set only by coordinates, so 0,0 counts as a real location once the flag is true.
    */
   private boolean hasCoordinates = false;
   private Calendar date;
   /**
    * Defaults to true, so date(Calendar) appends the filter flag unless date(Calendar, false)
    * turned it off.
    */
   private boolean filter = true;

   public QuerySpecs coordinates(double latitude, double longitude)
   {
      this.latitude = latitude;
      this.longitude = longitude;
      hasCoordinates = true;
      return this;
   }

   public QuerySpecs date(Calendar timestamp)
   {
      date = timestamp;
      return this;
   }

   public QuerySpecs date(Calendar timestamp, boolean filter)
   {
      date = timestamp;
      this.filter = filter;
      return this;
   }

   public boolean isComplete()
   {
      // The criteria lists are optional; only a location and a date are needed for this to return
      // true.
      if (hasCoordinates && date != null)
         return true;
      return false;
   }

   @Override
   public String toString()
   {
      // Example: layer ids 5 and 7, offset 0, coordinates 45.5,-73.6 and a date with filter on
      // give ;ids=5,7;offset=0/45.5,-73.6/ then the t2s text of the date, then ;filter=true.
      // Sections always come in the order ids, pollutant, offset, type, elevation.
      StringBuilder s = new StringBuilder();
      add(s, "ids", layerIds);
      add(s, "pollutant", pollutants);
      add(s, "offset", offsets);
      add(s, "type", types);
      add(s, "elevation", elevation);
      if (hasCoordinates)
      {
         // Coordinates are written with Java's default double formatting, so a whole degree prints
         // as 45.0.
         s.append('/');
         s.append(latitude);
         s.append(',');
         s.append(longitude);
      }
      if (date != null)
      {
         s.append('/');
         s.append(BaseModelObject.t2s(date));
         if (filter)
            s.append(";filter=true");
      }
      return s.toString();
   }

}
