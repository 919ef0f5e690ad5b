/*
 * Collects the page HTML that a WebView passes to its JavaScript bridge and pulls out the first
 * button link whose href contains "/hermes". showSource only acts after setReady and only until a
 * link is found, so the listener is called at most once between reset calls. A relative link is
 * made absolute with the site's https origin before it is stored and reported.
 */
package com.sydevia.activity.cloud.presenter;

import android.util.Log;
import android.webkit.JavascriptInterface;

import app.log.AppLogger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class PayPalJavaScriptParser {
    public boolean ready = false;
    public boolean linkFound = false;
    public String link = null;
    public LinkListener listener = null;

    public String getLink() {
        return link;
    }

    public boolean isLinkFound(){
        // A link counts as found only when it is non-empty, even if the flag is set.
        if(link == null || link.length() == 0){
            return false;
        }
        return linkFound;
    }

    public boolean isReady(){
        return ready;
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void showDescription(String str) {
    }

    /**
     * Scans anchors with role=button in document order and returns the first href containing
     * "/hermes". Empty hrefs and "#" are skipped. Returns null when nothing matches or parsing
     * throws.
     */
    public final String findHermesLink(String source) {
        String result = null;
        try {
            for (Element element : Jsoup.parse(source).select("a[role=button]")) {
                String href = element.attr("href");
                if(href == null || href.length() == 0){
                    continue;
                }
                if(href.equals("#")){
                    Log.d("WEB_VIEW_TEST", "maybe not support in this country.");
                    continue;
                }
                if(href.contains("/hermes")) {
                    result = href;
                    break;
                }
            }
        } catch (Exception e) {
            AppLogger.d("WEB_VIEW_TEST","parse failed: " + e.toString());
            e.printStackTrace();
            result = null;
        }

        return result;

    }

    public void reset(){
        this.ready = false;
        this.linkFound = false;
        this.link = null;
    }

    public void setListener(LinkListener listener){
        this.listener = listener;
    }

    public void setReady(){
        Log.i("WEB_VIEW_TEST", "PayPalInJavaScriptParser.setReady()");
        this.ready = true;
    }

    /**
     * Called from page script with the page source. For example, "/hermes?x=1" does not start with
     * https, so it gets the origin prefix. The link and flag are stored before the listener runs.
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void showSource(String str) {
        if(ready && !linkFound){
            String buttonLink = findHermesLink(str);
            Log.i("WEB_VIEW_TEST", "buttonLink: " + buttonLink);
            if(buttonLink != null && buttonLink.length() > 0){
                if(!buttonLink.startsWith("https")){
                    buttonLink = "https://www.paypal.com" + buttonLink;
                }
                link = buttonLink;
                linkFound = true;
                if(listener != null){
                    listener.onLinkFound(this, link);
                }
            }
        }
    }

    public interface LinkListener{
        void onLinkFound(PayPalJavaScriptParser parser ,String link);
    }
}
