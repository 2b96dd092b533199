// Stand-in for the Audience Network ad SDK, which can't be had here: an ad that was requested.
package com.facebook.ads;

public interface Ad {
}
