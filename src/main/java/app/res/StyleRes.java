package app.res;

/** Holds one int id per style name, in the manner of LayoutIds; the values are pinned in res/values/public.xml. */
public abstract class StyleRes {
  public static int DialogTransparentStyle = 2132017488;
  public static int QGTransparent = 2132017664;
}
