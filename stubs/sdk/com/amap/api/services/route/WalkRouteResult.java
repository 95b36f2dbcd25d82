/*
 * Stand-in for AMap's search services (com.amap.api.services.route.WalkRouteResult): the app
 * searches no walking routes, so none is ever made.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
