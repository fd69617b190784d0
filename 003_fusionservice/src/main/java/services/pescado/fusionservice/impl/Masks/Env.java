/*
 * Holds the land-use, traffic and population proportions of an area and sorts them into a short
 * profile code. Values come either from an array, whose profile evaluateProfile computes, or from
 * a predefined code that sets fixed values and uses the code itself as the profile. Both
 * constructors derive neutral as vege plus water and ecoUrb as econoInd plus urban.
 */
package services.pescado.fusionservice.impl.Masks;

public class Env 
{
	
	public double pop;
	public double traf;
	public double vege;
	public double urban;
	public double econoInd;
	public double sub;
	public double water;
	public double neutral;
	public double ecoUrb;
	public String exProfile;
	public int n;
	public boolean predef = false;
	public boolean override = false;

/**
 * suit is read in the order pop, sub, urban, econoInd, traf, vege, water and pixel count, with the
 * count truncated to int. A null array gives the same values as the vb code, and its count of 0
 * makes the profile or.
 */
public Env(double[] suit)
{
	
	
	if (suit == null)
	{
		sub = 0;
		urban = 0;
		econoInd = 0;
		traf = 0;
		pop = 0;
		vege = 0.8;
		water = 0;
		n = 0;
	}
	else
	{
		pop = suit[0];
		sub = suit[1];
		urban = suit[2];
		econoInd = suit[3];
		traf = suit[4];
		vege = suit[5];
		water = suit[6];
		n = (int) suit[7];
	}

	neutral=vege+water;
	ecoUrb = econoInd + urban;

	exProfile = evaluateProfile();
	
	
}

/**
 * An unknown code sets override and the profile or, and a null code throws on the first equals.
 */
public Env(String predef)
{
	this.predef = true;
	if (predef.equals("vb"))
	{
		pop = 0;
		sub = 0;
		urban = 0;
		econoInd = 0;
		traf = 0;
		vege = 0.8;
		water = 0;
		n = 0;
		this.exProfile = "vb";
		
	}
	else if (predef.equals("Ht"))
	{
		pop = 80;
		sub = 0;
		urban = 0.3;
		econoInd = 0.3;
		traf = 0.2;
		vege = 0;
		water = 0;
		n = 0;
		this.exProfile = "Ht";
	}
	else if (predef.equals("mb"))
	{
		pop = 40;
		sub = 0.4;
		urban = 0.1;
		econoInd = 0;
		traf = 0;
		vege = 0.4;
		water = 0;
		n = 0;
		this.exProfile = "mb";
	}
	else if (predef.equals("lb"))
	{
		pop = 20;
		sub = 0.2;
		urban = 0;
		econoInd = 0;
		traf = 0;
		vege = 0.8;
		water = 0;
		n = 0;
		this.exProfile = "lb";
	}
	else if (predef.equals("ht"))
	{
		pop = 50;
		sub = 0;
		urban = 0.4;
		econoInd = 0.2;
		traf = 0.15;
		vege = 0;
		water = 0;
		n = 0;
		this.exProfile = "ht";
	}
	else
	{
		pop = 0;
		sub = 0;
		urban = 0;
		econoInd = 0;
		traf = 0;
		vege = 0.8;
		water = 0;
		n = 0;
		override = true;
		this.exProfile = "or";
	}
	
	neutral=vege+water;
	ecoUrb = econoInd + urban;
	
}

private String evaluateProfile()
{
	if (n==0)
		return("or");
	
	String prof;
	// Traffic score example: urban 0.3, econoInd 0.3 and traf 0.2 give 0.12 + 0.2 = 0.32, which is
	// above 0.25, so the result is T. With pop 80 the full profile is HT.
	if ((urban+econoInd)/5+traf > 0.25)
	{
		prof = "T";
	}
	else if ((urban+econoInd)/5+traf > 0.12)
	{
		prof = "t";
	}
	else
	{
		prof = "b";
	}
	
	String dp;
	if (pop>60)
	{
		dp = "H";
	}
	else if (pop > 40)
	{
		dp ="h";
	}
	else if (pop>20)
	{
		dp ="m";
	}
	else
	{
		dp = "l";
	}
	
	String exProfile = dp+prof;
	if (exProfile.equals("lT"))
	{
		exProfile = "lt";
	}
	if (exProfile.equals("lb") && pop<2)
	{
		exProfile="vb";
	}
	return(exProfile);
}


public String getSummary()
{

	// The local n shadows the field, so the pixel count is read as this.n. Percentages are
	// truncated by the int casts, while pop is shown times 1000 without rounding.
	String n = System.getProperty("line.separator");
	String o = "";
	
	o+="Short profile: "+this.exProfile+n;
	o+="Pixels evaluated: "+this.n+n;
	o+="neutral: " + (int)(this.neutral*100) + "%" + n;
	o+="traffic: " + (int)(this.traf*100) + "%" + n;
	o+="population: " + (this.pop*1000) + "" + n;
	o+="urban: " + (int)(this.urban*100) + "%" + n;
	o+="econoInd: " + (int)(this.econoInd*100) + "%" + n;

	return(o);
	
}


}
