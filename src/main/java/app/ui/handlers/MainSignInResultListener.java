package app.ui.handlers;

import android.content.IntentSender;

import com.brivarix.convert.activities.MainActivity;

import java.util.Objects;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;

/**
 * Sign-in result handler whose branch is picked by switching_field: 0 takes the first case, any
 * other value the default case.
 */
public final class MainSignInResultListener implements OnSuccessListener<Object> {

    public final int switching_field;
    public final MainActivity activity;
       public MainSignInResultListener(MainActivity activity, int switching_field)
    {
        this.switching_field = switching_field;
        this.activity = activity;
    }

    /** Case 0 also resolves status 2 when a pending intent exists; every case resolves status 3 */
    @Override
    public final void onSuccess(Object object)
    {
        switch(switching_field){
            case 0: {
                MainActivity onSuccess=activity;
                AppUpdateInfo textResult = (AppUpdateInfo) object;
                int requestCode = MainActivity.SIGN_IN_REQUEST_CODE;
                Objects.requireNonNull(onSuccess);

                // The pending intent is looked up only when status is 2, because &&
                // short-circuits.
                boolean resolvable = textResult.updateAvailability() == 2 && textResult.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1));
                boolean startIntentSender = resolvable;
                // Status 3 starts resolution without any pending intent check.
                if (startIntentSender || textResult.updateAvailability() == 3) {
                    try {
                        onSuccess.reviewManager.startUpdateFlowForResult(textResult,1, onSuccess, 10);


                    } catch (IntentSender.SendIntentException sendIntentException) {
                        // A failed resolution is only printed, with no retry and nothing shown to
                        // the user.
                        sendIntentException.printStackTrace();
                    }
                }
                return;
            }
            default:
                MainActivity onSuccess=activity;
                AppUpdateInfo options= (AppUpdateInfo)object;
                int requestCode = MainActivity.SIGN_IN_REQUEST_CODE;
                Objects.requireNonNull(onSuccess);
                // Unlike case 0, status 2 is never resolved here.
                if(options.updateAvailability() == 3){
                    try{
                        onSuccess.reviewManager.startUpdateFlowForResult(options,1,onSuccess,10);
                    }
                    catch(IntentSender.SendIntentException sendIntentException){
                        sendIntentException.printStackTrace();
                    }
                }
                return;


        }
    }
}
