/*
 * Defers lifecycle calls to a delegate that may arrive later. Attach, create, createView, start
 * and resume go through dispatchOrQueue: they run at once if a delegate exists, otherwise they are
 * queued, their bundles are merged into savedState, and schedule is asked for the delegate. Pause,
 * stop, destroyView and destroy call the delegate, or before it exists trim queued steps so later
 * stages never replay.
 */
package fragment.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.LinkedList;

import clientsettings.SuccessHolder;

import app.availability.GoogleApiAvailability;

import app.meta.ApiMarker;

@ApiMarker
public abstract class LifecycleHost<T extends ComponentDelegate> {
  /**
   * Merged copy of the non-null bundles passed while no delegate existed; it is set to null once
   * the delegate is ready.
   */
  @Nullable public Bundle savedState;
  /**
   * Null until the callback delivers it, and every lifecycle method branches on it.
   */
  public ComponentDelegate delegate;
  /**
   * Created on the first queued step and kept in call order; cancelStagesFrom trims it from the
   * tail.
   */
  public LinkedList<PendingAction> pendingActions;
  /**
   * A single instance is passed to schedule each time a step is queued.
   */
  public final StateCallback<T> callback = new DelegateReadyCallback<T>(this);

  @ApiMarker
  public LifecycleHost() {}

  public static LinkedList<PendingAction> getPendingActions(LifecycleHost<?> host) {
    return host.pendingActions;
  }

  public static void setDelegate(LifecycleHost<?> host, ComponentDelegate delegate) {
    host.delegate = delegate;
  }

  public static void clearSavedState(LifecycleHost<?> host, Bundle savedState) {
    host.savedState = null;
  }

  public static ComponentDelegate getDelegate(LifecycleHost<?> host) {
    return host.delegate;
  }

  /**
   * Builds fallback UI from the Play services status code: a vertical column with the status text
   * and, only if a resolution intent exists, a button wired to ResolutionClickListener.
   */
  @ApiMarker
  public static void fillErrorLayout(@NonNull FrameLayout layout) {
    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    Context context = layout.getContext();
    int errorCode = availability.isGooglePlayServicesAvailable(context);
    String errorString = SuccessHolder.getErrorString(context, errorCode);
    String buttonString = SuccessHolder.getButtonString(context, errorCode);

    LinearLayout linearLayout = new LinearLayout(layout.getContext());
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT));
    layout.addView(linearLayout);

    TextView textView = new TextView(layout.getContext());
    textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT));
    textView.setText(errorString);
    linearLayout.addView(textView);
    Intent intent =
      availability.getErrorResolutionIntent(context, errorCode, null);
    if (intent != null) {
      Button button = new Button(context);
      button.setId(android.R.id.button1);
      button.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
      button.setText(buttonString);
      linearLayout.addView(button);
      button.setOnClickListener(new ResolutionClickListener(context, intent));
    }
  }

  @ApiMarker
  public void attachActivity(
      @NonNull Activity activity,
      @NonNull Bundle params,
      @Nullable Bundle savedInstanceState
  ) {
    AttachStep pendingAction = new AttachStep(this, activity, params, savedInstanceState);
    dispatchOrQueue(savedInstanceState, pendingAction);
  }

  @ApiMarker
  public void create(@Nullable Bundle savedInstanceState) {
    CreateStep pendingAction = new CreateStep(this, savedInstanceState);
    dispatchOrQueue(savedInstanceState, pendingAction);
  }

  @ApiMarker
  public void resume() {
    ResumeStep pendingAction = new ResumeStep(this);
    dispatchOrQueue(null, pendingAction);
  }

  @ApiMarker
  public void pause() {
    if (delegate != null) {
      delegate.onPause();
    } else {
      // No delegate yet, so drop a queued resume (stage 5).
      cancelStagesFrom(5);
    }
  }

  @ApiMarker
  public void lowMemory() {
    if (delegate != null) {
      delegate.onLowMemory();
    }
  }

  @ApiMarker
  public void destroy() {
    if (delegate != null) {
      delegate.onDestroy();
    } else {
      // Drops every queued step from create onward; only a queued attach survives.
      cancelStagesFrom(1);
    }
  }

  @ApiMarker
  public void start() {
    StartStep pendingAction = new StartStep(this);
    dispatchOrQueue(null, pendingAction);
  }

  @ApiMarker
  public void stop() {
    if (delegate != null) {
      delegate.onStop();
    } else {
      // Drops a queued start and resume, stages 4 and 5.
      cancelStagesFrom(4);
    }
  }

  @ApiMarker
  public void saveState(@NonNull Bundle outState) {
    if (delegate != null) {
      delegate.onSaveInstanceState(outState);
    } else if (savedState != null) {
      outState.putAll(savedState);
    }
  }

  @ApiMarker
  public void destroyView() {
    if (delegate != null) {
      delegate.onDestroyView();
    } else {
      cancelStagesFrom(2);
    }
  }

  @NonNull
  @ApiMarker
  public T getTypedDelegate() {
    return (T) delegate;
  }

  @ResultIgnorabilityUnspecified
  @NonNull
  @ApiMarker
  public View createView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState
  ) {
    FrameLayout layout = new FrameLayout(inflater.getContext());
    CreateViewStep pendingAction =
        new CreateViewStep(this, layout, inflater, container, savedInstanceState);
    dispatchOrQueue(savedInstanceState, pendingAction);
    // The queued CreateViewStep later clears this error layout and inserts the real view.
    if (delegate == null) {
      showErrorLayout(layout);
    }
    return layout;
  }

  @ApiMarker
  public void showErrorLayout(@NonNull FrameLayout layout) {
    fillErrorLayout(layout);
  }

  /**
   * Called on each queued step, so it may run several times before the delegate arrives, which it
   * delivers through callback.onReady.
   */
  @ApiMarker
  public abstract void schedule(@NonNull StateCallback<T> callback);

  // Drops queued steps whose stage is at or past the given one, newest first.
  public final void cancelStagesFrom(int currentStage) {
    // Example: for the queue [attach 0, create 1, view 2, start 4, resume 5] with currentStage 4,
    // this removes resume, then start, and stops at view because 2 < 4.
    while (!pendingActions.isEmpty()) {
      int stage = pendingActions.getLast().getStage();
      if (stage >= currentStage) {
        pendingActions.removeLast();
      } else {
        return;
      }
    }
  }

  // Runs the step now if the delegate exists, otherwise queues it until the delegate is ready.
  public final void dispatchOrQueue(@Nullable Bundle savedInstanceState, PendingAction pendingAction) {
    if (delegate == null) {
      if (pendingActions == null) {
        pendingActions = new LinkedList<PendingAction>();
      }
      pendingActions.add(pendingAction);
      // Later keys overwrite earlier ones: if create passed a=1 and createView passed a=2,
      // savedState ends with a=2.
      if (savedInstanceState != null) {
        if (savedState == null) {
          // Cloned so that later merges leave the caller's bundle unchanged.
          savedState = (Bundle) savedInstanceState.clone();
        } else {
          savedState.putAll(savedInstanceState);
        }
      }
      schedule(callback);
    } else {
      pendingAction.apply(delegate);
    }
  }
}
