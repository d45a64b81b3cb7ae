package com.sunmi.pos.data.response;

/**
 * Pos设备列表；only named by PosInterface.getList, which nothing calls, so it maps no fields.
 */
public class PosListResp {
}
