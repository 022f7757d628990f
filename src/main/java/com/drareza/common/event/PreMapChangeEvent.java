package com.drareza.common.event;

/**
 * 地图变化event
 * 
 */
public class PreMapChangeEvent {

}
