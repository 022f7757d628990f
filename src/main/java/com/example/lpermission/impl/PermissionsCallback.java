/*
 * Combines the denied and granted callbacks so one object receives both.
 */
package com.example.lpermission.impl;

public interface PermissionsCallback extends OnPermissionsDeniedListener,OnPermissionsGrantedListener {
}
