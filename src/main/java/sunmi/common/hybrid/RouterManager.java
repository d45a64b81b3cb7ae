/*
 * Routes page-open requests from Flutter and H5 pages to native screens, Flutter pages, the
 * internal web view or external apps. URLs with the sunmi scheme are parsed into a SunmiScheme and
 * resolved in two steps: the path selects a registered Page, and the Page type selects the
 * IRouterPage that opens it. Other URLs either open the internal web view (Flutter callers) or go
 * through openPageByUrl (H5 callers). openPageByUrl checks payment, intent and share prefixes
 * before plain http links. Every entry point reports its outcome as a ResultCode rather than
 * throwing.
 */
package sunmi.common.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.commonlibrary.R;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sunmi.common.constant.CommonConstants;
import sunmi.common.exception.SunmiSchemeParseException;
import sunmi.common.hybrid.model.ResultCode;
import sunmi.common.hybrid.router.IRouterPage;
import sunmi.common.hybrid.router.Page;
import sunmi.common.hybrid.router.RouterFlutter;
import sunmi.common.hybrid.router.RouterInternalH5;
import sunmi.common.hybrid.router.RouterNative;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.model.SunmiScheme;
import sunmi.common.utils.SunmiSchemeUtils;
import sunmi.common.utils.ToastUtils;
import sunmi.common.utils.Utils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.dialog.CommonDialog;

public class RouterManager {

  private final String TAG = "RouterManager";

  /**
   * Maps a Page type number to the router that opens pages of that type; filled by initRouterTypes
   * and only read afterwards.
   */
  private final SparseArray<IRouterPage> routerTypes = new SparseArray<>();
  /**
   * Maps a path to its Page. Each entry repeats its key as the Page's own path, so the two must be
   * kept equal when adding entries.
   */
  private final ArrayMap<String, Page> routerPages = new ArrayMap<>();

  private RouterManager() {
    initRouterTypes();
    initRouterPages();
  }

  /**
   * The instance is built lazily the first time get() runs, because Holder is only initialized
   * then. The JVM runs that class initialization once, so both lookup tables are filled exactly
   * once.
   */
  public static RouterManager get() {
    return RouterManager.Holder.INSTANCE;
  }

  private static final class Holder {

    private static final RouterManager INSTANCE = new RouterManager();
  }

  /**
   * Type keys 0, 1 and 3 are registered. A Page whose type has no key here makes openPageByScheme
   * report "Page not found".
   */
  private void initRouterTypes() {
    routerTypes.clear();
    routerTypes.put(0, new RouterNative());
    routerTypes.put(3, new RouterFlutter());
    routerTypes.put(1, new RouterInternalH5());
  }

  /**
   * Every page registered here uses type 0, so all of them open through the router stored under
   * key 0.
   */
  private void initRouterPages() {
    routerPages.clear();

    // native page
    routerPages.put("/native/bindSs",
        new Page(0, "/native/bindSs", "ipc", "ipcChoose"));
    routerPages.put("/native/printerNetSetting",
        new Page(0, "/native/printerNetSetting", "cloudprinter",
            "startConfigPrinter"));
    routerPages.put("/native/mainRouterSetting",
        new Page(0, "/native/mainRouterSetting", "apmanager",
            "mainRouteSetting"));
    routerPages.put("/native/netHealthySetSassList",
        new Page(0, "/native/netHealthySetSassList", "apmanager",
            "RouterAddSaas"));
    routerPages.put("/native/pos/scheduled_power/detail",
        new Page(0, "/native/pos/scheduled_power/detail", "pos",
            "scheduledPowerDetail"));
  }

