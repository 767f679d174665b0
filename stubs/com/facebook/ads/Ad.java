// Plain stand-in for the Facebook Audience Network interface Ad.
package com.facebook.ads;

public interface Ad {
}
