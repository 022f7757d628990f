/*
 * Serializable root for model classes, with serialVersionUID pinned to one fixed value.
 */
package com.drareza.common.model;

import java.io.Serializable;

public class BaseModle implements Serializable {
    /**
     * Pinning this value keeps BaseModle's stream identity from changing when the class is
     * recompiled.
     */
    private static final long serialVersionUID = -1880540521116986339L;
};
