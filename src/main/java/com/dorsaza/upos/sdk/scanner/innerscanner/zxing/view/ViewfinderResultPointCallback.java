/*
 * Bridges the ZXing decoder to the scanning overlay: each possible result point the decoder
 * reports is handed to the ViewfinderView, which draws it on a later frame.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback
  implements ResultPointCallback
{
  public final ViewfinderView view;

  public ViewfinderResultPointCallback(ViewfinderView paramViewfinderView)
  {
    this.view = paramViewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint paramResultPoint)
  {
    this.view.addPossibleResultPoint(paramResultPoint);
  }
}
