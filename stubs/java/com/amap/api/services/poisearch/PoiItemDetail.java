// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiItemDetail).
package com.amap.api.services.poisearch;

/**
 * The detail of a place. The stand-in makes no detail searches, so none is ever made.
 */
public class PoiItemDetail {
}
