// Stand-in for the ad SDK, which is not to be had: a request for an ad.
package com.google.ads;

public class AdRequest
{
}
