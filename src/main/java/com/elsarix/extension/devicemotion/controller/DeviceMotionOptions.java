/*
 * Carries the settings for one registration: rate, algorithm name, output format, auto-orient flag
 * and reference frame. It also holds the string and numeric codes for the formats, and maps a
 * format string to its numeric code.
 */
package com.elsarix.extension.devicemotion.controller;

public class DeviceMotionOptions
{
	public static final String	ALGORITHM_FUSION				= "fusion";
	public static final String	ALGORITHM_NATIVE				= "native";
	
	public static final String	FORMAT_STRING_EULER				= "euler";
	public static final String	FORMAT_STRING_ROTATIONMATRIX	= "rotationmatrix";
	public static final String	FORMAT_STRING_QUATERNION		= "quaternion";
	public static final String	FORMAT_STRING_EULER_RAW			= "euler:raw";
	public static final int		FORMAT_EULER					= 0;
	public static final int		FORMAT_QUATERNION				= 1;
	public static final int		FORMAT_ROTATIONMATRIX			= 2;
	public static final int		FORMAT_EULER_RAW				= 3;
	
	public static final String Y_ARBITRARY_Z_VERTICAL = "y_arbitrary_z_vertical" ;
	public static final String Y_MAGNETICNORTH_Z_VERTICAL = "y_magneticnorth_z_vertical";
	
	public int rate;
	public String algorithm;
	public boolean autoOrient;
	/**
	 * format (a string) is what RotationVectorAlgorithm.isSupported checks, while formatId is what
	 * its register and onSensorChanged switch on; both default to quaternion.
	 */
	public String format = FORMAT_STRING_QUATERNION;
	public String referenceFrame;
	
	//Android specific extra fields
	public int formatId = FORMAT_QUATERNION;
	
	@Override
	public String toString()
	{
		// autoOrient and formatId are left out, so two option sets can print the same yet behave
		// differently.
		return String.format( "[%d, %s, %s, %s]", rate, algorithm, format, referenceFrame );
	}
	
	static public int formatFromString( String fmt )
	{
		// Any unrecognised string falls back to FORMAT_QUATERNION, e.g. "EULER" in upper case maps
		// to 1; a null fmt throws from equals.
		int formatId = FORMAT_QUATERNION;
		if (fmt.equals( FORMAT_STRING_EULER ))
			formatId = FORMAT_EULER;
		else if (fmt.equals( FORMAT_STRING_EULER_RAW ))
			formatId = FORMAT_EULER_RAW;
		else if (fmt.equals( FORMAT_STRING_QUATERNION ))
			formatId = FORMAT_QUATERNION;
		else if (fmt.equals( FORMAT_STRING_ROTATIONMATRIX ))
			formatId = FORMAT_ROTATIONMATRIX;
		return formatId;
	}
}
