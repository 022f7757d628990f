package com.drareza.base;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * One entry per call, "name arg arg", in arrival order.
     */
    private final List<String> calls = new ArrayList<>();
    private final JsBridge bridge = new JsBridge(new JsBridge.JsBridgeInterface() {
        @Override
        public void showImage(String param, int position) {
            calls.add("showImage " + param + " " + position);
        }

        @Override
        public void universalPayment(String pay, String id, String isMulti) {
            calls.add("universalPayment " + pay + " " + id + " " + isMulti);
        }

        @Override
        public void showFullImage(String template) {
            calls.add("showFullImage " + template);
        }

        @Override
        public void returnId(String id) {
            calls.add("returnId " + id);
        }

        @Override
        public void arbitration(String param) {
            calls.add("arbitration " + param);
        }
    });

    @Test
    public void argumentsAreDecodedAndPositional() {
        // Arguments after '?' are split on '&' and percent-decoded: "%3A%2F%2F" becomes "://".
        assertTrue(bridge.handleUrl("sxbb_js://showImage?http%3A%2F%2Fimg.example%2Fa.png&2"));
        // With one argument too few, the third is passed as null.
        assertTrue(bridge.handleUrl("sxbb_js://universalPayment?300&q7"));
        // a % that starts no escape stays as it is
        assertTrue(bridge.handleUrl("sxbb_js://showFullImage?100%25%20off%"));
        // the link may come after a page address
        assertTrue(bridge.handleUrl("https://page.example/list#sxbb_js://returnId?42"));
        assertEquals("[showImage http://img.example/a.png 2, universalPayment 300 q7 null, "
                + "showFullImage 100% off%, returnId 42]", calls.toString());
    }

    @Test
    public void otherLinksAreLeftToThePage_missingArgumentsCallNothing() {
        // false leaves the link to the page.
        assertFalse(bridge.handleUrl("https://page.example/list?tap=1"));
        // No argument list: the link is taken, but nothing is called.
        assertTrue(bridge.handleUrl("sxbb_js://arbitration"));
        // An unknown method name is taken too, still calling nothing.
        assertTrue(bridge.handleUrl("sxbb_js://noSuchMethod?1"));
        assertTrue(calls.isEmpty());
    }
}
