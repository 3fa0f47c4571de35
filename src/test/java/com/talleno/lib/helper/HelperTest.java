/*
 * Checks helper behaviour under Robolectric with the real application context. A map stored in
 * ACache comes back equal but as a separate object until it is removed. A password becomes a fixed
 * lowercase hex digest, and permission checks require every listed permission. Styled text gets
 * one span per item, and the elapsed-time helper returns zero on input it cannot parse.
 */
package com.talleno.lib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Helper rules the jobs rest on: the login user kept in ACache, the password sent at login,
 * permission checks, styled texts and time spans.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Test
    public void aCacheKeepsObjectsUntilRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> user = new HashMap<>();
        user.put("token", "t-1");
        ACache.get(app).put("pref_user_info30", user);

        // Reading back through a fresh ACache.get handle, not the map just put, shows the value is
        // not handed back by reference: assertNotSame proves another instance came back, and
        // assertEquals proves its content survived.
        Object read = ACache.get(app).getAsObject("pref_user_info30");
        assertNotSame(user, read);
        assertEquals(user, read);
        // A key that was never written reads as null rather than throwing.
        assertNull(ACache.get(app).getAsObject("pref_atzone_info"));

        // After remove, the same key also reads as null, so this test leaves no entry behind for
        // later ones.
        ACache.get(app).remove("pref_user_info30");
        assertNull(ACache.get(app).getAsObject("pref_user_info30"));
    }

    @Test
    public void passwordIsSentAsLowerCaseMd5() {
        // Only this exact lowercase hex string passes; an uppercase rendering of the same digest
        // would fail the comparison.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", Utils.encryptPassword("123456"));
    }

    @Test
    public void hasPermissionNeedsEveryPermission() {
        Application app = RuntimeEnvironment.getApplication();
        // Only CAMERA is granted, so the two-permission call below must return false: one missing
        // permission is enough to fail the whole check.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(Utils.hasPermission(app, Manifest.permission.CAMERA));
        assertFalse(Utils.hasPermission(app, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void styledTextJoinsItemsWithOneSpanEach() {
        List<TextStyleItem> items = new ArrayList<>(Arrays.asList(
                new TextStyleItem(android.R.style.TextAppearance_Small, "ab"),
                new TextStyleItem(android.R.style.TextAppearance_Large, "cde")));
        // Item texts are joined in list order, so "ab" covers 0..2 and "cde" covers 2..5; the
        // asserts pin both ranges, which touch at 2 without overlapping.
        SpannableString text = TextViewUtils.getStyleText(RuntimeEnvironment.getApplication(), items);
        assertEquals("abcde", text.toString());
        TextAppearanceSpan[] spans = text.getSpans(0, text.length(), TextAppearanceSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(2, text.getSpanEnd(spans[0]));
        assertEquals(2, text.getSpanStart(spans[1]));
        assertEquals(5, text.getSpanEnd(spans[1]));
        // Exclusive-exclusive flags mean text inserted at either boundary of "cde" does not take
        // on its appearance.
        assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, text.getSpanFlags(spans[1]));
    }

    @Test
    public void timeDurIsMillisSinceParsedTimeAndZeroOnBadInput() {
        String fmt = "yyyy-MM-dd HH:mm:ss";
        // Formatting with whole seconds makes the parsed instant up to a second earlier than the
        // real one, so the duration lands roughly between 10000 and 11000 ms; the 9000..12000
        // window adds slack for run time.
        String tenSecondsAgo = new SimpleDateFormat(fmt, Locale.CHINA).format(new Date(System.currentTimeMillis() - 10000));
        long dur = TimeUtils.getTimeDur(tenSecondsAgo, fmt);
        assertTrue(dur >= 9000 && dur < 12000);
        // Unparsable text and an empty string both give 0 instead of an exception.
        assertEquals(0, TimeUtils.getTimeDur("not a time", fmt));
        assertEquals(0, TimeUtils.getTimeDur("", fmt));
    }
}
