/*
 * Empty marker interface for the app-wide data model.
 */
package com.sunmi.assistant.data;

public interface AppModel {
}
