package resources;

/** Holds one int id per colour name, in the manner of app.res.LayoutIds; the values are pinned in res/values/public.xml. */
public abstract class ColorIds {
  public static int hw_dialog_content_textColor_a = 2131296512;
  public static int hw_dialog_content_textColor_b = 2131296513;
}
