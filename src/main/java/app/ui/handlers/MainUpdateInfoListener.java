package app.ui.handlers;

import android.content.IntentSender;

import com.brivarix.convert.activities.MainActivity;

import java.util.Objects;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * App-update check handler whose branch is picked by tag: 0 takes the first case, any
 * other value the default case.
 */
public final class MainUpdateInfoListener implements OnSuccessListener<Object> {

    public final int tag;
    public final MainActivity activity;
    public MainUpdateInfoListener(MainActivity activity, int tag)
    {
        this.tag = tag;
        this.activity = activity;
    }

    /** Case 0 also starts an available immediate update; every case resumes one in progress */
    @Override
    public final void onSuccess(Object object)
    {
        switch(tag){
            case 0: {
                AppUpdateInfo info = (AppUpdateInfo) object;
                Objects.requireNonNull(activity);

                // The update type is checked only when an update is available, because &&
                // short-circuits.
                boolean resolvable = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE));
                // An update already in progress is resumed without that check.
                if (resolvable || info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        activity.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity,
                                MainActivity.UPDATE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException sendIntentException) {
                        // A failed resolution is only printed, with no retry and nothing shown to
                        // the user.
                        sendIntentException.printStackTrace();
                    }
                }
                return;
            }
            default:
                AppUpdateInfo info = (AppUpdateInfo) object;
                Objects.requireNonNull(activity);
                // Unlike case 0, an available update is not started here.
                if(info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
                    try{
                        activity.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity,
                                MainActivity.UPDATE_REQUEST_CODE);
                    }
                    catch(IntentSender.SendIntentException sendIntentException){
                        sendIntentException.printStackTrace();
                    }
                }
                return;


        }
    }
}
