/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent: "imageUrls"
 * supplies the pages, "index" the first page shown and "showDownloadBtn" whether a download button
 * appears. The inner adapter builds one PictureSlideFragment per URL for the ViewPager2. A
 * page-change callback keeps an "n/total" indicator current. The optional download button asks for
 * storage permission, fetches the current page's URL through Glide as a file, saves it with
 * FsImageUtils and reports each outcome in a toast. BigImageViewer is given a Glide loader in
 * onCreate, and its loads are cancelled in onDestroy.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.jd.fs.JDIDoga.FsNativeUtils.R;
import com.jd.fs.JDIDoga.FsNativeUtils.fragment.PictureSlideFragment;
import com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.FsImageUtils;
import com.jd.fs.JDIDoga.FsPermissionUtil.FsPermissionsUtil;
import com.jd.fs.idoga.base.locale.LocaleHelper;

import java.io.File;

public class PicViewerActivity extends AppCompatActivity {

    /**
     * Filled from the "imageUrls" extra in onCreate before the adapter is attached. The adapter,
     * the indicator callback and the download click all index into it.
     */
    public String[] imageUrls;

    /**
     * Its current item decides which URL the download button saves.
     */
    public ViewPager2 viewPager;

    public TextView indicatorView;

    /**
     * Hidden with GONE when the intent does not ask for the download button, so it then has no
     * click listener.
     */
    public ImageView downloadButton = null;

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped before super runs, so resources this activity resolves, such
        // as the toast strings, come from the context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    /**
     * Glide loads nothing until the permission callback reports a grant. Each path ends in one
     * short toast: permission denied, load failure, save success or save failure.
     */
    public final void downloadImage(String imageUrl) {
        FsPermissionsUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.fs_native_utils_review_photo_download_no_permission), new FsPermissionsUtil.RequestPermissionCallback() {
            @Override
            public void onGranted() {
                // asFile() makes Glide deliver the downloaded file rather than a decoded image,
                // and submit() runs the request without a view target.
                Glide.with(PicViewerActivity.this).asFile().load(imageUrl).listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        ToastUtils.showShort(getString(R.string.fs_native_utils_review_photo_download_fail));
                        // Returning false means the listener has not consumed the failure, so
                        // Glide goes on with its normal failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // A true result from saveImageToGallery shows the success toast; false
                        // shows the save-failure toast.
                        if (FsImageUtils.saveImageToGallery(PicViewerActivity.this, resource)) {
                            ToastUtils.showShort(getString(R.string.fs_native_utils_review_photo_download_success));
                        } else {
                            ToastUtils.showShort(getString(R.string.fs_native_utils_review_photo_download_save_fail));
                        }
                        return false;
                    }
                }).submit();
            }

            @Override
            public void onDenied() {
                ToastUtils.showShort(getString(R.string.fs_native_utils_review_photo_download_save_fail_no_permission));
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_native_utils_activity_pic_viewer);
        Context context = this;
        // The loader must be set before the pager's fragments start loading images, which happens
        // once the adapter is attached below.
        BigImageViewer.initialize(GlideImageLoader.with(context));

        imageUrls = getIntent().getStringArrayExtra("imageUrls");
        // Defaults to 0 when the extra is absent. For example, index 2 with five URLs opens on the
        // third image.
        int startIndex = getIntent().getIntExtra("index", 0);
        // Defaults to false, so the download button stays hidden unless the caller asks for it.
        Boolean showDownloadBtn = getIntent().getBooleanExtra("showDownloadBtn", false);
        ImageView backButton = findViewById(R.id.pic_viewer_image_view_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });

        indicatorView = findViewById(R.id.pic_viewer_text_view_indicator);
        downloadButton = findViewById(R.id.pic_viewer_image_view_download);
        if (!showDownloadBtn) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves the image on the visible page; for example, current item 1 downloads
                    // imageUrls[1].
                    PicViewerActivity.this.downloadImage(imageUrls[viewPager.getCurrentItem()]);
                }
            });
        }
        viewPager = findViewById(R.id.viewpager2);
        viewPager.setClickable(true);
        viewPager.setAdapter(new PictureSlidePagerAdapter(this));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is zero-based, so 1 is added for display. For example, position 0 of
                // four URLs shows "1/4".
                indicatorView.setText(String.valueOf(position + 1) + "/" + imageUrls.length);
            }
        });
        // Passing false jumps straight to the start page instead of animating through the earlier
        // pages.
        viewPager.setCurrentItem(startIndex, false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any image loads still pending in the shared loader once the viewer is gone.
        BigImageViewer.imageLoader().cancelAll();
    }

    /**
     * FragmentStateAdapter creates and releases fragments as pages move, so createFragment may be
     * called more than once for the same position.
     */
    public class PictureSlidePagerAdapter extends FragmentStateAdapter {

        public PictureSlidePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);

        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            String imageUrl = imageUrls[position];
            return PictureSlideFragment.newInstance(imageUrl);
        }

        @Override
        public int getItemCount() {
            // One page per URL, so the pager's range is 0 to imageUrls.length - 1.
            return imageUrls.length;
        }
    }

}
