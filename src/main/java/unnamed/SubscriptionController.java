/*
 * Registers a SubscriptionListener built around this controller with the event bus at construction
 * and keeps an initially empty pending set. getCallback gives that listener the callback.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class SubscriptionController {
   private SubscriptionEvents.Callback callback;
   private EventBus eventBus;
   private SubscriptionListener listener;
   Set pending;

   public SubscriptionController(EventBus eventBus, SubscriptionEvents.Callback callback) {
      this.callback = callback;
      this.eventBus = eventBus;
      this.listener = new SubscriptionListener(this);
      this.eventBus.register(this.listener);
      this.pending = new HashSet();
   }

   // Gives the listener access to the private callback.
   static SubscriptionEvents.Callback getCallback(SubscriptionController controller) {
      return controller.callback;
   }
}
