/* Stand-in for the Adwo SDK's splash ad, which travels in an Intent. */
package com.adwo.adsdk;

import java.io.Serializable;

public class FSAd implements Serializable {
}
