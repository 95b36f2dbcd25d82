/*
 * Stand-in for the Umeng update SDK's update description (com.umeng.update.UpdateResponse): never
 * filled in, since no newer version exists here.
 */
package com.umeng.update;

public class UpdateResponse {
}
