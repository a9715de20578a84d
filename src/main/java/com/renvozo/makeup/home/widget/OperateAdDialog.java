/*
 * Shows a web page in a fixed-size dialog, with a progress bar while it loads, and reports
 * navigation and cancellation to an OperateAdListener. Callers obtain it through create, which
 * returns null for an invalid context, then call loadUrl, which decodes the URL, loads it and
 * shows the dialog. Links with http, https or javascript schemes go to the parent client; other
 * schemes go to an ACTION_VIEW activity. Downloads started by the page go to DownloadService with
 * the path held in the url field.
 */
package com.renvozo.makeup.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.context.ContextUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.service.download.DownloadService;
import com.renvozo.makeupcore.util.AppPaths;
import com.renvozo.makeupcore.widget.CommonCloseLinerLayout;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 *
 * 广告活动页面
 */
public class OperateAdDialog extends Dialog {
	private static final String TAG = "a";
	public ProgressBar progressBar;
	private final CommonWebView webView;

	/**
	 * Destination path handed to DownloadService for downloads started by the page, not a page
	 * address.
	 */
	public String url = AppPaths.downloadPath;
	public OperateAdListener listener;

	private OperateAdDialog(Context context,OperateAdListener adListener) {
		super(context,R.style.MDDialog_Translucent);
		listener = adListener;

		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_operate_ad, null);

		// Failures while wiring the close button or sizing the window are only printed; the web
		// view setup after this block still runs.
		try {
			final Dialog dialog = this;
			((CommonCloseLinerLayout) layout.findViewById(R.id.common_dialog_close_ll))
					.setOnCloseListener(new CommonCloseLinerLayout.OnCloseListener() {
						@Override
						public void onClose() {
							dialog.cancel();
						}
					});

			Window _dlgWindow = getWindow();
            _dlgWindow.setWindowAnimations(R.style.MakeupDialogWindowAnim);
			WindowManager.LayoutParams attributes = _dlgWindow.getAttributes();
			attributes.width = DeviceUtils.dip2px(295.0F);
			attributes.height = DeviceUtils.dip2px(437.0F);
			_dlgWindow.setAttributes(attributes);
			setCancelable(true);
			// The setCanceledOnTouchOutside(false) call at the end of the constructor replaces
			// this, so touches outside do not cancel the dialog.
			setCanceledOnTouchOutside(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		progressBar = (ProgressBar) layout.findViewById(R.id.dialog_operate_progressbar);
		webView = (CommonWebView) layout
				.findViewById(R.id.dialog_operate_webview);

		class UrlOverrideClient extends CommonWebViewClient{

			Context context;

			public UrlOverrideClient(Context context) {
				this.context = context;
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Debug.log(TAG,"shouldOverrideUrlLoading,url="+url);
				// The listener hears every override, before the scheme is checked.
				if (listener!=null) {
					listener.onUrlOverride(url);
				}
				if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url) || URLUtil.isJavaScriptUrl(url)) {
					return super.shouldOverrideUrlLoading(view, url);
				}
				// Any other scheme, such as tel:, is opened by whatever activity handles it. If
				// none does, the exception is printed. Either way cancel() runs, and returning
				// true tells the web view not to load the URL itself.
				try{
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}catch (Exception e){
					e.printStackTrace();
				}
				cancel();
				return true;
			}
		}

		webView.setWebViewClient(new UrlOverrideClient(context));

		class ProgressChromeClient extends CommonWebChromeClient {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides; any lower value shows it again if it was hidden and sets
				// the progress.
				if (newProgress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		}
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.setDownloadListener(new DialogDownloadListener());
		// Cancellation, whether from the close button or the back key, is reported as onCancelled.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (null != listener){
					listener.onCancelled();
				}
			}
		});

		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	public static OperateAdDialog create(Context context,OperateAdListener adListener) {
		// Returns null for an invalid context, so callers must check the result.
		if (!ContextUtils.isContextValid(context)) {
			return null;
		}

		return new OperateAdDialog(context,adListener);
	}

	private void startDownload(String url){
		if (!TextUtils.isEmpty(url)) {
			DownloadService.startDownload(BaseApplication.getApplication().getApplicationContext(), url, this.url);
		}
	}

	public void loadUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			// The input is treated as URL-encoded: %2F becomes / and + becomes a space, so a plain
			// URL containing + changes.
			String urlExt = URLDecoder.decode(url, "UTF-8");
			Debug.log(TAG,"before decode:"+url+"     after decode:"+urlExt);
			webView.loadUrl(urlExt);
			show();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}


	private class DialogDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			startDownload(url);

		}
	}

	public interface OperateAdListener{
		void onUrlOverride(String url);
		void onCancelled();
	}
}
