/*
 * Stand-in for the ad-mediation SDK's Facebook native ad (com.cms).
 */
package com.cms.models.ads;

public class CMSAdFacebook extends CMSAd {
}
