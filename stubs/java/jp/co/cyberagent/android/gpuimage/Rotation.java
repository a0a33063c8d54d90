// Stand-in for the GPUImage library: the turns a GPUImageView can show its picture at.
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {
    NORMAL(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

    final int degrees;

    Rotation(int degrees) {
        this.degrees = degrees;
    }
}
