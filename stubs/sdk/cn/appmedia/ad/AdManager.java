/* Stand-in for the AppMedia SDK: keeps the ad id for BannerAdView. */
package cn.appmedia.ad;

public class AdManager {
	static String aid;

	public static void setAid(String id) {
		aid = id;
	}
}
