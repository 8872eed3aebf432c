/*
 * Runs a photo editor screen that first shows the picture passed in the launching intent in a crop
 * view, then turns the cropped result into the editing source. setSourceBitmap resets every
 * adjustment, builds a square thumbnail and starts PreviewGeneratorTask, which renders one
 * thumbnail per filter type off the main thread and fills the filter list. Choosing a filter
 * renders it over the original. A snapshot of the stacked preview views then becomes
 * workingBitmap, and applyEdits layers the adjustment chain over that snapshot. EditFragment
 * returns slider values through local broadcasts, which the three inner receivers store into the
 * shared fields before re-running applyEdits. Saving recomposes the image from originalBitmap and
 * writes a JPEG to external storage.
 */
package com.melralin.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.interstitial.InterstitialAds;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.melralin.R;
import com.melralin.adapter.FilterListAdapter;
import com.melralin.data.FilterNames;
import com.melralin.filter.advanced.AdvancedFilterChain;
import com.melralin.filter.advanced.OverlayFilter;
import com.melralin.filter.advanced.VignetteFilter;
import com.melralin.filter.advanced.adjust.BrightnessFilter;
import com.melralin.filter.advanced.adjust.ContrastFilter;
import com.melralin.filter.advanced.adjust.ExposureFilter;
import com.melralin.filter.advanced.adjust.HighlightFilter;
import com.melralin.filter.advanced.adjust.SaturationFilter;
import com.melralin.filter.advanced.adjust.SharpenFilter;
import com.melralin.filter.advanced.adjust.TemperatureFilter;
import com.melralin.filter.core.FilterEffect;
import com.melralin.filter.core.FilterRenderer;
import com.melralin.filter.util.AppContextHolder;
import com.melralin.filter.util.FilterFactory;
import com.melralin.filter.util.FilterType;
import com.melralin.model.FilterItem;
import com.melralin.util.ImageUtils;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click listener for every button and as the filter list's selection callback; onClick
 * tells the views apart by reference comparison, so a view that was never looked up in initViews
 * matches no branch.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener, FilterListAdapter.OnFilterSelectedListener {
    private ImageView cameraButton;
    private ImageView galleryButton;
    private TextView saveText;
    private RecyclerView filterRecycler;
    private ImageView filterTabButton;
    private ImageView editTabButton;
    private ImageView originalView, filterPreview;
    private ImageView previewView;
    private RelativeLayout heightLayout;
    private RelativeLayout containerLayout;
    private RelativeLayout.LayoutParams containerParams;
    private FragmentTransaction fragmentTransaction;
    private SeekBar seekBar;
    /**
     * Null until a filter is chosen and reset to null with each new source; saveCurrentImage
     * reuses it, so the saved image matches the last filter tapped.
     */
    private FilterEffect selectedFilter;
    /**
     * One renderer shared by onFilterSelected, applyEdits, the crop step and saveCurrentImage;
     * each caller sets the image, effect and chain it needs, so leftover settings from another
     * caller carry over unless overwritten.
     */
    private FilterRenderer filterRenderer;
    /**
     * Full-size source image. It is replaced on every new load or crop, and resetEdits and saving
     * always start from it.
     */
    private Bitmap originalBitmap;
    /**
     * Snapshot of the on-screen filtered preview taken from drawingCacheLayout's drawing cache;
     * applyEdits draws the adjustment chain over this rather than over originalBitmap.
     */
    private Bitmap workingBitmap;
    private RelativeLayout drawingCacheLayout;
    /**
     * Filled on the background thread by PreviewGeneratorTask and handed to the adapter in
     * onPostExecute; cleared at the start of each run so entries never pile up across loads.
     */
    private ArrayList<FilterItem> previewItems = new ArrayList<>();
    private String imagePath;
    /**
     * Remembered when the camera is launched, because the camera branch of onActivityResult loads
     * from this URI and never reads the returned intent.
     */
    private Uri cameraUri;

    private ImageView exposureButton;
    private ImageView brightnessButton;
    private ImageView contrastButton;
    private ImageView saturationButton;
    private ImageView sharpenButton;
    private ImageView vignetteButton;
    private ImageView blendButton, overlayButton, highlightButton, temperatureButton;

    private EditFragment editFragment;
    /**
     * A single Bundle reused for every showEditFragment call, so keys written by an earlier call
     * stay in it until overwritten.
     */
    private Bundle fragmentArgs;
    private ProcessReceiver processReceiver;
    private IntentFilter processFilter;
    private ScratchReceiver scratchReceiver;
    private IntentFilter scratchFilter;
    private OverlayReceiver overlayReceiver;
    private IntentFilter overlayFilter;

    private ImageView cleanButton, shareButton, policyButton;

    private LinearLayout editLayout;
    private LinearLayout settingLayout;
    private LinearLayout seekbarLayout;
    private LinearLayout cropLayout, editPanelLayout;
    private ImageView hideSeekbarButton;
    private ImageView settingButton;
    private FilterListAdapter filterAdapter;
    private AdvancedFilterChain advancedFilterChain;
    /**
     * Slider positions whose defaults are the neutral values applyEdits skips (50 for the centred
     * controls, 100 for saturation, 0 for vignette), so an untouched control adds no filter to the
     * chain.
     */
    private int exposure = 50, brightness = 50, contrast = 50, saturation = 100, sharpen = 50, vignette = 0, blendAlpha = 100;
    /**
     * An empty path means no scratch texture is applied, and -1 means no list position is
     * selected; setSourceBitmap and resetEdits both restore these.
     */
    private String scratchPath = "";
    private int scratchPosition = -1;
    /**
     * Passed both to ImageView.setAlpha(int) and to Paint.setAlpha, whose range is 0 to 255; the
     * default 150 draws the overlay partly see-through.
     */
    private int overlayAlpha = 150;
    private String overlayPath = "";
    private int overlayPosition = -1;
    /**
     * Neutral values are 30 for temperature and 0 for highlight; applyEdits only adds their
     * filters when the values differ from these.
     */
    private int temperature = 30, highlight = 0;
    /**
     * Shows the chosen overlay picture above the preview; its alpha is set separately from the
     * saved composite, which uses overlayAlpha through a Paint.
     */
    private ImageView mainOverlayView;

    // Crop related fields
    private CropImageView cropImageView;
    private ImageView rotateLeftButton;
    private ImageView rotateRightButton;
    private Button closeButton;
    private Button nextButton;
    private TextView freeTextView;
    private TextView fitTextView;

    /**
     * Opens the shared EditFragment for one control. The type codes 1 to 10 match the cases
     * ProcessReceiver switches on, and progress is the control's current value, so the slider
     * reopens where it was left.
     */
    private void showEditFragment(int type, int progress) {
        this.fragmentArgs.putInt("type_edit", type);
        this.fragmentArgs.putInt("process", progress);
        // Type 7, the blend control, also passes the current scratch choice so the fragment can
        // mark the selected texture.
        if (type == 7) {
            this.fragmentArgs.putString("scratch_path", this.scratchPath);
            this.fragmentArgs.putInt("scratch_position", this.scratchPosition);
        }
        if (type == 8) {
            // Type 8 stores the overlay choice under the scratch keys, so EditFragment reads both
            // pickers from the same two keys.
            this.fragmentArgs.putString("scratch_path", this.overlayPath);
            this.fragmentArgs.putInt("scratch_position", this.overlayPosition);
        }
        // The same fragment instance receives the updated bundle on every call instead of a new
        // fragment being created.
        this.editFragment.setArguments(this.fragmentArgs);
         this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        
        this.fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        // Added to the back stack so the back key or the close button pops the editor panel rather
        // than finishing the activity.
        this.fragmentTransaction.replace(R.id.frame, this.editFragment).addToBackStack("").commit();
    }


    /**
     * Broadcasts the standard media-scanner intent for the new file so the system gallery indexes
     * it without waiting for a full scan.
     */
    private void scanMediaFile(Context context, String path) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, announces the media file, and after a one-second
     * delay dismisses the progress dialog, shows a toast and sets RESULT_OK. On any exception the
     * dialog is dismissed at once and a failure toast is shown instead.
     */
    private void saveBitmap(final Bitmap bitmap) {
        File file;
        OutputStream outputStream;
        // Target folder under the external Pictures directory. A failed mkdirs is only logged, and
        // the later FileOutputStream then fails and lands in the catch.
        String folderPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/iGallery/";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                Log.e("bc", "create folder fail");
            }
        }
        // The name is IMG followed by hour, minute, second, day, month and year joined by
        // underscores, so two saves in the same second produce the same name.
        String currentTimestamp = new SimpleDateFormat("_HH_mm_ss_dd_MM_yyyy").format(new Date());
        String imageName = "IMG" + currentTimestamp;
        file = new File(folderPath, imageName + ".jpg");
        // A same-named file is deleted first so the new JPEG fully replaces it; a failed delete is
        // only logged.
        if (file.exists()) {
            if (!file.delete()) {
                Log.e("bc", "delete file fail");
            }
        }

        // Built on AppContextHolder.context, which initViews points at this activity, so the
        // dialog is attached to this screen.
        final ProgressDialog dialog = new ProgressDialog(AppContextHolder.context);
        dialog.setMessage("Saving...");
        dialog.show();
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            // Written out before the success is announced, so a failure reaches the catch first.
            outputStream.flush();
            outputStream.close();

            scanMediaFile(this, file.getPath());
            // The dialog stays up for at least one second after the write; setResult only runs
            // inside this delayed runnable, so a caller reading the result before then still sees
            // RESULT_CANCELED from initViews.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    dialog.dismiss();
                    Toast.makeText(AppContextHolder.context, AppContextHolder.context.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                    // The extra carries the folder path, not the saved file's path.
                    setResult(RESULT_OK, new Intent().putExtra("path", folderPath));
                }
            }, 1000);

        } catch (Exception e) {
            // Any failure in opening, compressing or closing ends here, and no result is set, so
            // the activity keeps its RESULT_CANCELED.
            e.printStackTrace();
            dialog.dismiss();
            Toast.makeText(AppContextHolder.context, AppContextHolder.context.getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes the bitmap the new editing source. It first clears every adjustment, overlay and
     * filter to the same defaults as resetEdits, then builds a small square thumbnail for the
     * filter previews, sizes the preview container to the image's aspect ratio and starts
     * PreviewGeneratorTask. The full bitmap is shown in the views only when that task finishes.
     */
    private void setSourceBitmap(final Bitmap bitmap) {
        this.exposure = 50;
        this.brightness = 50;
        this.contrast = 50;
        this.saturation = 100;
        this.sharpen = 50;
        this.vignette = 0;
        this.blendAlpha = 100;
        this.scratchPath = "";
        this.scratchPosition = -1;
        this.overlayAlpha = 150;
        this.overlayPath = "";
        this.overlayPosition = -1;
        this.temperature = 30;
        this.highlight = 0;
        this.mainOverlayView.setImageBitmap(null);
        this.mainOverlayView.setAlpha(this.overlayAlpha);
        this.selectedFilter = null;
        this.advancedFilterChain = null;
        this.originalBitmap = bitmap;
        // Integer divisor that brings the shorter side down to about 160 px; for a 4000x3000 image
        // it is 3000/160 = 18, giving a 222x166 thumbnail.
        int sampleSize;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            sampleSize = bitmap.getHeight() / 160;
        } else {
            sampleSize = bitmap.getWidth() / 160;
        }
        Bitmap smallBitmap;
        // A shorter side under 160 px gives a divisor of 0, so the other branch keeps the original
        // size instead of dividing by zero.
        if (sampleSize != 0) {
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / sampleSize, bitmap.getHeight() / sampleSize, false);
            if (thumb.getWidth() >= thumb.getHeight()) {
                // Takes the centred square of the thumbnail; for 222x166 the crop starts at x =
                // 111 - 83 = 28 and is 166x166.
                smallBitmap = Bitmap.createBitmap(thumb, thumb.getWidth() / 2 - thumb.getHeight() / 2, 0, thumb.getHeight(), thumb.getHeight());
            } else {
                smallBitmap = Bitmap.createBitmap(thumb, 0, thumb.getHeight() / 2 - thumb.getWidth() / 2, thumb.getWidth(), thumb.getWidth());
            }
        } else {
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
            if (thumb.getWidth() >= thumb.getHeight()) {
                smallBitmap = Bitmap.createBitmap(thumb, thumb.getWidth() / 2 - thumb.getHeight() / 2, 0, thumb.getHeight(), thumb.getHeight());
            } else {
                smallBitmap = Bitmap.createBitmap(thumb, 0, thumb.getHeight() / 2 - thumb.getWidth() / 2, thumb.getWidth(), thumb.getWidth());
            }
        }
        // Wide or square images fill the screen width and derive the height; a 4000x3000 image on
        // a 1080 px wide screen gets a 1080x810 container.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            this.containerParams.width = this.getResources().getDisplayMetrics().widthPixels;
            this.containerParams.height = this.getResources().getDisplayMetrics().widthPixels * bitmap.getHeight() / bitmap.getWidth();
            this.containerLayout.setLayoutParams(this.containerParams);
        } else {
            // Tall images are fitted to heightLayout's height, which is only known after layout,
            // so the sizing is posted to run once that view has been measured.
            this.heightLayout.post(new Runnable() {
                @Override
                public void run() {
                    containerParams.height = heightLayout.getHeight();
                    containerParams.width = heightLayout.getHeight() * bitmap.getWidth() / bitmap.getHeight();
                    containerLayout.setLayoutParams(containerParams);
                }
            });
        }
        // The task's first input is the square thumbnail used for the filter previews, and the
        // second is the full image that becomes originalBitmap when the task finishes.
        new PreviewGeneratorTask(this).execute(new Bitmap[]{smallBitmap, bitmap});
    }

    /**
     * Swaps between the crop tools and the edit tools; exactly one of the two panels is visible at
     * a time.
     */
    private void showCropPanel(boolean show) {
        editPanelLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        cropLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * White marks the active crop mode and light grey the inactive one.
     */
    private void updateCropModeTabs(boolean isFreeMode) {
        int selectedColor = Color.parseColor("#ffffff");
        int unselectedColor = Color.parseColor("#cecece");
        freeTextView.setTextColor(isFreeMode ? selectedColor : unselectedColor);
        fitTextView.setTextColor(isFreeMode ? unselectedColor : selectedColor);
    }

    /**
     * Looks up every view, creates the broadcast receivers and their filters, and wires all
     * listeners. It must run before any other method, since they all use these fields and
     * AppContextHolder.context.
     */
    private void initViews() {
        this.scratchReceiver = new ScratchReceiver();
        this.scratchFilter = new IntentFilter("broadcast_send_scratch");
        this.processReceiver = new ProcessReceiver();
        this.processFilter = new IntentFilter("broardcast_send_process");
        this.overlayReceiver = new OverlayReceiver();
        this.overlayFilter = new IntentFilter("broadcast_send_overlay");
        this.editFragment = new EditFragment();
        this.fragmentArgs = new Bundle();
        // Set early because the progress dialogs in saveBitmap and the Glide loads in onCreate all
        // go through this static context.
        AppContextHolder.context = this;
        this.filterRecycler = (RecyclerView) this.findViewById(R.id.rcvFilter);
        this.filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.filterAdapter = new FilterListAdapter(this, this);
        this.filterRecycler.setAdapter(this.filterAdapter);
        this.highlightButton = (ImageView) this.findViewById(R.id.imgHighlight);
        this.temperatureButton = (ImageView) this.findViewById(R.id.imgTemperature);
        this.cleanButton = (ImageView) this.findViewById(R.id.imgClean);
        this.mainOverlayView = (ImageView) this.findViewById(R.id.imgMainOverlay);
        this.overlayButton = (ImageView) this.findViewById(R.id.imgOverlay);
        this.shareButton = (ImageView) this.findViewById(R.id.imgShare);
        this.policyButton = (ImageView) this.findViewById(R.id.imgPolicy);
        this.settingLayout = (LinearLayout) this.findViewById(R.id.layoutSetting);
        this.seekBar = (SeekBar) this.findViewById(R.id.seekBar);
        this.heightLayout = (RelativeLayout) this.findViewById(R.id.layoutGetHeight);
        this.filterRenderer = new FilterRenderer(this);
        this.originalView = (ImageView) this.findViewById(R.id.imgOriginal);
        this.previewView = (ImageView) this.findViewById(R.id.imgBitmapFilter);
        this.cameraButton = (ImageView) this.findViewById(R.id.imgCamera);
        this.galleryButton = (ImageView) this.findViewById(R.id.imgGallery);
        this.saveText = (TextView) this.findViewById(R.id.tvSave);
        this.filterTabButton = (ImageView) this.findViewById(R.id.imgFilter);
        this.editTabButton = (ImageView) this.findViewById(R.id.imgEdit);
        this.filterPreview = (ImageView) this.findViewById(R.id.imgShow);
        this.drawingCacheLayout = (RelativeLayout) this.findViewById(R.id.rltGetBitMap);
        this.containerLayout = (RelativeLayout) this.findViewById(R.id.containar);
        // The container's LayoutParams object is kept and changed in place by setSourceBitmap,
        // then reapplied with setLayoutParams.
        this.containerParams = (RelativeLayout.LayoutParams) this.containerLayout.getLayoutParams();
        this.exposureButton = (ImageView) this.findViewById(R.id.imgExposure);
        this.brightnessButton = (ImageView) this.findViewById(R.id.imgBrightness);
        this.contrastButton = (ImageView) this.findViewById(R.id.imgContrast);
        this.saturationButton = (ImageView) this.findViewById(R.id.imgSaturation);
        this.sharpenButton = (ImageView) this.findViewById(R.id.imgSharpen);
        this.vignetteButton = (ImageView) this.findViewById(R.id.imgVignette);
        this.blendButton = (ImageView) this.findViewById(R.id.imgBlend);
        this.settingButton = (ImageView) this.findViewById(R.id.imgSetting);
        this.seekbarLayout = (LinearLayout) this.findViewById(R.id.layoutSeekbar);
        this.hideSeekbarButton = (ImageView) this.findViewById(R.id.imgHideSeekbar);
        this.editLayout = (LinearLayout) this.findViewById(R.id.layoutEdit);

        // Initialize crop views
        this.cropImageView = (CropImageView) this.findViewById(R.id.cropImageView);
        this.rotateLeftButton = (ImageView) this.findViewById(R.id.iv_rl);
        this.rotateRightButton = (ImageView) this.findViewById(R.id.iv_rr);
        this.closeButton = (Button) this.findViewById(R.id.btn_close);
        this.nextButton = (Button) this.findViewById(R.id.btn_next);
        this.freeTextView = (TextView) this.findViewById(R.id.tv_free);
        this.fitTextView = (TextView) this.findViewById(R.id.tv_fit);
        this.cropLayout = (LinearLayout) this.findViewById(R.id.ll_crop);
        this.editPanelLayout = (LinearLayout) this.findViewById(R.id.ll_edit);
        this.highlightButton.setOnClickListener(this);
        this.temperatureButton.setOnClickListener(this);
        this.cleanButton.setOnClickListener(this);
        this.overlayButton.setOnClickListener(this);
        this.settingButton.setOnClickListener(this);
        this.hideSeekbarButton.setOnClickListener(this);
        this.cameraButton.setOnClickListener(this);
        this.galleryButton.setOnClickListener(this);
        this.saveText.setOnClickListener(this);
        this.filterTabButton.setOnClickListener(this);
        this.editTabButton.setOnClickListener(this);
        this.exposureButton.setOnClickListener(this);
        this.brightnessButton.setOnClickListener(this);
        this.contrastButton.setOnClickListener(this);
        this.saturationButton.setOnClickListener(this);
        this.sharpenButton.setOnClickListener(this);
        this.vignetteButton.setOnClickListener(this);
        this.exposureButton.setOnClickListener(this);
        this.brightnessButton.setOnClickListener(this);
        this.contrastButton.setOnClickListener(this);
        this.saturationButton.setOnClickListener(this);
        this.vignetteButton.setOnClickListener(this);
        this.blendButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.policyButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.rotateRightButton.setOnClickListener(this);
        this.rotateLeftButton.setOnClickListener(this);
        this.fitTextView.setOnClickListener(this);
        this.freeTextView.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        // Touches on heightLayout drive the hold-to-compare behaviour in touchListener.
        this.heightLayout.setOnTouchListener(this.touchListener);
        // The result stays RESULT_CANCELED unless a save completes and its delayed runnable runs.
        this.setResult(RESULT_CANCELED);
    }

    /**
     * Returns to the unedited source: restores the same defaults as setSourceBitmap, puts
     * originalBitmap back into all three image views and selects the first filter entry. The
     * source image and the filter previews are kept, so no preview task is started.
     */
    private void resetEdits() {
        this.exposure = 50;
        this.brightness = 50;
        this.contrast = 50;
        this.saturation = 100;
        this.sharpen = 50;
        this.vignette = 0;
        this.blendAlpha = 100;
        this.scratchPath = "";
        this.scratchPosition = -1;
        this.overlayAlpha = 150;
        this.overlayPath = "";
        this.overlayPosition = -1;
        this.temperature = 30;
        this.highlight = 0;
        this.mainOverlayView.setImageBitmap(null);
        this.mainOverlayView.setAlpha(this.overlayAlpha);
        this.selectedFilter = null;
        this.advancedFilterChain = null;
        this.workingBitmap = this.originalBitmap;
        this.originalView.setImageBitmap(this.originalBitmap);
        this.previewView.setImageBitmap(this.originalBitmap);
        this.filterPreview.setImageBitmap(this.originalBitmap);
        // Only moves the adapter's highlight; onFilterSelected is not called here, and the views
        // were already reset above.
        this.filterAdapter.setSelectedPosition(0);
    }

    /**
     * Rebuilds the edited image at full resolution from originalBitmap instead of capturing the
     * on-screen views, then hands it to saveBitmap. It leaves the shared renderer with no effect
     * and with the current adjustment chain.
     */
    private void saveCurrentImage() {
        Bitmap bitmap;
        containerLayout.destroyDrawingCache();
        containerLayout.setDrawingCacheEnabled(true);
        // As on screen: the filter at its bar's strength over the original, the adjustments over
        // both, then the overlay stretched over all.
        filterRenderer.setEffect(this.selectedFilter);
        filterRenderer.setFilterChain(null);
        // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable bitmap,
        // and originalBitmap itself must stay untouched.
        bitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The filter is faded by the bar's raw progress, the same value the bar listener passes to
        // previewView's alpha, so save and screen use the same strength.
        paint.setAlpha(this.seekBar.getProgress());
        new Canvas(bitmap).drawBitmap(filterRenderer.apply(this.originalBitmap), 0.0f, 0.0f, paint);
        filterRenderer.setEffect(null);
        filterRenderer.setFilterChain(this.advancedFilterChain);
        // With a null advancedFilterChain, which is the case after a new source or a reset, this
        // step runs with no adjustment chain.
        bitmap = filterRenderer.apply(bitmap);
        if (!this.overlayPath.equals("")) {
            // The chain's output is copied again so the overlay can be drawn into a mutable
            // bitmap.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            paint.setAlpha(this.overlayAlpha);
            // Passing a null source rect together with the full destination rect stretches the
            // whole overlay to the image size, whatever its own dimensions.
            new Canvas(bitmap).drawBitmap(ImageUtils.loadBitmap(this, this.overlayPath), null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        }
        this.saveBitmap(bitmap);
    }

    /**
     * Edit tab: highlights its button, shows the adjustment buttons and hides the filter list, the
     * settings and the strength bar.
     */
    private void showEditTab() {
        this.editTabButton.setBackgroundColor(Color.BLACK);
        this.filterTabButton.setBackgroundColor(Color.TRANSPARENT);
        this.filterRecycler.setVisibility(View.GONE);
        this.editLayout.setVisibility(View.VISIBLE);
        this.settingLayout.setVisibility(View.GONE);
        this.seekbarLayout.setVisibility(View.GONE);
    }

    /**
     * Settings tab: neither tab button is highlighted and only the settings panel is visible.
     */
    private void showSettingTab() {
        this.editTabButton.setBackgroundColor(Color.TRANSPARENT);
        this.filterTabButton.setBackgroundColor(Color.TRANSPARENT);
        this.filterRecycler.setVisibility(View.GONE);
        this.editLayout.setVisibility(View.GONE);
        this.settingLayout.setVisibility(View.VISIBLE);
        this.seekbarLayout.setVisibility(View.GONE);
    }

    /**
     * Filter tab: leaves the strength bar's visibility unchanged and scrolls the list so the
     * current selection is on screen.
     */
    private void showFilterTab() {
        this.filterTabButton.setBackgroundColor(Color.BLACK);
        this.editTabButton.setBackgroundColor(Color.TRANSPARENT);
        this.filterRecycler.setVisibility(View.VISIBLE);
        this.editLayout.setVisibility(View.GONE);
        this.settingLayout.setVisibility(View.GONE);
        this.filterRecycler.scrollToPosition(this.filterAdapter.getSelectedPosition());
    }

    /**
     * Request code 0 is the one onActivityResult treats as a gallery pick.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 0);
    }

    /**
     * Request code 1 marks a camera capture. The photo goes to a fixed file in the external
     * storage root, so each capture overwrites the previous one.
     */
    private void captureImage() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
        intent.putExtra("output", Uri.fromFile(file));
        cameraUri = Uri.fromFile(file);
        this.startActivityForResult(intent, 1);
    }

    /**
     * Rebuilds the adjustment chain from the current slider values and shows the result in
     * filterPreview. The chain is recreated on every call, so it always reflects all sliders at
     * once. Filters are added in a fixed order (brightness, contrast, exposure, saturation,
     * sharpen, vignette, scratch, temperature, highlight), and the renderer applies them over
     * workingBitmap.
     */
    private void applyEdits() {
        this.advancedFilterChain = new AdvancedFilterChain();
        if (this.brightness != 50) {
            // Maps 0..100 onto -0.5..0.5 around the neutral 50; a slider at 80 gives 0.3.
            float f = (float) this.brightness / 100.0f - 0.5f;
            this.advancedFilterChain.addFilter(new BrightnessFilter(f));
        }
        if (this.contrast != 50) {
            // Maps 0..100 onto 0.5..1.5, with 50 giving 1.0; a slider at 80 gives 1.3.
            float f = (float) this.contrast / 100.0f + 0.5f;
            this.advancedFilterChain.addFilter(new ContrastFilter(f));
        }
        if (this.exposure != 50) {
            // Same scale as brightness: 20 gives -0.3.
            float f = (float) this.exposure / 100.0f - 0.5f;
            this.advancedFilterChain.addFilter(new ExposureFilter(f));
        }
        if (this.saturation != 100) {
            // Saturation is the slider value divided by 100, so 100 gives 1.0 (skipped above) and
            // 150 gives 1.5.
            float f = (float) this.saturation / 100.0f;
            this.advancedFilterChain.addFilter(new SaturationFilter(f));
        }
        if (this.sharpen != 50) {
            // Maps 0..100 onto -1..1 around 50; 100 gives 1.0 and 0 gives -1.0.
            float f = (float) this.sharpen / 50.0f - 1.0f;
            this.advancedFilterChain.addFilter(new SharpenFilter(f));
        }
        if (this.vignette != 0) {
            PointF center = new PointF(0.5f, 0.5f);
            float[] vignetteColor = new float[]{0.0f, 0.0f, 0.0f};
            float vignetteStart = 0.75f;
            // Moves the vignette's start inward as the value grows while the end stays at 0.75;
            // vignette 40 gives 40*75/10000 = 0.3, so the range runs from 0.45 to 0.75.
            float amount = (float) this.vignette * 75.0f / 10000.0f;
            float vignetteEnd = 0.75f;
            this.advancedFilterChain.addFilter(new VignetteFilter(center, vignetteColor, vignetteStart - amount, vignetteEnd));
        }
        if (!this.scratchPath.equals("")) {
            Bitmap scratchBitmap = ImageUtils.loadBitmap(this, this.scratchPath);
            // The texture is redrawn into a fresh ARGB_8888 bitmap with a Paint alpha, so the
            // blend strength is stored in the pixels the overlay filter receives.
            Bitmap blendBitmap = Bitmap.createBitmap(scratchBitmap.getWidth(), scratchBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(blendBitmap);
            Paint paint = new Paint();
            // Converts the 0..100 blend value to a 0..255 alpha with integer math; 100 gives 255
            // and 50 gives 127.
            int alpha = this.blendAlpha * 255 / 100;
            paint.setAlpha(alpha);
            canvas.drawBitmap(scratchBitmap, 0.0f, 0.0f, paint);
            OverlayFilter overlayFilter = new OverlayFilter();
            overlayFilter.setBitmap(blendBitmap);
            this.advancedFilterChain.addFilter(overlayFilter);
        }
        if (this.temperature != 30) {
            // Converts the slider to a value of progress*100 + 2000; the neutral 30 gives 5000 and
            // 50 gives 7000.
            float f = (float) this.temperature * 100.0f + 2000.0f;
            this.advancedFilterChain.addFilter(new TemperatureFilter(f, 0.0f));
        }
        if (this.highlight != 0) {
            float f = (float) this.highlight / 100.0f;
            // Inverts the slider, so highlight 40 gives 1 - 0.4 = 0.6 as the second filter
            // argument.
            float highlightValue = 1.0f - f;
            this.advancedFilterChain.addFilter(new HighlightFilter(0.0f, highlightValue));
        }
        // With no active adjustments the snapshot is shown as it is, which skips a render pass.
        if (this.advancedFilterChain.size() > 0) {
            this.filterRenderer.reset();
            this.filterRenderer.setImage(this.workingBitmap);
            this.filterRenderer.setFilterChain(this.advancedFilterChain);
            this.filterPreview.setImageBitmap(this.filterRenderer.render());
        } else {
            this.filterPreview.setImageBitmap(this.workingBitmap);
        }
    }

    @Override
    public void onFilterSelected(int position, FilterItem filterItem) {
        // Position 0 is the unfiltered entry, so there is no strength to adjust and the bar is
        // hidden.
        if (position == 0) {
            this.seekbarLayout.setVisibility(View.GONE);
        } else {
            this.seekbarLayout.setVisibility(View.VISIBLE);
        }
        this.selectedFilter = FilterFactory.create(filterItem.getFilterType(), this);
        this.filterRenderer.reset();
        this.filterRenderer.setImage(this.originalBitmap);
        this.filterRenderer.setEffect(this.selectedFilter);
        this.previewView.setImageBitmap(this.filterRenderer.render());
        // The old cache is destroyed before the new capture so the snapshot reflects the newly set
        // preview rather than a stale image.
        this.drawingCacheLayout.destroyDrawingCache();
        this.drawingCacheLayout.setDrawingCacheEnabled(true);
        this.workingBitmap = this.drawingCacheLayout.getDrawingCache();
        this.applyEdits();
    }

    @Override
    public void showSeekbar(int position) {
        this.seekbarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0 && intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    try {
                        // The cache signature is the file's modification time, so a changed file
                        // gets a new cache key; if the path names no file, lastModified returns 0
                        // and the key stays the same.
                        Glide.with(this).load(data).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).signature(new StringSignature(String.valueOf(new File(data.getPath()).lastModified()))).listener(new RequestListener<Uri, Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Uri uri, Target<Bitmap> target, boolean fromMemoryCache, boolean firstResource) {
                                EditActivity.this.setSourceBitmap(bitmap);
                                // Returning true tells Glide the listener handled the resource, so
                                // Glide does not set it into originalView; the view is filled
                                // later, when PreviewGeneratorTask finishes.
                                return true;
                            }

                            @Override
                            public boolean onException(Exception exception, Uri uri, Target<Bitmap> target, boolean firstResource) {
                                // Returning false lets Glide run its normal failure handling;
                                // setSourceBitmap is not called, so the previous image stays.
                                return false;
                            }
                        }).into(this.originalView);
                    } catch (Exception exception) {
                        // If building the cached request throws, the load is retried without a
                        // cache strategy or signature.
                        Glide.with(this).load(data).asBitmap().listener(new RequestListener<Uri, Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Uri uri, Target<Bitmap> target, boolean fromMemoryCache, boolean firstResource) {
                                EditActivity.this.setSourceBitmap(bitmap);
                                return true;
                            }

                            @Override
                            public boolean onException(Exception exception, Uri uri, Target<Bitmap> target, boolean firstResource) {
                                return false;
                            }
                        }).into(this.originalView);
                    }
                }
            } else if (requestCode == 1 && this.cameraUri != null) {
                // Uses the URI saved in captureImage, because the capture intent was given an
                // output file and the returned intent is not read.
                Uri uri = this.cameraUri;
                try {
                    Glide.with(this).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).signature(new StringSignature(String.valueOf(new File(uri.getPath()).lastModified()))).listener(new RequestListener<Uri, Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Uri uri, Target<Bitmap> target, boolean fromMemoryCache, boolean firstResource) {
                            EditActivity.this.setSourceBitmap(bitmap);
                            return true;
                        }

                        @Override
                        public boolean onException(Exception exception, Uri uri, Target<Bitmap> target, boolean firstResource) {
                            return false;
                        }
                    }).into(this.originalView);
                } catch (Exception exception) {
                    Glide.with(this).load(uri).asBitmap().listener(new RequestListener<Uri, Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Uri uri, Target<Bitmap> target, boolean fromMemoryCache, boolean firstResource) {
                            EditActivity.this.setSourceBitmap(bitmap);
                            return true;
                        }

                        @Override
                        public boolean onException(Exception exception, Uri uri, Target<Bitmap> target, boolean firstResource) {
                            return false;
                        }
                    }).into(this.originalView);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == this.cameraButton) {
            this.captureImage();
        } else if (view == this.galleryButton) {
            this.pickImageFromGallery();
        } else if (view == this.saveText) {
            this.saveCurrentImage();
        } else if (view == this.filterTabButton) {
            this.showFilterTab();
        } else if (view == this.editTabButton) {
            this.showEditTab();
        } else if (view == this.hideSeekbarButton) {
            this.seekbarLayout.setVisibility(View.GONE);
        } else if (view == this.exposureButton) {
            this.showEditFragment(1, this.exposure);
        } else if (view == this.brightnessButton) {
            this.showEditFragment(2, this.brightness);
        } else if (view == this.contrastButton) {
            this.showEditFragment(3, this.contrast);
        } else if (view == this.saturationButton) {
            this.showEditFragment(4, this.saturation);
        } else if (view == this.sharpenButton) {
            this.showEditFragment(5, this.sharpen);
        } else if (view == this.vignetteButton) {
            this.showEditFragment(6, this.vignette);
        } else if (view == this.blendButton) {
            this.showEditFragment(7, this.blendAlpha);
        } else if (view == this.overlayButton) {
            this.showEditFragment(8, this.overlayAlpha);
        } else if (view == this.temperatureButton) {
            this.showEditFragment(9, this.temperature);
        } else if (view == this.highlightButton) {
            this.showEditFragment(10, this.highlight);
        } else if (view == this.settingButton) {
            this.showSettingTab();
        } else if (view == this.shareButton) {
            ImageUtils.shareText(this, this.getString(R.string.app_name) + " is the easiest photo editor and photo filter app.\nEnjoy with " + this.getString(R.string.app_name) + "\nNOW!\nhttps://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName());
        } else if (view == this.policyButton) {
            // the policy button has no action
        } else if (view == this.cleanButton) {
            this.resetEdits();
        } else if (view == this.rotateLeftButton) {
            // Rotates the image inside the crop view only; nothing else changes until Next is
            // pressed.
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
        } else if (view == this.rotateRightButton) {
            cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        } else if (view == this.closeButton) {
            this.onBackPressed();
        } else if (view == this.nextButton) {
            // Takes the crop as the new source and switches to the edit panel; setSourceBitmap
            // then clears all adjustments and regenerates the filter previews from the cropped
            // image.
            Bitmap croppedBitmap = cropImageView.getCroppedBitmap();
            this.originalBitmap = croppedBitmap;
            this.workingBitmap = croppedBitmap;
            this.filterRenderer.setImage(this.originalBitmap);
            setSourceBitmap(croppedBitmap);
            this.mainOverlayView.setAlpha(150);
            showCropPanel(false);
        } else if (view == this.fitTextView) {
            // Fit mode and free mode are mutually exclusive, and the tab colours follow whichever
            // was chosen last.
            cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
            updateCropModeTabs(false);
        } else if (view == this.freeTextView) {
            cropImageView.setCropMode(CropImageView.CropMode.FREE);
            updateCropModeTabs(true);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_edit);
        this.initViews();
        this.filterTabButton.setBackgroundColor(Color.BLACK);
        this.imagePath = this.getIntent().getStringExtra("path");
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        updateCropModeTabs(true);
        showCropPanel(true);
        try {
            // The loaded bitmap goes straight into the crop view through a SimpleTarget; the edit
            // views stay empty until the crop is confirmed.
            Glide.with(AppContextHolder.context).load(this.imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).signature(new StringSignature(String.valueOf(new File(this.imagePath).lastModified()))).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    EditActivity.this.cropImageView.setImageBitmap(bitmap);
                }
            });
        } catch (Exception exception) {
            // Fallback load without cache strategy or signature, used if building the first
            // request throws.
            Glide.with(AppContextHolder.context).load(this.imagePath).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    EditActivity.this.cropImageView.setImageBitmap(bitmap);
                }
            });
        }
        // Requests an interstitial ad using the ad ids from string resources; the last two
        // arguments are passed through to InterstitialAds.show unchanged.
        InterstitialAds.show(
                getResources().getString(R.string.app_id),
                getResources().getString(R.string.unit_id_full),
                this,
                2,
                4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(this.processReceiver, this.processFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.scratchReceiver, this.scratchFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(overlayReceiver, overlayFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.processReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.scratchReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(overlayReceiver);
    }


    /**
     * Controls the strength of the chosen filter. Dragging only fades previewView, and releasing
     * the bar takes a new snapshot and reapplies the adjustments.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The progress goes straight into ImageView.setAlpha(int), which uses a 0..255 scale;
            // the same value sets the Paint alpha when saving.
            EditActivity.this.previewView.setAlpha(progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clearing the cache first makes getDrawingCache capture the layout at its new opacity
            // instead of returning the earlier snapshot.
            EditActivity.this.drawingCacheLayout.destroyDrawingCache();
            EditActivity.this.drawingCacheLayout.setDrawingCacheEnabled(true);
            EditActivity.this.workingBitmap = EditActivity.this.drawingCacheLayout.getDrawingCache();
            EditActivity.this.applyEdits();
        }
    };
    /**
     * Hold to compare: while a finger is down the filtered, adjusted and overlay layers are hidden
     * so only originalView shows, and they come back on release.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                EditActivity.this.previewView.setVisibility(View.GONE);
                EditActivity.this.filterPreview.setVisibility(View.GONE);
                EditActivity.this.mainOverlayView.setVisibility(View.GONE);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                EditActivity.this.previewView.setVisibility(View.VISIBLE);
                EditActivity.this.filterPreview.setVisibility(View.VISIBLE);
                EditActivity.this.mainOverlayView.setVisibility(View.VISIBLE);
            }
            // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP;
            // returning false would leave the layers hidden.
            return true;
        }
    };

    /**
     * Receives an overlay choice from EditFragment. It stores the path and position and shows the
     * picture from the app's assets in mainOverlayView, without re-running applyEdits.
     */
    class OverlayReceiver
            extends BroadcastReceiver {
        OverlayReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra("overlay_path");
            int position = intent.getIntExtra("overlay_position", -1);
            EditActivity.this.overlayPath = path;
            EditActivity.this.overlayPosition = position;
            // The path is taken relative to the assets folder.
            Glide.with(EditActivity.this).load(Uri.parse("file:///android_asset/" + path)).into(EditActivity.this.mainOverlayView);
        }
    }

    /**
     * Receives slider values from EditFragment, stores the value in the field that matches the
     * type code, then rebuilds the preview.
     */
    class ProcessReceiver
            extends BroadcastReceiver {
        ProcessReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type_edit", -1);
            // A missing value becomes 0 and a missing type becomes -1; an unknown type matches no
            // case, so no field changes, but applyEdits still runs.
            int progress = intent.getIntExtra("send_process", 0);
            switch (type) {
                case 1: {
                    EditActivity.this.exposure = progress;
                    break;
                }
                case 2: {
                    EditActivity.this.brightness = progress;
                    break;
                }
                case 3: {
                    EditActivity.this.contrast = progress;
                    break;
                }
                case 4: {
                    EditActivity.this.saturation = progress;
                    break;
                }
                case 5: {
                    EditActivity.this.sharpen = progress;
                    break;
                }
                case 6: {
                    EditActivity.this.vignette = progress;
                    break;
                }
                case 7: {
                    EditActivity.this.blendAlpha = progress;
                    break;
                }
                case 8: {
                    EditActivity.this.overlayAlpha = progress;
                    // Overlay opacity is applied straight to the overlay view because applyEdits
                    // does not use overlayAlpha.
                    EditActivity.this.mainOverlayView.setAlpha(EditActivity.this.overlayAlpha);
                    break;
                }
                case 9: {
                    EditActivity.this.temperature = progress;
                    break;
                }
                case 10: {
                    EditActivity.this.highlight = progress;
                    break;
                }
            }
            // Runs for every message, so each slider change rebuilds the whole chain from all
            // current values.
            EditActivity.this.applyEdits();
        }
    }

    /**
     * Receives a scratch texture choice from EditFragment, stores its path and position, and
     * rebuilds the preview so the texture blend appears at once.
     */
    class ScratchReceiver
            extends BroadcastReceiver {
        ScratchReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra("scratch_path");
            int position = intent.getIntExtra("scratch_position", -1);
            EditActivity.this.scratchPath = path;
            EditActivity.this.scratchPosition = position;
            EditActivity.this.applyEdits();
        }
    }

    /**
     * Raw AsyncTask that renders one preview per filter in the background and then installs the
     * new source image. A non-cancelable dialog and hidden views keep the user from interacting
     * until it ends.
     */
    class PreviewGeneratorTask
            extends AsyncTask {
        private ProgressDialog progressDialog;
        private Context context;

        public PreviewGeneratorTask(Context context) {
            this.context = context;
        }

        /**
         * The first input is the square thumbnail and the second the full-size image, which is
         * passed through unchanged as the task's result.
         */
        protected Bitmap generateFilterPreviews(Bitmap ... bitmapArray) {
            EditActivity.this.previewItems.clear();
            // The first list entry is the unfiltered thumbnail, which is why onFilterSelected
            // treats position 0 as having no strength.
            FilterItem item = new FilterItem(bitmapArray[0], FilterType.NONE, EditActivity.this.getString(FilterNames.getNameResId(FilterType.NONE)));
            EditActivity.this.previewItems.add(item);
            FilterType[] filterTypes = FilterNames.filterTypes;
            int n = filterTypes.length;
            // Starts at 1 because slot 0 of the list is already filled by the unfiltered entry
            // above.
            for (int i = 1; i < n; ++i) {
                FilterType filterType = filterTypes[i];
                item = new FilterItem(filterType);
                // A new renderer for each filter keeps this background work from touching the
                // activity's shared filterRenderer.
                FilterRenderer filterRenderer = new FilterRenderer(EditActivity.this);
                filterRenderer.setImage(bitmapArray[0]);
                filterRenderer.setEffect(FilterFactory.create(filterType, EditActivity.this));
                Bitmap bitmap = filterRenderer.render();
                filterRenderer.reset();
                item.setBitmap(bitmap);
                item.setName(EditActivity.this.getString(FilterNames.getNameResId(filterType)));
                EditActivity.this.previewItems.add(item);
            }
            return bitmapArray[1];
        }

        /**
         * Runs on the main thread after the previews are rendered: installs the full image as both
         * originalBitmap and workingBitmap, fills all three image views, passes the preview list
         * to the adapter and opens the filter tab with the first entry selected.
         */
        protected void showPreviews(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            EditActivity.this.workingBitmap = bitmap;
            EditActivity.this.originalBitmap = bitmap;
            EditActivity.this.originalView.setImageBitmap(bitmap);
            EditActivity.this.previewView.setImageBitmap(bitmap);
            EditActivity.this.filterPreview.setImageBitmap(bitmap);
            // Closes the dialog opened in onPreExecute; the container is made visible again just
            // below.
            this.progressDialog.dismiss();
            EditActivity.this.filterAdapter.setItems(EditActivity.this.previewItems);
            EditActivity.this.containerLayout.setVisibility(View.VISIBLE);
            EditActivity.this.seekbarLayout.setVisibility(View.GONE);
            EditActivity.this.showFilterTab();
            EditActivity.this.filterAdapter.setSelectedPosition(0);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.generateFilterPreviews((Bitmap[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {
            this.showPreviews((Bitmap)object);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EditActivity.this.containerLayout.setVisibility(View.INVISIBLE);
            EditActivity.this.filterRecycler.setVisibility(View.INVISIBLE);
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.show();
        }
    }

}
