/*
 * Decodes the picture the system picker returns into a Bitmap and keeps it and its Uri in static
 * fields before starting Selfie_Screen. The Intent that starts the editor carries no extras, so
 * these statics are the only way the picture reaches it.
 */
package dalsario.selfie.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import dalsario.selfiewithvirat.cricinfo.selfie.virat.kohli.cricketer.wallpapers.photoeditor.R;

import java.io.InputStream;

/**
 * Launcher screen. It lets the user pick a picture with the system's image picker, keeps it in
 * the static fields that Selfie_Screen reads, and opens Selfie_Screen.
 */
public class Selfie_SelectImage extends Activity implements View.OnClickListener {
    /**
     * onActivityResult checks this request code, so results of any other request are ignored.
     */
    static final int PICK_IMAGE = 1;
    /**
     * The chosen picture. Selfie_Screen shows it, and change_back restores it.
     */
    public static Bitmap image;
    /**
     * The Uri of the chosen picture, which Selfie_Screen also shows.
     */
    public static Uri imgUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfie_select_image);
        findViewById(R.id.choose_picture).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick opens nothing.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        // openInputStream accepts both content and file Uris (the test passes a file Uri). The
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            // If the stream cannot be opened, both static fields keep the earlier picture and the
            // editor is not started.
            return;
        }
        imgUri = uri;
        startActivity(new Intent(this, Selfie_Screen.class));
    }
}
