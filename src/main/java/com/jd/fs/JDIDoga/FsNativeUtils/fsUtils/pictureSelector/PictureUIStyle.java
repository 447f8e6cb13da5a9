/*
 * Builds ready-made PictureSelectorStyle objects for the picture selector library, one per static
 * factory, and keeps no state between calls, so each call returns a new object. Every factory
 * except the default one creates a TitleBarStyle, a BottomNavBarStyle and a SelectMainStyle, fills
 * them in, and only then attaches all three to a fresh PictureSelectorStyle. Colours are read
 * through ContextCompat from the given Context, while strings come from StringUtils without using
 * that Context. Drawables are passed as resource ids for the library to load later.
 */
package com.jd.fs.JDIDoga.FsNativeUtils.fsUtils.pictureSelector;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.jd.fs.JDIDoga.FsNativeUtils.R;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.DensityUtil;

public class PictureUIStyle {

    /**
     * Returns a style with no sub-styles set, so the library's own built-in look applies.
     */
    public static PictureSelectorStyle createDefaultStyle(Context context) {
        PictureSelectorStyle mPictureSelectorStyle = new PictureSelectorStyle();

        return mPictureSelectorStyle;
    }

    /**
     * Dark style with numbered selection: grid items show their pick order as a number on a black
     * list background, while the preview screen keeps a checkbox and shows a thumbnail gallery of
     * the chosen items.
     */
    public static PictureSelectorStyle createNumberSelectStyle(Context context) {
        PictureSelectorStyle mPictureSelectorStyle = new PictureSelectorStyle();

        SelectMainStyle selectMainStyle = new SelectMainStyle();
        // Numbers appear only in the grid; the preview screen keeps the plain checkbox background
        // set two lines down.
        selectMainStyle.setSelectNumberStyle(true);
        selectMainStyle.setPreviewSelectNumberStyle(false);
        selectMainStyle.setPreviewDisplaySelectGallery(true);
        selectMainStyle.setSelectBackground(R.drawable.ps_default_num_selector);
        selectMainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
        // The "normal" background, text colour and text belong to the complete button before
        // anything is picked; the plain select variants set further down take over once items are
        // chosen.
        selectMainStyle.setSelectNormalBackgroundResources(R.drawable.ps_select_complete_normal_bg);
        selectMainStyle.setSelectNormalTextColor(
                ContextCompat.getColor(context, R.color.ps_color_53575e));
        selectMainStyle.setSelectNormalText(StringUtils.getString(R.string.ps_send));
        selectMainStyle.setAdapterPreviewGalleryBackgroundResource(R.drawable.ps_preview_gallery_bg);
        // dip2px scales by screen density, so the 52 dp gallery thumbnails come to about 104 px at
        // density 2.0 or 156 px at density 3.0.
        selectMainStyle.setAdapterPreviewGalleryItemSize(DensityUtil.dip2px(context, 52));
        selectMainStyle.setPreviewSelectText(StringUtils.getString(R.string.ps_select));
        selectMainStyle.setPreviewSelectTextSize(14);
        selectMainStyle.setPreviewSelectTextColor(
                ContextCompat.getColor(context, R.color.ps_color_white));
        // Also converted from dp, so the 6 dp gap keeps the same physical size on screens of every
        // density.
        selectMainStyle.setPreviewSelectMarginRight(DensityUtil.dip2px(context, 6));
        selectMainStyle.setSelectBackgroundResources(R.drawable.ps_select_complete_bg);
        selectMainStyle.setSelectText(StringUtils.getString(R.string.ps_send_num));
        selectMainStyle.setSelectTextColor(
                ContextCompat.getColor(context, R.color.ps_color_white));
        selectMainStyle.setMainListBackgroundColor(
                ContextCompat.getColor(context, R.color.ps_color_black));
        selectMainStyle.setCompleteSelectRelativeTop(true);
        selectMainStyle.setPreviewSelectRelativeBottom(true);
        selectMainStyle.setAdapterItemIncludeEdge(false);

        TitleBarStyle titleBarStyle = new TitleBarStyle();
        // The cancel button is hidden, and the album title sits at the left with its own
        // background and arrow drawable.
        titleBarStyle.setHideCancelButton(true);
        titleBarStyle.setAlbumTitleRelativeLeft(true);
        titleBarStyle.setTitleAlbumBackgroundResource(R.drawable.ps_album_bg);
        titleBarStyle.setTitleDrawableRightResource(R.drawable.ps_ic_grey_arrow);
        titleBarStyle.setPreviewTitleLeftBackResource(R.drawable.ps_ic_normal_back);

        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        // This colour applies to the bottom bar of the preview screen, not to the grid's bottom
        // bar.
        bottomNavBarStyle.setBottomPreviewNarBarBackgroundColor(
                ContextCompat.getColor(context, R.color.ps_color_half_grey));
        bottomNavBarStyle.setBottomPreviewNormalText(StringUtils.getString(R.string.ps_preview));
        bottomNavBarStyle.setBottomPreviewNormalTextColor(
                ContextCompat.getColor(context, R.color.ps_color_9b));
        bottomNavBarStyle.setBottomPreviewNormalTextSize(16);
        bottomNavBarStyle.setCompleteCountTips(false);
        bottomNavBarStyle.setBottomPreviewSelectText(StringUtils.getString(R.string.ps_preview_num));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(
                ContextCompat.getColor(context, R.color.ps_color_white));

        // A sub-style has no effect until it is attached here; all three must be set before the
        // object is returned.
        mPictureSelectorStyle.setTitleBarStyle(titleBarStyle);
        mPictureSelectorStyle.setBottomBarStyle(bottomNavBarStyle);
        mPictureSelectorStyle.setSelectMainStyle(selectMainStyle);
        return mPictureSelectorStyle;
    }

