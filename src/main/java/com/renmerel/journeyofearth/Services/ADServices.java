package com.renmerel.journeyofearth.Services;

/**
 * Platform ad service handed to Ironman; the game calls none of its members yet.
 */
public interface ADServices {
}
