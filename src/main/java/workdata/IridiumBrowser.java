/*
 * Shows a full-screen in-app web browser as a dialog over the host Activity and reports its page
 * events to IridiumLib. open() hands the UI building to the main thread, where a toolbar with
 * back, forward, title and close controls is stacked above a WebView. InAppBrowserClient watches
 * each load and can close the browser from a URL, and InAppBrowserDialog routes the hardware back
 * key. The static mBrowserOpened flag blocks a second open() until closeDialog() clears it;
 * closeDialog() loads a blank page and dismisses the dialog once that page finishes.
 */
package workdata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.welnetra.i3pro_v100.R;

import java.net.URI;

@SuppressLint("SetJavaScriptEnabled")
public class IridiumBrowser {
    private static final String TAG              = "IridiumBrowser";
    private static final String URI_BONGO        = "bongo";
    private static final String URI_PHILLIPS_HUE = "phhueapp";
    /**
     * Static, so every instance shares it; each new IridiumBrowser resets it to false, which lets
     * a fresh instance open even while an earlier one is still showing.
     */
    private static boolean mBrowserOpened;

    private Activity mActivity;
    private LinearLayout mMain;
    private RelativeLayout mToolbar;
    /**
     * When true, the dialog is built and its page loads, but the dialog is hidden right after
     * show().
     */
    private boolean openWindowHidden = false;
    /**
     * Read by the dialog's back-key handler: true lets the back key step through page history
     * before it closes the browser.
     */
    private boolean hardwareBackButton = true;
    private InAppBrowserDialog mDialog;
    private WebView mInAppWebView;
    private TextView mTextView = null;

    public IridiumBrowser(Activity activity) {
        mActivity = activity;
        mBrowserOpened = false;
    }

    /**
     * Calls are ignored while a browser is open. The flag is set right after the build is posted,
     * before the UI-thread runnable has necessarily run, so a second call in that gap is also
     * ignored.
     */
    public void open(String url) {
        if(!mBrowserOpened) {
            Log.d(TAG + ".open", url);
            showWebPage(url);
            mBrowserOpened = true;
        }
    }

    public void close() {
        closeDialog();
    }