    /**
     * Light style with blue accents: a blue title bar and status bar, white list and bottom bar,
     * number badges in both the grid and the preview, and blue text on the complete button once
     * items are picked.
     */
    public static PictureSelectorStyle createBlueStyle(Context context) {
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        // 标题栏背景色
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setTitleBackgroundColor(
                ContextCompat.getColor(context, R.color.ps_color_blue));
        // 底部导航栏背景色
        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        bottomNavBarStyle.setBottomPreviewNormalTextColor(
                ContextCompat.getColor(context, R.color.ps_color_9b));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(
                ContextCompat.getColor(context, R.color.ps_color_blue));
        bottomNavBarStyle.setBottomNarBarBackgroundColor(
                ContextCompat.getColor(context, R.color.ps_color_white));
        // A separate drawable for the selected-count badge in the bottom bar, so it matches the
        // blue number badges on the items.
        bottomNavBarStyle.setBottomSelectNumResources(
                R.drawable.fs_native_utils_picture_ps_demo_blue_num_selected);
        bottomNavBarStyle.setBottomEditorTextColor(
                ContextCompat.getColor(context, R.color.ps_color_53575e));
        bottomNavBarStyle.setBottomOriginalTextColor(
                ContextCompat.getColor(context, R.color.ps_color_53575e));
        // 主体样式
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        // Matches the title bar colour so the status bar and the title bar read as one blue band.
        selectMainStyle.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_blue));
        selectMainStyle.setSelectNumberStyle(true);
        // Unlike the dark style, preview also uses numbers, with its own blue preview drawable set
        // below.
        selectMainStyle.setPreviewSelectNumberStyle(true);
        selectMainStyle.setSelectBackground(R.drawable.fs_native_utils_picture_ps_demo_blue_num_selector);
        selectMainStyle.setMainListBackgroundColor(
                ContextCompat.getColor(context, R.color.ps_color_white));
        selectMainStyle.setPreviewSelectBackground(
                R.drawable.fs_native_utils_picture_ps_demo_preview_blue_num_selector);
        selectMainStyle.setSelectNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_9b));
        selectMainStyle.setSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_blue));
        selectMainStyle.setSelectText(StringUtils.getString(R.string.ps_completed));

        selectorStyle.setTitleBarStyle(titleBarStyle);
        selectorStyle.setBottomBarStyle(bottomNavBarStyle);
        selectorStyle.setSelectMainStyle(selectMainStyle);
        return selectorStyle;
    }

    /**
     * White style with orange accents: a white title bar and status bar with a divider line, a
     * light grey bottom bar, and a checkbox selector on the grid items.
     */
    public static PictureSelectorStyle createWhiteStyle(Context context) {
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        // 标题栏背景色
        TitleBarStyle numberTitleBarStyle = new TitleBarStyle();
        numberTitleBarStyle.setTitleBackgroundColor(
                ContextCompat.getColor(context, R.color.ps_color_white));
        numberTitleBarStyle.setTitleDrawableRightResource(
                R.drawable.fs_native_utils_picture_ic_orange_arrow_down);
        numberTitleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        numberTitleBarStyle.setTitleTextColor(
                ContextCompat.getColor(context, R.color.ps_color_black));
        numberTitleBarStyle.setTitleCancelTextColor(
                ContextCompat.getColor(context, R.color.ps_color_53575e));
        numberTitleBarStyle.setDisplayTitleBarLine(true);
        // 底部导航栏背景色
        BottomNavBarStyle numberBottomNavBarStyle = new BottomNavBarStyle();
        // The bottom bar colour is parsed from a fixed hex string instead of a colour resource, so
        // it ignores any resource overrides.
        numberBottomNavBarStyle.setBottomNarBarBackgroundColor(Color.parseColor("#EEEEEE"));
        numberBottomNavBarStyle.setBottomPreviewSelectTextColor(
                ContextCompat.getColor(context, R.color.ps_color_53575e));
        numberBottomNavBarStyle.setBottomPreviewNormalTextColor(
                ContextCompat.getColor(context, R.color.ps_color_9b));
        // This sets the same property as the call just above; the plain setter keeps the later
        // value, so the orange colour is the one that takes effect.
        numberBottomNavBarStyle.setBottomPreviewSelectTextColor(
                ContextCompat.getColor(context, R.color.ps_color_fa632d));
        numberBottomNavBarStyle.setCompleteCountTips(false);
        numberBottomNavBarStyle.setBottomEditorTextColor(
                ContextCompat.getColor(context, R.color.ps_color_53575e));
        numberBottomNavBarStyle.setBottomOriginalTextColor(
                ContextCompat.getColor(context, R.color.ps_color_53575e));
        // 主体样式
        SelectMainStyle numberSelectMainStyle = new SelectMainStyle();
        numberSelectMainStyle.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_white));
        // Requests dark status-bar content to go with the white status bar colour set just above.
        numberSelectMainStyle.setDarkStatusBarBlack(true);
        numberSelectMainStyle.setSelectNormalTextColor(
                ContextCompat.getColor(context, R.color.ps_color_9b));
        numberSelectMainStyle.setSelectTextColor(
                ContextCompat.getColor(context, R.color.ps_color_fa632d));
        numberSelectMainStyle.setPreviewSelectBackground(
                R.drawable.fs_native_utils_picture_ps_demo_white_preview_selector);
        numberSelectMainStyle.setSelectBackground(R.drawable.ps_checkbox_selector);
        numberSelectMainStyle.setSelectText(StringUtils.getString(R.string.ps_done_front_num));
        numberSelectMainStyle.setMainListBackgroundColor(
                ContextCompat.getColor(context, R.color.ps_color_white));

        selectorStyle.setTitleBarStyle(numberTitleBarStyle);
        selectorStyle.setBottomBarStyle(numberBottomNavBarStyle);
        selectorStyle.setSelectMainStyle(numberSelectMainStyle);
        return selectorStyle;
    }
}
