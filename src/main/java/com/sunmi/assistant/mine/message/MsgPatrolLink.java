/*
 * Groups five patrol link string constants as implicit public static final fields of an annotation
 * type.
 */
package com.sunmi.assistant.mine.message;

public @interface MsgPatrolLink {
    String TEMPLATE_DETAIL = "template_detail";
    String SNAPSHOT_DETAIL = "snapshot_detail";
    String TEMPLATE_PATROL = "template_patrol";
    String LIVE_PATROL = "live_patrol";
    String TODO_DETAIL = "todo_detail";
}
