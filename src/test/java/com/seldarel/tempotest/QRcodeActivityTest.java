/*
 * Runs the launcher screen under Robolectric and drives it by handing scan results straight to
 * handleResult. Each test starts from a resumed activity whose content view holds only the
 * scanner; a scanned web link adds a WebView as a second child. Back presses and pausing decide
 * whether the screen closes or scanning resumes, and the scanner's private result handler is read
 * to confirm the activity registered itself again.
 */
package com.seldarel.tempotest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class QRcodeActivityTest {

    private ActivityController<QRcodeActivity> controller;
    private QRcodeActivity activity;

    @Before
    public void launch() {
        // The package's launch intent must resolve to QRcodeActivity, so these tests cover the
        // screen the launcher opens.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.seldarel.tempotest");
        assertEquals(QRcodeActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and idling the main looper
        // then runs whatever those steps posted.
        controller = Robolectric.buildActivity(QRcodeActivity.class, launch).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private ZXingScannerView scanner() {
        return (ZXingScannerView) content().getChildAt(0);
    }

    private static Result scan(String text) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE);
    }

    /** The scanner clears its handler before it delivers a result, as ZXingScannerView does. */
    private void deliver(String text) {
        // Because the handler starts out cleared, finding it set to the activity afterwards shows
        // that the activity registered itself again.
        scanner().setResultHandler(null);
        activity.handleResult(scan(text));
    }

    @Test
    public void launcherStartsScannerInTempotestApp() {
        assertTrue(activity.getApplication() instanceof TempotestApp);
        assertEquals(1, content().getChildCount());
        assertTrue(content().getChildAt(0) instanceof ZXingScannerView);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void scannedLinkOpensPageWhoseNetworkLinksLoadInIt() {
        deliver("https://example.org/menu?id=7");
        assertEquals(2, content().getChildCount());
        WebView page = (WebView) content().getChildAt(1);
        assertEquals("https://example.org/menu?id=7", shadowOf(page).getLastLoadedUrl());

        // The page's client takes both links, but only the http link is loaded into the same
        // WebView; the mailto link leaves the last loaded URL unchanged.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.org/next"));
        assertEquals("http://example.org/next", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:a@example.org"));
        assertEquals("http://example.org/next", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backClosesPageAndScanningResumes() {
        deliver("https://example.org/menu?id=7");
        WebView page = (WebView) content().getChildAt(1);
        // Pausing while a page is showing must not finish the screen, unlike pausing over the
        // scanner.
        controller.pause().resume();
        assertFalse(activity.isFinishing());

        // With a page open, back removes and destroys the page, keeps the screen open and gives
        // results back to the activity.
        activity.onBackPressed();
        assertEquals(1, content().getChildCount());
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertFalse(activity.isFinishing());
        assertSame(activity, ReflectionHelpers.getField(scanner(), "mResultHandler"));

        deliver("https://example.org/other");
        assertEquals(2, content().getChildCount());
    }

    @Test
    public void plainTextOpensNoPageAndScanningGoesOn() {
        deliver("just some text");
        // Text that is not a link adds no view, yet the handler is restored so the next scan still
        // arrives.
        assertEquals(1, content().getChildCount());
        assertSame(activity, ReflectionHelpers.getField(scanner(), "mResultHandler"));
    }

    @Test
    public void backOnScannerClosesScreen() {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWhileScannerShowsClosesScreen() {
        controller.pause();
        assertTrue(activity.isFinishing());
    }
}
