/*
 * Keeps the registered actions, a doubly linked list of physics bodies and the frame loop that
 * drives them, all owned by one handler. Adding an action prepares it and evicts any registered
 * action on the same target with the same type, so each target keeps at most one action per type.
 * Bodies are pushed onto the head of the BodyList and unlinked in place. End and update listeners
 * live in maps keyed by action that are created on first use. release tears everything down in a
 * fixed order and leaves the list and scheduler references null.
 */
package app.motion;

import android.content.Context;
import android.util.ArraySet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import app.physics.Vector2;
import util.AppUtils;

import java.util.HashMap;

public final class AnimationHandler implements FrameLoop.Listener {
  
  /**
   * Uses the application context when one exists, so the handler keeps that longer-lived context
   * rather than the one passed in.
   */
  public final Context context;
  public BodyList bodyList;
  public HashMap<Action, ActionListener> endListeners;
  public FrameLoop frameScheduler = null;
  public final ArraySet<Action> activeAnimations = new ArraySet<>(1);
  public final ArraySet<Action> allActions = new ArraySet<>(1);
  public boolean running = false;
  public HashMap<Action, ActionVisitor> updateListeners;
  public final ArraySet<Action> pendingAnimations = new ArraySet<>(1);
  
  public static final DefaultProperty defaultProperty = new DefaultProperty();
  public static final XProperty xProperty = new XProperty();
  public static final YProperty yProperty = new YProperty();
  public static final ScaleXProperty scaleXProperty = new ScaleXProperty();
  public static final ScaleYProperty scaleYProperty = new ScaleYProperty();
  
  
  public AnimationHandler(Context context) {
    Context applicationContext = context.getApplicationContext();
    if (applicationContext != null) {
      this.context = applicationContext;
    } else {
      this.context = context;
    }
    frameScheduler = new FrameLoop();
    frameScheduler.listener = this;
    Display display = null;
    // getDisplay is only asked of a UI context; any other context, or a null display, falls back
    // to the window manager's default display.
    if (this.context.isUiContext()) {
      display = this.context.getDisplay();
    }
    if (display == null) {
      WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
      display = wm.getDefaultDisplay();
    }
    // Sets a process-wide frame duration in seconds from the refresh rate, e.g. 60 Hz gives about
    // 0.0167 and 120 Hz about 0.0083; because the field is static, the handler constructed last
    // sets the value.
    AppUtils.frameInterval = 1f / display.getRefreshRate();
    bodyList = new BodyList();
  }
  
  /**
   * Binds the action to this handler and prepares it before the scan, then removes any registered
   * action whose target is the same object by reference and whose getType matches.
   */
  public void addAction(Action action) {
    action.animator = this;
    action.prepare();
    final ArraySet<Action> actions = allActions;
    for (int i = 0; i < allActions.size(); i++) {
      final Action animation = allActions.valueAt(i);
      if (animation != null && animation.target == action.target && animation.getType() ==
          action.getType()) {
        if (removeAction(animation)) {
          // Removal shifts later entries down by one, so the index steps back to revisit the slot
          // that now holds the next action.
          i--;
        }
      }
    }
    // The new action joins the set only after the scan, so it can never evict itself.
    actions.add(action);
    if (AppUtils.DEBUG) {
      AppUtils.log("addAction action =:" + action +
          ",mAllActions.size =:" + actions.size());
    }
    
  }
  
  public void registerOnAllActionsEndListener(
      ActionListener allActionsEndListener) {
  
  }
  
  /**
   * Keeps one end listener per action; a second call for the same action replaces the first.
   */
  public void setEndListener(SpringAnimation action, ActionListener listener) {
    if (endListeners == null) {
      endListeners = new HashMap<>(1);
    }
    endListeners.put(action, listener);
  }
  
  /**
   * Registers the same visitor for every given action, replacing any earlier update listener for
   * each; an empty argument list still creates the map.
   */
  public void addUpdateListener(ActionVisitor listener, Action... actions) {
    if (updateListeners == null) {
      updateListeners = new HashMap<>(1);
    }
    for (Action ac : actions) {
      updateListeners.put(ac, listener);
    }
  }
  
  /**
   * Pushes the new body at the head in constant time, so the newest body is always first; it needs
   * bodyList, which release sets to null.
   */
  public Body createBody(Vector2 position, int type, float width,
      float height, String tag) {
    Body child = new Body(position, type, width, height);
    child.tag = tag;
    child.prev = null;
    child.next = bodyList.head;
    if (child.next != null) {
      child.next.prev = child;
    }
    bodyList.head = child;
    bodyList.size++;
    // The debug walk starts at the new head, so it logs every body in the list.
    if (AppUtils.DEBUG) {
      Body body = child;
      while (body != null) {
        AppUtils.log("world has body: " + body);
        body = body.next;
      }
    }
    return child;
  }
  
  /**
   * Reads and writes the x of the item's start position instead of a View; property type 1 gives
   * it a minVisibleChange of 1.
   */
  static final class DefaultProperty extends FloatProperty<DynamicItem> {
    
    public DefaultProperty() {
      super("defaultProperty", 1);
    }
    
    @Override
    public float getValue(DynamicItem object) {
      return object.startPosition.x;
    }
    
    @Override
    public void setValue(DynamicItem object, float value) {
      object.startPosition.x = value;
    }
  }
  
