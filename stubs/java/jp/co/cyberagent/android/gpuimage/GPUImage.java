// Stand-in for the GPUImage library's renderer, which is not served here. It renders nothing on a
// GPU: it holds the picture that its view shows and hands it back as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {

    public enum ScaleType { CENTER_INSIDE }

    private Bitmap picture;

    void setImage(Bitmap picture) {
        this.picture = picture;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return picture;
    }

    public void deleteImage() {
        picture = null;
    }
}
