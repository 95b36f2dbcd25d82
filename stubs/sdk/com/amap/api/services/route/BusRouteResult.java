/*
 * Stand-in for AMap's search services (com.amap.api.services.route.BusRouteResult): the app
 * searches no bus routes, so none is ever made.
 */
package com.amap.api.services.route;

/**
 * This stub is empty, while AMap's result holds the bus paths.
 */
public class BusRouteResult {
}
