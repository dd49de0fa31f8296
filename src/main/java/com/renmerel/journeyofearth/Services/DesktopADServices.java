package com.renmerel.journeyofearth.Services;

/**
 * Desktop stand-in for the platform's ad service, which a desktop machine has none of: it shows
 * no ads and does nothing.
 */
public class DesktopADServices implements ADServices {
}
