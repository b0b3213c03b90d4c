/*
 * Pairs a platform text input service with an AtomicReference for the current session, which
 * starts null and can be swapped atomically.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public class TextInputHolder {
   private final PlatformTextInputService platformService;
   private final AtomicReference session;

   public TextInputHolder(PlatformTextInputService platformTextInputService) {
      this.platformService = platformTextInputService;
      this.session = new AtomicReference((Object)null);
   }
}
