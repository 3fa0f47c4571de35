/*
 * Builds one string out of several text pieces, each with its own text appearance style, and sets
 * it on a TextView. getStyleText first joins all the pieces, then walks them a second time with a
 * running offset so that each span covers exactly its own piece. setSpeText is a shortcut for two
 * pieces: normal text followed by specially styled text.
 */
package com.talleno.lib.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TextViewUtils {

    public static SpannableString getStyleText(Context context, List<TextStyleItem> dataList) {
        String text = "";
        for (TextStyleItem item : dataList) {
            text += item.text;
        }

        SpannableString styledText = new SpannableString(text);

        int start = 0;
        int end = 0;
        for (TextStyleItem item : dataList) {
            // Spans are laid end to end. For pieces "ab" and "cde" the first span covers 0 to 2
            // and the second covers 2 to 5, which matches the joined text.
            start = end;
            end += item.text.length();
            styledText.setSpan(new TextAppearanceSpan(context, item.style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return styledText;
    }

    public static void setSpeText(Context context, TextView text, String strNorRes, int norStyle, String speStr, int speStyle) {
        List<TextStyleItem> data = new ArrayList<>();
        data.add(new TextStyleItem(norStyle, strNorRes));
        data.add(new TextStyleItem(speStyle, speStr));

        // The normal piece always comes first and the special piece second, whatever their
        // contents.
        text.setText(TextViewUtils.getStyleText(context, data), TextView.BufferType.SPANNABLE);
    }

}
