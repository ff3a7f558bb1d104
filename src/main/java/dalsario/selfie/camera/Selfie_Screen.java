/*
 * Lets the user lay a chosen picture (a suit, hat or glasses drawable) over a base image, merge
 * the two into one bitmap, step back through earlier merges, save the result to external storage
 * and share the saved file. onCreate shows the base image, taken from static fields of
 * Selfie_SelectImage, and binds every button to the single onClick switch. The selection cases
 * show the overlay view and clear overlayHidden. The done case snapshots captureLayout, shows the
 * snapshot as the new base and pushes it onto bitmapHistory, which change_back later pops. Save
 * sets savedFile, and share refuses to run until that field is non-null, so the user must save
 * before sharing.
 */
package dalsario.selfie.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import dalsario.selfie.camera.collageviews.MultiTouchListener;
import dalsario.selfie.camera.utils.AdManager;
import dalsario.selfiewithvirat.cricinfo.selfie.virat.kohli.cricketer.wallpapers.photoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Selfie_Screen extends Activity implements View.OnClickListener {
    /**
     * Set by saveBitmap to the file most recently written and reset to null when that write fails.
     * The share case and createShareIntent depend on it being non-null.
     */
    File savedFile;
    ImageView changeBackButton;
    /**
     * The layout that done and takeScreenshot capture through its drawing cache. Whatever is drawn
     * inside it, the base image and any visible overlay, ends up in the saved or merged bitmap.
     */
    RelativeLayout captureLayout;
    ImageView doneButton;
    ImageView saveButton;
    /**
     * Shows the current base image: first the picture from Selfie_SelectImage, then each merged
     * bitmap produced by done, or an earlier one restored by change_back.
     */
    ImageView selectedImage;
    /**
     * Shows the overlay drawable chosen from the suit, hat or glasses buttons. It is hidden after
     * a merge or by change_back, and it gets the touch listener set up in initialization.
     */
    ImageView setImageView;
    ImageView shareButton;
    ImageView image1Button;
    ImageView image2Button;
    ImageView image3Button;
    ImageView image4Button;
    ImageView suitDress1Button;
    ImageView suitDress2Button;
    ImageView suitDress3Button;
    ImageView suitDress4Button;
    ImageView suitDress5Button;
    ImageView suitDress6Button;
    ImageView suitDress7Button;
    ImageView suitDress8Button;
    ImageView suitDress9Button;
    ImageView suitDress10Button;
    ImageView suitDress13Button;
    ImageView suitDress14Button;
    ImageView suitDress15Button;
    ImageView suitDress16Button;
    ImageView suitDress17Button;
    ImageView suitDress18Button;
    ImageView suitDress19Button;
    ImageView suitDress20Button;
    ImageView suitDress21Button;
    ImageView suitDress22Button;
    ImageView hats1Button;
    ImageView hats2Button;
    ImageView hats3Button;
    ImageView hats4Button;
    ImageView hats5Button;
    ImageView hats6Button;
    ImageView hats7Button;
    ImageView hats8Button;
    ImageView hats9Button;
    ImageView hats10Button;
    ImageView glass1Button;
    ImageView glass2Button;
    ImageView glass3Button;
    ImageView glass4Button;
    ImageView glass5Button;
    ImageView glass6Button;
    ImageView glass7Button;
    ImageView glass8Button;
    ImageView glass9Button;
    ImageView glass10Button;
    RelativeLayout framesPanel;
    RelativeLayout dressesPanel;
    RelativeLayout glassPanel;
    RelativeLayout hatsPanel;
    HorizontalScrollView suitDressScroll;
    HorizontalScrollView dressesScroll;
    HorizontalScrollView hatsScroll;
    HorizontalScrollView glassScroll;
    /**
     * Played on the done button each time an overlay is picked. fillAfter keeps the button at the
     * animation's end state until done calls clearAnimation.
     */
    Animation dropAnimation;
    /**
     * Stack of merged bitmaps, oldest first, with the most recent merge last. done pushes onto it
     * and change_back pops from it; when it holds one entry or none, change_back falls back to the
     * original Selfie_SelectImage image and empties it.
     */
    ArrayList<Bitmap> bitmapHistory;
    float scale;
    Matrix matrix;
    /**
     * Counts taps on the save button.
     */
    int saveCount;
    /**
     * True when no unmerged overlay is showing. This is the case after a merge, after change_back,
     * and before anything is picked. change_back reads it to choose between undoing a merge and
     * only hiding the overlay.
     */
    boolean overlayHidden;
    Uri imageUri;
    Bitmap selectedBitmap;

    /**
     * Starts with an empty history and overlayHidden false, so a change_back tap before any
     * selection or merge only hides the overlay view and then switches to undo mode.
     */
    public Selfie_Screen() {
        saveCount = 0;
        scale = 0;
        matrix = new Matrix();
        bitmapHistory = new ArrayList<>();
        overlayHidden = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfie_screen);

        // Ad setup runs before the load call, so the interstitial can be ready by the time onClick
        // or onBackPressed asks AdManager to show it.
        AdManager.initializeAdmob(getApplicationContext());
        AdManager.loadAdmobInterstitial(getApplicationContext());

        // setImageView is looked up here, before initialization runs, because initialization ends
        // by attaching the touch listener to it.
        setImageView = (ImageView) findViewById(R.id.setimagemalitry);
        selectedImage = (ImageView) findViewById(R.id.selected_image);

        // get selected image from SelectImage activity
        selectedBitmap = Selfie_SelectImage.image;
        // Both the static bitmap and the static URI from Selfie_SelectImage are applied to the
        // same view. The URI is set second, so the view ends up showing whatever that call loads.
        selectedImage.setImageBitmap(selectedBitmap);

        //get selected image from SelectImage activity using URI
        imageUri = Selfie_SelectImage.imgUri;
        selectedImage.setImageURI(imageUri);

        // initialization binds the buttons and panels and layoutInitial finds captureLayout. Both
        // run here in onCreate, before any click can arrive, so the fields onClick uses are
        // already set.
        initialization();
        layoutInitial();

        dropAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_drop_button_a);
        dropAnimation.reset();
        // With fillAfter set, the done button keeps its dropped-down position after each play
        // instead of snapping back. reset() clears any earlier progress so the first play starts
        // from the beginning.
        dropAnimation.setFillAfter(true);
    }

    /**
     * Finds each tab, action and catalogue button and routes every click to this activity's
     * onClick, which tells the buttons apart by view id. Finally it hands touches on the overlay
     * view to MultiTouchListener. Any new button needs both a lookup here and a case in the
     * onClick switch, or its taps are ignored.
     */
    private void initialization() {
        suitDress1Button = (ImageView) findViewById(R.id.suit_dress_1);
        suitDress1Button.setOnClickListener(this);
        suitDress2Button = (ImageView) findViewById(R.id.suit_dress_2);
        suitDress2Button.setOnClickListener(this);
        suitDress3Button = (ImageView) findViewById(R.id.suit_dress_3);
        suitDress3Button.setOnClickListener(this);
        suitDress4Button = (ImageView) findViewById(R.id.suit_dress_4);
        suitDress4Button.setOnClickListener(this);
        suitDress5Button = (ImageView) findViewById(R.id.suit_dress_5);
        suitDress5Button.setOnClickListener(this);
        suitDress6Button = (ImageView) findViewById(R.id.suit_dress_6);
        suitDress6Button.setOnClickListener(this);
        suitDress7Button = (ImageView) findViewById(R.id.suit_dress_7);
        suitDress7Button.setOnClickListener(this);
        suitDress8Button = (ImageView) findViewById(R.id.suit_dress_8);
        suitDress8Button.setOnClickListener(this);
        suitDress9Button = (ImageView) findViewById(R.id.suit_dress_9);
        suitDress9Button.setOnClickListener(this);
        suitDress10Button = (ImageView) findViewById(R.id.suit_dress_10);
        suitDress10Button.setOnClickListener(this);

        doneButton = (ImageView) findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        changeBackButton = (ImageView) findViewById(R.id.change_back);
        changeBackButton.setOnClickListener(this);

        image1Button = (ImageView) findViewById(R.id.image_1);
        image1Button.setOnClickListener(this);
        image2Button = (ImageView) findViewById(R.id.image_2);
        image2Button.setOnClickListener(this);
        image3Button = (ImageView) findViewById(R.id.image_3);
        image3Button.setOnClickListener(this);
        image4Button = (ImageView) findViewById(R.id.image_4);
        image4Button.setOnClickListener(this);
        framesPanel = (RelativeLayout) findViewById(R.id.frames);
        dressesPanel = (RelativeLayout) findViewById(R.id.dresses_2);
        glassPanel = (RelativeLayout) findViewById(R.id.frames_glass);
        hatsPanel = (RelativeLayout) findViewById(R.id.frames_hats);

        suitDress1Button = (ImageView) findViewById(R.id.suit_dress_1);
        suitDress1Button.setOnClickListener(this);
        suitDress2Button = (ImageView) findViewById(R.id.suit_dress_2);
        suitDress2Button.setOnClickListener(this);
        suitDress3Button = (ImageView) findViewById(R.id.suit_dress_3);
        suitDress3Button.setOnClickListener(this);
        suitDress4Button = (ImageView) findViewById(R.id.suit_dress_4);
        suitDress4Button.setOnClickListener(this);
        suitDress5Button = (ImageView) findViewById(R.id.suit_dress_5);
        suitDress5Button.setOnClickListener(this);
        suitDress6Button = (ImageView) findViewById(R.id.suit_dress_6);
        suitDress6Button.setOnClickListener(this);
        suitDress7Button = (ImageView) findViewById(R.id.suit_dress_7);
        suitDress7Button.setOnClickListener(this);
        suitDress8Button = (ImageView) findViewById(R.id.suit_dress_8);
        suitDress8Button.setOnClickListener(this);
        suitDress9Button = (ImageView) findViewById(R.id.suit_dress_9);
        suitDress9Button.setOnClickListener(this);
        suitDress10Button = (ImageView) findViewById(R.id.suit_dress_10);
        suitDress10Button.setOnClickListener(this);
        suitDress13Button = (ImageView) findViewById(R.id.suit_dress_13);
        suitDress13Button.setOnClickListener(this);
        suitDress14Button = (ImageView) findViewById(R.id.suit_dress_14);
        suitDress14Button.setOnClickListener(this);
        suitDress15Button = (ImageView) findViewById(R.id.suit_dress_15);
        suitDress15Button.setOnClickListener(this);
        suitDress16Button = (ImageView) findViewById(R.id.suit_dress_16);
        suitDress16Button.setOnClickListener(this);
        suitDress17Button = (ImageView) findViewById(R.id.suit_dress_17);
        suitDress17Button.setOnClickListener(this);
        suitDress18Button = (ImageView) findViewById(R.id.suit_dress_18);
        suitDress18Button.setOnClickListener(this);
        suitDress19Button = (ImageView) findViewById(R.id.suit_dress_19);
        suitDress19Button.setOnClickListener(this);
        suitDress20Button = (ImageView) findViewById(R.id.suit_dress_20);
        suitDress20Button.setOnClickListener(this);
        suitDress21Button = (ImageView) findViewById(R.id.suit_dress_21);
        suitDress21Button.setOnClickListener(this);
        suitDress22Button = (ImageView) findViewById(R.id.suit_dress_22);
        suitDress22Button.setOnClickListener(this);

        hats1Button = (ImageView) findViewById(R.id.hats_1);
        hats1Button.setOnClickListener(this);
        hats2Button = (ImageView) findViewById(R.id.hats_2);
        hats2Button.setOnClickListener(this);
        hats3Button = (ImageView) findViewById(R.id.hats_3);
        hats3Button.setOnClickListener(this);
        hats4Button = (ImageView) findViewById(R.id.hats_4);
        hats4Button.setOnClickListener(this);
        hats5Button = (ImageView) findViewById(R.id.hats_5);
        hats5Button.setOnClickListener(this);
        hats6Button = (ImageView) findViewById(R.id.hats_6);
        hats6Button.setOnClickListener(this);
        hats7Button = (ImageView) findViewById(R.id.hats_7);
        hats7Button.setOnClickListener(this);
        hats8Button = (ImageView) findViewById(R.id.hats_8);
        hats8Button.setOnClickListener(this);
        hats9Button = (ImageView) findViewById(R.id.hats_9);
        hats9Button.setOnClickListener(this);
        hats10Button = (ImageView) findViewById(R.id.hats_10);
        hats10Button.setOnClickListener(this);

        glass1Button = (ImageView) findViewById(R.id.glass_1);
        glass1Button.setOnClickListener(this);
        glass2Button = (ImageView) findViewById(R.id.glass_2);
        glass2Button.setOnClickListener(this);
        glass3Button = (ImageView) findViewById(R.id.glass_3);
        glass3Button.setOnClickListener(this);
        glass4Button = (ImageView) findViewById(R.id.glass_4);
        glass4Button.setOnClickListener(this);
        glass5Button = (ImageView) findViewById(R.id.glass_5);
        glass5Button.setOnClickListener(this);
        glass6Button = (ImageView) findViewById(R.id.glass_6);
        glass6Button.setOnClickListener(this);
        glass7Button = (ImageView) findViewById(R.id.glass_7);
        glass7Button.setOnClickListener(this);
        glass8Button = (ImageView) findViewById(R.id.glass_8);
        glass8Button.setOnClickListener(this);
        glass9Button = (ImageView) findViewById(R.id.glass_9);
        glass9Button.setOnClickListener(this);
        glass10Button = (ImageView) findViewById(R.id.glass_10);
        glass10Button.setOnClickListener(this);

        //Set OnTouchListener
        setImageView.setOnTouchListener(new MultiTouchListener());

    }

    /**
     * Finds the scroll strips and captureLayout. Of these, onClick uses only suitDressScroll and
     * captureLayout.
     */
    private void layoutInitial() {
        suitDressScroll = (HorizontalScrollView) findViewById(R.id.layout_suit_dress_1);
        dressesScroll = (HorizontalScrollView) findViewById(R.id.layout_dresses_2);
        hatsScroll = (HorizontalScrollView) findViewById(R.id.layout_hats);
        glassScroll = (HorizontalScrollView) findViewById(R.id.layout_glass);
        captureLayout = (RelativeLayout) findViewById(R.id.ral1);
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. "No" passes a null listener, so that button only dismisses the
        // dialog and the activity stays open.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Closing Editor")
                .setMessage("Are you sure you want to close Selfie With " + getResources().getString(R.string.selfie_name) + "?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The interstitial request comes before finish(), so the ad is asked for
                        // while this activity is still alive.
                        AdManager.showAdmobInterstitialAd(getApplicationContext());
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public void onClick(View view) {
        // Every button registered in initialization arrives here and is told apart by its view id.
        // The four image_ ids switch tabs, the suit, hat and glasses ids pick an overlay, and
        // done, save, share and change_back act on the composite.
        switch (view.getId()) {
            // Each of the four tab cases makes one panel VISIBLE and the other three INVISIBLE.
            // INVISIBLE keeps their space in the layout, so the visible panel stays in place.
            case R.id.image_1:

                framesPanel.setVisibility(View.VISIBLE);
                dressesPanel.setVisibility(View.INVISIBLE);
                glassPanel.setVisibility(View.INVISIBLE);
                hatsPanel.setVisibility(View.INVISIBLE);
                // Turns on caching for the capture area when a tab is chosen. The done case turns
                // caching on again itself before it builds the snapshot.
                captureLayout.setDrawingCacheEnabled(true);
                break;

            case R.id.image_2:

                framesPanel.setVisibility(View.INVISIBLE);
                dressesPanel.setVisibility(View.VISIBLE);
                glassPanel.setVisibility(View.INVISIBLE);
                hatsPanel.setVisibility(View.INVISIBLE);
                captureLayout.setDrawingCacheEnabled(true);

                break;
            case R.id.image_3:

                framesPanel.setVisibility(View.INVISIBLE);
                dressesPanel.setVisibility(View.INVISIBLE);
                glassPanel.setVisibility(View.VISIBLE);
                hatsPanel.setVisibility(View.INVISIBLE);
                captureLayout.setDrawingCacheEnabled(true);
                break;

            case R.id.image_4:

                framesPanel.setVisibility(View.INVISIBLE);
                dressesPanel.setVisibility(View.INVISIBLE);
                glassPanel.setVisibility(View.INVISIBLE);
                hatsPanel.setVisibility(View.VISIBLE);
                captureLayout.setDrawingCacheEnabled(true);
                break;

            // Each catalogue case follows the same steps. It puts one drawable into the overlay
            // view and makes it visible, animates the done button, shows the suit strip and clears
            // overlayHidden, so the next change_back hides this overlay instead of undoing a
            // merge.
            case R.id.suit_dress_1:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a1);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_2:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a2);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_3:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a3);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_4:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a4);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_5:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a5);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_6:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a6);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_7:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a7);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_8:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a8);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_9:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a9);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_10:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a10);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // From this case on, the id number and drawable number differ. suit_dress_13 through
            // suit_dress_22 load a11 through a20, so for example suit_dress_15 gives 15 − 2 = a13.
            case R.id.suit_dress_13:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a11);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_14:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a12);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_15:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a13);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // This case also asks AdManager for an interstitial before it shows the overlay.
            // Otherwise it behaves like the other suit cases.
            case R.id.suit_dress_16:

                AdManager.showAdmobInterstitialAd(getApplicationContext());
                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a14);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_17:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a15);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_18:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a16);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_19:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a17);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_20:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a18);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_21:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a19);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.suit_dress_22:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a20);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;

            // The hat ids map to drawables a31 through a40, so hats_n loads a(30 + n). For
            // example, hats_4 loads a34. Like the other catalogue cases, these show
            // suitDressScroll.
            case R.id.hats_1:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a31);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.hats_2:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a32);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.hats_3:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a33);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.hats_4:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a34);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.hats_5:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a35);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.hats_6:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a36);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.hats_7:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a37);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.hats_8:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a38);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.hats_9:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a39);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.hats_10:

                AdManager.showAdmobInterstitialAd(getApplicationContext());
                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a40);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // The glasses ids map to a21 through a30, so glass_n loads a(20 + n). This first case
            // also requests an interstitial before showing the overlay.
            case R.id.glass_1:

                AdManager.showAdmobInterstitialAd(getApplicationContext());
                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a21);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.glass_2:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a22);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.glass_3:

                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a23);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.glass_4:


                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a24);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.glass_5:


                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a25);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.glass_6:


                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a26);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.glass_7:


                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a27);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.glass_8:


                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a28);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.glass_9:


                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a29);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            case R.id.glass_10:


                setImageView.setVisibility(View.VISIBLE);
                setImageView.setImageResource(R.drawable.a30);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // Merges the base and the visible overlay into one bitmap. The capture area's cache is
            // built and copied, then the copy is shown as the new base and pushed onto the
            // history. Hiding the overlay afterwards keeps it from being drawn a second time on
            // top of the merged image.
            case R.id.done:

                captureLayout.setDrawingCacheEnabled(true);
                captureLayout.buildDrawingCache(true);
                // createBitmap copies the cache, because the cache is dropped when caching is
                // turned off two lines later, while the copy stays alive in bitmapHistory.
                Bitmap bitmap = Bitmap.createBitmap(captureLayout.getDrawingCache());
                selectedImage.setImageBitmap(bitmap);
                captureLayout.setDrawingCacheEnabled(false);
                doneButton.clearAnimation();
                doneButton.setVisibility(View.INVISIBLE);
                setImageView.setVisibility(View.INVISIBLE);
                // Pushing happens on every merge, so three merges give a history of size 3 with
                // the newest last. That is the order change_back pops from.
                bitmapHistory.add(bitmap);
                overlayHidden = true;
                break;
            // The counter goes up on every tap, before the dialog, so it also counts taps the user
            // answers with "No".
            case R.id.save:
                saveCount++;
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Save")
                        .setMessage("Are you sure you want to save it?\nSDCard/" + "Selfie With " + getResources().getString(R.string.selfie_name))
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The capture is taken only when "Yes" is pressed, so the saved
                                // image is whatever captureLayout shows at that moment, including
                                // an overlay that has not been merged yet.
                                saveBitmap(takeScreenshot());
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
                break;
            case R.id.share:
                // Share is allowed only once a save has set savedFile, which createShareIntent
                // needs. The returns leave onClick in the same way a break would.
                if (savedFile != null) {
                    // getUriForFile inside createShareIntent can throw if the provider authority
                    // does not match, and that would happen here before the activity starts.
                    startActivity(createShareIntent());
                    // Sets the slide transition used when switching to the activity just started
                    // for the share.
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    AdManager.showAdmobInterstitialAd(getApplicationContext());
                    return;
                }
                Toast.makeText(this, "First save picture then click to share !", Toast.LENGTH_SHORT).show();
                return;
            case R.id.change_back:

                // When no overlay is pending, this undoes a merge. Example: with history [b1, b2,
                // b3], b3 is removed and b2 is shown. With history [b1], the original image
                // returns and the history empties. With an empty history the same fallback runs
                // again.
                if (this.overlayHidden) {
                    // A size of more than one is needed so that, after removing the last entry,
                    // there is still an entry to show.
                    if (this.bitmapHistory.size() > 1) {
                        this.bitmapHistory.remove(this.bitmapHistory.size() - 1);
                        this.selectedBitmap = this.bitmapHistory.get(this.bitmapHistory.size() - 1);
                        this.selectedImage.setImageBitmap(this.selectedBitmap);
                    } else {
                        // Restores the bitmap from Selfie_SelectImage, not the URI that onCreate
                        // also applied, and clears the history so later undos keep landing here.
                        this.selectedBitmap = Selfie_SelectImage.image;
                        this.selectedImage.setImageBitmap(this.selectedBitmap);
                        this.bitmapHistory.clear();
                    }
                } else {
                    // A pending, unmerged overlay is only removed from view. The history is left
                    // alone, so this tap undoes no merge.
                    this.setImageView.setVisibility(View.GONE);
                }
                // Set on both paths, so a second tap after hiding an overlay goes on to undo the
                // last merge.
                this.overlayHidden = true;
                break;
            default:
                break;
        }

    }

    /**
     * Creates the folder under the external storage root when it is missing, then writes one new
     * file per call. On any exception it is printed, the user is told, and savedFile is cleared.
     */
    public void saveBitmap(Bitmap bitmap) {
        // The folder name is built from the same string resource shown in the save dialog's
        // message, so the path the user is told matches the one written. If mkdirs fails, opening
        // the stream below throws and the catch branch handles it.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/Selfie With " + getResources().getString(R.string.selfie_name) + "/");
        if (!file.exists()) {
            file.mkdirs();
        }

        // The name comes from the current time in milliseconds, so each save gets a distinct file
        // unless two saves happen in the same millisecond.
        savedFile = new File(file, "IMG_" + System.currentTimeMillis() + ".png");
        // savedFile is assigned before the write and set back to null in the catch, so share never
        // points at a file whose write failed. try-with-resources closes the stream on both paths.
        try (FileOutputStream fOut = new FileOutputStream(savedFile)) {
            // Quality 100 is the top of the 0–100 range the compress call takes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            Toast.makeText(this, "saved successfully", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            savedFile = null;
            Toast.makeText(this, "Picture not saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the capture area's drawing cache itself, not a copy. Caching is left enabled, and
     * getDrawingCache builds the cache when needed. The bitmap belongs to the view, so saveBitmap
     * uses it right away.
     */
    public Bitmap takeScreenshot() {
        captureLayout.setDrawingCacheEnabled(true);
        return captureLayout.getDrawingCache();
    }

    /**
     * Builds a send intent that carries the saved file as a content URI plus a subject and a
     * recommendation text naming this package. The stream extra is how receiving apps get the
     * image.
     */
    private Intent createShareIntent() {
        // The authority string must match a provider declared for this package, or getUriForFile
        // throws. savedFile must already be set by saveBitmap; the share case checks this.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", savedFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setType("image/*");
        String shareBody = "Selfie With " + getResources().getString(R.string.selfie_name)
                + " \nLet me recommend you this application"
                + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        String shareSubject = "Selfie With " + getResources().getString(R.string.selfie_name);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The file travels as a provider URI rather than a file path, so other apps receive a
        // content URI for the saved image instead of a direct path to it.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        return shareIntent;
    }
}
