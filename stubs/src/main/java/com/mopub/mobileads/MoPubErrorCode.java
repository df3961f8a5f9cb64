/*
 * Stand-in for MoPub's banner error codes: no MoPub SDK is served. The stand-in banner never
 * fails, so no code is ever reported.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