    /**
     * Builds the whole view tree inside a Runnable passed to runOnUiThread, because views and the
     * WebView must be created on the main thread; callers on any thread can use it.
     */
    @JavascriptInterface
    private void showWebPage(final String url) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG + ".run", "showWebPage");
                // A new dialog and new views are made on every call, replacing the fields left by
                // any earlier session.
                mDialog = new InAppBrowserDialog(mActivity, android.R.style.Theme_NoTitleBar);
                mDialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setCancelable(true);
                // Gives the dialog a link back to this browser so its back key can navigate or
                // close.
                mDialog.setInAppBrowser(getInAppBrowser());
                mMain = new LinearLayout(mActivity);
                mMain.setOrientation(LinearLayout.VERTICAL);
                mToolbar = new RelativeLayout(mActivity);
                mToolbar.setBackgroundColor(Color.LTGRAY);
                // The toolbar is 44 dp high, converted to pixels for the screen; at a density of
                // 2.0 that is 88 px.
                mToolbar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPixels(44)));
                mToolbar.setPadding(dpToPixels(2), dpToPixels(2), dpToPixels(2), dpToPixels(2));
                mToolbar.setHorizontalGravity(Gravity.LEFT);
                mToolbar.setVerticalGravity(Gravity.TOP);

                RelativeLayout actionButtonContainer = new RelativeLayout(mActivity);
                // The fixed ID 1 is what the title's RIGHT_OF rule below refers to.
                actionButtonContainer.setId(1);
                actionButtonContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
                actionButtonContainer.setHorizontalGravity(Gravity.LEFT);
                actionButtonContainer.setVerticalGravity(Gravity.CENTER_VERTICAL);
                Button back = new Button(mActivity);
                LayoutParams backLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                backLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
                back.setLayoutParams(backLayoutParams);
                back.setContentDescription("Back Button");
                Resources activityRes = mActivity.getResources();
                // Icons are looked up by name at run time; getIdentifier returns 0 when no
                // drawable has that name, and getDrawable then throws Resources.NotFoundException.
                int backResId = activityRes.getIdentifier("ic_action_previous_item", "drawable", mActivity.getPackageName());
                // A generated ID so the forward button can be placed RIGHT_OF the back button.
                back.setId(View.generateViewId());
                Drawable backIcon = activityRes.getDrawable(backResId);
                back.setBackground(backIcon);
                back.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        goBack();
                    }
                });

                Button forward = new Button(mActivity);
                LayoutParams forwardLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                forwardLayoutParams.addRule(RelativeLayout.RIGHT_OF, back.getId());
                forward.setLayoutParams(forwardLayoutParams);
                forward.setContentDescription("Forward Button");
                int fwdResId = activityRes.getIdentifier("ic_action_next_item", "drawable", mActivity.getPackageName());
                Drawable fwdIcon = activityRes.getDrawable(fwdResId);
                forward.setBackground(fwdIcon);
                forward.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        goForward();
                    }
                });

                mTextView = new TextView(mActivity);
                LayoutParams textViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                // Together with the LEFT_OF rule, this stretches the title between the button
                // group (ID 1) and the close button (ID 5).
                textViewParams.addRule(RelativeLayout.RIGHT_OF, 1);
                textViewParams.addRule(RelativeLayout.LEFT_OF, 5);
                mTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
                mTextView.setLayoutParams(textViewParams);
                mTextView.setSingleLine(true);
                mTextView.setTextColor(Color.BLUE);
                mTextView.setTextSize(14);
                Button close = new Button(mActivity);
                // Must stay 5 to match the title's LEFT_OF rule.
                close.setId(5);
                LayoutParams closeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                close.setLayoutParams(closeLayoutParams);
                close.setContentDescription("Close Button");
                int closeResId = activityRes.getIdentifier("ic_action_remove", "drawable", mActivity.getPackageName());
                Drawable closeIcon = activityRes.getDrawable(closeResId);
                // setBackground exists only from API 16, so older versions use the older
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    close.setBackgroundDrawable(closeIcon);
                else
                    close.setBackground(closeIcon);
                close.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        closeDialog();
                    }
                });

                mInAppWebView = new WebView(mActivity);
                // Hardware layer above API 18, software layer on API 18 and below.
                if (Build.VERSION.SDK_INT > 18) {
                    mInAppWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
                }
                else {
                    mInAppWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                }
                mInAppWebView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mInAppWebView.setWebViewClient(new InAppBrowserClient(getInAppBrowser()));
                mInAppWebView.setWebChromeClient(new WebChromeClient());
                WebSettings settings = mInAppWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setBuiltInZoomControls(false);
                settings.setLoadWithOverviewMode(true);
                settings.setUseWideViewPort(true);
                // All cookies are cleared before every load, so each session starts with none;
                // removeAllCookie is the call below API 21, removeAllCookies from 21.
                if (Build.VERSION.SDK_INT < 21) {
                    CookieManager.getInstance().removeAllCookie();
                } else {
                    CookieManager.getInstance().removeAllCookies(null);
                }
                mInAppWebView.loadUrl(url);
                mInAppWebView.setId(View.generateViewId());
                mInAppWebView.requestFocus();
                mInAppWebView.requestFocusFromTouch();
                actionButtonContainer.addView(back);
                actionButtonContainer.addView(forward);
                mToolbar.addView(close);
                mToolbar.addView(actionButtonContainer);
                mToolbar.addView(mTextView);
                mMain.addView(mToolbar);
                mMain.addView(mInAppWebView);
                // Copies the window's attributes and forces width and height to MATCH_PARENT; they
                // are applied after show() so the dialog fills the screen instead of wrapping its
                // content.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(mDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                mDialog.setContentView(mMain);
                mDialog.show();
                mDialog.getWindow().setAttributes(lp);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (openWindowHidden) {
                    mDialog.hide();
                }
                // Slides the content in after the dialog is shown.
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in);
                mMain.startAnimation(animation);
            }

            // Converts dp to whole pixels for this screen; the fraction is cut off, so 2 dp at
            // density 1.5 gives 3 px.
            private int dpToPixels(int dipValue) {
                return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                        mActivity.getResources().getDisplayMetrics());
            }
        };
        mActivity.runOnUiThread(runnable);
    }

    /**
     * The open flag is cleared at once, even when no WebView exists. Teardown runs on the UI
     * thread while onBrowserClosed runs on the caller's thread, so when called off the main thread
     * it can run before the blank page has loaded.
     */
    private void closeDialog() {
        mBrowserOpened = false;
        Log.d(TAG, "closeDialog");
        // Held in a local so the posted runnable works on this WebView even if a later open()
        // replaces the field.
        final WebView childView = mInAppWebView;
        if(childView != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replacing the client means InAppBrowserClient no longer reports the blank
                    // page to IridiumLib. Its own onPageFinished then does the dismiss and frees
                    // the WebView.
                    childView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            view.destroy();
                        }
                    });
                    // NB: wait for about:blank before dismissing
                    childView.loadUrl("about:blank");
                }
            });
            Log.i("iRidium", "CloseBrowser");
            IridiumLib.onBrowserClosed();
        }
    }

    /**
     * At the start of history the back button closes the browser instead of doing nothing.
     */
    private void goBack() {
        if (this.mInAppWebView.canGoBack()) {
            this.mInAppWebView.goBack();
        } else {
            closeDialog();
        }
    }

    /**
     * Used by the dialog's back-key handler to choose between navigating back and closing.
     */
    private boolean canGoBack() {
        return this.mInAppWebView.canGoBack();
    }

    private boolean hardwareBack() {
        return hardwareBackButton;
    }

    private IridiumBrowser getInAppBrowser(){
        return this;
    }

    /**
     * At the end of history this does nothing.
     */
    private void goForward() {
        if(this.mInAppWebView.canGoForward()) {
            this.mInAppWebView.goForward();
        }
    }

    // ###########################################################################################
    // #############################  various classes  ###########################################
    // ###########################################################################################

    private class InAppBrowserClient extends WebViewClient {
        /**
         * The browser this client reports to; close() is called on it for custom schemes and for
         * the close fragment.
         */
        private IridiumBrowser inAppBrowser = null;

        InAppBrowserClient(IridiumBrowser inAppBrowser) {
            this.inAppBrowser = inAppBrowser;
        }

        /**
         * Runs for every page start: sets toolbar visibility, handles the custom schemes, then
         * always logs and reports the start to IridiumLib.
         */
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                URI uri = new URI(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                // The toolbar is hidden for URLs under either of the two store prefixes and shown
                // for every other URL.
                if (!url.startsWith("https://www.vendor-one.example/store/") && !url.startsWith("https://www.vendor-two.example/store/")) {
                    mToolbar.setVisibility(View.VISIBLE);
                } else {
                    mToolbar.setVisibility(View.GONE);
                }
                if (scheme.equals(URI_BONGO) || scheme.equals(URI_PHILLIPS_HUE)) {
                    IridiumLib.onBrowserGetData(host, path);
                    inAppBrowser.close();
                }
            } catch (Exception e) {
                // A malformed URL (URISyntaxException) or one with no scheme, whose null scheme
                // makes equals throw, ends up here; the page start is still reported below.
                e.printStackTrace();
            }

            Log.i(TAG+".onPageS", url);
            IridiumLib.onPageStarted(url);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Makes the WebView visible whenever a page finishes, in case it had been hidden.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            // A URL containing #close-browser lets the page close the browser itself; the rest of
            // this method still runs, updating the title and reporting the finish.
            if(url.contains("#close-browser")) {
                Log.i(TAG + ".onPageF", "CloseBrowser " + url);
                inAppBrowser.close();
            }
            mTextView.setText(view.getTitle());
            Log.d(TAG + ".onPageFd", url);
            IridiumLib.onPageFinished(url);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view,errorCode,description,failingUrl);
            IridiumLib.onPageError(failingUrl, errorCode, description);
        }

        /**
         * Loads the URL in this same WebView and returns true, so every link stays inside the
         * in-app browser rather than going to another app.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            super.shouldOverrideUrlLoading(view, urlNewString);
            view.loadUrl(urlNewString);
            return true;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            String message = "SSL Certificate error.";
            // Picks a message for the main error; any other error keeps the generic text. For
            // SSL_EXPIRED the final text reads "The certificate has expired. The page is not
            // loaded."
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " The page is not loaded.";
            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            // The load waits for the answer, and cancel() stops it: a page whose certificate
            // fails is never shown.
            builder.setNegativeButton("cancel", new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Full-screen dialog that holds the browser UI and decides what the hardware back key does.
     */
    private class InAppBrowserDialog extends Dialog {
        private IridiumBrowser inAppBrowser = null;
        InAppBrowserDialog(Context context, int theme) {
            super(context, theme);
        }

        final void setInAppBrowser(IridiumBrowser browser) {
            inAppBrowser = browser;
        }

        /**
         * Without a linked browser, back just dismisses. Otherwise it closes the browser when
         * hardware back is disabled or there is no history, and goes back a page when there is.
         */
        @Override
        public void onBackPressed() {
            Log.d(TAG, "onBackPressed");
            if(inAppBrowser == null) {
                dismiss();
            } else {
                if (!inAppBrowser.hardwareBack() || !inAppBrowser.canGoBack()) {
                    inAppBrowser.closeDialog();
                } else {
                    inAppBrowser.goBack();
                }
            }
        }
    }
}
