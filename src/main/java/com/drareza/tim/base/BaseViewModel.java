/*
 * Empty base class that both chat view models in this code extend.
 */
package com.drareza.tim.base;

public class BaseViewModel {

}
