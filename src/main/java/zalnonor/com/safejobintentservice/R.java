package zalnonor.com.safejobintentservice;

public final class R {

  private R() {}

  public static final class string {

    public static final int app_name = 2131886126;

    private string() {}
  }
}
