// Stand-in for the Baidu map SDK's location data holder.
package com.baidu.mapapi.map;

public class LocationData {
}
