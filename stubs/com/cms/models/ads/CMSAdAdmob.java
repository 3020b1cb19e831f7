/*
 * Stand-in for the ad-mediation SDK's Admob native ad (com.cms).
 */
package com.cms.models.ads;

public class CMSAdAdmob extends CMSAd {
}
