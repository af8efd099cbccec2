// Stand-in for the com.momo.zxing scanner: no camera here, so the picture to scan comes as the
// intent's data Uri and is decoded with zxing core. The result carries the extras "callback" and "data".
package com.momo.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode();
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

    // The text of the QR code in the intent's picture, or null.
    private String decode() {
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
