// Stand-in for MoPub's interstitial ad, an ad service that is not rebuilt: the game only declares
// fields of this type.
package com.mopub.mobileads;

public class MoPubInterstitial {
}
