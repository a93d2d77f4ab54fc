/*
 * Shows the image URLs passed in the launching intent in a full-screen slider. Each slide has the
 * shared description plus its position, and tapping any slide closes the screen.
 */
package com.ralberio.activity;

import android.app.Activity;
import android.os.Bundle;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.ralberio.R;
import com.ralberio.tools.ValidateTools;

import java.util.List;

public class InfoDetailImagesActivity extends Activity {

    private SliderLayout mImgSlider;

    /**
     * Extra keys a caller must use: KEY_IMGS for an ArrayList of image strings, KEY_DESCS for the
     * description text.
     */
    public final static String KEY_IMGS = "images";
    public final static String KEY_DESCS = "imgdesc";

    private List<String> images = null;

    private String imgDesc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_detail_images);

        images = getIntent().getStringArrayListExtra(KEY_IMGS);

        imgDesc = getIntent().getStringExtra(KEY_DESCS);

        mImgSlider = (SliderLayout) findViewById(R.id.info_img_slider);
        mImgSlider.setPresetTransformer(SliderLayout.Transformer.Default);

        mImgSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mImgSlider.setCustomAnimation(new DescriptionAnimation());
        mImgSlider.setDuration(20000);

        for (int i = 0; i < images.size(); i++) {
            TextSliderView textSliderView = new TextSliderView(InfoDetailImagesActivity.this);
            // Adds a 1-based position to the text; with imgDesc "Report" and five images, the
            // second slide reads "Report(2/5)".
            textSliderView.description(imgDesc + "(" + String.valueOf(i + 1) + "/" + String.valueOf(images.size()) + ")");
            textSliderView.setScaleType(BaseSliderView.ScaleType.FitCenterCrop);

            textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView baseSliderView) {
                    finish();
                }
            });

            // Each stored string goes through ValidateTools.getHttpUrl before the slider loads it.
            textSliderView.image(ValidateTools.getHttpUrl(images.get(i)));

            mImgSlider.addSlider(textSliderView);
        }

    }

    @Override
    protected void onDestroy() {
        // Stops auto-cycling before teardown so the slider stops moving between slides once the
        // screen is gone.
        mImgSlider.stopAutoCycle();
        super.onDestroy();
    }
}
