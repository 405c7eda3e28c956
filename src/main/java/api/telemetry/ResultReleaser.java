package api.telemetry;

import com.google.android.gms.common.api.internal.BasePendingResult;

// Releases a PendingResult when there are no more hard references tracking the result holder
public final class ResultReleaser {
    public final BasePendingResult result;

    public ResultReleaser(BasePendingResult apiResultHolder, ReleaserTag tag) {
        this.result = apiResultHolder;
    }

    @Override
    public final void finalize() throws Throwable {
        BasePendingResult.OOOOOooooOO(BasePendingResult.oOOOO0(this.result));
        super.finalize();
    }
}
