/*
 * Wraps an Android WebView for native code. The native peer calls public methods that post their
 * work to the UI thread, and page, error, URL-loading and swipe events are forwarded back to
 * native methods. init must run first, because it creates the container and web view that the
 * other methods use, and close destroys them. pageLoaded links the client callbacks to show, so a
 * page appears only after loading finishes. Full-screen custom views are tracked in static fields,
 * so only one can be shown across all instances.
 */
package com.sellerex.titan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.nio.charset.StandardCharsets;

public class TitanWebView {

    /**
     * Fills the activity content area and holds the web view, plus the custom view while one is
     * shown.
     */
    FrameLayout container;
    WebView webView;
    /**
     * Pointer to the native peer; 0 means none.
     */
    long objPtr = 0;
    /**
     * Reported by canGoBack; set once in init, not from page history.
     */
    boolean backAllowed = false;
    /**
     * Whether the current page has finished loading, so show() can reveal it at once.
     */
    boolean pageLoaded = false;
    /**
     * Static so isInCustomView and hideCustomView work without an instance. A non-null value makes
     * every instance decline further custom views.
     */
    private static View customView = null;
    private static TitanWebChromeClient customViewClient = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    TitanWebChromeClient chromeClient;

    // Always clears the native object pointer, whatever value is passed
    static long clearObjPtr(TitanWebView view, long ptr) {
        view.objPtr = 0L;
        return 0L;
    }

