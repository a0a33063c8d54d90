package renmetia.cartooneffect.photophonia;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the picture that ArtifactActivity saved, whose file it gets as the extra "path".
 */
public class SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        ImageView savedImage = findViewById(R.id.savedImage);
        savedImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
    }
}
