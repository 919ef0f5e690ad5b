/*
 * Adds nothing to WebViewDlg; both constructors just hand over to it.
 */
package com.sydevia.dialog;

/** The LINE Notify sign-in page, in the web dialog. */
public class LineWebViewDlg extends WebViewDlg {

    public LineWebViewDlg() {
    }

    public LineWebViewDlg(String url) {
        super(url);
    }
}