    /**
     * Hides the soft keyboard for the web view's window and drops focus, then refreshes the UI now
     * and again 2000 ms later. It requires the web view created by init.
     */
    static void hideKeyboard(TitanWebView view) {
        GameApp instance = GameApp.getInstance();
        InputMethodManager inputMethodManager = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.webView.getWindowToken(), 0);
        }
        view.webView.clearFocus();
        instance.refreshUi();
        instance.refreshUiDelayed(2000L);
    }

    /**
     * Despite the name, this only makes the view visible, with no animation.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Its callbacks arrive on the UI thread, and all but shouldOverrideUrlLoading are relayed to
     * native on the game thread.
     */
    public class TitanWebViewClient extends WebViewClient {
        TitanWebView outer;

        public TitanWebViewClient(TitanWebView theOuter) {
            outer = theOuter;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            super.shouldOverrideUrlLoading(view, url);
            String message = "TitanWebViewClient.shouldOverrideUrlLoading url:" + url;
            GameApp instance = GameApp.getInstance();
            // Native decides synchronously on the UI thread. Returning true stops the web view
            // from loading the URL itself.
            return outer.shouldOverrideUrlLoading(url);
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            String message = "TitanWebViewClient.onPageStarted url:" + url;
            // Cleared so that a show() arriving during loading keeps the web view hidden.
            pageLoaded = false;

            GameApp.getInstance().runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    outer.onPageStarted(url);
                }
            });
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, java.lang.String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            String message = "TitanWebViewClient.onReceivedError errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl;

            // Only failingUrl reaches native; the error code and description are not forwarded.
            GameApp.getInstance().runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    outer.onReceivedError(failingUrl);
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            String message = "TitanWebViewClient.onPageFinished url:" + url;

            final GameApp instance = GameApp.getInstance();
            // Set before posting, so a show() queued afterwards reveals the page at once.
            pageLoaded = true;

            // A page still loading was left invisible by show(), and it is revealed here, once
            // loading has finished.
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    slideUp(webView);
                }
            });

            GameApp.getInstance().runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    outer.onPageFinished(url);
                }
            });
        }
    }

    /**
     * Places a full-screen custom view, such as fullscreen video, inside the container. It
     * remembers itself in customViewClient so the static hideCustomView can close the view later.
     */
    public class TitanWebChromeClient extends WebChromeClient {
        private TitanWebView outer = null;

        public TitanWebChromeClient(TitanWebView theOuter) {
            this.outer = theOuter;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view at a time across all instances. A second request is declined at
            // once by telling its callback the view is hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            customView = view;
            customViewClient = this;
            container.setVisibility(View.VISIBLE);
            container.addView(customView);
            // The callback belongs to the owning TitanWebView, while customView is static.
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Guards against a second hide, since both the platform and hideCustomView can call
            // this.
            if (customView == null) {
                return;
            }

            // Hide the custom view; the container, which holds the page too, stays shown.
            container.setVisibility(View.VISIBLE);
            customView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            container.removeView(customView);
            customViewCallback.onCustomViewHidden();

            // Clearing both statics lets the next onShowCustomView proceed.
            customView = null;
            customViewClient = null;
        }
    }

    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        TitanWebView outer;

        public SwipeGestureListener(TitanWebView theOuter) {
            this.outer = theOuter;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // A fling counts when the finger ends more than 120 px to the right of its start and
            // horizontal speed exceeds 200 px/s in either sign. For example, dx 150 at velocityX
            // 300 triggers onSwipeRight; dx 100 does not.
            if (event2.getX() - event1.getX() > 120 && Math.abs(velocityX) > 200) {
                GameApp.getInstance().runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        outer.onSwipeRight();
                    }
                });

            }
            // Returning false leaves the fling unconsumed, so the touch listener still passes the
            // event to the web view.
            return false;
        }
    } // SwipeGestureListener

    // Methods called from native
    public void init(final boolean allowBackNavigation) {
        final GameApp instance = GameApp.getInstance();
        final TitanWebView outer = this;
        // Builds an invisible, transparent web view with JavaScript and DOM storage on and file
        // and content access off, then lays the container over the activity content. Later calls
        // from the same thread post to the same UI queue, so they run after the views exist.
        instance.runOnUiThread(new Runnable() {
            public void run() {
                GameApp application = instance;
                container = new FrameLayout(application);

                webView = new WebView(application);
                webView.setVisibility(View.INVISIBLE);
                // A transparent background lets the game show through wherever the page draws
                // nothing.
                webView.setBackgroundColor(0x00000000);
                if (Build.VERSION.SDK_INT >= 11) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                chromeClient = new TitanWebChromeClient(outer);
                webView.setWebChromeClient(chromeClient);

                WebSettings ws = webView.getSettings();
                ws.setLoadWithOverviewMode(false);
                if( Build.VERSION.SDK_INT >= 17)
                    ws.setMediaPlaybackRequiresUserGesture(false);
                ws.setLoadsImagesAutomatically(true);

                ws.setAllowFileAccess(false);
                if (Build.VERSION.SDK_INT >= 11) {
                    ws.setAllowContentAccess(false);
                }

                webView.setWebViewClient(new TitanWebViewClient(outer));
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                // Appends a marker to the default user agent, so pages can recognise this embedded
                // view.
                webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " sc-android-webview");
                webView.getSettings().setSupportMultipleWindows(false);     // set to false to avoid clash user clicks & creating new windows

                webView.requestFocus(View.FOCUS_DOWN);

                container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                        ViewGroup.LayoutParams.MATCH_PARENT));
                // The container stays invisible until show() is called.
                container.setVisibility(View.INVISIBLE);
                instance.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                              ViewGroup.LayoutParams.MATCH_PARENT));
                // Assigned on the UI thread, so canGoBack returns false until this runnable has
                // run.
                backAllowed = allowBackNavigation;
            }
        });
    }

    /**
     * Positions the container using left and top margins plus an exact size in pixels. For
     * example, show(10, 20, 300, 400) gives a 300x400 box with its top-left corner at (10, 20).
     */
    public void show(final int x, final int y, final int width, final int height) {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            public void run() {

                // Made visible first, then hidden again below if loading is unfinished;
                // onPageFinished later reveals it through slideUp.
                webView.setVisibility(WebView.VISIBLE);

                container.setVisibility(FrameLayout.VISIBLE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(x, y, 0, 0);
                params.width = width;
                params.height = height;

                // Keep the web view hidden until the page has finished loading
                if (!pageLoaded) {
                    webView.setVisibility(View.INVISIBLE);
                }

                container.setLayoutParams(params);
            }
        });
    }

    public void hide() {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                // Both views are hidden before native is told, and hideNative runs on the UI
                // thread, not the game thread.
                container.setVisibility(FrameLayout.INVISIBLE);
                webView.setVisibility(WebView.INVISIBLE);
                hideNative();
            }
        });
    }

    public void close() {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                // Detaches the container from the activity and destroys the web view. Nothing here
                // reattaches it.
                ViewGroup parent = (ViewGroup) container.getParent();
                parent.removeView(container);
                webView.destroy();
            }
        });
    }

    public void setObjPtr(long ptr) {
        this.objPtr = ptr;
    }

    public long getObjPtr() {
        return objPtr;
    }

    public void reload() {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                webView.reload();
            }
        });
    }

    /**
     * Uses the web view's own history, unlike canGoBack below. On the first page it calls hide,
     * which posts one more runnable.
     */
    public void goBack() {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    hide();
                }
            }
        });
    }

    public void loadURL(final String aURL) {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl(aURL);
            }
        });
    }

    public void loadHTML(final String htmlString) {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                // Sent as base64, so '%' and '#' in the HTML are not read as URL encoding.
                webView.loadData(Base64.encodeToString(htmlString.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),"text/html; charset=utf-8", "base64");
            }
        });
    }

    /**
     * Alpha is set on the container, so the page and any custom view fade together. It is ignored
     * below API 11.
     */
    public void setAlpha(final float alpha) {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= 11) {
                    container.setAlpha(alpha);
                }
            }
        });
    }

    /**
     * -10001 marks an argument to leave unchanged. x and y are pixel translations, width sets the
     * horizontal scale and scale the vertical one. For example, moveView(50, -10001, -10001, 1.5f,
     * 0, 0, -10001, false) shifts right by 50 px and stretches 1.5 times horizontally.
     */
    public void moveView(final float x, final float y, final float alpha,
                          final float width, final float height, final float rotate,
                          final float scale, final boolean animate) {
        final GameApp instance = GameApp.getInstance();
        instance.runOnUiThread(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= 11) {
                    instance.runOnUiThread(new Runnable() {
                        public void run() {
                            // The sentinel converts to float exactly, so passing -10001f matches.
                            if (x != -10001) {
                                container.setTranslationX(x);
                            }
                            if (y != -10001) {
                                container.setTranslationY(y);
                            }
                            if (width != -10001) {
                                container.setScaleX(width);
                            }
                            if (scale != -10001) {
                                container.setScaleY(scale);
                            }
                            if (alpha != -10001) {
                                container.setAlpha(alpha);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * On API 19 and later the script runs with its result discarded. Older versions wrap it in an
     * anonymous function inside a javascript: URL, so js must be valid as a function body.
     */
    public void eval(final String js) {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(js, null);
                } else {
                    webView.loadUrl("javascript:(function() { " + js + " })()");
                }
            }
        });
    }

    public void addSwipeRightRecognizer() {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                // Add gesture recognizers to webview
                final GestureDetector gestureDetector = new GestureDetector(container.getContext(),
                                                                           new SwipeGestureListener(TitanWebView.this));

                // Replaces any existing touch listener. Each event goes to the gesture detector
                // first, and the web view handles it only when the detector reports it unconsumed.
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        boolean result = gestureDetector.onTouchEvent(motionEvent);

                        if (result)
                            return result;

                        return webView.onTouchEvent(motionEvent);
                    }
                });
            }
        });
    }

    /**
     * Reflects only the web view, so it is false while show() holds a loading page hidden and
     * after hide().
     */
    public boolean isVisible()
    {
        return webView.getVisibility() == WebView.VISIBLE;
    }

    public static boolean isInCustomView() {
        return customView != null;
    }

    /**
     * Returns the flag given to init, not whether page history allows going back.
     */
    public boolean canGoBack() {
        return backAllowed;
    }

    /**
     * Closes the shown custom view through the chrome client that opened it, and does nothing when
     * none is shown.
     */
    public static void hideCustomView() {
        if (customViewClient == null) {
            return;
        }

        customViewClient.onHideCustomView();
    }

    /**
     * These are implemented natively. onPageStarted, onReceivedError, onPageFinished and
     * onSwipeRight are called on the game thread. shouldOverrideUrlLoading and hideNative are
     * called on the UI thread, and navigation waits for the former.
     */
    public native void onPageStarted(String url);

    public native boolean shouldOverrideUrlLoading(String url);

    public native void onReceivedError(String url);

    public native void onPageFinished(String url);

    public native void onSwipeRight();

    public native void hideNative();

}
