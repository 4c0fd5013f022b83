/*
 * Shows one web page in a full-screen WebView created in code rather than from a layout. The page
 * address comes from a string resource.
 */
package lang.arabisk.togermany.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import lang.arabisk.togermany.R;

/**
 * Shows the privacy policy page named by R.string.PrivacyPolicyURL.
 */
public class ActivityPrivacy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getString(R.string.PrivacyPolicyURL));
    }
}
