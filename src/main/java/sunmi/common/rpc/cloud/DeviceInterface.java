/*
 * Declares the Retrofit POST endpoints for device queries: category, list, rename, and per-type
 * info for POS, printer, IPC and data printers. Paths that start with a slash resolve from the
 * host root, while paths without one resolve against the base URL's own path. So the two groups
 * can reach different prefixes under the same client.
 */
package sunmi.common.rpc.cloud;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import sunmi.common.model.DeviceCategoryResp;
import sunmi.common.model.DeviceDataPrinterListResp;
import sunmi.common.model.DeviceDataPrinterReceiptInfo;
import sunmi.common.model.DeviceIpcInfoResp;
import sunmi.common.model.DeviceListResp;
import sunmi.common.model.DevicePosInfoResp;
import sunmi.common.model.DevicePrinterInfoResp;
import sunmi.common.model.DeviceTypeResp;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;

public interface DeviceInterface {
    /**
     * Kept for existing callers; DeviceApi uses getDeviceCategory on the category query endpoint
     * instead.
     */
    @Deprecated
    @POST("api/pos/device/getCategoryByModel")
    Call<BaseResponse<DeviceTypeResp>> getDeviceType(@Body BaseRequest body);
    
    @POST("/api/device/category/query")
    Call<BaseResponse<DeviceCategoryResp>> getDeviceCategory(@Body BaseRequest body);
    
    @POST("/api/device/getList")
    Call<BaseResponse<DeviceListResp>> getDeviceList(@Body BaseRequest body);

    /**
     * The rename response has no typed payload, so callers learn only whether the request
     * succeeded.
     */
    @POST("/api/device/rename")
    Call<BaseResponse<Object>> rename(@Body BaseRequest body);
    
    @POST("api/pos/device/getInfo")
    Call<BaseResponse<DevicePosInfoResp>> getPosInfo(@Body BaseRequest body);
    
    @POST("printer/api/device/getInfo")
    Call<BaseResponse<DevicePrinterInfoResp>> getPrinterInfo(@Body BaseRequest body);
    
    @POST("ipc/api/device/getInfoBySn")
    Call<BaseResponse<DeviceIpcInfoResp>> getIpcInfo(@Body BaseRequest body);
    
    @POST("printer/api/dataDevice/getList")
    Call<BaseResponse<DeviceDataPrinterListResp>> getDataPrinterList(@Body BaseRequest body);
    
    @POST("api/order/cloudPrinter/receipt/getInfo")
    Call<BaseResponse<DeviceDataPrinterReceiptInfo>> getDataPrinterReceipt(@Body BaseRequest body);
}
