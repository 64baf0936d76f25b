// Stand-in for the Baidu SDK's OverlayOptions: base of what BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public class OverlayOptions {
}
