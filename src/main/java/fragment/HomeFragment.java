/*
 * Takes a link from the field's button or from a ShareUrlEvent and resolves it on a new Timer
 * thread with LinkResolveTask. Every callback is reposted to the main looper: success gets storage
 * permission through PermissionHelper, saves the record with RecordSaver and switches to tab 1;
 * failure posts a MessageEvent; an empty result opens WebViewActivity. An invalid link posts a
 * MessageEvent and starts nothing.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evnovo.starmaker.R;
import com.evnovo.starmaker.bean.ObtainDataModel;
import com.evnovo.starmaker.ui.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Timer;

import app.download.AppUtil;
import app.download.LinkResolveTask;
import app.download.PermissionHelper;
import app.download.RecordSaver;
import event.MessageEvent;
import event.ShareUrlEvent;
import event.TabSelectEvent;

/**
 * The Home tab: a link field and a button that resolves the link to its media and downloads it.
 */
public class HomeFragment extends Fragment {

    public EditText linkEdit;
    /**
     * Bound to the main looper so the posted callbacks can touch views and start activities.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        linkEdit = view.findViewById(R.id.link_et);
        view.findViewById(R.id.download_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so spaces around a pasted link are dropped before isValidUrl sees it.
                resolve(linkEdit.getText().toString().trim());
            }
        });
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareUrlEvent event) {
        // The shared link is shown in the field and resolved at once, as if the button were
        // pressed.
        linkEdit.setText(event.url);
        resolve(event.url);
    }

    public final void resolve(String link) {
        if (!AppUtil.isValidUrl(link)) {
            EventBus.getDefault().post(new MessageEvent(getString(R.string.no_dy_url)));
            return;
        }
        // The callback is built before the task exists, so it reaches the task through this
        // one-slot array; task[0] is set before the Timer starts it.
        final LinkResolveTask[] task = new LinkResolveTask[1];
        // The task calls back on the Timer's thread; each result is handed to the main thread.
        task[0] = new LinkResolveTask(link, new LinkResolveTask.DownloadCallback() {
            @Override
            public void onSuccess(final ObtainDataModel model) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Downloads at once when the check returns true; otherwise the passed
                        // callback is what downloads after permission is granted.
                        if (PermissionHelper.checkStoragePermission(requireActivity(), new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                download(model);
                            }
                        })) {
                            download(model);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new MessageEvent(getString(R.string.parse_fail)));
                    }
                });
            }

            @Override
            public void onEmpty() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        // Passes the task's own url field, not the raw link.
                        intent.putExtra("link", task[0].url);
                        startActivity(intent);
                    }
                });
            }
        });
        // Delay 0 runs the task once, right away, on the new Timer's own thread.
        new Timer().schedule(task[0], 0);
    }

    private void download(ObtainDataModel model) {
        RecordSaver.saveRecord(requireContext(), model);
        // Position 1 is the Downloads tab.
        EventBus.getDefault().post(new TabSelectEvent(1));
    }
}
