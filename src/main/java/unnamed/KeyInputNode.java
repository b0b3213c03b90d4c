/*
 * Routes key events through a chain of key-input nodes in two phases. In the pre phase a node
 * tries its own pre handler first and passes the event to its nearest parent only when that
 * handler does not return true, so the event climbs from child to root. In the main phase the
 * parent chain is asked first, and a node's own handler runs only if no ancestor returned true, so
 * the root sees the event first. The constructor registers the node with its modifier.
 */
package unnamed;

import android.view.KeyEvent;

import androidx.compose.ui.node.LayoutNodeWrapper;

public final class KeyInputNode extends DelegatingNodeWrapper
{
    public KeyInputNode(final LayoutNodeWrapper layoutNodeWrapper, final KeyHandlerModifier modifier) {
        super(layoutNodeWrapper, modifier);
        ParameterChecks.checkParameterNotNull(layoutNodeWrapper, "wrapped");
        ParameterChecks.checkParameterNotNull(modifier, "modifier");
        // Registers this node with its modifier so the modifier can reach the node that wraps it.
        modifier.setKeyInputNode(this);
    }
    
    public final boolean dispatchPreKeyEvent(final KeyEvent keyEvent) {
        ParameterChecks.checkParameterNotNull(keyEvent, "keyEvent");
        final StateObserver preKeyHandler = ((KeyHandlerModifier)getModifier()).getPreKeyHandler();
        Boolean b;
        if (preKeyHandler == null) {
            b = null;
        }
        else {
            b = (Boolean)preKeyHandler.invoke(KeyEventBox.wrap(keyEvent));
        }
        // A missing handler, a null result and false all count as not handled and pass the event
        // upward; with no parent the result is false.
        if (!ParameterChecks.areEqual(b, Boolean.TRUE)) {
            final KeyInputNode parent = this.findParentKeyInputNode();
            if (parent == null) {
                return false;
            }
            return parent.dispatchPreKeyEvent(keyEvent);
        }
        else {
            // Here b equals TRUE, so this returns true.
            return b;
        }
    }
    
    public final boolean dispatchKeyEvent(final KeyEvent keyEvent) {
        ParameterChecks.checkParameterNotNull(keyEvent, "keyEvent");
        // The recursion goes upward before anything local runs, so ancestors handle the event
        // before this node does.
        final KeyInputNode parent = this.findParentKeyInputNode();
        Boolean b2;
        if (parent == null) {
            b2 = null;
        }
        else {
            b2 = parent.dispatchKeyEvent(keyEvent);
        }
        if (!ParameterChecks.areEqual(b2, Boolean.TRUE)) {
            final StateObserver keyHandler = ((KeyHandlerModifier)getModifier()).getKeyHandler();
            boolean b3 = false;
            if (keyHandler != null) {
                final Boolean b4 = (Boolean)keyHandler.invoke(KeyEventBox.wrap(keyEvent));
                // A null result from the handler counts as false.
                if (b4 != null) {
                    b3 = b4;
                }
            }
            return b3;
        }
        return b2;
    }
    
    @Override
    public KeyInputNode findKeyInputNode() {
        // Returns itself, so a search for the nearest key-input node stops here.
        return this;
    }
}
