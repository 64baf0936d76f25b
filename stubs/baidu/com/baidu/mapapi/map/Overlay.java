// Stand-in for the Baidu SDK's Overlay: base of what BaiduMap.addOverlay returns.
package com.baidu.mapapi.map;

public class Overlay {
}
