/*
 * Implements PatrolModel, which requires no methods, so the body is empty.
 */
package com.sunmi.storepatrol.data;

public class PatrolModelImpl implements PatrolModel {
}
