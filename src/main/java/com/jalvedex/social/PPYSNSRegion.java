/*
 * The social network regions a game can be set for, read through SocialInternalBase.getSNSRegion.
 */
package com.jalvedex.social;

public enum PPYSNSRegion {
	GLOBAL,
	CHINA
}
