/*
 * Base for classes that give page views by position and report whether there is content.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentFactory {
  /** Instantiate a fragment */
  public Fragment instantiateFragment(Context activity, String tag,
                                      Bundle arguments) {
    // The tag is passed as the class name of the fragment to create.
    return Fragment.instantiate(activity, tag, arguments);
  }
  public abstract View createView(int position);

  public abstract boolean hasContent();
}
