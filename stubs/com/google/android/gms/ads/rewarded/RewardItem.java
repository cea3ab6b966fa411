/* Stand-in for Google Mobile Ads (an ad service, not served here): only what MainActivity calls. */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
