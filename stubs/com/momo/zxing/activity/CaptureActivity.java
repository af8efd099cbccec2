// Stand-in for the com.momo.zxing scanner module (not served here): the activity started for
// result to scan a QR code. The camera is a device this host lacks, so the picture that takes the
// camera frame's place comes as the intent's data Uri; it is decoded with zxing core. The result
// carries extras "callback" (passed in, the page's JS callback) and "data" (the decoded text);
// a missing or unreadable picture answers RESULT_CANCELED.
package com.momo.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(getIntent().getData());
        if (text == null) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("callback", getIntent().getStringExtra("callback"));
            result.putExtra("data", text);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private String decode(Uri picture) {
        if (picture == null) {
            return null;
        }
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(picture)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binary).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
