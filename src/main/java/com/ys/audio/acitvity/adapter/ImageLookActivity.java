package com.ys.audio.acitvity.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ys.audio.R;

import java.util.ArrayList;

import top.wzmyyj.preview.base.PreviewConfig;

/**
 * Full-screen image preview started by PreviewConfig.Builder: shows the images passed in the
 * builder's extras, opens at the given index and swipes between them. The "Number" indicator
 * shows the position as "3/10"; with single fling on, a tap on the image closes the preview.
 */
public class ImageLookActivity extends Activity {

    ArrayList<String> images;
    TextView image_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_look);
        images = getIntent().getStringArrayListExtra(PreviewConfig.EXTRA_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        int index = getIntent().getIntExtra(PreviewConfig.EXTRA_INDEX, 0);
        final boolean singleFling = getIntent().getBooleanExtra(PreviewConfig.EXTRA_SINGLE_FLING, false);
        boolean showNumber = PreviewConfig.IndicatorType.Number.name().equals(getIntent().getStringExtra(PreviewConfig.EXTRA_TYPE));

        image_index = findViewById(R.id.image_index);
        image_index.setVisibility(showNumber ? View.VISIBLE : View.GONE);
        ViewPager image_pager = findViewById(R.id.image_pager);
        image_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageLookActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (singleFling) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(ImageLookActivity.this).load(images.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        image_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        if (index >= 0 && index < images.size()) {
            image_pager.setCurrentItem(index, false);
        }
        showIndex(image_pager.getCurrentItem());
    }

    private void showIndex(int position) {
        image_index.setText((position + 1) + "/" + images.size());
    }
}
