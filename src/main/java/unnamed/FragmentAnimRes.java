/*
 * Holds integer resource IDs for six fragment transition animations as mutable static fields, and
 * the private constructor prevents instances.
 */
package unnamed;

public final class FragmentAnimRes {
   public static int fragment_close_enter = 2130837507;
   public static int fragment_close_exit = 2130837508;
   public static int fragment_fade_enter = 2130837509;
   public static int fragment_fade_exit = 2130837510;
   public static int fragment_open_enter = 2130837511;
   public static int fragment_open_exit = 2130837512;

   private FragmentAnimRes() {
   }
}
