/*
 * Event that carries one public, mutable certification flag, set by its constructor.
 */
package com.drareza.common.event;

/**
 * 认证上岛成功的handling
 * 
 */
public class CertificationEvent {

    /**
     * 是否认证
     */
    public boolean isCertificated;

    public CertificationEvent(boolean isCertificated) {
        super();
        this.isCertificated = isCertificated;
    }

}