  /**
   * Any scheme other than sunmi, including none, falls through to the internal web view, which
   * receives the raw params.
   */
  public ResultCode openPageForFlutter(Activity activity, String url, String params) {
    Uri uri = Uri.parse(url);
    String scheme = uri.getScheme();
    LogCat.e(TAG, "params =" + params);
    if ("sunmi".equalsIgnoreCase(scheme)) {
      // parse url to sunmi scheme
      String env = Utils.getEnv(activity);
      try {
        SunmiScheme sunmiScheme = SunmiSchemeUtils.parse(activity, env, url);
        return openPageByScheme(activity, sunmiScheme, params);
      } catch (SunmiSchemeParseException e) {
        e.printStackTrace();
        // A scheme that fails to parse is reported as code 10003, with the parser's message
        // appended to the formatted "schema" text.
        return new ResultCode(10003,
            HybridUtils.getString("Params error: [%s]. ", "schema") + e
                .getLocalizedMessage());
      }
    } else {
      // open internal h5 page
      InternalWebViewActivity_.intent(activity).url(url).params(params).startForResult(1001);
      // The web view is started for result with request code 1001, and this returns at once
      // without waiting for that result.
      return new ResultCode();
    }
  }

  /**
   * Matches openPageForFlutter for sunmi URLs. Any other URL goes to openPageByUrl with isBack
   * true, so a plain http or https link is not loaded into webView there.
   */
  public ResultCode openPageForH5(Activity activity, WebView webView, String referer, String url,
      String params) {
    Uri uri = Uri.parse(url);
    String scheme = uri.getScheme();
    if ("sunmi".equalsIgnoreCase(scheme)) {
      // parse url to sunmi scheme
      String env = Utils.getEnv(activity);
      try {
        SunmiScheme sunmiScheme = SunmiSchemeUtils.parse(activity, env, url);
        return openPageByScheme(activity, sunmiScheme, params);
      } catch (SunmiSchemeParseException e) {
        e.printStackTrace();
        return new ResultCode(10003,
            HybridUtils.getString("Params error: [%s]. ", "schema") + e
                .getLocalizedMessage());
      }
    } else {
      return openPageByUrl(activity, webView, referer, url, true);
    }
  }

  /**
   * Checks run in order: a host other than "page" gives 10003, and a non-empty "url" parameter
   * opens the web view regardless of path. After that, the path must be registered, and its type
   * must have a router; otherwise the result is 10301.
   */
  public ResultCode openPageByScheme(Activity activity, SunmiScheme sunmiScheme, String params) {
    ResultCode code = new ResultCode();

    String host = sunmiScheme.getHost();
    String path = sunmiScheme.getPath();
    String webUrl = sunmiScheme.getParam("url");

    if (!"page".equalsIgnoreCase(host)) {
      code.set(10003,
          HybridUtils.getString("Params error: [%s]. ", "host"));
      return code;
    }

    if (!TextUtils.isEmpty(webUrl)) {
      InternalWebViewActivity_.intent(activity).url(webUrl).params(params)
          .startForResult(1001);
      return code;
    }

    // For example, the path "/native/bindSs" finds the Page of type 0, and routerTypes then yields
    // the router stored at key 0.
    Page page = routerPages.get(path);
    if (page == null) {
      code.set(10301, "Page not found. ");
      return code;
    }

    IRouterPage routerPage = routerTypes.get(page.getType());
    if (routerPage == null) {
      code.set(10301, "Page not found. ");
      return code;
    }

    return routerPage.openPage(activity, page, params);
  }

