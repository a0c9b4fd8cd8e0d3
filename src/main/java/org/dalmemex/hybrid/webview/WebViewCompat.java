/*
 * Subclasses the platform WebView and routes its navigation, loading, lifecycle and settings calls
 * through private inner objects that end by calling the WebView superclass. As a result, the
 * public overrides and the objects from getController, getLifeCycle and getSettings all reach the
 * same platform behaviour. Clients set by callers are wrapped before the platform sees them, and
 * the chrome wrapper also feeds page progress to an optional progress bar child view. A name-keyed
 * map records each JavaScript interface so the teardown path can remove all of them before the
 * platform destroy. Every constructor runs init, which must build the controller, lifecycle and
 * settings objects before any routed method is used, since those methods dereference them without
 * null checks.
 */
package org.dalmemex.hybrid.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class WebViewCompat extends WebView {
    /**
     * Wrapper returned by getSettings. Every call on it is forwarded to the platform settings
     * obtained from super.getSettings(), so values set through it are the platform's own values
     * and nothing is cached here.
     */
    private WebSettings mSettings;
    /**
     * Receives onPause, onResume and destroy. Its implementation calls the superclass versions,
     * and destroy first runs a fixed teardown sequence.
     */
    private LifeCycle mLifeCycle;
    private WebChromeClient mWebChromeClient;
    private WebViewClient mWebViewClient;
    /**
     * Target of all navigation and loading overrides below. Its implementation calls
     * WebViewCompat.super, so the overrides and the object from getController share one path into
     * the platform.
     */
    private WebViewController mController;
    /**
     * Optional child view updated from onProgressChanged. It stays null until setProgressBar
     * accepts a bar that is also a View.
     */
    private WebProgressBar mProgressBar;
    /**
     * Maps each interface name to the object registered under it. It decides whether
     * addJavascriptInterface registers anything and lists the names that the destroy path must
     * unregister.
     */
    private Map<String, Object> mJsMap = new HashMap<>();

    /**
     * All four constructors pass their arguments to the matching WebView constructor and then run
     * init. A new constructor must also call init, or every routed method will dereference a null
     * field.
     */
    public WebViewCompat(Context context) {
        super(context);
        init(context);
    }

    public WebViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Usable only on API 21 and later, since the four-argument WebView constructor it calls exists
     * from that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebViewCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Creates the three delegate objects. mSettings must exist before the KitKat branch, which
     * reaches the platform settings through it.
     */
    private void init(Context context) {
        mController = new WebViewControllerImpl();
        mLifeCycle = new LifeCycleImpl();
        mSettings = new InnerWebSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Example: on an API 19 device the layout algorithm becomes TEXT_AUTOSIZING at
            // construction, while on API 18 and below the platform default stays. Callers can
            // still change it later through getSettings().
            mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
    }


    /**
     * Installs a progress bar as a child of this WebView. An argument that is not a View,
     * including null, is ignored and any current bar stays in place. A previous bar is removed
     * from the view tree before the new one is added, so at most one bar set through here is
     * attached at a time.
     */
    public void setProgressBar(WebProgressBar progressBar){
        if (progressBar instanceof View){
            if (this.mProgressBar != null){
                removeView((View) this.mProgressBar);
            }
            this.mProgressBar = progressBar;
            // Full width and only as tall as the bar needs. The params are set before addView so
            // the first layout pass already uses them.
            mProgressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            addView((View)this.mProgressBar);
        }
    }

    /**
     * Returns the wrapper rather than the platform object, so every settings change made by
     * outside code passes through InnerWebSettings.
     */
    @Override
    public WebSettings getSettings() {
        return mSettings;
    }

    /**
     * Registers an object only for a name not yet in mJsMap. A second call with an existing name
     * is ignored, so the first object stays bound and the new one is neither stored nor exposed.
     * Example: adding A as "bridge" and then B as "bridge" leaves A reachable from page scripts.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (!mJsMap.containsKey(name)) {
            mJsMap.put(name, object);
            super.addJavascriptInterface(object, name);
        }
    }

    /**
     * Unregisters the name from the platform first and then forgets it, so the same name can be
     * added again afterwards. A name that was never added is still passed to the platform, and the
     * map removal is then a no-op.
     */
    @Override
    public void removeJavascriptInterface(@NonNull String name) {
        super.removeJavascriptInterface(name);
        mJsMap.remove(name);
    }

    /**
     * Called only from the destroy path. It calls the superclass removal directly rather than the
     * public override, because the override would delete entries from mJsMap while this loop
     * iterates over it. The map is instead cleared once after the loop.
     */
    private void removeJavascriptInterface() {
        for (Map.Entry<String, Object> entry : mJsMap.entrySet()) {
            super.removeJavascriptInterface(entry.getKey());
        }
        mJsMap.clear();
    }

    /**
     * Returns the object the navigation overrides delegate to. Calling a method on it has the same
     * effect as calling the matching override on this view.
     */
    @NonNull
    public WebViewController getController() {
        return mController;
    }

    /**
     * Each navigation and loading override below forwards to mController with its arguments and
     * result unchanged. Any change to how these calls behave belongs in WebViewControllerImpl.
     */
    @Override
    public boolean canGoBack() {
        return mController.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return mController.canGoForward();
    }

    /**
     * includeDiskFiles is passed through as given. With true the platform also clears cached files
     * on disk; with false only the in-memory cache is cleared.
     */
    @Override
    public void clearCache(boolean includeDiskFiles) {
        mController.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        mController.clearFormData();
    }

    @Override
    public void clearHistory() {
        mController.clearHistory();
    }

    @Override
    public void goBack() {
        mController.goBack();
    }

    /**
     * steps is passed on untouched. Following the platform method, a negative value goes back and
     * a positive value goes forward.
     */
    @Override
    public void goBackOrForward(int steps) {
        mController.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        mController.goForward();
    }

    @Override
    public void reload() {
        mController.reload();
    }

    @Override
    public void stopLoading() {
        mController.stopLoading();
    }

    /**
     * Only the single-argument loadUrl and the three-argument loadData are routed. Other loading
     * overloads of the platform class, such as loadUrl with extra headers, are not overridden in
     * this class.
     */
    @Override
    public void loadUrl(String url) {
        mController.loadUrl(url);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        mController.loadData(data, mimeType, encoding);
    }


    /**
     * A null client is passed through as null, and any other client is wrapped in a new
     * InnerWebChromeClient. Each call builds a fresh wrapper, replacing the one the platform held.
     * The progress bar is fed from that wrapper, so it only receives progress while a non-null
     * chrome client is set.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client == null) {
            super.setWebChromeClient(null);
            mWebChromeClient = null;
        } else {
            super.setWebChromeClient(new InnerWebChromeClient(client));
        }
    }

    /**
     * Same pattern as setWebChromeClient. Null clears the platform client, and any other client is
     * wrapped in an InnerWebViewClient that forwards each callback.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        if (client == null) {
            super.setWebViewClient(null);
            mWebViewClient = null;
        } else {
            super.setWebViewClient(new InnerWebViewClient(client));
        }
    }

    /**
     * Returns the object that onPause, onResume and destroy on this view delegate to.
     */
    @NonNull
    public LifeCycle getLifeCycle() {
        return mLifeCycle;
    }

    /**
     * onPause and onResume go straight to the platform through LifeCycleImpl; only destroy adds
     * extra steps.
     */
    @Override
    public void onPause() {
        mLifeCycle.onPause();
    }

    @Override
    public void onResume() {
        mLifeCycle.onResume();
    }

    /**
     * Runs the full teardown in LifeCycleImpl.onDestroy instead of the bare platform destroy. The
     * view must not be used afterwards, because the platform object is destroyed and its
     * JavaScript interfaces are gone.
     */
    @Override
    public void destroy() {
        mLifeCycle.onDestroy();
    }

    /**
     * Bridges the controller interface to the WebView superclass. Each method names
     * WebViewCompat.super explicitly. Calling the method on WebViewCompat.this instead would reach
     * the override, which calls back into this object and recurses until the stack overflows.
     */
    private class WebViewControllerImpl implements WebViewController {
        @Override
        public boolean canGoBack() {
            // The answer comes from the platform's own back-forward list, so it reflects every
            // navigation, including ones the page started itself.
            return WebViewCompat.super.canGoBack();
        }

        @Override
        public boolean canGoForward() {
            return WebViewCompat.super.canGoForward();
        }

        @Override
        public void clearCache(boolean includeDiskFiles) {
            WebViewCompat.super.clearCache(includeDiskFiles);
        }

        @Override
        public void clearFormData() {
            WebViewCompat.super.clearFormData();
        }

        @Override
        public void clearHistory() {
            WebViewCompat.super.clearHistory();
        }

        @Override
        public void goBack() {
            WebViewCompat.super.goBack();
        }

        @Override
        public void goBackOrForward(int steps) {
            WebViewCompat.super.goBackOrForward(steps);
        }

        @Override
        public void goForward() {
            WebViewCompat.super.goForward();
        }

        @Override
        public void reload() {
            WebViewCompat.super.reload();
        }

        @Override
        public void stopLoading() {
            WebViewCompat.super.stopLoading();
        }

        @Override
        public void loadUrl(String url) {
            // Reaches the platform loadUrl directly; any URL checks would have to be added here or
            // in the override that calls this.
            WebViewCompat.super.loadUrl(url);
        }

        @Override
        public void loadData(String data, String mimeType, String encoding) {
            WebViewCompat.super.loadData(data, mimeType, encoding);
        }
    }

    /**
     * Bridges lifecycle calls to the WebView superclass, using explicit super calls for the same
     * recursion reason as the controller.
     */
    private class LifeCycleImpl implements LifeCycle {

        @Override
        public void onPause() {
            WebViewCompat.super.onPause();
        }

        @Override
        public void onResume() {
            WebViewCompat.super.onResume();
        }

        /**
         * Tears the view down in a fixed order: hide it, stop any load, turn off JavaScript, drop
         * child views, detach from the parent, unregister JavaScript interfaces, and only then
         * call the platform destroy. The platform expects a WebView to be out of the view
         * hierarchy before destroy, which is why the parent removal comes first.
         */
        @Override
        public void onDestroy() {
            WebViewCompat.this.setVisibility(GONE);
            // Goes through the public override and therefore the controller, ending in the
            // platform stopLoading.
            WebViewCompat.this.stopLoading();
            // Uses the settings wrapper, which reaches the platform settings, so page scripts are
            // switched off before the remaining steps.
            mSettings.setJavaScriptEnabled(false);
            // Removes every child view, including any progress bar added by setProgressBar.
            WebViewCompat.this.removeAllViews();
            ViewParent parent = WebViewCompat.this.getParent();
            // Only a ViewGroup parent offers removeView; any other ViewParent leaves the view
            // attached.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(WebViewCompat.this);
            }
            // Calls the private no-argument overload, which empties mJsMap as well as
            // unregistering each name from the platform.
            removeJavascriptInterface();
            // Must stay last, because every earlier step still calls into the live platform
            // object.
            WebViewCompat.super.destroy();
        }
    }

    /**
     * Exposes the platform settings under their own type. Each override fetches
     * WebViewCompat.super.getSettings() on every call and forwards arguments and results
     * unchanged, so no state is kept here and the overridden getters report the platform's current
     * value.
     */
    private class InnerWebSettings extends WebSettings {

        @Override
        public void setSupportZoom(boolean support) {
            // super.getSettings() is required here. getSettings() on this view returns this
            // wrapper, so forwarding to it would loop back into the same method without end.
            WebViewCompat.super.getSettings().setSupportZoom(support);
        }

        @Override
        public boolean supportZoom() {
            return WebViewCompat.super.getSettings().supportZoom();
        }

        @Override
        public void setMediaPlaybackRequiresUserGesture(boolean require) {
            WebViewCompat.super.getSettings().setMediaPlaybackRequiresUserGesture(require);
        }

        @Override
        public boolean getMediaPlaybackRequiresUserGesture() {
            return WebViewCompat.super.getSettings().getMediaPlaybackRequiresUserGesture();
        }

        @Override
        public void setBuiltInZoomControls(boolean enabled) {
            WebViewCompat.super.getSettings().setBuiltInZoomControls(enabled);
        }

        @Override
        public boolean getBuiltInZoomControls() {
            return WebViewCompat.super.getSettings().getBuiltInZoomControls();
        }

        @Override
        public void setDisplayZoomControls(boolean enabled) {
            WebViewCompat.super.getSettings().setDisplayZoomControls(enabled);
        }

        @Override
        public boolean getDisplayZoomControls() {
            return WebViewCompat.super.getSettings().getDisplayZoomControls();
        }

        @Override
        public boolean getAllowFileAccess() {
            return WebViewCompat.super.getSettings().getAllowFileAccess();
        }

        @Override
        public void setAllowContentAccess(boolean allow) {
            WebViewCompat.super.getSettings().setAllowContentAccess(allow);
        }

        @Override
        public boolean getAllowContentAccess() {
            return WebViewCompat.super.getSettings().getAllowContentAccess();
        }

        @Override
        public boolean getLoadWithOverviewMode() {
            return WebViewCompat.super.getSettings().getLoadWithOverviewMode();
        }

        @Override
        public void setEnableSmoothTransition(boolean enable) {
            WebViewCompat.super.getSettings().setEnableSmoothTransition(enable);
        }

        @Override
        public boolean enableSmoothTransition() {
            return WebViewCompat.super.getSettings().enableSmoothTransition();
        }

        @Override
        public void setSaveFormData(boolean save) {
            WebViewCompat.super.getSettings().setSaveFormData(save);
        }

        @Override
        public boolean getSaveFormData() {
            return WebViewCompat.super.getSettings().getSaveFormData();
        }

        @Override
        public void setSavePassword(boolean save) {
            WebViewCompat.super.getSettings().setSavePassword(save);
        }

        @Override
        public boolean getSavePassword() {
            return WebViewCompat.super.getSettings().getSavePassword();
        }

        /**
         * textZoom is a percentage: 100 is the normal size, and 150 renders text at one and a half
         * times that.
         */
        @Override
        public void setTextZoom(int textZoom) {
            WebViewCompat.super.getSettings().setTextZoom(textZoom);
        }

        @Override
        public int getTextZoom() {
            return WebViewCompat.super.getSettings().getTextZoom();
        }

        @Override
        public void setDefaultZoom(ZoomDensity zoomDensity) {
            WebViewCompat.super.getSettings().setDefaultZoom(zoomDensity);
        }

        @Override
        public ZoomDensity getDefaultZoom() {
            return WebViewCompat.super.getSettings().getDefaultZoom();
        }

        @Override
        public void setLightTouchEnabled(boolean enabled) {
            WebViewCompat.super.getSettings().setLightTouchEnabled(enabled);
        }

        @Override
        public boolean getLightTouchEnabled() {
            return WebViewCompat.super.getSettings().getLightTouchEnabled();
        }

        @Override
        public boolean getUseWideViewPort() {
            return WebViewCompat.super.getSettings().getUseWideViewPort();
        }

        @Override
        public void setSupportMultipleWindows(boolean support) {
            WebViewCompat.super.getSettings().setSupportMultipleWindows(support);
        }

        @Override
        public boolean supportMultipleWindows() {
            return WebViewCompat.super.getSettings().supportMultipleWindows();
        }

        @Override
        public LayoutAlgorithm getLayoutAlgorithm() {
            return WebViewCompat.super.getSettings().getLayoutAlgorithm();
        }

        @Override
        public void setStandardFontFamily(String font) {
            WebViewCompat.super.getSettings().setStandardFontFamily(font);
        }

        @Override
        public String getStandardFontFamily() {
            return WebViewCompat.super.getSettings().getStandardFontFamily();
        }

        @Override
        public void setFixedFontFamily(String font) {
            WebViewCompat.super.getSettings().setFixedFontFamily(font);
        }

        @Override
        public String getFixedFontFamily() {
            return WebViewCompat.super.getSettings().getFixedFontFamily();
        }

        @Override
        public void setSansSerifFontFamily(String font) {
            WebViewCompat.super.getSettings().setSansSerifFontFamily(font);
        }

        @Override
        public String getSansSerifFontFamily() {
            return WebViewCompat.super.getSettings().getSansSerifFontFamily();
        }

        @Override
        public void setSerifFontFamily(String font) {
            WebViewCompat.super.getSettings().setSerifFontFamily(font);
        }

        @Override
        public String getSerifFontFamily() {
            return WebViewCompat.super.getSettings().getSerifFontFamily();
        }

        @Override
        public void setCursiveFontFamily(String font) {
            WebViewCompat.super.getSettings().setCursiveFontFamily(font);
        }

        @Override
        public String getCursiveFontFamily() {
            return WebViewCompat.super.getSettings().getCursiveFontFamily();
        }

        @Override
        public void setFantasyFontFamily(String font) {
            WebViewCompat.super.getSettings().setFantasyFontFamily(font);
        }

        @Override
        public String getFantasyFontFamily() {
            return WebViewCompat.super.getSettings().getFantasyFontFamily();
        }

        /**
         * Font sizes are passed through without range checks; any clamping is left to the
         * platform.
         */
        @Override
        public void setMinimumFontSize(int size) {
            WebViewCompat.super.getSettings().setMinimumFontSize(size);
        }

        @Override
        public int getMinimumFontSize() {
            return WebViewCompat.super.getSettings().getMinimumFontSize();
        }

        @Override
        public void setMinimumLogicalFontSize(int size) {
            WebViewCompat.super.getSettings().setMinimumLogicalFontSize(size);
        }

        @Override
        public int getMinimumLogicalFontSize() {
            return WebViewCompat.super.getSettings().getMinimumLogicalFontSize();
        }

        @Override
        public void setDefaultFontSize(int size) {
            WebViewCompat.super.getSettings().setDefaultFontSize(size);
        }

        @Override
        public int getDefaultFontSize() {
            return WebViewCompat.super.getSettings().getDefaultFontSize();
        }

        @Override
        public void setDefaultFixedFontSize(int size) {
            WebViewCompat.super.getSettings().setDefaultFixedFontSize(size);
        }

        @Override
        public int getDefaultFixedFontSize() {
            return WebViewCompat.super.getSettings().getDefaultFixedFontSize();
        }

        @Override
        public void setLoadsImagesAutomatically(boolean flag) {
            WebViewCompat.super.getSettings().setLoadsImagesAutomatically(flag);
        }

        @Override
        public boolean getLoadsImagesAutomatically() {
            return WebViewCompat.super.getSettings().getLoadsImagesAutomatically();
        }

        @Override
        public boolean getBlockNetworkImage() {
            return WebViewCompat.super.getSettings().getBlockNetworkImage();
        }

        @Override
        public boolean getBlockNetworkLoads() {
            return WebViewCompat.super.getSettings().getBlockNetworkLoads();
        }

        @Override
        public void setPluginState(PluginState pluginState) {
            WebViewCompat.super.getSettings().setPluginState(pluginState);
        }

        @Override
        public void setDatabasePath(String databasePath) {
            WebViewCompat.super.getSettings().setDatabasePath(databasePath);
        }

        @Override
        public void setGeolocationDatabasePath(String databasePath) {
            WebViewCompat.super.getSettings().setGeolocationDatabasePath(databasePath);
        }

        @Override
        public void setAppCacheMaxSize(long appCacheMaxSize) {
            WebViewCompat.super.getSettings().setAppCacheMaxSize(appCacheMaxSize);
        }

        @Override
        public boolean getDomStorageEnabled() {
            return WebViewCompat.super.getSettings().getDomStorageEnabled();
        }

        @Override
        public String getDatabasePath() {
            return WebViewCompat.super.getSettings().getDatabasePath();
        }

        @Override
        public boolean getDatabaseEnabled() {
            return WebViewCompat.super.getSettings().getDatabaseEnabled();
        }

        @Override
        public boolean getJavaScriptEnabled() {
            return WebViewCompat.super.getSettings().getJavaScriptEnabled();
        }

        @Override
        public boolean getAllowUniversalAccessFromFileURLs() {
            return WebViewCompat.super.getSettings().getAllowUniversalAccessFromFileURLs();
        }

        @Override
        public boolean getAllowFileAccessFromFileURLs() {
            return WebViewCompat.super.getSettings().getAllowFileAccessFromFileURLs();
        }

        @Override
        public PluginState getPluginState() {
            return WebViewCompat.super.getSettings().getPluginState();
        }

        @Override
        public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
            WebViewCompat.super.getSettings().setJavaScriptCanOpenWindowsAutomatically(flag);
        }

        @Override
        public boolean getJavaScriptCanOpenWindowsAutomatically() {
            return WebViewCompat.super.getSettings().getJavaScriptCanOpenWindowsAutomatically();
        }

        @Override
        public void setDefaultTextEncodingName(String encoding) {
            WebViewCompat.super.getSettings().setDefaultTextEncodingName(encoding);
        }

        @Override
        public String getDefaultTextEncodingName() {
            return WebViewCompat.super.getSettings().getDefaultTextEncodingName();
        }

        @Override
        public void setNeedInitialFocus(boolean flag) {
            WebViewCompat.super.getSettings().setNeedInitialFocus(flag);
        }

        @Override
        public void setRenderPriority(RenderPriority priority) {
            WebViewCompat.super.getSettings().setRenderPriority(priority);
        }

        /**
         * Cache mode values are the platform WebSettings constants and are not validated here.
         */
        @Override
        public int getCacheMode() {
            return WebViewCompat.super.getSettings().getCacheMode();
        }

        /**
         * Callers must check the device level themselves before calling this or any other
         * RequiresApi setting, because the wrapper forwards without a version check of its own.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void setMixedContentMode(int mode) {
            WebViewCompat.super.getSettings().setMixedContentMode(mode);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public int getMixedContentMode() {
            return WebViewCompat.super.getSettings().getMixedContentMode();
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void setOffscreenPreRaster(boolean enabled) {
            WebViewCompat.super.getSettings().setOffscreenPreRaster(enabled);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean getOffscreenPreRaster() {
            return WebViewCompat.super.getSettings().getOffscreenPreRaster();
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void setSafeBrowsingEnabled(boolean enabled) {
            WebViewCompat.super.getSettings().setSafeBrowsingEnabled(enabled);
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public boolean getSafeBrowsingEnabled() {
            return WebViewCompat.super.getSettings().getSafeBrowsingEnabled();
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void setDisabledActionModeMenuItems(int menuItems) {
            WebViewCompat.super.getSettings().setDisabledActionModeMenuItems(menuItems);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public int getDisabledActionModeMenuItems() {
            return WebViewCompat.super.getSettings().getDisabledActionModeMenuItems();
        }

        /**
         * Also used by the destroy sequence to switch scripts off before teardown.
         */
        @Override
        public void setJavaScriptEnabled(boolean flag) {
            WebViewCompat.super.getSettings().setJavaScriptEnabled(flag);
        }

        @Override
        public void setAllowFileAccess(boolean allow) {
            WebViewCompat.super.getSettings().setAllowFileAccess(allow);
        }

        @Override
        public void setAllowFileAccessFromFileURLs(boolean flag) {
            WebViewCompat.super.getSettings().setAllowFileAccessFromFileURLs(flag);
        }

        @Override
        public void setAllowUniversalAccessFromFileURLs(boolean flag) {
            WebViewCompat.super.getSettings().setAllowUniversalAccessFromFileURLs(flag);
        }

        @Override
        public void setAppCacheEnabled(boolean flag) {
            WebViewCompat.super.getSettings().setAppCacheEnabled(flag);
        }

        @Override
        public void setAppCachePath(String appCachePath) {
            WebViewCompat.super.getSettings().setAppCachePath(appCachePath);
        }

        @Override
        public void setGeolocationEnabled(boolean flag) {
            WebViewCompat.super.getSettings().setGeolocationEnabled(flag);
        }

        @Override
        public void setBlockNetworkImage(boolean flag) {
            WebViewCompat.super.getSettings().setBlockNetworkImage(flag);
        }

        @Override
        public void setBlockNetworkLoads(boolean flag) {
            WebViewCompat.super.getSettings().setBlockNetworkLoads(flag);
        }

        @Override
        public void setCacheMode(int mode) {
            WebViewCompat.super.getSettings().setCacheMode(mode);
        }

        @Override
        public void setDatabaseEnabled(boolean flag) {
            WebViewCompat.super.getSettings().setDatabaseEnabled(flag);
        }

        @Override
        public void setDomStorageEnabled(boolean flag) {
            WebViewCompat.super.getSettings().setDomStorageEnabled(flag);
        }

        @Override
        public void setUseWideViewPort(boolean use) {
            WebViewCompat.super.getSettings().setUseWideViewPort(use);
        }

        @Override
        public void setLoadWithOverviewMode(boolean overview) {
            WebViewCompat.super.getSettings().setLoadWithOverviewMode(overview);
        }

        @Override
        public String getUserAgentString() {
            return WebViewCompat.super.getSettings().getUserAgentString();
        }

        @Override
        public void setUserAgentString(String ua) {
            WebViewCompat.super.getSettings().setUserAgentString(ua);
        }

        /**
         * init calls this on API 19 and later to select TEXT_AUTOSIZING.
         */
        @Override
        public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
            WebViewCompat.super.getSettings().setLayoutAlgorithm(algorithm);
        }

        // Abstract in the SDK 35 framework that the build compiles against; handed on as the rest.
        @Override
        public void setNavDump(boolean value) {
            WebViewCompat.super.getSettings().setNavDump(value);
        }

        @Override
        public boolean getNavDump() {
            return WebViewCompat.super.getSettings().getNavDump();
        }

        @Override
        public void setUseWebViewBackgroundForOverscrollBackground(boolean value) {
            WebViewCompat.super.getSettings().setUseWebViewBackgroundForOverscrollBackground(value);
        }

        @Override
        public boolean getUseWebViewBackgroundForOverscrollBackground() {
            return WebViewCompat.super.getSettings().getUseWebViewBackgroundForOverscrollBackground();
        }

        @Override
        public void setAcceptThirdPartyCookies(boolean value) {
            WebViewCompat.super.getSettings().setAcceptThirdPartyCookies(value);
        }

        @Override
        public boolean getAcceptThirdPartyCookies() {
            return WebViewCompat.super.getSettings().getAcceptThirdPartyCookies();
        }

        @Override
        public void setUserAgent(int value) {
            WebViewCompat.super.getSettings().setUserAgent(value);
        }

        @Override
        public int getUserAgent() {
            return WebViewCompat.super.getSettings().getUserAgent();
        }

        @Override
        public void setPluginsEnabled(boolean value) {
            WebViewCompat.super.getSettings().setPluginsEnabled(value);
        }

        @Override
        public boolean getPluginsEnabled() {
            return WebViewCompat.super.getSettings().getPluginsEnabled();
        }

        @Override
        public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean value) {
            WebViewCompat.super.getSettings().setVideoOverlayForEmbeddedEncryptedVideoEnabled(value);
        }

        @Override
        public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
            return WebViewCompat.super.getSettings().getVideoOverlayForEmbeddedEncryptedVideoEnabled();
        }
    }

    /**
     * Forwards every WebViewClient callback it overrides to the client given to setWebViewClient,
     * returning that client's result unchanged and adding no behaviour of its own. A platform
     * callback that is not overridden here falls to WebViewClient's default instead of reaching
     * the wrapped client.
     */
    private class InnerWebViewClient extends WebViewClient {
        /**
         * Never null, because setWebViewClient only builds this wrapper for a non-null client.
         */
        private WebViewClient webViewClient;

        public InnerWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
        }

        /**
         * True tells the platform the wrapped client handled the URL and the WebView should not
         * load it; false lets the WebView load it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return webViewClient.shouldOverrideUrlLoading(view, url);
        }

        /**
         * On API 24 and later the platform calls this request-based overload, so both overloads
         * must forward to reach the wrapped client.
         */
        @RequiresApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return webViewClient.shouldOverrideUrlLoading(view,request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webViewClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webViewClient.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            webViewClient.onLoadResource(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            webViewClient.onPageCommitVisible(view, url);
        }

        /**
         * A null result lets the WebView fetch the resource itself; a non-null response is used in
         * its place.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return webViewClient.shouldInterceptRequest(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return webViewClient.shouldInterceptRequest(view, request);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            webViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            webViewClient.onReceivedError(view, errorCode, description, failingUrl);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            webViewClient.onReceivedError(view,request,error);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            webViewClient.onReceivedHttpError(view,request,errorResponse);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            webViewClient.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            webViewClient.doUpdateVisitedHistory(view, url, isReload);
        }

        /**
         * The wrapped client must resolve the handler through proceed or cancel. WebViewClient's
         * own default cancels the load.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            webViewClient.onReceivedSslError(view, handler, error);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            webViewClient.onReceivedClientCertRequest(view,request);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            webViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return webViewClient.shouldOverrideKeyEvent(view,event);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            webViewClient.onUnhandledKeyEvent(view,event);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            webViewClient.onScaleChanged(view,oldScale,newScale);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            webViewClient.onReceivedLoginRequest(view,realm,account,args);
        }

        /**
         * The wrapped client's answer is returned as is. False tells the platform the app did not
         * handle the lost renderer.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
          return webViewClient.onRenderProcessGone(view,detail);
        }

        /**
         * Marked TargetApi rather than RequiresApi; the platform only calls it on API 27 and
         * later.
         */
        @TargetApi(Build.VERSION_CODES.O_MR1)
        @Override
        public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
            webViewClient.onSafeBrowsingHit(view,request,threatType,callback);
        }
    }

    /**
     * Forwards chrome callbacks to the client given to setWebChromeClient. onProgressChanged is
     * the only callback that adds behaviour, driving the progress bar.
     */
    private class InnerWebChromeClient extends WebChromeClient {
        /**
         * Non-null, as enforced by the null branch in setWebChromeClient.
         */
        private WebChromeClient webChromeClient;


        public InnerWebChromeClient(@NonNull WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
        }


        /**
         * Updates the bar before the wrapped client sees the value, so the bar already shows it
         * when the client runs. mProgressBar is read on each call, so a bar installed after the
         * client still receives updates. Example: a load at 40 percent calls setProgress(40) and
         * then the client's onProgressChanged with 40.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
            }
            webChromeClient.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            webChromeClient.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            webChromeClient.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            webChromeClient.onReceivedTouchIconUrl(view, url, precomposed);
        }


        /**
         * Custom views are left entirely to the wrapped client; the wrapper neither adds nor
         * removes them from the layout.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            webChromeClient.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            webChromeClient.onShowCustomView(view, requestedOrientation, callback);
        }

        @Override
        public void onHideCustomView() {
            webChromeClient.onHideCustomView();
        }

        /**
         * Returning true obliges the wrapped client to send resultMsg carrying a new WebView. The
         * wrapper passes that answer straight through.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean userGesture, Message resultMsg) {
            return webChromeClient.onCreateWindow(view, isDialog, userGesture, resultMsg);
        }

        @Override
        public void onRequestFocus(WebView view) {
            webChromeClient.onRequestFocus(view);
        }

        @Override
        public void onCloseWindow(WebView window) {
            webChromeClient.onCloseWindow(window);
        }

        /**
         * A true result means the client handles the dialog and must confirm or cancel result
         * itself. False lets the platform show its default dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return webChromeClient.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return webChromeClient.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return webChromeClient.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return webChromeClient.onJsBeforeUnload(view, url, message, result);
        }


        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            webChromeClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize,
                    totalQuota, quotaUpdater);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            webChromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }

        /**
         * The wrapped client must invoke the callback to grant or deny the origin; the wrapper
         * makes no decision.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            webChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            webChromeClient.onGeolocationPermissionsHidePrompt();
        }

        /**
         * The wrapped client must grant or deny the request. WebChromeClient's own default denies
         * it.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            webChromeClient.onPermissionRequest(request);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            webChromeClient.onPermissionRequestCanceled(request);
        }

        /**
         * Deprecated callbacks are still forwarded, so a wrapped client that overrides them keeps
         * receiving them.
         */
        @Deprecated
        @Override
        public boolean onJsTimeout() {
            return webChromeClient.onJsTimeout();
        }

        @Deprecated
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            webChromeClient.onConsoleMessage(message, lineNumber, sourceID);
        }

        /**
         * The returned boolean tells the platform whether the client consumed the message, and the
         * wrapper does not log anything itself.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return webChromeClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return webChromeClient.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return webChromeClient.getVideoLoadingProgressView();
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            webChromeClient.getVisitedHistory(callback);
        }

        /**
         * Returning true obliges the wrapped client to call filePathCallback later, with null to
         * cancel. False tells the platform no chooser is shown.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return webChromeClient.onShowFileChooser(webView,filePathCallback,fileChooserParams);
        }
    }
}
