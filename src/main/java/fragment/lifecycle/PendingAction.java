package fragment.lifecycle;

// Stages: 0 attach, 1 create, 2 create view, 4 start, 5 resume.
public interface PendingAction {
  void apply(ComponentDelegate target);

  /**
   * Only order matters: cancelStagesFrom drops a queued step at or above a stage.
   */
  int getStage();
}
