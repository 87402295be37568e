package callbacks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import config.RemoteConfigHelper;

/**
 * When a remote-config fetch completes, successful or not, applies the values then runs the
 * job that waited for them.
 */
public final class RemoteConfigCompleteListener implements OnCompleteListener<Boolean> {
    public final RemoteConfigHelper helper;
    public final FirebaseRemoteConfig config;
    public final Runnable then;
    public final int kind;

    public RemoteConfigCompleteListener(RemoteConfigHelper helper, FirebaseRemoteConfig config, Runnable then, int kind) {
        this.helper = helper;
        this.config = config;
        this.then = then;
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task<Boolean> task) {
        RemoteConfigHelper.applyAdValues(config);
        helper.applyAppValues(config);
        then.run();
    }
}
