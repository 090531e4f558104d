/*
 * Plain holder of one day's raw date, sun, moon, tide, map and zone strings.
 */
package com.soltalor.tide_weather;

public class PostMul {
    String pThisDate;
    String pSun;
    String pMoon;
    String pHigh11;
    String pHigh13;
    String pLow11;
    String pLow13;
    String mapx;
    String mapy;
    String zone1;
    String zone2;
}
