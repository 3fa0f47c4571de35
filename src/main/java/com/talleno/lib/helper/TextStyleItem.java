package com.talleno.lib.helper;

/**
 * One piece of text and the text-appearance style it is shown with (see TextViewUtils).
 */
public class TextStyleItem {
    /**
     * Public mutable fields; nothing here rejects a null text.
     */
    public int style;
    public String text;

    public TextStyleItem(int style, String text) {
        this.style = style;
        this.text = text;
    }
}
