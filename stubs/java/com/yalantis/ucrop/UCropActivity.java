// Stand-in for uCrop's crop screen. It does no interactive cropping: it decodes the source picture,
// writes it whole to the destination as JPEG and returns RESULT_OK with the destination, or
// UCrop.RESULT_ERROR with the error when it can't.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(UCrop.EXTRA_TOOLBAR_TITLE));
        Uri source = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            InputStream in = getContentResolver().openInputStream(source);
            Bitmap picture = BitmapFactory.decodeStream(in);
            in.close();
            if (picture == null) {
                throw new IOException("Can't decode " + source);
            }
            OutputStream out = getContentResolver().openOutputStream(destination);
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
