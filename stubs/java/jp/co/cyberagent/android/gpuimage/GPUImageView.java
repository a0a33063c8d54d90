// Stand-in for the GPUImage library's view: a plain ImageView that shows the picture it is given,
// turned by setRotation(Rotation), with no GPU filter.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class GPUImageView extends ImageView {

    private final GPUImage gpuImage = new GPUImage();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The argument is ignored and the picture is always centred inside the view, whereas the
     * library renders with the scale type it is given.
     */
    public void setScaleType(GPUImage.ScaleType scaleType) {
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setImage(Uri uri) {
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            setImage(BitmapFactory.decodeStream(in));
            in.close();
        } catch (Exception e) {
            setImage((Bitmap) null);
        }
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
        setImageBitmap(bitmap);
    }

    /**
     * Turns the whole view, where the library turns only the picture it renders.
     */
    public void setRotation(Rotation rotation) {
        setRotation((float) rotation.degrees);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }
}
