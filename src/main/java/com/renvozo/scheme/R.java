package com.renvozo.scheme;

public final class R {
  public static final class string {
    public static final int meitu_scheme_choose_file = 0x7f0c033d;
    public static final int meitu_scheme_download_failed = 0x7f0c033e;
    public static final int meitu_scheme_pic_save_at = 0x7f0c033f;
    public static final int meitu_scheme_pic_save_pop = 0x7f0c0340;
    public static final int meitu_scheme_saving = 0x7f0c0341;
    public static final int meitu_scheme_start_download = 0x7f0c0342;

    private string() {}
  }
}
