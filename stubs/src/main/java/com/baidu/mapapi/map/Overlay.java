// Stand-in for the Baidu map SDK's Overlay: something drawn on a stand-in BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {

    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    public void remove() {
        map.overlays.remove(this);
    }
}
