// Stand-in for PictureSelector's PictureSelectorStyle: the sub-styles of the gallery screen.
package com.luck.picture.lib.style;

/**
 * Holds three sub-styles, with no getter here to read them.
 */
public class PictureSelectorStyle {

    private TitleBarStyle titleBarStyle = new TitleBarStyle();
    private BottomNavBarStyle bottomBarStyle = new BottomNavBarStyle();
    private SelectMainStyle selectMainStyle = new SelectMainStyle();

    public void setTitleBarStyle(TitleBarStyle style) {
        this.titleBarStyle = style;
    }

    public void setBottomBarStyle(BottomNavBarStyle style) {
        this.bottomBarStyle = style;
    }

    public void setSelectMainStyle(SelectMainStyle style) {
        this.selectMainStyle = style;
    }
}
