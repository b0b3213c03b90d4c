/*
 * Task base that passes the cancelable flag up to BaseTask and keeps a TaskState fixed at
 * construction, readable through getState.
 */
package unnamed;

public abstract class ControlledTask extends BaseTask {
   final TaskState state;

   protected ControlledTask(boolean cancelable, TaskState state) {
      super(cancelable);
      this.state = state;
   }

   public TaskState getState() {
      return this.state;
   }
}
