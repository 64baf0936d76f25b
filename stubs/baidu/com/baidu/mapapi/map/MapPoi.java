// Stand-in for the Baidu SDK's MapPoi: no points of interest are drawn, so none is ever passed.
package com.baidu.mapapi.map;

public class MapPoi {
}
