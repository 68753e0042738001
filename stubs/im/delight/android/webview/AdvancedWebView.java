// Stand-in for im.delight.android.webview.AdvancedWebView (library not served): the app calls only
// WebView members on it, so it is a plain WebView that layouts can inflate.
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {
    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
