/*
 * Holds a scanned barcode's decoded text and format name; both are set in the constructor and this
 * class provides no setters.
 */
package com.velrilor.barcode;

import android.graphics.Point;

import java.util.List;

public class BarcodeResult {
    private String mText;
    private String mFormat;
    public BarcodeResult(String text, String format) {
        mText = text;
        mFormat = format;
    }

    public String getText() {
        return mText;
    }

    public byte[] getRawBytes() {
        return null;
    }

    public List<Point> getResultPoints() {
        return null;
    }

    public String getBarcodeFormat() {
        return mFormat;
    }
}
