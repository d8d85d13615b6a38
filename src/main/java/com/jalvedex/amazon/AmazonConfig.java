/*
 * Settings for Amazon pay requests. The endpoint defaults to the server's amazon/pay path unless
 * the system property is set, and is read once when the class loads.
 */
package com.jalvedex.amazon;

import com.jalvedex.base.PapayaConfigBase;

public class AmazonConfig {

	/** The pay service; the system property "papaya.aws_endpoint" points it elsewhere. */
	public static String AwsServiceEndPoint = System.getProperty("papaya.aws_endpoint",
			PapayaConfigBase.DEFAULT_WEB_ADDRESS + "amazon/pay");
	public static String CallerRE = "papaya-charge";
	public static String Amount = "1.00";
}
