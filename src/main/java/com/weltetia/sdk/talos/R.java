package com.weltetia.sdk.talos;

public final class R {
  public static final class string {
    public static final int aes_seed = 0x7f120029;

    public static final int app_name = 0x7f120057;

    public static final int privateKeyP2 = 0x7f1201eb;

    private string() {}
  }
}
