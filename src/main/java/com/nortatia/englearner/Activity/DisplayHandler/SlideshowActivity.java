/*
 * Builds a ViewPager in code, with no layout. Its pages come from an ImageAdapter that is given
 * the screen's pixel size and the intent's path and caption lists.
 */
package com.nortatia.englearner.Activity.DisplayHandler;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;

import com.nortatia.englearner.Modules.ImageAdapter;

/**
 * Pages through the pictures in the extra "imagePath", each with its caption from "imageCaption".
 */
public class SlideshowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        ImageAdapter adapter = new ImageAdapter(this, metrics.widthPixels, metrics.heightPixels);
        // getStringArrayListExtra gives null for an absent extra, and that null is passed on to
        // the adapter.
        adapter.setImageData(getIntent().getStringArrayListExtra("imagePath"), getIntent().getStringArrayListExtra("imageCaption"));

        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(adapter);
        setContentView(viewPager);
    }
}
