/*
 * Runs one of two actions on a cut-audio screen depending on kind. Kind 0 replaces any open
 * progress dialog with a new one and starts the cut job on the activity's IO scope; any other kind
 * posts a runnable to the clicked view.
 */
package app.listeners2;

import android.view.View;

import com.music.findsong.activity.CutAudioActivity;

import app.dialog.ProgressDialog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class CutAudioClickListener implements View.OnClickListener {
    public final int kind;
    public final CutAudioActivity activity;

    public CutAudioClickListener(CutAudioActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        CutAudioActivity cutAudioActivity = this.activity;
        switch (kind) {
            case 0:
                ProgressDialog progressDialog = cutAudioActivity.progressDialog;
                if (progressDialog != null) {
                    // The earlier dialog is dismissed before the field is overwritten, so only the
                    // newest one stays on screen.
                    progressDialog.dismissOnMainThread();
                }
                ProgressDialog newProgressDialog = new ProgressDialog(cutAudioActivity, new com.music.findsong.activity.CancelListener());
                // Stored on the activity before the job launches, so the job and later clicks find
                // this dialog in the field.
                cutAudioActivity.progressDialog = newProgressDialog;
                newProgressDialog.show();
                BuildersKt.launch(cutAudioActivity.ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CutAudioActivity.CutSuspend(cutAudioActivity, null));
                return;
            default:
                // Posting defers the runnable until the current click event has finished being
                // handled.
                view.post(new androidx.activity.EmptyRunnable(cutAudioActivity, 13));
                return;
        }
    }
}
