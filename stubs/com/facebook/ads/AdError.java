// Stand-in for the Audience Network ad SDK, which can't be had here: why a load failed.
package com.facebook.ads;

public class AdError {
}
