/*
 * Stand-in for AMap's search services (com.amap.api.services.geocoder.GeocodeResult): the answer
 * to an address-to-point search, which the app never starts, so none is ever made.
 */
package com.amap.api.services.geocoder;

/**
 * This stub is empty, while AMap's result holds the matched addresses.
 */
public class GeocodeResult {
}
