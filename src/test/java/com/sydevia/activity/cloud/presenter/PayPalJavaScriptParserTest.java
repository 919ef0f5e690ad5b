/*
 * Tests the parser that scans page source for the first anchor with role button and a hermes link.
 * Nothing is reported before setReady, and links with other paths are ignored. A relative link is
 * reported with an absolute host added. After the first report, later pages are ignored until
 * reset clears the link and setReady is called again.
 */
package com.sydevia.activity.cloud.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayPalJavaScriptParserTest {

    static String page(String href) {
        // Each page has a role button linking to #, then a hermes link without role button, and
        // last the role button link under test; only that last link may be taken.
        return "<html><body><a role=\"button\" href=\"#\">Card</a><a href=\"/hermes?x=1\">Help</a>"
                + "<a role=\"button\" href=\"" + href + "\">PayPal</a></body></html>";
    }

    @Test
    public void reportsTheFirstButtonLinkOnceReadyUntilReset() {
        PayPalJavaScriptParser parser = new PayPalJavaScriptParser();
        List<String> found = new ArrayList<>();
        parser.setListener((p, link) -> found.add(link));

        parser.showSource(page("/hermes?token=A"));
        assertFalse(parser.isLinkFound());

        parser.setReady();
        parser.showSource(page("/checkoutnow?token=A"));
        assertFalse(parser.isLinkFound());
        parser.showSource(page("/hermes?token=A"));
        parser.showSource(page("https://www.sandbox.paypal.com/hermes?token=B"));
        // Only the first hermes button link is reported, and the sandbox page after it adds
        // nothing.
        assertEquals(List.of("https://www.paypal.com/hermes?token=A"), found);

        parser.reset();
        assertNull(parser.getLink());
        parser.setReady();
        parser.showSource(page("https://www.sandbox.paypal.com/hermes?token=B"));
        // After reset and setReady, an absolute link is kept exactly as it is.
        assertEquals("https://www.sandbox.paypal.com/hermes?token=B", parser.getLink());
    }
}
