/*
 * Robolectric tests of the in-app browser dialog, driven by calling its WebViewClient callbacks
 * directly as a WebView would. Setup starts the app, opens PAGE, then pulls the shown dialog, its
 * WebView and that view's client out of the view tree. Setup must run in that order, because the
 * dialog only exists once open has run. Each test then checks the core calls logged under the
 * onPage and onBrowser prefixes, the WebView shadow's history and loads, and the toolbar buttons,
 * which are found by their content description.
 */
package workdata;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.welnetra.i3pro_v100.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * PAGE is the page every test opens; NEXT is used only as the second history entry in the back
     * and forward test.
     */
    static final String PAGE = "https://example.com/a", NEXT = "https://example.com/b";
    IridiumBrowser browser;
    Dialog dialog;
    WebView web;
    WebViewClient client;

    @Before
    public void open() {
        App.start();
        browser = IridiumLib.getBrowser();
        browser.open(PAGE);
        // The latest dialog is the one browser.open just showed, so this line must follow the open
        // call.
        dialog = ShadowDialog.getLatestDialog();
        web = (WebView) find(dialog.getWindow().getDecorView(), WebView.class, null);
        // The client comes from the shadow, so tests invoke its callbacks by hand and no real page
        // load takes place.
        client = shadowOf(web).getWebViewClient();
    }

    /**
     * Depth-first search that checks a view before its children and returns the first match, or
     * null if nothing matches. A null description matches any view of the type. For example,
     * find(decor, WebView.class, null) returns the first WebView met in the tree.
     */
    static View find(View v, Class<?> type, String description) {
        if (type.isInstance(v) && (description == null || description.equals(v.getContentDescription())))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, description);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Returns null when no button carries that description, so the chained calls in the tests
     * would then throw a NullPointerException rather than fail an assertion.
     */
    Button button(String description) {
        return (Button) find(dialog.getWindow().getDecorView(), Button.class, description);
    }

    /**
     * The log of recorded core calls, narrowed by the two prefixes onPage and onBrowser, that the
     * assertions compare in order.
     */
    static List<String> calls() {
        return App.calls("onPage", "onBrowser");
    }

    @Test
    public void opensPageInDialogWithToolbar() {
        assertTrue(dialog.isShowing());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // getCreatedFromResId checks which drawable resource each toolbar button's background was
        // built from.
        assertEquals(R.drawable.ic_action_previous_item, shadowOf(button("Back Button").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_action_next_item, shadowOf(button("Forward Button").getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_action_remove, shadowOf(button("Close Button").getBackground()).getCreatedFromResId());
        client.onPageStarted(web, PAGE, null);
        // The close button's parent must be visible once a page has started loading.
        assertEquals(View.VISIBLE, ((View) button("Close Button").getParent()).getVisibility());
        client.onPageFinished(web, PAGE);
        // Both callbacks are forwarded to the core in the order they were made.
        assertEquals(asList("onPageStarted(" + PAGE + ")", "onPageFinished(" + PAGE + ")"), calls());
    }

    @Test
    public void backAndForwardWalkHistory() {
        ShadowWebView history = shadowOf(web);
        // After two pushes, history holds PAGE then NEXT, with NEXT as the current entry.
        history.pushEntryToHistory(PAGE);
        history.pushEntryToHistory(NEXT);
        button("Back Button").performClick();
        assertEquals(PAGE, web.getOriginalUrl());
        button("Forward Button").performClick();
        button("Forward Button").performClick(); // at the newest entry: nothing
        assertEquals(NEXT, web.getOriginalUrl());
        // Only one goForward is counted, because the second click comes at the newest entry and
        // does not call goForward.
        assertEquals(1, history.getGoForwardInvocations());
        button("Back Button").performClick();
        // Moving back within the history reports nothing to the core.
        assertEquals(Collections.emptyList(), calls());
        button("Back Button").performClick(); // at the first entry: closes
        // Two goBack calls come from the first two back clicks. The third click, at the first
        // entry, closes the browser instead of calling goBack.
        assertEquals(2, history.getGoBackInvocations());
        assertEquals(asList("onBrowserClosed()"), calls());
    }

    @Test
    public void customSchemesHandHostAndPathAndClose() {
        client.onPageStarted(web, "bongo://lights/kitchen/on", null);
        client.onPageStarted(web, "phhueapp://bridge/link", null);
        assertEquals(asList("onBrowserGetData(lights, /kitchen/on)", "onBrowserClosed()",
                "onPageStarted(bongo://lights/kitchen/on)", "onBrowserGetData(bridge, /link)",
                "onBrowserClosed()", "onPageStarted(phhueapp://bridge/link)"), calls());
    }

    @Test
    public void closeBrowserFragmentCloses() {
        // A #close-browser fragment on a finished page closes the browser before onPageFinished is
        // logged, and then loads about:blank.
        client.onPageFinished(web, PAGE + "#close-browser");
        assertEquals(asList("onBrowserClosed()", "onPageFinished(" + PAGE + "#close-browser)"), calls());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageErrorReachesCore() {
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        // ERROR_HOST_LOOKUP has the value -2, which is why -2 appears in the logged call.
        assertEquals(asList("onPageError(" + PAGE + ", -2, net::ERR_NAME_NOT_RESOLVED)"), calls());
    }

    @Test
    public void closeTellsCoreAndDismissesOnceBlankFinishes() {
        browser.close();
        // close reports to the core at once and loads about:blank, but the dialog stays up until
        // that blank page finishes.
        assertEquals(asList("onBrowserClosed()"), calls());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertTrue(dialog.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertFalse(dialog.isShowing());
        // Finishing the blank page dismisses the dialog without logging a second onBrowserClosed.
        assertEquals(asList("onBrowserClosed()"), calls());
    }

    @Test
    public void badCertificateIsNeverLoaded() {
        List<String> answers = new ArrayList<>();
        // This handler only records which answer the browser gave, so the test can tell whether
        // proceed was ever called.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, PAGE));
        // The SSL error is expected to raise an alert dialog, which becomes the latest dialog.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The user taps each button the dialog offers.
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE})
            if (alert.getButton(which).getVisibility() == View.VISIBLE)
                alert.getButton(which).performClick();
        // Idling runs any work that the clicks posted to the main looper before the answers are
        // checked. Only cancel may appear, whichever buttons were pressed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("cancel"), answers);
    }
}
