/*
 * Loads all records from RecordRepository into one list that the inner adapter draws, and keeps it
 * in step through EventBus: RecordEvent adds or redraws a record, DeleteModeEvent and
 * TabResetEvent switch delete mode, SelectAllEvent sets every check. Row taps toggle a check in
 * delete mode or hand a failed record back to RecordHelper. The delete button removes checked
 * records from downloads, database, disk and list, then posts TabResetEvent, which this fragment
 * also receives to leave delete mode.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evnovo.starmaker.R;
import com.evnovo.starmaker.dbbean.RecordBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import app.data.RecordRepository;
import app.download.DateFormatUtil;
import app.download.RecordHelper;
import app.event.RecordEvent;
import app.task.DownloadTaskManager;
import event.DeleteModeEvent;
import event.SelectAllEvent;
import event.TabResetEvent;

/**
 * The Downloads tab: every stored record, newest first, updated as its download goes on. In delete
 * mode each row has a check box and the checked records can be deleted with their files.
 */
public class DownloadsFragment extends Fragment {

    /**
     * The one list the adapter, click handler and event handlers share; it holds the repository's
     * bean objects, so changes to a bean show here.
     */
    public List<RecordBean> records;
    public boolean deleteMode;
    public RecordAdapter adapter;
    public View deleteButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        records = RecordRepository.getInstance().getAll();
        adapter = new RecordAdapter();
        ListView listView = view.findViewById(R.id.records_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                RecordBean record = records.get(position);
                // Toggling changes isSelect on the bean in memory only; nothing is saved here.
                if (deleteMode) {
                    record.setIsSelect(!record.getIsSelect());
                    adapter.notifyDataSetChanged();
                } else if (record.getDownloadState() == DownloadTaskManager.STATE_FAILED) {
                    // Outside delete mode only a failed record reacts: handing it to
                    // RecordHelper.insertRecord queues its download again, while taps on other
                    // states do nothing.
                    RecordHelper.insertRecord(record);
                }
            }
        });
        deleteButton = view.findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        // Registered only after deleteButton and adapter exist, since the handlers use both; the
        // matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public final void deleteSelected() {
        // The iterator's remove lets records leave the list during the loop without a
        // ConcurrentModificationException; each is cancelled before its row and file are deleted.
        for (Iterator<RecordBean> it = records.iterator(); it.hasNext(); ) {
            RecordBean record = it.next();
            if (record.getIsSelect()) {
                RecordHelper.cancelDownload(record);
                RecordRepository.getInstance().delete(record);
                new File(record.getFilePath(), record.getFileName()).delete();
                it.remove();
            }
        }
        // Posted even when nothing was checked; the list is redrawn only through this event, whose
        // handler turns delete mode off.
        EventBus.getDefault().post(new TabResetEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordEvent event) {
        // A record not yet in the list goes on top; one that contains already finds is only
        // redrawn with its new state and progress.
        if (!records.contains(event.record)) {
            records.add(0, event.record);
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteModeEvent event) {
        setDeleteMode(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabResetEvent event) {
        setDeleteMode(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectAllEvent event) {
        // Sets every record, whether or not delete mode is on.
        for (RecordBean record : records) {
            record.setIsSelect(event.selectAll);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaving delete mode does not clear isSelect, so earlier checks show again when it is turned
     * back on.
     */
    private void setDeleteMode(boolean on) {
        deleteMode = on;
        deleteButton.setVisibility(on ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public RecordBean getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // A recycled row is reused, so every field is set again below to drop the last
            // record's values.
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
            }
            RecordBean record = records.get(position);
            CheckBox check = row.findViewById(R.id.record_cb);
            check.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            check.setChecked(record.getIsSelect());
            ((TextView) row.findViewById(R.id.record_name)).setText(record.getFileName());
            ((TextView) row.findViewById(R.id.record_title)).setText(record.getDesc());
            ((TextView) row.findViewById(R.id.record_user)).setText(record.getUserName());
            ((TextView) row.findViewById(R.id.record_date)).setText(DateFormatUtil.formatDate(record.getDownloadDate(), "yyyy-MM-dd HH:mm"));
            ((TextView) row.findViewById(R.id.record_state)).setText(stateText(record));
            return row;
        }

        private String stateText(RecordBean record) {
            switch (record.getDownloadState()) {
                case DownloadTaskManager.STATE_FINISHED:
                    return getString(R.string.state_finished);
                case DownloadTaskManager.STATE_FAILED:
                    return getString(R.string.state_failed);
                case DownloadTaskManager.STATE_DOWNLOADING:
                    // The downloading text takes the record's progress as a format argument; any
                    // state not listed, such as waiting, falls to the default.
                    return getString(R.string.state_downloading, record.getProgress());
                default:
                    return getString(R.string.state_waiting);
            }
        }
    }
}