  /**
   * Prefix checks run top to bottom, and the first match returns. The order matters because an
   * "alipays:" link would otherwise reach the generic intent branch at the end.
   */
  public ResultCode openPageByUrl(Activity activity, WebView webView, String referer, String url,
      boolean isBack) {
    ResultCode code = new ResultCode();
    if (TextUtils.isEmpty(url)) {
      code.set(10003,
          HybridUtils.getString("Params error: [%s]. ", "url"));
      return code;
    }
    // 跳转微信
    if (url.startsWith("weixin://wap/pay?")) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      if (HybridUtils.isIntentAvailable(activity, intent)) {
        activity.startActivity(intent);
      } else {
        code.set(10301, "Page not found. ");
        ToastUtils.toastForShort(activity, R.string.tip_wechat_not_installed);
      }
      return code;
    }
    // 如果是微信H5支付，则在请求的header中加入referer字段
    if (url.startsWith("https://wx.tenpay.com") && !TextUtils.isEmpty(referer)) {
      Map<String, String> header = new HashMap<>(1);
      header.put("Referer", referer);
      webView.loadUrl(url, header);
      return code;
    }
    if (url.startsWith("intent://")) {
      try {
        // The component and selector parsed from the URI are cleared, so the intent resolves only
        // by its action, data and categories, and it is restricted to browsable targets.
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        if (HybridUtils.isIntentAvailable(activity, intent)) {
          activity.startActivity(intent);
        } else {
          code.set(10301, "Page not found. ");
          ToastUtils.toastForShort(activity, R.string.tip_wechat_not_installed);
        }
      } catch (URISyntaxException e) {
        code.set(10003,
            HybridUtils.getString("Params error: [%s]. ", "url"));
        e.printStackTrace();
      }
      return code;
    }
    // 支持钉钉分享
    if (url.startsWith("dingtalk://dingtalkclient/page/link")) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      if (HybridUtils.isIntentAvailable(activity, intent)) {
        activity.startActivity(intent);
      } else {
        code.set(10301, "Page not found. ");
        // The download dialog is shown only if some app can handle the download link; otherwise
        // the caller just gets 10301.
        Intent downIntent =
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dingtalk.com/android/d/lang=zh_CN"));
        if (HybridUtils.isIntentAvailable(activity, downIntent)) {
          new CommonDialog.Builder(activity).setTitle(R.string.dialog_title_install_dingding)
              .setConfirmButton(R.string.str_install_now,
                  (dialog, which) -> activity.startActivity(downIntent))
              .setCancelButton(R.string.sm_cancel)
              .create()
              .show();
        }
      }
      return code;
    }
    // 跳转支付宝
    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
      try {
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
      } catch (Exception e) {
        // 未安装支付宝，提示安装
        new CommonDialog.Builder(activity).setTitle(R.string.dialog_title_install_alipay)
            .setConfirmButton(R.string.str_install_now, (dialog, which) -> {
              Uri downUri = Uri.parse("https://d.alipay.com");
              Intent intent = new Intent("android.intent.action.VIEW", downUri);
              activity.startActivity(intent);
            })
            .setCancelButton(R.string.sm_cancel)
            .create()
            .show();
      }
      return code;
    }
    // 拦截支付url
    if (new PayTask(activity).payInterceptorWithUrl(url, true, result -> {
      final String returnUrl = result.getReturnUrl();
      if (!TextUtils.isEmpty(returnUrl)) {
        activity.runOnUiThread(() -> webView.loadUrl(returnUrl));
      }
      // Result codes 5000, 6001 and 6002 send the web view to the order management page, after any
      // return URL has already been queued.
      if ("5000".equals(result.getResultCode()) || "6001".equals(result.getResultCode())
          || "6002".equals(result.getResultCode())) {
        activity.runOnUiThread(() -> webView.loadUrl(CommonConstants.H5_ORDER_MANAGE));
      }
    })) {
      return code;
    }
    Uri uri = Uri.parse(url);
    String scheme = uri.getScheme();
    // 支持打开外链
    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
      if (!isBack) {
        webView.loadUrl(url);
      }
    } else {
      // Any other scheme is handed to the system, and 10301 is returned when no activity can
      // resolve it.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      if (HybridUtils.isIntentAvailable(activity, intent)) {
        activity.startActivity(intent);
      } else {
        code.set(10301, "Page not found. ");
      }
    }
    return code;
  }

  /**
   * 检查包有没有安装
   */
  private boolean isAppInstalled(Context context, String uri) {
    if (TextUtils.isEmpty(uri)) {
      return false;
    }
    PackageManager pm = context.getPackageManager();
    List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
    for (PackageInfo packageInfo : packageInfoList) {
      if (uri.equalsIgnoreCase(packageInfo.packageName)) {
        return true;
      }
    }
    return false;
  }
}
