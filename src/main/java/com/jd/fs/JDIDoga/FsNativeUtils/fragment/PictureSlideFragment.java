/*
 * Shows a single image, loaded by BigImageView, as one page of an image viewer. The image URL is
 * passed through fragment arguments rather than a field.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.piasy.biv.view.BigImageView;
import com.jd.fs.JDIDoga.FsNativeUtils.R;

/**
 * 图片浏览的一页：显示一张图片（BigImageViewer 加载）
 */
public class PictureSlideFragment extends Fragment {

    private static final String ARG_IMAGE_URL = "imageUrl";

    /**
     * Arguments survive the system re-creating the fragment through its no-argument constructor,
     * so the URL is still present after a configuration change.
     */
    public static PictureSlideFragment newInstance(String imageUrl) {
        PictureSlideFragment fragment = new PictureSlideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fs_native_utils_fragment_picture_slide, container, false);
        BigImageView imageView = view.findViewById(R.id.picture_slide_big_image_view);
        // Requires creation through newInstance: otherwise getArguments returns null and this line
        // throws.
        imageView.showImage(Uri.parse(getArguments().getString(ARG_IMAGE_URL)));
        return view;
    }
}
