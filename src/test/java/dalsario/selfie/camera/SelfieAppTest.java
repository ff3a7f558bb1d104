/*
 * Drives the app end to end under Robolectric. Each test feeds the launcher a generated solid PNG
 * as the picker's result, builds Selfie_Screen from the Intent the launcher starts, clicks views
 * by id and then reads the editor's fields. The click and answer helpers idle the main looper
 * after each action, so posted clicks and dialog callbacks have run before the asserts.
 * Accessories are identified by comparing the centre pixel of the shown image with the centre
 * pixel of a drawable resource.
 */
package dalsario.selfie.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import dalsario.selfiewithvirat.cricinfo.selfie.virat.kohli.cricketer.wallpapers.photoeditor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs every job from the launcher: a picture is picked in Selfie_SelectImage, which opens the
 * real Selfie_Screen on it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfieAppTest {
    /**
     * A solid colour makes every pixel of the base picture the same, so the checks hold no matter
     * how the editor scales or places it.
     */
    private static final int PICTURE_COLOR = Color.BLUE;

    @Test
    public void launcherPicksAPictureAndOpensTheEditorOnIt() throws IOException {
        // setup() takes the activity through create, start and resume, so the layout and its click
        // listener exist before the click.
        Selfie_SelectImage launcher = Robolectric.buildActivity(Selfie_SelectImage.class).setup().get();
        launcher.findViewById(R.id.choose_picture).performClick();
        ShadowActivity shadow = shadowOf(launcher);
        // getNextStartedActivity removes the Intent it returns, so the null check after the cancel
        // sees only activities started since then.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // receiveResult delivers the result under the request code the pick was started with, so
        // this reaches the launcher's cancel branch.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        Uri uri = Uri.fromFile(picture(launcher));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(Selfie_Screen.class.getName(), next.getComponent().getClassName());
        assertEquals(uri, Selfie_SelectImage.imgUri);

        // The editor is built from the launcher's own Intent, after the launcher has set the
        // static image and Uri.
        Selfie_Screen editor = Robolectric.buildActivity(Selfie_Screen.class, next).setup().get();
        assertEquals(PICTURE_COLOR, centerColor(editor.selectedImage));
    }

    @Test
    public void eachTabShowsOnlyItsPanel() {
        Selfie_Screen editor = openEditor();
        // Tabs and panels pair up by index.
        int[] tabs = {R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4};
        View[] panels = {editor.framesPanel, editor.dressesPanel, editor.glassPanel, editor.hatsPanel};
        for (int tab = 0; tab < tabs.length; tab++) {
            click(editor, tabs[tab]);
            for (int panel = 0; panel < panels.length; panel++) {
                // Hidden panels must be INVISIBLE, not GONE.
                assertEquals(panel == tab ? View.VISIBLE : View.INVISIBLE, panels[panel].getVisibility());
            }
        }
    }

    @Test
    public void anAccessoryShowsItsDrawableAndDropsInDone() {
        Selfie_Screen editor = openEditor();
        click(editor, R.id.suit_dress_13);
        assertEquals(View.VISIBLE, editor.setImageView.getVisibility());
        // suit_dress_13 is expected to show a11, so each pick's drawable is named explicitly
        // rather than derived from its id.
        assertEquals(drawableColor(editor, R.drawable.a11), centerColor(editor.setImageView));
        // assertSame requires the editor's own Animation object to be the one set on done, not
        // just an equal one.
        assertSame(editor.dropAnimation, editor.doneButton.getAnimation());
        click(editor, R.id.hats_1);
        assertEquals(drawableColor(editor, R.drawable.a31), centerColor(editor.setImageView));
        // The AdManager stub logs under this tag only when it uses a loaded interstitial, so an
        // empty log means neither pick showed one.
        assertTrue(ShadowLog.getLogsForTag("AdManager").isEmpty());

        // glass_1 is one of the accessories that show an interstitial first.
        click(editor, R.id.glass_1);
        assertEquals(drawableColor(editor, R.drawable.a21), centerColor(editor.setImageView));
        assertFalse(ShadowLog.getLogsForTag("AdManager").isEmpty());
    }

    @Test
    public void theOverlayIsDraggedByOneFingerAndScaledByTwo() {
        Selfie_Screen editor = openEditor();
        click(editor, R.id.suit_dress_1);
        ImageView overlay = editor.setImageView;

        // The event is dispatched straight to the overlay, so its raw and local coordinates match.
        // A down at (50,50) followed by a move to (80,90) adds 30 and 40 to the translation.
        touch(overlay, MotionEvent.ACTION_DOWN, 50, 50);
        touch(overlay, MotionEvent.ACTION_MOVE, 80, 90);
        touch(overlay, MotionEvent.ACTION_UP, 80, 90);
        assertEquals(30f, overlay.getTranslationX(), 0.01f);
        assertEquals(40f, overlay.getTranslationY(), 0.01f);

        touch(overlay, MotionEvent.ACTION_DOWN, 40, 50);
        // Pointer index 1 sits in the action's high bits, so the second pair is the finger going
        // down. The starting spacing is 60 - 40 = 20 at scale 1.
        touch(overlay, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 60, 50);
        // Spacing 40 against the earlier 20 doubles the scale.
        touch(overlay, MotionEvent.ACTION_MOVE, 30, 50, 70, 50);
        assertEquals(2f, overlay.getScaleX(), 0.01f);
        assertEquals(2f, overlay.getScaleY(), 0.01f);

        // The first finger lifts: the one left goes on dragging from where it is, with no jump.
        touch(overlay, MotionEvent.ACTION_POINTER_UP, 30, 50, 70, 50);
        // After the pointer-up, this move only re-anchors at 70. The move to 75 then adds 5 to the
        // earlier 30, giving 35.
        touch(overlay, MotionEvent.ACTION_MOVE, 70, 50);
        touch(overlay, MotionEvent.ACTION_MOVE, 75, 50);
        assertEquals(35f, overlay.getTranslationX(), 0.01f);
    }

    @Test
    public void doneMergesTheOverlayIntoTheBasePictureAndHistory() {
        Selfie_Screen editor = openEditor();
        click(editor, R.id.suit_dress_1);
        ImageView overlay = editor.setImageView;
        // The overlay's bounds are read before done hides it. The capture is then sampled at the
        // centre of those bounds, which compares overlay coordinates directly with capture pixels.
        int x = (overlay.getLeft() + overlay.getRight()) / 2;
        click(editor, R.id.done);

        // Each done adds one entry, and the editor shows that very bitmap (assertSame).
        assertEquals(1, editor.bitmapHistory.size());
        Bitmap capture = editor.bitmapHistory.get(0);
        assertSame(capture, ((BitmapDrawable) editor.selectedImage.getDrawable()).getBitmap());
        assertEquals(drawableColor(editor, R.drawable.a1), capture.getPixel(x, (overlay.getTop() + overlay.getBottom()) / 2));
        // Five pixels below the overlay the blue picture still shows, so only the overlay's area
        // changed.
        assertEquals(PICTURE_COLOR, capture.getPixel(x, overlay.getBottom() + 5));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(View.INVISIBLE, editor.doneButton.getVisibility());

        // The next pick drops done in again at its place, where a tap in the window reaches it.
        click(editor, R.id.suit_dress_2);
        int[] done = new int[2];
        editor.doneButton.getLocationInWindow(done);
        View window = editor.getWindow().getDecorView();
        // Sending a down and up at the button's window position through the decor view uses the
        // same hit-testing a real tap goes through, which performClick would skip.
        touch(window, MotionEvent.ACTION_DOWN, done[0] + 5, done[1] + 5);
        touch(window, MotionEvent.ACTION_UP, done[0] + 5, done[1] + 5);
        // A view posts its click after ACTION_UP, so idling is needed before the history count
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, editor.bitmapHistory.size());
    }

    @Test
    public void changeBackHidesAPendingOverlayThenStepsBackToTheChosenPicture() {
        Selfie_Screen editor = openEditor();
        click(editor, R.id.suit_dress_1);
        click(editor, R.id.done);
        click(editor, R.id.suit_dress_2);
        click(editor, R.id.done);
        Bitmap first = editor.bitmapHistory.get(0);

        // This pick is never merged, so the first change_back only sets it to GONE and leaves the
        // history at 2.
        click(editor, R.id.suit_dress_3);
        click(editor, R.id.change_back);
        assertEquals(View.GONE, editor.setImageView.getVisibility());
        assertEquals(2, editor.bitmapHistory.size());

        // Each further change_back drops the last entry and shows the one before. With the history
        // empty, the screen shows the launcher's static image.
        click(editor, R.id.change_back);
        assertEquals(1, editor.bitmapHistory.size());
        assertSame(first, ((BitmapDrawable) editor.selectedImage.getDrawable()).getBitmap());

        click(editor, R.id.change_back);
        assertTrue(editor.bitmapHistory.isEmpty());
        assertSame(Selfie_SelectImage.image, ((BitmapDrawable) editor.selectedImage.getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesAJpegOnlyWhenConfirmed() throws IOException {
        Selfie_Screen editor = openEditor();
        File folder = new File(Environment.getExternalStorageDirectory(), "Selfie With Star");

        click(editor, R.id.save);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The folder may or may not exist after No. The test only requires that it holds no file.
        assertFalse(folder.exists() && folder.list().length > 0);

        click(editor, R.id.save);
        answer(DialogInterface.BUTTON_POSITIVE);
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // The name must be IMG_ followed by digits alone.
        assertTrue(files[0].getName().matches("IMG_\\d+\\.png"));
        assertEquals("saved successfully", ShadowToast.getTextOfLatestToast());
        try (FileInputStream in = new FileInputStream(files[0])) {
            // FF D8 is the JPEG start-of-image marker, so the content's format is checked
            // separately from the file name.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // The saved width equals captureLayout's width, which ties the file to the layout capture.
        assertEquals(editor.captureLayout.getWidth(), saved.getWidth());
    }

    @Test
    public void shareNeedsASaveThenSendsTheSavedFile() {
        Selfie_Screen editor = openEditor();
        click(editor, R.id.share);
        assertEquals("First save picture then click to share !", ShadowToast.getTextOfLatestToast());
        // Sharing before any save shows a toast and starts nothing.
        assertNull(shadowOf(editor).getNextStartedActivity());

        // A save answered No writes no file, so there is still nothing to share.
        click(editor, R.id.save);
        answer(DialogInterface.BUTTON_NEGATIVE);
        click(editor, R.id.share);
        assertNull(shadowOf(editor).getNextStartedActivity());

        click(editor, R.id.save);
        answer(DialogInterface.BUTTON_POSITIVE);
        click(editor, R.id.share);
        // Only after a confirmed save does share start an activity.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content Uri under the package's .provider authority, not as a
        // file Uri.
        assertEquals("content", stream.getScheme());
        assertEquals(editor.getPackageName() + ".provider", stream.getAuthority());
        // The path ending ties the shared Uri to the file the save wrote.
        assertTrue(stream.getPath().endsWith(editor.savedFile.getName()));
    }

    @Test
    public void backAsksBeforeClosingTheEditor() {
        Selfie_Screen editor = openEditor();
        // onBackPressed is called directly, and the dialog's title identifies the close prompt.
        editor.onBackPressed();
        assertEquals("Closing Editor", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // No keeps the editor open. Only Yes finishes it, as the next lines check.
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    /** Starts the app at its launcher, picks a solid picture and opens the editor it starts. */
    private static Selfie_Screen openEditor() {
        Selfie_SelectImage launcher = Robolectric.buildActivity(Selfie_SelectImage.class).setup().get();
        launcher.findViewById(R.id.choose_picture).performClick();
        ShadowActivity shadow = shadowOf(launcher);
        Intent pick = shadow.getNextStartedActivity();
        try {
            shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(launcher))));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The editor is built from the Intent the launcher itself started, as in the first test.
        return Robolectric.buildActivity(Selfie_Screen.class, shadow.getNextStartedActivity()).setup().get();
    }

    private static File picture(Activity activity) throws IOException {
        // PNG is lossless, so the blue comes back from decoding exactly and pixel asserts can use
        // assertEquals.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PICTURE_COLOR);
        // The same file name is reused each call, so each test overwrites the previous picture.
        File file = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs work the click posted, such as animations starting or a dialog appearing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // The dialog's click handler may post follow-up work, so the looper is idled here as well.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int centerColor(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // This reads the centre pixel of the bitmap the view holds, whatever its size.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int drawableColor(Activity activity, int drawable) {
        // A resource decoded afresh is a new Bitmap, so it is compared by colour, never by
        // identity.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawable);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Sends one touch event to the view, with a pointer at each pair of coordinates. */
    private static void touch(View view, int action, float... xy) {
        // An odd trailing coordinate is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so index 0 is always the first pair given.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state, buttons, device, edge flags, source and flags are 0, and x and y
        // precision are 1. Only the action, the pointer count and the coordinates vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
