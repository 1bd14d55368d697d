/*
 * Scans QR codes with the camera and, when the decoded text is an http or https URL, opens it in a
 * full-screen WebView stacked over the scanner. The webClient field marks whether a page is
 * showing, and onPause and onBackPressed check it to choose between going back to scanning and
 * leaving the activity. The camera is stopped on each scan and restarted whenever scanning
 * resumes.
 */
package com.seldarel.tempotest;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRcodeActivity extends Activity implements ZXingScannerView.ResultHandler
{
    private WebView webview;
    /**
     * Non-null only while a scanned page is shown; it serves as the page-open flag.
     */
    private QRWebViewClient webClient;
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle state)
    {
        super.onCreate(state);
         setContentView(R.layout.qrcode);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);// Set the scanner view as the content view
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();


    }

    @Override public void onPause()
    {
        super.onPause();
        // With no page shown, a pause stops the camera and leaves through onBackPressed, which
        // takes the super path because webClient is null.
        if(webClient == null)
        {
            mScannerView.stopCamera(); // Stop camera on pause
            QRcodeActivity.this.onBackPressed();
        }


    }



    @Override
    public void handleResult(Result result)
    {
        mScannerView.stopCamera();
        String url = result.getText();
        // Other text, such as plain words, is ignored, and the camera is restarted so scanning
        // continues.
        if (!URLUtil.isNetworkUrl(url))
        {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
            return;
        }
        // Show the scanned URL in a WebView on top of the scanner
        webClient = new QRWebViewClient();
        webview = new WebView(QRcodeActivity.this);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowFileAccess(false);
        webview.setWebViewClient(webClient);
        webview.loadUrl(url);
        // The WebView is added over the scanner rather than replacing it, so removing it later
        // shows the scanner again.
        addContentView(webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void onBackPressed()
    {
        // Back while a page is open removes the WebView and clears both fields, so later calls
        // treat the activity as scanning again.
        if(webClient != null)
        {
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webClient = null;
            webview = null;
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
            return;
        }
        super.onBackPressed();
    }

    public class QRWebViewClient extends WebViewClient
    {
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true keeps every link inside this WebView; only http and https links are
            // loaded, and others are dropped.
            if (URLUtil.isNetworkUrl(url))
            {
                view.loadUrl(url);
            }
            return true;
        }
    }
}
