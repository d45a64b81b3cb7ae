/*
 * Patrol data model type that declares no methods at all.
 */
package com.sunmi.storepatrol.data;

public interface PatrolModel {
}
