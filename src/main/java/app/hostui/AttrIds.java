/*
 * Holds five constant integer arrays of attribute ids, named for toolbar, radio, input, layout and
 * text use. The values are kept as raw numbers in a fixed order, and one value, 16843087, appears
 * in four of the arrays. The class is abstract and has only static members.
 */
package app.hostui;

public abstract class AttrIds {

  public static final int[] toolbarAttrs = new int[]{
      16842901,
      16843087,
      16843088,
      16843296,
      2130969047,
      2130969605
  };


  public static final int[] radioAttrs = new int[]{
      16843087,
      2130969523
  };

  public static final int[] inputAttrs = new int[]{
      16843087,
      2130968725,
      2130969341,
      2130969342
  };

  public static final int[] layoutAttrs = new int[]{
      2130968666,
      2130968667,
      2130968835,
      2130969147,
      2130969148,
      2130969363,
      2130969364,
      2130969588
  };

  public static final int[] textAttrs = new int[]{
      16843014,
      16843087
  };
}
