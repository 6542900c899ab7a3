// Stand-in for Facebook Audience Network 4.x: an ad object handed to the listeners.
package com.facebook.ads;

public interface Ad {
}
