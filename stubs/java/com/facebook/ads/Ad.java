// Stand-in for the Facebook Audience Network SDK, which is an ad service and not served; see README.
package com.facebook.ads;

/**
 * Any ad of the stand-in; the listeners get it back.
 */
public interface Ad {
}