  /**
   * The third constructor argument is the valueIndex, 0 for the x axis and 1 for the y axis.
   */
  static final class XProperty extends FloatProperty<DynamicItem<View>> {
    
    private XProperty() {
      super(1, "x", 0);
    }
    
    @Override
    public float getValue(DynamicItem object) {
      // Casts target to View, so the item must wrap a View.
      return ((View) object.target).getX();
    }
    
    @Override
    public void setValue(DynamicItem object, float value) {
      ((View) object.target).setX(value);
    }
  }
  
  static final class YProperty extends FloatProperty<DynamicItem<View>> {
    
    private YProperty() {
      super(1, "y", 1);
    }
    
    @Override
    public float getValue(DynamicItem object) {
      return ((View) object.target).getY();
    }
    
    @Override
    public void setValue(DynamicItem object, float value) {
      ((View) object.target).setY(value);
    }
  }
  
  /**
   * Type 2 makes scale steps far finer than the type 1 pixel step: with thresholdRatio 1 each step
   * is 0.002.
   */
  static final class ScaleXProperty extends FloatProperty<DynamicItem<View>> {
    
    private ScaleXProperty() {
      super(2, "scaleX", 0);
    }
    
    @Override
    public float getValue(DynamicItem object) {
      return ((View) object.target).getScaleX();
    }
    
    @Override
    public void setValue(DynamicItem object, float value) {
      ((View) object.target).setScaleX(value);
    }
  }
  
  static final class ScaleYProperty extends FloatProperty<DynamicItem<View>> {
    
    private ScaleYProperty() {
      super(2, "scaleY", 1);
    }
    
    @Override
    public float getValue(DynamicItem object) {
      return ((View) object.target).getScaleY();
    }
    
    @Override
    public void setValue(DynamicItem object, float value) {
      ((View) object.target).setScaleY(value);
    }
  }
  
  // The scroll properties are created but never kept.
  static {
    new FloatProperty<DynamicItem<View>>(1, "scrollX", 0) {
      @Override
      public float getValue(DynamicItem object) {
        return ((View) object.target).getScrollX();
      }
      
      @Override
      public void setValue(DynamicItem object, float value) {
        ((View) object.target).setScrollX((int) value);
      }
    };
    
    new FloatProperty<DynamicItem<View>>(1, "scrollY", 1) {
      @Override
      public float getValue(DynamicItem object) {
        return ((View) object.target).getScrollY();
      }
      
      @Override
      public void setValue(DynamicItem object, float value) {
        ((View) object.target).setScrollY((int) value);
      }
    };
  }
  
  /**
   * Calls action.remove() only when the action was present, so repeating the call does nothing and
   * returns false.
   */
  public boolean removeAction(Action action) {
    boolean removed = allActions.remove(action);
    if (AppUtils.DEBUG) {
      AppUtils.log("removeAction action =:" + action + ",removed =: " + removed);
    }
    if (removed) {
      action.remove();
    }
    return removed;
  }
  
  /**
   * Unlinks the body from its neighbours and moves head forward if the body was first; the result
   * only reports that the argument was non-null, not that the body was found in the list.
   */
  public boolean removeBody(Body child) {
    if (child == null) {
      return false;
    }
    if (bodyList != null) {
      if (bodyList.size > 0) {
        if (child.prev != null) {
          child.prev.next = child.next;
        }
        if (child.next != null) {
          child.next.prev = child.prev;
        }
        if (child == bodyList.head) {
          bodyList.head = child.next;
        }
        bodyList.size--;
      }
    }
    return true;
  }
  
  /**
   * End listeners fire while the maps still exist, bodies are unlinked while bodyList is still
   * set, and actions go through removeAction so each gets remove() before the set is cleared.
   */
  public void release() {
    if (AppUtils.DEBUG) {
      AppUtils.log("cancel with reason : release");
    }
    // Only actions in activeAnimations get an end callback; actions that are merely registered do
    // not.
    for (int i = 0; i < activeAnimations.size(); i++) {
      final Action animation = activeAnimations.valueAt(i);
      if (animation != null) {
        final ActionListener endListener =
            endListeners != null ? endListeners.get(animation) : null;
        if (endListener != null) {
          endListener.onActionEnd();
        }
      }
    }
    // Stops further choreographer callbacks before any state is dismantled.
    if (frameScheduler != null && frameScheduler.scheduled) {
      frameScheduler.choreographer.removeFrameCallback(frameScheduler.ticker);
      frameScheduler.scheduled = false;
    }
    running = false;
    if (endListeners != null) {
      endListeners.clear();
    }
    if (updateListeners != null) {
      updateListeners.clear();
    }
    for (int i = 0; i < allActions.size(); i++) {
      final Action animation = allActions.valueAt(i);
      if (animation != null) {
        removeBody(animation.body);
      }
    }
    // removeAction shrinks allActions, so the index steps back to keep walking the set.
    for (int i = 0; i < allActions.size(); i++) {
      final Action animation = allActions.valueAt(i);
      if (animation != null) {
        if (removeAction(animation)) {
          i--;
        }
      }
    }
    allActions.clear();
    bodyList = null;
    if (frameScheduler != null && frameScheduler.scheduled) {
      frameScheduler.choreographer.removeFrameCallback(frameScheduler.ticker);
      frameScheduler.scheduled = false;
    }
    // With the scheduler and body list gone, the handler cannot drive frames or create bodies
    // after release.
    frameScheduler = null;
  }
  
}
